package name.modid.client

import dev.emi.trinkets.api.SlotReference
import dev.emi.trinkets.api.client.TrinketRenderer
import name.modid.TvdVampires
import name.modid.vampire.VampireSettings
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_583
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742

/** The worn daylight ring: a small gold band on a finger of the ring hand. */
@Environment(EnvType.CLIENT)
object DaylightRingRenderer : TrinketRenderer {
    private val TEXTURE = TvdVampires.id("textures/item/daylight_ring.png")

    override fun render(
        stack: class_1799, slotReference: SlotReference, contextModel: class_583<out class_1309>, matrices: class_4587,
        vertexConsumers: class_4597, light: Int, entity: class_1309, limbAngle: Float, limbDistance: Float,
        tickDelta: Float, animationProgress: Float, headYaw: Float, headPitch: Float,
    ) {
        if (contextModel !is class_591<*> || entity !is class_742 || entity.method_5767()) return
        // Only the local player's ring-hand setting is known here; others wear it on the right.
        val left = entity === class_310.method_1551().field_1724 && ClientVampire.settings.ringHand == VampireSettings.RING_LEFT
        val arm = if (left) contextModel.field_27433 else contextModel.field_3401
        draw(matrices, vertexConsumers, light, arm, if (left) class_1306.field_6182 else class_1306.field_6183, entity.method_3121() == "slim")
    }

    /** The ring on the front of [arm]'s hand, one pixel from its end; slim arms are a pixel narrower. */
    fun draw(poseStack: class_4587, buffer: class_4597, light: Int, arm: class_630, side: class_1306, slim: Boolean) {
        if (!arm.field_3665) return
        poseStack.method_22903()
        arm.method_22703(poseStack)
        // Arm pixels: the hand's centre line is 1 px (slim 0.5) out from the pivot, toward the arm's side.
        val cx = (if (slim) 0.5f else 1f) * (if (side == class_1306.field_6183) -1f else 1f)
        val px = 1 / 16f
        TvdRenderTypes.box(
            buffer.getBuffer(class_1921.method_23576(TEXTURE)), poseStack.method_23760(),
            (cx - 0.7f) * px, 8.6f * px, -2.25f * px, (cx + 0.7f) * px, 9.4f * px, -1.75f * px,
            0.4f, 0.4f, 0.6f, 0.6f, light,
        )
        poseStack.method_22909()
    }
}
