package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

/** Vampire night vision for the local player, following the night-vision setting. */
@Environment(EnvType.CLIENT)
object VampireVision {
    private var strength = 0f
    private var prev = 0f

    fun tick(client: class_310) {
        prev = strength
        val on = client.field_1724 != null && ClientVampire.localIsVampire() && ClientVampire.settings.nightVision
        // Fades in over 20 ticks and out over 10.
        strength = if (on) (strength + 0.05f).coerceAtMost(1f) else (strength - 0.1f).coerceAtLeast(0f)
    }

    fun reset() {
        strength = 0f
        prev = 0f
    }

    /** Night-vision strength 0..1, eased by the partial tick. */
    @JvmStatic
    fun scale(partialTick: Float): Float = prev + (strength - prev) * partialTick
}
