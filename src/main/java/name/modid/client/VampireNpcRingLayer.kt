/*
 * Draws a daylight ring on a vampire NPC through DaylightRingRenderer, and only when the NPC is in
 * daylight and method_5767() returns false. The ring is placed on the model's field_3401 part and
 * uses the slim flag of the NPC's skin, taken from VampireNpcSkins.
 */
package name.modid.client

import name.modid.vampire.VampireNpc

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_591

@Environment(EnvType.CLIENT)
class VampireNpcRingLayer(
    parent: class_3883<VampireNpc, class_591<VampireNpc>>,
) : class_3887<VampireNpc, class_591<VampireNpc>>(parent) {
    override fun method_4199(
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
        entity: VampireNpc,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float,
    ) {
        // This check comes first, so at night neither the model lookup nor the draw happens.
        if (entity.method_5767() || !entity.isDaylight) return
        val model = this.method_17165()
        DaylightRingRenderer.draw(poseStack, buffer, light, model.field_3401, class_1306.field_6183, VampireNpcSkins.slim(entity.getSkin()))
    }
}
