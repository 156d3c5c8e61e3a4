// Stand-in for Minecraft 1.20.1 EntitySelector (intermediary class_2300), for players only: @s, @a, @p or a name.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class class_2300 {
    private final String token;

    public class_2300(String token) { this.token = token; }

    public List<class_3222> method_9813(class_2168 source) throws CommandSyntaxException {
        List<class_3222> all = source.method_9211().method_3760().method_14571();
        List<class_3222> found = new ArrayList<>();
        switch (token) {
            case "@s" -> { if (source.method_9228() instanceof class_3222 p) found.add(p); }
            case "@a" -> found.addAll(all);
            case "@p" -> all.stream().min(Comparator.comparingDouble(p -> p.method_19538().method_1025(source.method_9222()))).ifPresent(found::add);
            default -> { class_3222 p = source.method_9211().method_3760().method_14566(token); if (p != null) found.add(p); }
        }
        // An empty result throws here, while Minecraft's getPlayers returns an empty list and
        // leaves this error to the entity argument type.
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
