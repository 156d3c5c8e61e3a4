/*
 * A feature layer for the skeleton renderer. For a skeleton whose entity id is in
 * VampireActions.ribless, it renders the parent model's field_3391 part again with the broken-ribs
 * texture through TvdRenderTypes.decal. It draws nothing when entity.method_5767() is true or the
 * id is absent.
 */
package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1547
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_606

/** Broken ribs drawn over the torso of a skeleton that had a rib torn out. */
@Environment(EnvType.CLIENT)
class SkeletonRibLayer(renderer: class_3883<class_1547, class_606<class_1547>>) :
    class_3887<class_1547, class_606<class_1547>>(renderer) {

    override fun method_4199(
        poseStack: class_4587, buffer: class_4597, light: Int, entity: class_1547, limbSwing: Float,
        limbSwingAmount: Float, partialTick: Float, ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
    ) {
        // Only membership of the id in VampireActions.ribless is checked; the layer keeps no state
        // of its own.
        if (entity.method_5767() || entity.method_5628() !in VampireActions.ribless) return
        // The part is drawn with the layer's light and with the class_4608.field_21444 overlay.
        method_17165().field_3391.method_22698(poseStack, buffer.getBuffer(TvdRenderTypes.decal(RIBS)), light, class_4608.field_21444)
    }

    companion object {
        private val RIBS = TvdVampires.id("textures/entity/skeleton_ribs_broken.png")
    }
}
