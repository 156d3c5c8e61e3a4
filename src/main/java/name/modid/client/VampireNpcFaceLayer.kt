package name.modid.client

import name.modid.TvdVampires
import name.modid.vampire.VampireNpc
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591

/**
 * The face of a converted vampire: blood around the mouth, and the same veins
 * and glowing eye core that the turned players wear, drawn over the NPC head.
 * The eyes only show while the face shows and the NPC is not knocked out.
 */
@Environment(EnvType.CLIENT)
class VampireNpcFaceLayer(
    parent: class_3883<VampireNpc, class_591<VampireNpc>>,
) : class_3887<VampireNpc, class_591<VampireNpc>>(parent) {

    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        packedLight: Int,
        entity: VampireNpc,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float,
    ) {
        // Returns before the mouth blood too, so nothing of the face draws in this case.
        if (entity.method_5767()) return
        val head = method_17165().field_3398
        // Tinted blood around the mouth, over the face.
        val mouth = VampireActions.mouthBlood(entity.method_5628())
        if (mouth > 0.01f) {
            val colour = VampireActions.mouthColour(entity.method_5628())
            // The colour is unpacked as 0xRRGGBB into 0..1 channels, with alpha taken from the
            // mouth blood amount.
            head.method_22699(
                poseStack,
                buffer.getBuffer(TvdRenderTypes.decal(MOUTH_BLOOD)),
                packedLight,
                class_4608.field_21444,
                ((colour shr 16) and 0xff) / 255f,
                ((colour shr 8) and 0xff) / 255f,
                (colour and 0xff) / 255f,
                mouth,
            )
        }
        // Mouth blood is drawn before this check, so it still shows when the face is hidden or the
        // NPC is knocked out.
        if (!entity.showsFace() || entity.isKnockedOut) return
        // Veins in the normal light, then the eye core at full brightness.
        val eyes = EyeTextures.newStyle(VampireNpcSkins.eyes(entity.getSkin()))
        head.method_22698(
            poseStack,
            buffer.getBuffer(TvdRenderTypes.decal(eyes.veins)),
            packedLight, class_4608.field_21444,
        )
        // The light value 0xF000F0 ignores the packed light; the 0.92 tint keeps the core a touch
        // below pure white.
        head.method_22699(
            poseStack,
            buffer.getBuffer(TvdRenderTypes.eyes(eyes.core)),
            0xF000F0, class_4608.field_21444,
            0.92f, 0.92f, 0.92f, 1f,
        )
    }

    companion object {
        private val MOUTH_BLOOD = TvdVampires.id("textures/entity/mouth_blood.png")
    }
}
