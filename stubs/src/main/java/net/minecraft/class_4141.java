// Stand-in for Minecraft 1.20.1 MemoryModuleState (intermediary class_4141): VALUE_PRESENT, VALUE_ABSENT, REGISTERED.
package net.minecraft;

public enum class_4141 { field_18456, field_18457, field_18458 }
