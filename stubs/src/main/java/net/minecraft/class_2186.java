// Stand-in for Minecraft 1.20.1 EntityArgumentType (intermediary class_2186), player selectors: @s, @a, @p or a name.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;

public class class_2186 implements ArgumentType<class_2300> {
    public static class_2186 method_9308() { return new class_2186(); }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9813(context.getSource());
    }

    @Override public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char c = reader.canRead() ? reader.read() : ' ';
            // Only @s, @a and @p pass here, with no bracketed options; Minecraft also takes @r and
            // options.
            if ("sap".indexOf(c) < 0) {
                reader.setCursor(start);
                throw reader.error("Unknown selector type '@" + c + "'");
            }
            return new class_2300("@" + c);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw reader.error("Invalid name or UUID");
        return new class_2300(name);
    }
}
