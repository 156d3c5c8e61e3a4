// Stand-in for Brigadier FloatArgumentType: a float within [min, max].
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only floatArg(min) exists here; Brigadier also offers floatArg() and floatArg(min, max).
 */
public class FloatArgumentType implements ArgumentType<Float> {
    private final Float min, max;

    private FloatArgumentType(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static FloatArgumentType floatArg(float min) { return new FloatArgumentType(min, Float.MAX_VALUE); }

    public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }

    @Override public Float parse(StringReader reader) throws CommandSyntaxException {
        return ArgumentType.inRange(reader, reader.getCursor(), reader.readFloat(), min, max, "Float");
    }
}
