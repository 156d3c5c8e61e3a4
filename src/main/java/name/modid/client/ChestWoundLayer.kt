/*
 * Draws a blood smear and a cutout hole on the torso of any living entity that has a wound colour
 * recorded under its entity id, as a layer over its model. Each frame it picks the torso parts and
 * a texture pair by model type, paints the smear tinted through the decal render type, and then
 * paints the hole untinted over it through the cutout render type. Both passes go through paint,
 * which handles wounds marked as being in the back.
 */
package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5603
import net.minecraft.class_562
import net.minecraft.class_566
import net.minecraft.class_572
import net.minecraft.class_575
import net.minecraft.class_583
import net.minecraft.class_591
import net.minecraft.class_620
import net.minecraft.class_630
import net.minecraft.class_7833

/**
 * Draws a blood smear plus a cutout hole on the torso of a wounded entity as a render layer.
 */
@Environment(EnvType.CLIENT)
class ChestWoundLayer<T : class_1309, M : class_583<T>>(
    parent: class_3883<T, M>
) : class_3887<T, M>(parent) {
    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        entity: T,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float
    ) {
        if (entity.method_5767()) return
        // Entities with no recorded wound colour get nothing drawn; the colour is packed as
        // 0xRRGGBB.
        val colour = VampireActions.wound(entity.method_5628()) ?: return

        val model = method_17165()
        // Unknown model types return without drawing. The first type paints two parts, and the
        // last three look up the part named "body" under the model's root.
        val (parts, textures) = when (model) {
            is class_591<*> -> listOf(model.field_3391, model.field_3483) to HUMANOID
            is class_566<*> -> listOf(model.field_3391) to ENDERMAN
            is class_572<*> -> listOf(model.field_3391) to HUMANOID
            is class_620<*> -> listOf(model.method_32008().method_32086("body")) to ROBED
            is class_575<*> -> listOf(model.method_32008().method_32086("body")) to ROBED
            is class_562<*> -> listOf(model.method_32008().method_32086("body")) to CREEPER
            else -> return
        }
        val (woundTx, holeTx) = textures
        // the creeper gets a darker tint
        val tint = if (textures === CREEPER) 0.6f else 1f

        // Example: colour 0x8A0303 on a creeper gives r = 138/255 * 0.6 ≈ 0.32 and g = b = 3/255 *
        // 0.6 ≈ 0.007.
        val r = ((colour shr 16) and 0xFF) / 255f * tint
        val g = ((colour shr 8) and 0xFF) / 255f * tint
        val b = (colour and 0xFF) / 255f * tint

        // a wound in the back is painted turned half a turn around the part
        val back = VampireActions.woundInBack(entity.method_5628())
        val decal = buffer.getBuffer(TvdRenderTypes.decal(woundTx))
        for (part in parts) {
            // Parts whose field_3665 flag is false are skipped, in this pass and in the hole pass.
            if (!part.field_3665) continue
            paint(part, poseStack, decal, light, r, g, b, back)
        }
        // cutout hole over the smear
        val cutout = buffer.getBuffer(TvdRenderTypes.cutoutDecal(holeTx))
        for (part in parts) {
            if (!part.field_3665) continue
            // A white tint leaves the hole texture's own colours as they are.
            paint(part, poseStack, cutout, light, 1f, 1f, 1f, back)
        }
    }

    /**
     * Renders one part in the given colour, either in its normal pose or, for a back wound, turned
     * half a turn.
     */
    private fun paint(
        part: class_630,
        poseStack: class_4587, consumer: class_4588, light: Int,
        r: Float, g: Float, b: Float, back: Boolean
    ) {
        if (!back) {
            part.method_22699(poseStack, consumer, light, class_4608.field_21444, r, g, b, 1f)
            return
        }
        // The push and pop around this keep the part transform and the rotation from leaking into
        // later draws.
        poseStack.method_22903()
        part.method_22703(poseStack)
        poseStack.method_22907(class_7833.field_40716.rotation(3.1415927f))
        // the part's pose is already in the matrix, so it renders with a zero pose and gets it back afterwards
        val pose = part.method_32084()
        part.method_32085(class_5603.field_27701)
        part.method_22699(poseStack, consumer, light, class_4608.field_21444, r, g, b, 1f)
        // The saved pose goes back on the part, so anything drawn from it afterwards is not left
        // in the zero pose.
        part.method_32085(pose)
        poseStack.method_22909()
    }

    companion object {
        // blood and hole textures for each model shape
        private val HUMANOID = TvdVampires.id("textures/entity/chest_wound_humanoid.png") to TvdVampires.id("textures/entity/chest_wound_humanoid_hole.png")
        private val ROBED = TvdVampires.id("textures/entity/chest_wound_villager.png") to TvdVampires.id("textures/entity/chest_wound_villager_hole.png")
        private val CREEPER = TvdVampires.id("textures/entity/chest_wound_creeper.png") to TvdVampires.id("textures/entity/chest_wound_creeper_hole.png")
        private val ENDERMAN = TvdVampires.id("textures/entity/chest_wound_enderman.png") to TvdVampires.id("textures/entity/chest_wound_enderman_hole.png")
    }
}
