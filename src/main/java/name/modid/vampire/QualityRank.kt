package name.modid.vampire

import kotlin.math.roundToInt

/**
 * Blood-quality ranks in ascending order (BloodQuality compares ordinals), covering 0..150. Mortal
 * blood lifts a vampire no higher than PURE (MORTAL_CAP); the two secret ranks start just above a
 * cap, so only vampire blood reaches them (NPCs to VAMPIRE_CAP, vampire players to
 * VAMPIRE_PLAYER_CAP), and each is announced once. Richer blood fades faster.
 */
enum class QualityRank(
    /** Lowest quality in this rank. */
    val min: Float,
    val key: String,
    /** Stat boost folded into Vampirism.bloodBoost. */
    val multiplier: Double,
    /** XP multiplier. */
    val levelGain: Double,
    /** Seconds per quality point lost. */
    val drainSeconds: Int,
    /** One bit per secret rank in VampireData.secretRanks; 0 for open ranks. */
    val secretBit: Int,
    /** ARGB text and gem colour. */
    val colour: Int,
) {
    TAINTED(0f, "tainted", 0.8, 0.8, 120, 0, 0xFF6E6A4A.toInt()),
    THIN(20f, "thin", 0.9, 0.9, 90, 0, 0xFFB08080.toInt()),
    COMMON(40f, "common", 1.0, 1.0, 60, 0, 0xFFC03434.toInt()),
    RICH(70f, "rich", 1.1, 1.15, 45, 0, 0xFFE0182A.toInt()),
    PURE(90f, "pure", 1.2, 1.3, 30, 0, 0xFFFF4466.toInt()),
    VAMPIRIC(BloodQuality.MORTAL_CAP + 1, "vampiric", 1.35, 1.5, 20, 1, 0xFFA020E0.toInt()),
    SOVEREIGN(BloodQuality.VAMPIRE_CAP + 1, "sovereign", 1.5, 1.75, 10, 2, 0xFFF0C860.toInt());

    val secret: Boolean get() = secretBit != 0

    /** The XP bonus in percent, shown on the screen; 0 or less is no bonus. */
    val levelGainPercent: Int get() = ((levelGain - 1.0) * 100).roundToInt()

    companion object {
        fun of(quality: Float): QualityRank = entries.lastOrNull { quality >= it.min } ?: TAINTED
    }
}
