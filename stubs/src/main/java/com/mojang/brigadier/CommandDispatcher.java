// Stand-in for Brigadier CommandDispatcher: registers literal trees, parses input against them and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsing picks the child that read furthest and keeps only the last failing child's error, where
 * Brigadier keeps each node's error in a map; redirects, forks and result callbacks are not
 * handled.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            // Only the one stored error is rethrown; Brigadier rethrows a node's own error only
            // when exactly one node failed.
            if (parse.getException() != null) throw parse.getException();
            throw reader.error(reader.getCursor() == 0 ? "Unknown command" : "Incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw reader.error("Unknown or incomplete command");
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), source, new LinkedHashMap<>(), null);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> args, Command<S> command) {
        ParseResults<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevant(node, original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                child.parse(reader, childArgs);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, source, childArgs, child.getCommand());
            } else {
                result = new ParseResults<>(new CommandContext<>(source, childArgs, child.getCommand()), reader, null);
            }
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()
                    || !result.getReader().canRead() && result.getContext().getCommand() != null && best.getContext().getCommand() == null)
                best = result;
        }
        return best != null ? best : new ParseResults<>(new CommandContext<>(source, args, command), original, error);
    }

    /** Like Brigadier: a literal child whose name is the next word wins; otherwise only the argument children are tried. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        String rest = reader.getRemaining();
        String word = rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest;
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word)) return List.of(child);
            if (!child.isLiteral()) arguments.add(child);
        }
        return arguments;
    }
}
