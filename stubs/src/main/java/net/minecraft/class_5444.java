// Stand-in for Minecraft 1.20.1 FeaturePlacementContext (intermediary class_5444).
package net.minecraft;

public class class_5444 {
    private final class_5281 world;
    private final class_2794 generator;

    public class_5444(class_5281 world, class_2794 generator) {
        this.world = world;
        this.generator = generator;
    }

    public class_5281 method_34383() { return world; }

    public class_2794 method_39653() { return generator; }
}
