package name.modid.vampire

import kotlin.math.floor
import kotlin.math.roundToInt

import name.modid.config.TvdConfig

/**
 * Pure stat math so leveling is tuned in one place. Every bonus is based on level.
 */
object VampireStats {
    const val SPEED_STAGES = 5
    const val LOW_BLOOD_POINTS = 6
    const val VANILLA_SAFE_FALL = 3
    const val BLOOD_GAIN = 0.5f
    const val LOW_BLOOD_MIN_LEVEL = 5
    const val BASE_HEARING = 25
    const val HEARING_PER_LEVEL = 2
    const val MAX_JUMP_BONUS = 1.0
    const val ATTACK_PER_LEVEL = 0.25
    const val REGEN_SCALE = 0.6f

    // Per-level progression: 40 + 18 * level + 1.1 * level^2, rounded.
    fun xpToNextLevel(level: Int): Int {
        // Level 10: 40 + 180 + 110 = 330.
        return (40.0 + 18.0 * level + 1.1 * level * level).roundToInt()
    }

    // Attack bonus grows with level. Age tier scales it and adds a flat bonus.
    fun attackBonus(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
    ): Double {
        // Boost multiplies after the tier's flat bonus is added, so it scales that bonus too, and
        // the cap applies last. Level 5, not original: 2.0 + 0.25 * 4 = 3.0 before the tier.
        val raw = (2.0 + attackPerLevel(original) * (level - 1)) * tier.statMultiplier + tier.attackBonus
        return (raw * boost).coerceAtMost(TvdConfig.cap(TvdConfig.CAP_ATTACK))
    }

    fun attackPerLevel(original: Boolean): Double = if (original) Originals.ATTACK_PER_LEVEL else ATTACK_PER_LEVEL

    // Added punch knockback. Stronger punches push harder at higher levels.
    fun punchKnockback(level: Int) = 0.35 + 0.035 * (level - 1)

    // Speed bonus grows with level, capped by the configured percent.
    fun speedBonus(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
    ): Double {
        // The original multiplier scales only the per-level growth, not the 0.25 base. The cap is
        // configured in percent, so it is divided by 100. Level 11, not original, multiplier 1:
        // 0.25 + 0.35 = 0.6.
        val raw = (0.25 + 0.035 * (level - 1) * if (original) Originals.SPEED_PER_LEVEL else 1.0) * tier.statMultiplier * boost
        return raw.coerceAtMost(TvdConfig.cap(TvdConfig.CAP_SPEED) / 100.0)
    }

    // Stages are evenly spaced; the settings values are percents.
    fun stageFraction(stage: Int) = stage.coerceIn(0, SPEED_STAGES - 1).toDouble() / (SPEED_STAGES - 1)

    /**
     * The stage is clamped before indexing, so settings.stages needs at least SPEED_STAGES
     * entries. Stage 7 reads index 4.
     */
    fun stageFraction(stage: Int, settings: VampireSettings): Double =
        settings.stages[stage.coerceIn(0, SPEED_STAGES - 1)] / 100.0

    // Extra max health so you notice it as you climb.
    fun healthBonus(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
    ): Double {
        // Rounding happens before the tier's health bonus and the boost, so a boost can still
        // leave a fraction. Level 4, original, multiplier 1: 3 * 1.5 = 4.5, which rounds to 5.
        val raw = (((level - 1) * (if (original) Originals.HEALTH_PER_LEVEL else 1.0) * tier.statMultiplier).roundToInt() + tier.healthBonus) * boost
        return raw.coerceAtMost(TvdConfig.cap(TvdConfig.CAP_HEALTH))
    }

    // Blood pool: level 1 = 20 max, +0.5 every level after, doubled for originals.
    fun maxBlood(
        level: Int,
        original: Boolean = false,
    ) = (20f + BLOOD_GAIN * (level - 1)) * (if (original) Originals.BLOOD_BAR else 1f)

    /**
     * Partial points are dropped. Level 2 gives 20.5, so 20 points; an original at level 2 gives
     * 41.
     */
    fun maxBloodPoints(
        level: Int,
        original: Boolean = false,
    ) = floor(maxBlood(level, original)).toInt()

    // Blood points below which low-blood penalties apply.
    fun lowBloodPoints(original: Boolean): Int =
        if (original) Originals.LOW_BLOOD_POINTS else LOW_BLOOD_POINTS

    // Each level adds one safe fall block, scaled by age tier.
    fun extraSafeFall(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED, boost: Double = 1.0): Int =
        ((2 + level) * tier.statMultiplier * boost).roundToInt()

    // Blood taken per bite scales with level and age.
    fun drainPerSip(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED, boost: Double = 1.0): Float =
        ((2f + 0.1f * (level - 1)) * tier.statMultiplier * boost).toFloat()

