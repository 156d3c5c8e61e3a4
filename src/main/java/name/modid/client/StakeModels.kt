package name.modid.client

import kotlin.math.sqrt
import kotlin.random.Random
import name.modid.item.StakeItem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_7833
import net.minecraft.class_811

/**
 * The stake item: a whittled square shaft with a pointed tip, lying on the diagonal like a
 * handheld sprite. Length, thickness, tip, twist and wood tone come from the stack's seed, so a
 * stake keeps its look.
 */
@Environment(EnvType.CLIENT)
object StakeModels : BuiltinItemRendererRegistry.DynamicItemRenderer {
    private val WOOD = class_2960("textures/block/stripped_oak_log.png")

    override fun render(stack: class_1799, mode: class_811, matrices: class_4587, vertexConsumers: class_4597, light: Int, overlay: Int) {
        val r = Random(StakeItem.seed(stack))
        val length = 13f + 3f * r.nextFloat()
        val half = 0.8f + 0.3f * r.nextFloat()
        val tip = 3f + 2f * r.nextFloat()
        val tone = (0.78f + 0.22f * r.nextFloat()).let { (255 * it).toInt() }
        val colour = -0x1000000 or (tone shl 16) or ((tone * 0.92f).toInt() shl 8) or (tone * 0.85f).toInt()
        val c = vertexConsumers.getBuffer(class_1921.method_23576(WOOD))
        val px = 1 / 16f
        matrices.method_22903()
        matrices.method_46416(0.5f, 0.5f, 0.5f)
        matrices.method_22907(class_7833.field_40718.rotationDegrees(-45f))
        matrices.method_22907(class_7833.field_40716.rotationDegrees(30f * r.nextFloat() - 15f))
        matrices.method_22905(px, px, px)
        val e = matrices.method_23760()
        val bottom = -length / 2
        val shoulder = length / 2 - tip
        TvdRenderTypes.box(c, e, -half, bottom, -half, half, shoulder, half, 0f, 0f, 2 * half / 16f, (shoulder - bottom) / 16f, light, colour)
        // The tip: four faces from the shoulder's edges to the point.
        val slope = half * sqrt(tip * tip + half * half)
        val corners = arrayOf(floatArrayOf(-half, -half), floatArrayOf(half, -half), floatArrayOf(half, half), floatArrayOf(-half, half))
        for (i in 0..3) {
            val a = corners[i]
            val b = corners[(i + 1) % 4]
            // Outward normal of the slope: its side's direction leaned up by the tip's steepness.
            val nx = (a[0] + b[0]) / 2 / slope * tip
            val ny = half * half / slope
            val nz = (a[1] + b[1]) / 2 / slope * tip
            TvdRenderTypes.vertex(c, e, a[0], shoulder, a[1], 0f, 0f, nx, ny, nz, light, colour)
            TvdRenderTypes.vertex(c, e, 0f, length / 2, 0f, 0.05f, tip / 16f, nx, ny, nz, light, colour)
            TvdRenderTypes.vertex(c, e, 0f, length / 2, 0f, 0.05f, tip / 16f, nx, ny, nz, light, colour)
            TvdRenderTypes.vertex(c, e, b[0], shoulder, b[1], 0.1f, 0f, nx, ny, nz, light, colour)
        }
        matrices.method_22909()
    }
}
