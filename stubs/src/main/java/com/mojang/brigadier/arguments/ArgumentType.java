// Stand-in for Brigadier ArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    /** The number read from start, or an error there when it is outside [min, max]. */
    static <N extends Comparable<N>> N inRange(StringReader reader, int start, N value, N min, N max, String kind) throws CommandSyntaxException {
        boolean low = value.compareTo(min) < 0;
        if (!low && value.compareTo(max) <= 0) return value;
        reader.setCursor(start);
        throw reader.error(kind + " must not be " + (low ? "less than " + min : "more than " + max) + ", found " + value);
    }
}
