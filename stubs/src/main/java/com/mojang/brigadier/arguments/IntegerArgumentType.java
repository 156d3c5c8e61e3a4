// Stand-in for Brigadier IntegerArgumentType: an int within [min, max].
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike Brigadier's, this stub has no getMinimum, getMaximum or example values.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final Integer min, max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override public Integer parse(StringReader reader) throws CommandSyntaxException {
        return ArgumentType.inRange(reader, reader.getCursor(), reader.readInt(), min, max, "Integer");
    }
}
