package name.modid.client

import name.modid.vampire.VampireData
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742

/**
 * Draws vampire eyes over the player's head, using the sprites from [EyeTextures].
 *
 * **New style** (eye style 1): a veins decal, a fullbright emissive core and glow passes.
 * **Classic style**: a fullbright core plus a scaled bloom halo.
 * The style is read per player from [ClientVampire.eyeStyleOf].
 */
@Environment(EnvType.CLIENT)
class VampireEyesLayer(parent: class_3883<class_742, class_591<class_742>>) :
    class_3887<class_742, class_591<class_742>>(parent) {

    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        packedLight: Int,
        player: class_742,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float,
    ) {
        if (player.method_5767()) return
        val isGazer = ClientVampire.gazerId == player.method_5628()
        // A non-zero own mask wins; without one only the gazer falls back to the default eyes.
        val own = ClientVampire.eyeMaskOf(player).takeIf { it != 0L }
        // Without a non-zero own mask, players other than the gazer get no eyes at all.
        val mask = own ?: if (isGazer) VampireData.DEFAULT_EYES else return
        val head = method_17165().field_3398

        val rush = VampireSpeedEffects.strength(player)
        val newStyle = ClientVampire.eyeStyleOf(player) == VampireData.EYES_NEW
        val glow = ClientVampire.eyeGlowOf(player)
        // Bits covered by the skin's hat render on the hat plane instead of the head plane.
        val covered = SkinHat.covered(player)
        val pivotY = head.field_3656

        for ((part, surface) in arrayOf(
            mask and covered.inv() to 1.0f,        // plain eye: base skin plane
            mask and covered to HAT_SURFACE,        // hat eye: hat plane
        )) {
            // A half with no bits is skipped, so no empty pass renders when every eye falls on one
            // plane.
            if (part == 0L) continue
            // The halo reads the current Y scale back as its surface, so the plane scale must be
            // set before rendering.
            scale(head, pivotY, surface)
            if (newStyle) {
                renderNew(poseStack, buffer, packedLight, player, head, part, isGazer, rush, glow)
            } else {
                renderClassic(poseStack, buffer, head, part, isGazer, rush, glow)
            }
        }
        // The head model is shared, so its scale and pivot go back to 1.0 here or later renders of
        // the head would stay enlarged.
        scale(head, pivotY, 1.0f)
    }

    /** New style: veins decal, fullbright emissive core plus extra light, then glow passes or a halo. */
    private fun renderNew(
        poseStack: class_4587, buffer: class_4597, packedLight: Int, player: class_742,
        head: class_630, mask: Long, isGazer: Boolean, rush: Float, brightness: Float,
    ) {
        val tex = EyeTextures.newStyle(mask)
        // Veins are lit by the world, unlike the fullbright core.
        head.method_22698(poseStack, buffer.getBuffer(TvdRenderTypes.decal(tex.veins)), packedLight, class_4608.field_21444)
        val eyes = TvdRenderTypes.eyes(tex.core)
        val eyeBuffer = buffer.getBuffer(eyes)
        val b = BRIGHTNESS
        head.method_22699(poseStack, eyeBuffer, 0x00F000F0, class_4608.field_21444, b, b, b, 1.0f)
        if (rush > 0.01f) {
            // Speed rush: an extra fullbright pass scaled by its strength.
            val f = rush * RUSH_BOOST
            head.method_22699(poseStack, eyeBuffer, 0x00F000F0, class_4608.field_21444, f, f, f, 1.0f)
        }
        extraLight(head, poseStack, eyeBuffer, brightness)
        // When VampireBlur hides the name, the glow and halo are skipped.
        if (VampireBlur.hidesName(player)) return
        val emissiveConsumer = VampireGlow.consumer(buffer, eyes)
        if (emissiveConsumer != null) {
            // With isGazer, rush 0.6 and brightness 2.0 this gives 4 + 1 + 2 = 7 passes. Brightness
            // below 1.0 lowers the count, and repeat draws nothing for zero or fewer.
            val passes = (if (isGazer) 4 else 1) + (rush * 2f).toInt() + ((brightness - 1f) * 2.5f).toInt()
            repeat(passes) {
                head.method_22699(poseStack, emissiveConsumer, 0x00F000F0, class_4608.field_21444,
                    b, b, b, 1.0f)
            }
        } else {
            renderClassicHalo(poseStack, buffer, head, mask, isGazer, rush, brightness)
        }
    }

    /** Extra fullbright passes for brightness above 1.0, one pass per started 1.0. */
    private fun extraLight(head: class_630, poseStack: class_4587, consumer: class_4588, brightness: Float) {
        // For brightness 2.5 this draws passes tinted 0.92 and 0.46. Brightness at or below 1.01
        // draws none.
        var extra = brightness - 1.0f
        while (extra > 0.01f) {
            val g = extra.coerceAtMost(1.0f) * BRIGHTNESS
            head.method_22699(poseStack, consumer, 0x00F000F0, class_4608.field_21444, g, g, g, 1.0f)
            extra -= 1.0f
        }
    }

    /** Classic style: fullbright core plus a bloom halo. */
    private fun renderClassic(
        poseStack: class_4587, buffer: class_4597, head: class_630,
        mask: Long, isGazer: Boolean, rush: Float, brightness: Float,
    ) {
        val tex = EyeTextures.classic(mask)
        val eyes = buffer.getBuffer(TvdRenderTypes.eyes(tex.core))
        head.method_22698(poseStack, eyes, 0x00F000F0, class_4608.field_21444)
        if (rush > 0.01f) {
            val f = rush * RUSH_BOOST
            head.method_22699(poseStack, eyes, 0x00F000F0, class_4608.field_21444, f, f, f, 1.0f)
        }
        extraLight(head, poseStack, eyes, brightness)
        renderClassicHalo(poseStack, buffer, head, mask, isGazer, rush, brightness)
    }

    /** Scaled copies of the glow texture around the head; more copies for the gazer, a strong rush
     *  or higher brightness. */
    private fun renderClassicHalo(
        poseStack: class_4587, buffer: class_4597, head: class_630,
        mask: Long, isGazer: Boolean, rush: Float, brightness: Float = 1.0f,
    ) {
        val tex = EyeTextures.classic(mask)
        val surface = head.field_37939
        // This undoes the pivot shift from scale() to recover the unscaled pivot. At the hat plane
        // (1.125) the pivot sits 4 × 0.125 = 0.5 lower, and that 0.5 is taken off again.
        val pivotY = head.field_3656 - HEAD_CENTRE * (surface - 1.0f)
        val scales = when {
            // Brightness 2.5 or more gets as many rings as the gazer.
            isGazer || brightness >= 2.5f -> floatArrayOf(1.07f, 1.12f, 1.18f)
            rush > 0.3f || brightness >= 1.5f -> floatArrayOf(1.07f, 1.12f)
            else -> floatArrayOf(1.07f)
        }
        for (gs in scales) {
            scale(head, pivotY, gs * surface)
            head.method_22698(poseStack, buffer.getBuffer(class_1921.method_23026(tex.glow)), 0x00F000F0, class_4608.field_21444)
        }
        // This restores the plane scale the caller set, not 1.0, so the caller's later passes stay
        // on the same plane.
        scale(head, pivotY, surface)
    }

    /** Scales the head uniformly and shifts its pivot by [HEAD_CENTRE] * (factor - 1). */
    private fun scale(head: class_630, pivotY: Float, factor: Float) {
        head.field_37938 = factor
        head.field_37939 = factor
        head.field_37940 = factor
        // For factor 1.125 the pivot moves by 4 × 0.125 = 0.5, so growth is centred on the head.
        head.field_3656 = pivotY + HEAD_CENTRE * (factor - 1.0f)
    }

    @Environment(EnvType.CLIENT)
    companion object {
        /** Half the height of the 8 px head. */
        private const val HEAD_CENTRE = 4.0f
        /** Scale of the hat plane relative to the head. */
        private const val HAT_SURFACE = 1.125f
        /** Tint of the fullbright eye passes. */
        private const val BRIGHTNESS = 0.92f
        /** Tint per unit of rush strength. */
        private const val RUSH_BOOST = 0.85f
    }
}
