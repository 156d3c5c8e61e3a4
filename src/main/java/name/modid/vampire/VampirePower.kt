package name.modid.vampire

import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657

/**
 * Vampire feeding math: a vampire's feeding strength and how much resistance a victim puts up against it.
 */
object VampirePower {
    /** Resistance of a player who is not a vampire. */
    const val PLAYER_RESISTANCE = 10f

    /** Hand-tuned resistances for bloodless victims. Every other mob is read out of [BloodProfiles]. */
    private val BLOODLESS_RESISTANCE: Map<class_1299<*>, Float> = mapOf(
        class_1299.field_6137 to 12f,
        class_1299.field_6098 to 12f,
        class_1299.field_6076 to 25f,
        class_1299.field_6075 to 10f,
        class_1299.field_6051 to 14f,
        class_1299.field_6071 to 14f,
        class_1299.field_6123 to 14f,
        class_1299.field_6054 to 12f,
        class_1299.field_6048 to 10f,
        class_1299.field_6050 to 16f,
        class_1299.field_23696 to 25f,
        class_1299.field_6078 to 12f,
        class_1299.field_6099 to 18f,
        class_1299.field_6107 to 20f,
        class_1299.field_6069 to 8f,
        class_1299.field_6102 to 10f,
        class_1299.field_6059 to 10f,
        class_1299.field_6109 to 15f,
        class_1299.field_6147 to 18f,
        class_1299.field_6047 to 4f,
        class_1299.field_38384 to 3f,
        class_1299.field_6119 to 200f,
        class_1299.field_6116 to 300f,
    )

    /**
     * Feeding strength from level, tier, blood boost and whether the vampire is an original. ratio
     * divides by it, so a strength of 0 yields an infinite or NaN ratio.
     */
    fun strength(vampire: class_1657): Float = VampireStats.feedingStrength(
        Vampirism.data(vampire).level,
        Vampirism.tier(vampire),
        Vampirism.bloodBoost(vampire),
        Vampirism.data(vampire).original,
    )

    /**
     * Resistance a victim puts up against feeding, or null when it has none. Vampires resist with their own
     * feeding strength.
     */
    fun resistance(victim: class_1309): Float? = when {
        // Must come before the plain-player branch. Otherwise vampire players would fall through
        // to PLAYER_RESISTANCE.
        victim is class_1657 && Vampirism.isVampire(victim) -> strength(victim)
        // Vampire NPCs resist with their own feeding strength, like vampire players.
        victim is VampireNpc -> victim.feedingStrength()
        victim is class_1657 -> PLAYER_RESISTANCE
        else -> BLOODLESS_RESISTANCE[victim.method_5864()]
            // No hand-tuned value: read the profile, which may report none.
            ?: BloodProfiles.of(victim).resistance
    }

    /** Victim resistance relative to the vampire's strength; a victim without resistance gives 0. */
    fun ratio(vampire: class_1657, victim: class_1309): Float = (resistance(victim) ?: 0f) / strength(vampire)
}
