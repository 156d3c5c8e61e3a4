// Stand-in for Minecraft 1.20.1 VertexFormat (intermediary class_293) with its DrawMode (class_5596).
package net.minecraft;

public class class_293 {
    public enum class_5596 { field_27382 }
}
