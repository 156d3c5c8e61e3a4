package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_7833

/** A caught arrow drawn in the hand: the crossed quads of the vanilla arrow model, along x. */
@Environment(EnvType.CLIENT)
object HeldArrowRenderer {
    private val ARROW = class_2960("textures/entity/projectiles/arrow.png")
    private val SPECTRAL = class_2960("textures/entity/projectiles/spectral_arrow.png")
    private val TIPPED = class_2960("textures/entity/projectiles/tipped_arrow.png")

    fun render(stack: class_1799, poseStack: class_4587, buffer: class_4597, light: Int) {
        val texture = when {
            stack.method_31574(class_1802.field_8236) -> SPECTRAL
            stack.method_31574(class_1802.field_8087) -> TIPPED
            else -> ARROW
        }
        val c = buffer.getBuffer(class_1921.method_23578(texture))
        poseStack.method_22903()
        // Model pixels to blocks, centred on the shaft.
        poseStack.method_22905(0.05625f, 0.05625f, 0.05625f)
        poseStack.method_46416(-4f, 0f, 0f)
        // The fletching end, a square across the shaft.
        val end = poseStack.method_23760()
        TvdRenderTypes.vertex(c, end, -7f, -2f, -2f, 0f, 0.15625f, -1f, 0f, 0f, light)
        TvdRenderTypes.vertex(c, end, -7f, -2f, 2f, 0.15625f, 0.15625f, -1f, 0f, 0f, light)
        TvdRenderTypes.vertex(c, end, -7f, 2f, 2f, 0.15625f, 0.3125f, -1f, 0f, 0f, light)
        TvdRenderTypes.vertex(c, end, -7f, 2f, -2f, 0f, 0.3125f, -1f, 0f, 0f, light)
        // The shaft: one quad turned four times around its axis.
        repeat(4) {
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(90f))
            val e = poseStack.method_23760()
            TvdRenderTypes.vertex(c, e, -8f, -2f, 0f, 0f, 0f, 0f, 1f, 0f, light)
            TvdRenderTypes.vertex(c, e, 8f, -2f, 0f, 0.5f, 0f, 0f, 1f, 0f, light)
            TvdRenderTypes.vertex(c, e, 8f, 2f, 0f, 0.5f, 0.15625f, 0f, 1f, 0f, light)
            TvdRenderTypes.vertex(c, e, -8f, 2f, 0f, 0f, 0.15625f, 0f, 1f, 0f, light)
        }
        poseStack.method_22909()
    }
}
