// Stand-in for Minecraft 1.20.1 DustParticleEffect (intermediary class_2390): an RGB colour and a scale.
package net.minecraft;

import org.joml.Vector3f;

public class class_2390 implements class_2394 {
    private final Vector3f color;
    private final float scale;

    public class_2390(Vector3f color, float scale) {
        this.color = color;
        // The scale is kept as given; Minecraft clamps it to 0.01 to 4.0.
        this.scale = scale;
    }

    @Override public class_2396<class_2390> method_10295() { return class_2398.field_11212; }

    @Override public void method_10294(class_2540 buf) {
        buf.writeFloat(color.x);
        buf.writeFloat(color.y);
        buf.writeFloat(color.z);
        buf.writeFloat(scale);
    }

    @Override public String method_10293() { return "minecraft:dust " + color.x + " " + color.y + " " + color.z + " " + scale; }
}
