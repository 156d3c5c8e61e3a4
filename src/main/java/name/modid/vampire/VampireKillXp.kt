package name.modid.vampire

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1657
import net.minecraft.class_3222

/**
 * Vampire XP for kills: vampires and players are worth a set amount, the types in [fixed] theirs,
 * other undead a little, and everything else by how hard it resists a bite.
 */
object VampireKillXp {
    const val VAMPIRE_XP = 20f
    /** The client screen shows this as 8 too. */
    private const val PLAYER_XP = 8f
    private const val UNDEAD_XP = 2f
    /** XP per point of feeding resistance; calm animals give nothing. */
    private const val XP_PER_RESISTANCE = 0.25f

    val fixed: Map<class_1299<*>, Float> = mapOf(
        class_1299.field_6077 to 3f,
        class_1299.field_6051 to UNDEAD_XP,
        class_1299.field_6134 to 15f,
        class_1299.field_6086 to 20f,
        class_1299.field_38095 to 50f,
        class_1299.field_6116 to 100f,
        class_1299.field_6119 to 75f,
    )

    private fun xpFor(victim: class_1309): Float = when {
        victim is class_1657 -> if (Vampirism.isVampire(victim)) VAMPIRE_XP else PLAYER_XP
        victim.method_5864().method_20210(BloodQuality.VAMPIRES) -> VAMPIRE_XP
        else -> fixed[victim.method_5864()]
            ?: if (victim.method_6046() == class_1310.field_6289) UNDEAD_XP
            else (VampirePower.resistance(victim) ?: 0f) * XP_PER_RESISTANCE
    }

    fun register() {
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, source ->
            val killer = source.method_5529() as? class_3222 ?: return@register
            if (killer === entity || !Vampirism.isVampire(killer)) return@register
            val xp = xpFor(entity)
            if (xp > 0f) Vampirism.addXp(killer, xp)
        }
    }
}