    // Feeding strength scales with level and age.
    fun feedingStrength(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
    ): Float {
        val amount = (10f + (level - 1) * (if (original) Originals.STRENGTH_PER_LEVEL else 1f)) *
            tier.statMultiplier * boost
        return amount.coerceAtMost(TvdConfig.cap(TvdConfig.CAP_STRENGTH)).toFloat()
    }

    // Passive regen is a fraction of the blood heal rate.
    fun regenPerSecond(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
    ): Float {
        val amount = bloodHealPerSecond(level, tier, boost, original) * REGEN_SCALE
        return amount.toDouble().coerceAtMost(TvdConfig.cap(TvdConfig.CAP_REGEN)).toFloat()
    }

    fun bloodHealPerSecond(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
    ): Float =
        ((0.5f + 0.1f * (level - 1) * (if (original) Originals.REGEN_PER_LEVEL else 1f) + tier.extraRegen) * boost).toFloat()

    // Jump boost is gradual from level 1, capped at MAX_JUMP_BONUS.
    fun jumpBonus(
        level: Int,
        boost: Double = 1.0,
    ) = ((0.05 + 0.01875 * (level - 1)) * boost).coerceAtMost(MAX_JUMP_BONUS)

    // Super Jump bonus as a fraction of a normal jump. Separate from the Jump Boost effect.
    fun superJumpBonus(
        level: Int,
        tier: AgeTier = AgeTier.FRESHLY_TURNED,
        boost: Double = 1.0,
        original: Boolean = false,
    ): Double {
        // The 2.0 base is never scaled by tier or boost. Level 33, not original, multiplier 1: 2 +
        // 0.03125 * 32 = 3.0, then capped against the percent cap / 100.
        val raw = 2.0 + superJumpPerLevel(original) * (level - 1) * tier.statMultiplier * boost
        return raw.coerceAtMost(TvdConfig.cap(TvdConfig.CAP_SUPER_JUMP) / 100.0)
    }

    // Super Jump growth per level, doubled for originals.
    fun superJumpPerLevel(original: Boolean): Double = if (original) 0.0625 else 0.03125
    // Grant in 10% steps so level-ups feel smooth.
    fun miningBonus(level: Int, boost: Double = 1.0, original: Boolean = false) =
        ((0.5 + 0.1 * (level - 1) * if (original) Originals.MINING_PER_LEVEL else 1.0) * boost)
            .coerceAtMost(TvdConfig.cap(TvdConfig.CAP_MINING) - 1.0)

    // Hearing grows from 25 blocks as level increases.
    fun hearingRange(level: Int, original: Boolean = false): Int =
        BASE_HEARING + HEARING_PER_LEVEL * (if (original) Originals.HEARING_PER_LEVEL else 1) * (level - 1)

    // Stronger vampires throw faster and harder.
    fun arrowThrowSpeed(level: Int) = 1.6f + 0.1f * level
    fun arrowThrowDamage(level: Int) = 1.0 + 0.1 * level

    // Neck Snap knockout shrinks as level increases, never below 80.
    fun neckSnapKnockout(level: Int) =
        (400 - 12 * (level - 1)).coerceAtLeast(80)

    // Levels that unlock each power, read from the config.
    val COMPEL_LEVEL: Int get() = TvdConfig.COMPEL_LEVEL.value
    val FEED_BLOOD_LEVEL: Int get() = TvdConfig.FEED_BLOOD_LEVEL.value
    val HEART_RIP_LEVEL: Int get() = TvdConfig.HEART_RIP_LEVEL.value
    val NECK_SNAP_LEVEL: Int get() = TvdConfig.NECK_SNAP_LEVEL.value
    val ARROW_CATCH_LEVEL: Int get() = TvdConfig.ARROW_CATCH_LEVEL.value
    val WATER_RUN_LEVEL: Int get() = TvdConfig.WATER_RUN_LEVEL.value
    val STAKE_ONE_SHOT_BELOW_LEVEL: Int get() = TvdConfig.STAKE_ONE_SHOT_BELOW.value
    val SUPER_JUMP_LEVEL: Int get() = TvdConfig.SUPER_JUMP_LEVEL.value
    val MAX_LEVEL: Int get() = TvdConfig.MAX_LEVEL.value

    // Original-power constants kept together.
    object Originals {
        const val BLOOD_BAR = 2f
        const val STRENGTH_PER_LEVEL = 1.75f
        const val REGEN_PER_LEVEL = 2.5f
        const val HEALTH_PER_LEVEL = 1.5
        const val MINING_PER_LEVEL = 1.5
        const val ATTACK_PER_LEVEL = 1.0
        const val SPEED_PER_LEVEL = 3.5
        const val KNOCKBACK = 1.5
        const val HEARING_PER_LEVEL = 4
        const val FEEDING_SPEED = 1.5f
        const val COOLDOWN = 0.25f
        const val SUN_DAMAGE = 0.5f
        const val LOW_BLOOD_POINTS = 13
        const val ACTION_SPEED = 1.5f
        const val QUALITY_DRAIN = 0.5
    }
}
