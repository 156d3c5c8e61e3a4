// Stand-in for Minecraft 1.20.1 FeaturePlacementContext (intermediary class_5444).
package net.minecraft;

public class class_5444 {
    private final class_5281 world;
    private final class_2794 generator;
    private final class_6796 placedFeature;

    public class_5444(class_5281 world, class_2794 generator) { this(world, generator, null); }

    public class_5444(class_5281 world, class_2794 generator, class_6796 placedFeature) {
        this.world = world;
        this.generator = generator;
        this.placedFeature = placedFeature;
    }

    public java.util.Optional<class_6796> method_39646() { return java.util.Optional.ofNullable(placedFeature); }

    public class_5281 method_34383() { return world; }

    public class_2794 method_39653() { return generator; }
}
