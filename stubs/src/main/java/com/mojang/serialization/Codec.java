// Stand-in for DataFixerUpper Codec: only the unit codec the mod builds; decoding gives its value, nothing is encoded.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return DataResult.success(value); }
        };
    }
}
