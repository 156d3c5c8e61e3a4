// Stand-in for Minecraft 1.20.1 VertexFormats (intermediary class_290): the entity format.
package net.minecraft;

public class class_290 {
    public static final class_293 field_1580 = new class_293();
}
