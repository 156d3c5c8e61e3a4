// Stand-in for Blaze3D RenderSystem: state calls are accepted and do nothing.
package com.mojang.blaze3d.systems;

import org.joml.Matrix3f;

/**
 * State calls do nothing here, unlike Blaze3D; view rotation stays identity.
 */
public final class RenderSystem {
    private static final Matrix3f inverseViewRotation = new Matrix3f();

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void setShaderColor(float red, float green, float blue, float alpha) {}
    public static void clearColor(float red, float green, float blue, float alpha) {}
    public static void bindTexture(int texture) {}
    public static Matrix3f getInverseViewRotationMatrix() { return inverseViewRotation; }
}
