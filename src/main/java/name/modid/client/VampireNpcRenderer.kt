package name.modid.client

import name.modid.vampire.VampireNpc
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5602
import net.minecraft.class_5617
import net.minecraft.class_572
import net.minecraft.class_591
import net.minecraft.class_7833
import net.minecraft.class_909
import net.minecraft.class_970
import kotlin.math.sqrt

/**
 * Draws a converted vampire on the player model with its own skin, switching
 * between the wide and slim arm models to match the skin, with armour, face and
 * ring layers on top.
 */
@Environment(EnvType.CLIENT)
class VampireNpcRenderer(context: class_5617.class_5618) :
    class_909<VampireNpc, class_591<VampireNpc>>(
        context,
        class_591(context.method_32167(class_5602.field_27577), false),
        0.5f,
    ) {

    // The wide-armed model the superclass starts on.
    private val wide: class_591<VampireNpc> = field_4737

    // The slim-armed model, swapped in for slim skins.
    private val slim = class_591<VampireNpc>(context.method_32167(class_5602.field_27581), true)

    /**
     * Layers are added in this order: armour, then face, then ring.
     */
    init {
        // Armour fitted to the player model.
        method_4046(
            class_970(
                this,
                class_572(context.method_32167(class_5602.field_27579)),
                class_572(context.method_32167(class_5602.field_27580)),
                context.method_48481(),
            ),
        )
        // Mouth blood and the glowing eyes of a turned player.
        method_4046(VampireNpcFaceLayer(this))
        // The vampire ring.
        method_4046(VampireNpcRingLayer(this))
    }

    override fun method_4072(
        entity: VampireNpc,
        yawDegrees: Float,
        partialTicks: Float,
        poseStack: class_4587,
        buffer: class_4597,
        packedLight: Int,
    ) {
        // One renderer serves every NPC, so the model is set on each call; otherwise a slim skin
        // would carry over to the next wide-skinned NPC.
        this.field_4737 = if (VampireNpcSkins.slim(entity.getSkin())) slim else wide
        super.method_4072(entity, yawDegrees, partialTicks, poseStack, buffer, packedLight)
    }

    override fun method_3931(entity: VampireNpc): class_2960 =
        VampireNpcSkins.texture(entity.getSkin())

    protected override fun method_4042(entity: VampireNpc, poseStack: class_4587, partialTick: Float) {
        // Scales to 15/16 on every axis.
        poseStack.method_22905(0.9375f, 0.9375f, 0.9375f)
    }

    protected override fun method_4058(
        entity: VampireNpc,
        poseStack: class_4587,
        ageInTicks: Float,
        rotationYaw: Float,
        partialTick: Float,
    ) {
        // Runs the base rotations first so the tip applies on top of them.
        super.method_4058(entity, poseStack, ageInTicks, rotationYaw, partialTick)
        // A knocked-out vampire tips over onto its side.
        val down = entity.knockedOutAmount(partialTick)
        // Tips only while field_6213 is at most zero.
        if (down > 0f && entity.field_6213 <= 0) {
            // The square root makes the fall quick at first: down at 0.25 already gives 45
            // degrees.
            val k = sqrt(down.toDouble()).toFloat()
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(90f * k))
        }
    }
}
