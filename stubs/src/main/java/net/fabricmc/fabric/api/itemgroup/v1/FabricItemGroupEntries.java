// Stand-in for Fabric API FabricItemGroupEntries: the stacks a creative tab shows (the stand-in has no tabs to show).
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.class_1935;

public class FabricItemGroupEntries {
    public void method_45421(class_1935 item) {}
}
