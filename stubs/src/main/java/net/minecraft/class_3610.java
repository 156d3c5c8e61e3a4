// Stand-in for Minecraft 1.20.1 FluidState (intermediary class_3610): the id of the fluid it holds ("minecraft:empty" for none).
package net.minecraft;

public class class_3610 {
    private final class_2960 fluid;

    public class_3610(class_2960 fluid) { this.fluid = fluid; }

    public boolean method_15769() { return fluid.method_12832().equals("empty"); }

    public boolean method_15767(class_6862<class_3611> tag) { return standin.Tags.contains(tag, fluid); }
}
