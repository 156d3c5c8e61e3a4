// Stand-in for Minecraft 1.20.1 GenerationStep (intermediary class_2893) and GenerationStep.Feature (class_2895).
package net.minecraft;

public final class class_2893 {
    public enum class_2895 {
        field_13178 // VEGETAL_DECORATION
    }
}
