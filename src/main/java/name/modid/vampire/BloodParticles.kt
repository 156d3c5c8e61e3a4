package name.modid.vampire

import name.modid.TvdVampires
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes
import net.minecraft.class_1309
import net.minecraft.class_2378
import net.minecraft.class_2396
import net.minecraft.class_3218
import net.minecraft.class_7923

/** The blood particle type, `tvd-vampires:blood`, registered when the object loads. */
object BloodParticles {
    val BLOOD: class_2396<BloodParticleOptions> = class_2378.method_10230(
        class_7923.field_41180, TvdVampires.id("blood"), FabricParticleTypes.complex(BloodParticleOptions.Factory))

    /** The particle type is registered when the object loads; this only makes sure it has. */
    fun register() = Unit

    /**
     * Sends [count] blood particles of [kind] in [entity]'s blood colour at the position, spread
     * by [spread] on each axis; a bloodless entity sheds none.
     */
    fun burst(entity: class_1309, kind: Int, x: Double, y: Double, z: Double, count: Int, spread: Double, speed: Double, size: Float = 1f) {
        val colour = Blood.colour(entity) ?: return
        val level = entity.method_37908() as? class_3218 ?: return
        level.method_14199(BloodParticleOptions(colour, kind, size), x, y, z, count, spread, spread, spread, speed)
    }
}
