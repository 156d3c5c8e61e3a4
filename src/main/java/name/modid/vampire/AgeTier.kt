package name.modid.vampire

import name.modid.config.TvdConfig

/**
 * The progression ladder of a vampire: seven tiers, whose top can be
 * lowered by config.
 *
 * Tiers are ordinal-ordered: comparisons ([atLeast]) read naturally.
 */
enum class AgeTier(
    /** Vampire days needed to reach this tier (inclusive). */
    val minDays: Int,
    /** Short key naming this tier. */
    val key: String,
    /** Extra max health while in this tier. */
    val healthBonus: Double,
    /** Extra attack damage while in this tier. */
    val attackBonus: Double,
    /** Stat multiplier for this tier. */
    val statMultiplier: Double,
    /** Staking reduction for this tier. */
    val stakeReduction: Float,
    // === unlocked abilities ===
    val trickster: Boolean,
    /** Extra regeneration in this tier. */
    val extraRegen: Float,
    /** Whether immortality is strengthened in this tier. */
    val strongerImmortality: Boolean,
    /** Whether this tier is knowledgeable. */
    val knowledgeable: Boolean,
) {
    /**
     * minDays must rise in declaration order. forDays picks the last entry whose bound is met, so
     * an out-of-order entry would shadow the ones before it.
     */
    FRESHLY_TURNED(0, "fresh",
        healthBonus = 0.0, attackBonus = 0.0, statMultiplier = 1.0, stakeReduction = 0f,
        trickster = false, extraRegen = 0f, strongerImmortality = false, knowledgeable = false),
    EXPERIENCED(10, "experienced",
        healthBonus = 3.0, attackBonus = 3.0, statMultiplier = 1.0, stakeReduction = 0f,
        trickster = false, extraRegen = 0f, strongerImmortality = false, knowledgeable = false),
    VETERAN(25, "veteran",
        healthBonus = 5.0, attackBonus = 4.0, statMultiplier = 1.1, stakeReduction = 0f,
        trickster = false, extraRegen = 0f, strongerImmortality = false, knowledgeable = false),
    ELDER(60, "elder",
        healthBonus = 7.0, attackBonus = 6.0, statMultiplier = 1.1, stakeReduction = 3f,
        trickster = true, extraRegen = 0f, strongerImmortality = false, knowledgeable = false),
    ANCIENT(100, "ancient",
        healthBonus = 12.0, attackBonus = 10.0, statMultiplier = 1.25, stakeReduction = 3f,
        trickster = true, extraRegen = 1f, strongerImmortality = true, knowledgeable = true),
    IMMORTAL(200, "immortal",
        healthBonus = 16.0, attackBonus = 13.0, statMultiplier = 1.35, stakeReduction = 4f,
        trickster = true, extraRegen = 2f, strongerImmortality = true, knowledgeable = true),
    PRIMORDIAL(365, "primordial",
        healthBonus = 20.0, attackBonus = 16.0, statMultiplier = 1.5, stakeReduction = 5f,
        trickster = true, extraRegen = 3f, strongerImmortality = true, knowledgeable = true);

    /** The tier above, or null at the top of the ladder. */
    val next: AgeTier? get() = entries.getOrNull(ordinal + 1)

    /** Staking duration in seconds; grows by one per tier. */
    val stakeSeconds: Int get() = 4 + ordinal

    /** Sun multiplier, growing with each tier up to ANCIENT. */
    val sunMultiplier: Float get() = 1f + 0.25f * ordinal.coerceAtMost(ANCIENT.ordinal)

    /**
     * This compares declaration order only. Reordering entries changes this result, as well as
     * next, stakeSeconds and sunMultiplier.
     */
    fun atLeast(other: AgeTier): Boolean = ordinal >= other.ordinal

    companion object {
        /** The top of the ladder the world config allows. */
        val oldest: AgeTier get() {
            // Out-of-range config values are clamped rather than rejected. A value of 9 gives
            // PRIMORDIAL, and -1 gives FRESHLY_TURNED.
            val cap = TvdConfig.MAX_AGE.value.coerceIn(0, entries.size - 1)
            return entries[cap]
        }

        /** The tier a given number of vampire days corresponds to, capped. */
        fun forDays(days: Int): AgeTier {
            // Throws NoSuchElementException for negative days, because FRESHLY_TURNED at 0 is the
            // lowest bound. For example, 150 days gives ANCIENT (100 ≤ 150 < 200), and MAX_AGE may
            // then cap it lower.
            val tier = entries.last { days >= it.minDays }
            // Cap by MAX_AGE.
            return tier.coerceAtMost(oldest)
        }
    }
}
