// Stand-in for Minecraft 1.20.1 FluidTags (intermediary class_3486).
package net.minecraft;

public final class class_3486 {
    public static final class_6862<class_3611> field_15517 =
            class_6862.method_40092(class_5321.method_29180(new class_2960("fluid")), new class_2960("water"));
}
