/*
 * Draws a player's vampire state over the biped model each frame: a vein decal on the head while
 * desiccated, blood stains on the hands and mouth, a stake pinned to the body while staked, a held
 * arrow on the main arm, and translucent copies of the model along the speed trail. Invisible
 * players get none of it. Each attached piece pushes the pose stack, follows a model part's
 * transform so it moves with the current animation, and pops again so the next piece starts from
 * the untouched pose. Stain amounts and colours are read from VampireActions by entity id, and the
 * stain drawing is shared with the first-person hand path through the companion.
 */
package name.modid.client

import java.util.UUID
import kotlin.math.cos
import kotlin.math.sin

import name.modid.item.ModItems
import name.modid.vampire.Blood
import name.modid.vampire.VampireConditions
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742
import net.minecraft.class_7833
import net.minecraft.class_811

/** Everything drawn over a vampire model: vein overlay, dried blood stains, the stake in the heart,
 *  and the faint multiplied trail left by super speed. */
@Environment(EnvType.CLIENT)
class VampireStateLayer(
    parent: class_3883<class_742, class_591<class_742>>
) : class_3887<class_742, class_591<class_742>>(parent) {

    override fun method_4199(
        poseStack: class_4587, buffer: class_4597, light: Int,
        player: class_742, limbSwing: Float, limbSwingAmount: Float,
        partialTick: Float, ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
    ) {
        if (player.method_5767()) return
        val data = Vampirism.data(player)
        val model = method_17165()

        if (data.has(VampireConditions.DESICCATED)) {
            model.field_3398.method_22698(poseStack, buffer.getBuffer(TvdRenderTypes.decal(VEINS)), light, class_4608.field_21444)
        }

        // main and off swap with the player's main arm: a right-handed player gets the right arm
        // as main, a left-handed one the left arm, so the palm stain and the bite mark follow the
        // hand in use rather than a fixed side.
        val main = if (player.method_6068() == class_1306.field_6183) model.field_3401 else model.field_27433
        val off = if (player.method_6068() == class_1306.field_6183) model.field_27433 else model.field_3401
        // record where each hand is for this frame
        HandPositions.record(player, poseStack, model.field_3401, class_1306.field_6183)
        HandPositions.record(player, poseStack, model.field_27433, class_1306.field_6182)
        renderStain(poseStack, buffer, light, main, BLOODY_HAND,
            VampireActions.handBlood(player.method_5628()), VampireActions.handColour(player.method_5628()))
        renderStain(poseStack, buffer, light, off, BITTEN_WRIST,
            VampireActions.wristBlood(player.method_5628()), Blood.RED)
        renderStain(poseStack, buffer, light, model.field_3398, MOUTH_BLOOD,
            VampireActions.mouthBlood(player.method_5628()), VampireActions.mouthColour(player.method_5628()))

        // STAKED_BEHIND only chooses which side the stake enters from; without STAKED no stake is
        // drawn.
        if (data.has(VampireConditions.STAKED)) renderStake(poseStack, buffer, light, player, data.has(VampireConditions.STAKED_BEHIND))

        val arrow = ClientVampire.heldArrow(player)
        if (!arrow.method_7960()) {
            poseStack.method_22903()
            // ride the biped arm exactly (covers all animations)
            main.method_22703(poseStack)
            // The sideways nudge mirrors with the arm: -0.06 for a right main arm, 0.06 for a left
            // one, then 0.62 along the arm.
            poseStack.method_22904(if (player.method_6068() == class_1306.field_6183) -0.06 else 0.06, 0.62, 0.0)
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(42f))
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(90f))
            poseStack.method_22905(0.8f, 0.8f, 0.8f)
            HeldArrowRenderer.render(arrow, poseStack, buffer, light)
            poseStack.method_22909()
        }

        renderAfterImages(poseStack, buffer, light, player, partialTick)
    }

    private fun renderStake(poseStack: class_4587, buffer: class_4597, light: Int, player: class_742, back: Boolean) {
        poseStack.method_22903()
        method_17165().field_3391.method_22703(poseStack) // follows the body and the move animations
        // back mirrors the placement: z 0.28 with a -90 degree turn from behind, z -0.28 with 90
        // degrees from the front; both then share the 45 degree tilt and 0.55 scale.
        if (back) {
            poseStack.method_22904(0.06, 0.30, 0.28)
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(-90f))
        } else {
            poseStack.method_22904(0.06, 0.30, -0.28)
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(90f))
        }
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(45f))
        poseStack.method_22905(0.55f, 0.55f, 0.55f)
        class_310.method_1551().method_1480().method_23177(
            player, stakeIn(player), class_811.field_4319, false, poseStack, buffer,
            player.method_37908(), light, class_4608.field_21444, player.method_5628(),
        )
        poseStack.method_22909()
    }

    private fun renderAfterImages(poseStack: class_4587, buffer: class_4597, light: Int,
                                  player: class_742, partialTick: Float) {
        // No trail means no after-images, and the local player seen in first person is skipped as
        // well.
        val trail = VampireSpeedEffects.trail(player) ?: return
        if (player === class_310.method_1551().field_1724 && class_310.method_1551().field_1690.method_31044().method_31034()) return
        // here is the interpolated position for this frame; every image is placed as an offset
        // from it.
        val here = player.method_30950(partialTick)
        val yaw = Math.toRadians((180f - player.field_6283).toDouble())
        val type = class_1921.method_23580(player.method_3117())
        val blurConsumer = VampireBlur.trailConsumer(buffer, type) // motion-blur consumer, if one is available
        // With no blur consumer the images go into the plain translucent layer for the player's
        // skin and use a fixed tint instead of the shade argument.
        val consumer = blurConsumer ?: buffer.getBuffer(type)
        // "behind" follows the real direction of travel, not the facing
        val headingX = player.method_23317() - player.field_6014
        val headingZ = player.method_23321() - player.field_5969

        fun ghost(x: Double, y: Double, z: Double, alpha: Float, shade: Float) {
            val ox = x - here.field_1352
            val oy = y - here.field_1351
            val oz = z - here.field_1350
            // 0.04 is 0.2 squared, so images within 0.2 blocks horizontally are dropped; for the
            // next test, moving toward +X with an image offset toward +X gives a positive dot
            // product and drops it.
            if (ox * ox + oz * oz < 0.04) return // too close to the player to draw apart
            if (ox * headingX + oz * headingZ > 0.0) return // ahead of the direction of travel
            if (alpha <= 0.02f) return // skip near-invisible images
            // into the player's local frame (body yaw)
            val lx = ox * cos(-yaw) + oz * Math.sin(-yaw)
            val lz = -ox * sin(-yaw) + oz * cos(-yaw)
            poseStack.method_22903()
            // every model part is drawn at 1/0.9375 scale, undo that so the image lands true
            poseStack.method_22904(-lx / 0.9375, -oy / 0.9375, lz / 0.9375)
            if (blurConsumer != null) method_17165().method_2828(poseStack, consumer, light, class_4608.field_21444, shade, shade, shade, alpha)
            else method_17165().method_2828(poseStack, consumer, light, class_4608.field_21444, 0.55f, 0.42f, 0.48f, alpha)
            poseStack.method_22909()
        }
        if (blurConsumer == null) {
            // Plain path: one image per recorded position, fading 0.08 per index; with strength 1
            // that is 0.38, 0.30, 0.22, 0.14, 0.06, and the sixth (-0.02) falls under the alpha
            // cut, so at most five show.
            trail.positions.forEachIndexed { i, pos ->
                ghost(pos.field_1352, pos.field_1351, pos.field_1350, trail.strength * (0.38f - 0.08f * i), 1f)
            }
            return
        }
        // your path, with extra images interpolated between the recorded positions
        var prev = here
        // Blur path: each segment from prev to the next recorded position gets images at fractions
        // 1/3, 2/3 and 1, so prev itself is never redrawn; the first segment starts at the player,
        // where the closeness check culls nearby images anyway.
        trail.positions.forEachIndexed { i, pos ->
            for (s in 1..SMEAR_STEPS) {
                val f = s.toDouble() / SMEAR_STEPS
                // age climbs to 1 over the whole trail; with 4 positions the first segment ends at
                // age 0.25, giving alpha 0.6625 × strength and shade 0.95, and the last image has
                // alpha 0.10 × strength and shade 0.8.
                val age = (i.toFloat() + f.toFloat()) / trail.positions.size
                ghost(
                    prev.field_1352 + (pos.field_1352 - prev.field_1352) * f,
                    prev.field_1351 + (pos.field_1351 - prev.field_1351) * f,
                    prev.field_1350 + (pos.field_1350 - prev.field_1350) * f,
                    trail.strength * (0.85f - 0.75f * age), 1f - 0.2f * age)
            }
            prev = pos
        }
    }

    companion object {
        private const val SMEAR_STEPS = 3
        private val VEINS = name.modid.TvdVampires.id("textures/entity/veins.png")
        private val BLOODY_HAND = name.modid.TvdVampires.id("textures/entity/bloody_hand.png")
        private val BITTEN_WRIST = name.modid.TvdVampires.id("textures/entity/bitten_wrist.png")
        private val MOUTH_BLOOD = name.modid.TvdVampires.id("textures/entity/mouth_blood.png")

        /**
         * One stake stack per player UUID, built on first use and reused every frame after.
         */
        private val stakes = HashMap<java.util.UUID, class_1799>()

        private fun stakeIn(player: class_742): class_1799 =
            stakes.getOrPut(player.method_5667()) { class_1799(ModItems.STAKE).also { it.method_7948().method_10544("Seed", player.method_5667().mostSignificantBits or 1L) } }

        /** Bloody palms and a bitten wrist for the first-person hands, which are drawn apart from
         *  the body model. */
        @JvmStatic
        fun renderFirstPersonBlood(poseStack: class_4587, buffer: class_4597, light: Int,
                                   player: class_742, arm: class_630, model: class_591<*>) {
            // main is true when the arm's side equals the main-arm side: for a left-handed player
            // drawing the left arm, false == false gives true, so that arm gets the palm stain.
            val main = (arm === model.field_3401) == (player.method_6068() == class_1306.field_6183)
            if (main) renderStain(poseStack, buffer, light, arm, BLOODY_HAND,
                VampireActions.handBlood(player.method_5628()), VampireActions.handColour(player.method_5628()))
            else renderStain(poseStack, buffer, light, arm, BITTEN_WRIST,
                VampireActions.wristBlood(player.method_5628()), Blood.RED)
        }

        private fun renderStain(poseStack: class_4587, buffer: class_4597, light: Int,
                                part: class_630, texture: class_2960,
                                alpha: Float, colour: Int) {
            // Stains at alpha 0.01 or less are skipped; colour is read from its low 24 bits as
            // red, green, blue, so 0x8A0303 gives about 0.54, 0.01, 0.01, with the top byte
            // ignored.
            if (alpha <= 0.01f) return
            part.method_22699(poseStack, buffer.getBuffer(TvdRenderTypes.decal(texture)),
                light, class_4608.field_21444,
                (colour shr 16 and 255) / 255f, (colour shr 8 and 255) / 255f, (colour and 255) / 255f, alpha)
        }
    }
}
