// Stand-in for Fabric API WorldRenderContext.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import org.joml.Matrix4f;

/**
 * Fabric's interface has more accessors.
 */
public interface WorldRenderContext {
    class_4184 camera();
    Matrix4f projectionMatrix();
    class_4587 matrixStack();
    class_4597 consumers();
}
