// Stand-in for DataFixerUpper DynamicOps: the serialized form a codec reads.
package com.mojang.serialization;

public interface DynamicOps<T> {}
