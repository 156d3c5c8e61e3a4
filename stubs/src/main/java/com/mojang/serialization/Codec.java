// Stand-in for DataFixerUpper Codec: only the unit codec the mod builds; nothing is encoded through it here.
package com.mojang.serialization;

public interface Codec<A> {
    static <A> Codec<A> unit(A value) { return new Codec<>() {}; }
}
