package name.modid.vampire

import java.util.EnumSet

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.item.ModItems

import net.minecraft.class_1266
import net.minecraft.class_1267
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1297
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1315
import net.minecraft.class_1347
import net.minecraft.class_1352
import net.minecraft.class_1361
import net.minecraft.class_1376
import net.minecraft.class_1384
import net.minecraft.class_1394
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1421
import net.minecraft.class_1432
import net.minecraft.class_1480
import net.minecraft.class_1531
import net.minecraft.class_1569
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3730
import net.minecraft.class_3988
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_5425
import net.minecraft.class_5532
import net.minecraft.class_8043
import net.minecraft.class_8103

/**
 * A wild vampire.
 *
 * It has a level with scaled stats and a blood reserve; when the reserve runs
 * low it starts hunting, grabbing prey and drinking from it until it is full
 * or shoved off. Sunlight burns it, and damage that cannot kill a vampire
 * knocks it out instead of killing it.
 *
 * Daylight vampires are immune to the sun, never hunt players and drop their
 * daylight ring on death.
 */
class VampireNpc(type: class_1299<out VampireNpc>, level: class_1937) : class_1588(type, level) {

    // ── Synced state ─────────────────────────────────────────────────────────
    override fun method_5693() {
        super.method_5693()
        field_6011.method_12784(SKIN, 0)
        field_6011.method_12784(LEVEL, 1)
        field_6011.method_12784(FLAGS, 0.toByte())
        // bit 0 = knocked out   bit 1 = shows its face   bit 2 = daylight vampire
    }

    fun getSkin(): Int = field_6011.method_12789(SKIN)
    val vampireLevel: Int get() = field_6011.method_12789(LEVEL)

    val isDaylight: Boolean get() = flag(FLAG_RING)
    private val weakness: Double get() = if (isDaylight) 1.0 else WEAKNESS

    private fun flag(bit: Int) = (field_6011.method_12789(FLAGS).toInt() and bit) != 0
    private fun setFlag(bit: Int, on: Boolean) {
        val current = field_6011.method_12789(FLAGS).toInt()
        val updated = if (on) current or bit else current and bit.inv()
        // Skips the write when the bit already has the requested state.
        if (updated != current) field_6011.method_12778(FLAGS, updated.toByte())
    }
    val isKnockedOut: Boolean get() = flag(FLAG_KNOCKED_OUT)
    fun showsFace(): Boolean = flag(FLAG_FACE)

    /** 0 = standing, 1 = fully crawled. Interpolated so toggling looks like animation. */
    private var knockAnim = 0f; private var knockAnimO = 0f
    /**
     * Blends the previous and current tick values, so the crawl moves smoothly between ticks.
     */
    fun knockedOutAmount(partialTick: Float): Float =
        (knockAnimO + (knockAnim - knockAnimO) * partialTick).coerceIn(0f, 1f)

    /** Feeding / drinking power, scaled by [weakness]. */
    fun feedingStrength(): Float = VampireStats.feedingStrength(vampireLevel) * weakness.toFloat()
    fun maxBlood(): Float = VampireStats.maxBlood(vampireLevel)

    /** Blood is tracked in the shared Blood store. */
    private fun blood(): Float = Blood.get(this)
    private fun setBlood(value: Float) = Blood.set(this, value)

    // ── Flags ────────────────────────────────────────────────────────────────
    /** Whether this NPC also preys on players. */
    var huntsHumans = false

    // ── Hunger / drinking state ──────────────────────────────────────────────
    private var hunting = false
    private var initialized = false
    /** AI is frozen until this tick (knocked out), and immune until [invulnerableUntil] (just woken up). */
    private var knockedOutUntil = 0
    private var invulnerableUntil = 0
    private var attackCooldown = 0
    private var retreatUntil = 0
    /** Seconds spent standing in sunlight (drives the escalating burn). */
    private var sunSeconds = 0

    init { field_6194 = 10 }

    // ── Attributes ───────────────────────────────────────────────────────────
    companion object {
        val SKIN: class_2940<Int> =
            class_2945.method_12791(VampireNpc::class.java, class_2943.field_13327)
        /** The vampire's level (1..[maxLevel]); drives its stats. */
        val LEVEL: class_2940<Int> =
            class_2945.method_12791(VampireNpc::class.java, class_2943.field_13327)
        /** Status flags, see [FLAG_KNOCKED_OUT], [FLAG_FACE] and [FLAG_RING]. */
        val FLAGS: class_2940<Byte> =
            class_2945.method_12791(VampireNpc::class.java, class_2943.field_13319)

        private const val FLAG_KNOCKED_OUT = 1
        private const val FLAG_FACE = 2
        private const val FLAG_RING = 4

        /** Highest level of an ordinary vampire. */
        const val MAX_LEVEL = 20
        /** Level given to a daylight vampire. */
        const val DAYLIGHT_LEVEL = 25
        /** Stat multiplier for vampires that are not daylight vampires. */
        const val WEAKNESS = 0.6

        /**
         * The ordinary cap drops to VampireStats.MAX_LEVEL when that is lower than 20.
         */
        fun maxLevel() = MAX_LEVEL.coerceAtMost(VampireStats.MAX_LEVEL)

        private const val BASE_SPEED = 0.357
        private const val CHASE_SPEED = 1.0
        private const val RETREAT_SPEED = 0.9
        private const val STROLL_SPEED = 0.6
        private const val SHADE_SPEED = 1.1

        /** Below this fraction of [maxBlood] the NPC starts hunting. */
        private const val HUNT_AT = 0.75f
        /** Fraction of [maxBlood] lost every [THIRST_SECONDS] seconds. */
        private const val THIRST_PER_STEP = 0.01f
        private const val THIRST_SECONDS = 5
        /** Blood spent per point of health regenerated. */
        private const val REGEN_BLOOD_COST = 0.25f

        // Combat.
        private const val STRIKE_COOLDOWN = 40
        private const val STRIKE_COOLDOWN_SPREAD = 20
        /** How long the NPC backs off after a strike or a meal. */
        private const val RETREAT_TICKS = 18
        private const val RETREAT_SPREAD = 16
        /** Attack cooldowns after a meal ends and after being shoved off. */
        private const val FEED_COOLDOWN = 60
        private const val PUSHED_COOLDOWN = 80
        // Pounce — launch itself at its target.
        private const val POUNCE_CHANCE = 0.03f
        private const val POUNCE_SPEED = 0.85
        private const val POUNCE_LIFT = 0.38
        /** Chance to grab a player / any other victim instead of striking it. */
        private const val PLAYER_GRAB_CHANCE = 0.4f
        private const val ANIMAL_GRAB_CHANCE = 0.85f
        /** It will only grab what it can hold: NPC feeding power vs the victim's. */
        private const val GRAB_RATIO = 2.5f
        /** Sneak presses a player needs to break free, scaled by feeding strength over resistance. */
        private const val PLAYER_STRUGGLES = 5f

        // Feeding.
        private const val SIP_INTERVAL = 30
        /** Heal from one bite. */
        private const val HEAL_PER_SIP = 0.6f
        /** Feeding breaks off when the victim gets farther away than this. */
        private const val HOLD_DISTANCE = 4.0
        /** How long a meal lasts before it leaves on its own. */
        private const val MAX_FEED_TICKS = 20 * 9

        // Sunlight burns, growing worse the longer it stands there.
        private const val SUN_DAMAGE = 3f
        /** Burn as a share of max health, used when it exceeds the flat [SUN_DAMAGE]. */
        private const val SUN_HEALTH_SHARE = 0.06f
        /** The burn intensifies by 20% per second of continuous exposure. */
        private const val SUN_BUILD_UP = 0.2f

        private const val KNOCK_ANIM_TICKS = 8f
        private const val GET_UP_INVULNERABLE_TICKS = 30

        fun createAttributes(): class_5132.class_5133 {
            return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 30.0)
                .method_26868(class_5134.field_23719, BASE_SPEED)
                .method_26868(class_5134.field_23721, 2.0)
                .method_26868(class_5134.field_23717, 32.0)
        }
    }

    // ── Stats ────────────────────────────────────────────────────────────────

    /** Sets health, attack and speed from the current level. */
    private fun applyStats() {
        val lvl = vampireLevel
        val health = method_5996(class_5134.field_23716)
        if (health != null) {
            // Max health = 20 + (20 + healthBonus) * weakness. For example, a healthBonus of 10
            // gives 20 + 30 * 0.6 = 38, or 50 for a daylight vampire.
            health.method_6192(20.0 + (20.0 + VampireStats.healthBonus(lvl)) * weakness)
        }
        method_5996(class_5134.field_23721)?.method_6192(
            1.0 + VampireStats.attackBonus(lvl) * weakness)
        method_5996(class_5134.field_23719)?.method_6192(
            BASE_SPEED * sqrt(1.0 + VampireStats.speedBonus(lvl) * weakness))
        // Lowering max health could leave current health above it, so health is clamped here.
        if (method_6032() > method_6063()) method_6033(method_6063())
    }

    private fun initialize() {
        initialized = true
        // The random value is 0..maxLevel()-1, so the level is 1..maxLevel().
        field_6011.method_12778(LEVEL, 1 + field_5974.method_43048(maxLevel()))
        // Skin is 0..11, the same range the load path clamps to.
        field_6011.method_12778(SKIN, field_5974.method_43048(VampireNpcs.SKIN_COUNT))
        huntsHumans = field_5974.method_43056()
        applyStats()
        method_6033(method_6063())
        // Starting blood is between 40% and 100% of maxBlood.
        setBlood(maxBlood() * (0.4f + field_5974.method_43057() * 0.6f))
        // Starting at or below 75% makes it hunt from spawn, which happens for roughly 58% of the
        // random starting values.
        hunting = blood() <= maxBlood() * HUNT_AT
    }

    override fun method_5943(
        level: class_5425,
        difficulty: class_1266,
        reason: class_3730,
        spawnData: class_1315?,
        dataTag: class_2487?,
    ): class_1315? {
        val data = super.method_5943(level, difficulty, reason, spawnData, dataTag)
        if (!initialized) initialize()
        // Vampires that spawn naturally during the day are daylight vampires.
        if (reason == class_3730.field_16459 && level.method_8410().method_8530()) {
            makeDaylight()
        }
        return data
    }

    // ── Configuration / queries ──────────────────────────────────────────────

    /** Sets the level, clamped to the allowed range, and refills health. */
    fun setVampireLevel(level: Int) {
        if (!initialized) initialize()
        // Daylight vampires may go above maxLevel(), up to VampireStats.MAX_LEVEL.
        field_6011.method_12778(LEVEL, level.coerceIn(1,
            if (isDaylight) VampireStats.MAX_LEVEL else maxLevel()))
        applyStats()
        method_6033(method_6063())
    }

    fun makeDaylight() {
        // Initializing first keeps a later initialize() from overwriting the daylight level and
        // huntsHumans with random values.
        if (!initialized) initialize()
        setFlag(FLAG_RING, true)
        huntsHumans = false
        // Daylight vampires grow stronger.
        field_6011.method_12778(LEVEL, DAYLIGHT_LEVEL.coerceAtMost(VampireStats.MAX_LEVEL))
        applyStats()
        method_6033(method_6063())
    }

    override fun method_6099(source: class_1282, looting: Int, recentlyHit: Boolean) {
        super.method_6099(source, looting, recentlyHit)
        if (isDaylight) method_5775(class_1799(ModItems.DAYLIGHT_RING))
    }

    override fun method_5979(level: class_1936, reason: class_3730): Boolean = true

    override fun method_5945(): Int = 1

    override fun method_5652(tag: class_2487) {
        super.method_5652(tag)
        tag.method_10556("TvdInitialized", initialized)
        tag.method_10569("VampireLevel", vampireLevel)
        tag.method_10569("Skin", getSkin())
        tag.method_10556("HuntsHumans", huntsHumans)
        tag.method_10556("Hunting", hunting)
        tag.method_10556("Daylight", isDaylight)
    }

    override fun method_5749(tag: class_2487) {
        super.method_5749(tag)
        initialized = tag.method_10577("TvdInitialized")
        // The ring flag must be restored before the level, because the allowed level range depends
        // on isDaylight.
        setFlag(FLAG_RING, tag.method_10577("Daylight"))
        field_6011.method_12778(LEVEL, tag.method_10550("VampireLevel")
            .coerceIn(1, if (isDaylight) VampireStats.MAX_LEVEL else maxLevel()))
        field_6011.method_12778(SKIN, tag.method_10550("Skin").coerceIn(0, 11))
        huntsHumans = tag.method_10577("HuntsHumans")
        hunting = tag.method_10577("Hunting")
        // Recomputes attributes from the loaded level. The clamp in applyStats trims saved health
        // that exceeds the new maximum.
        applyStats()
    }

    /** Living creatures with blood that this NPC may feed on. */
    fun isPrey(target: class_1309): Boolean {
        if (!target.method_5805() || target === this || target is class_1531) return false
        if (VampireWitnesses.isVampire(target)) return false
        if (target is class_3988 || target is class_1569 || target is class_1480) return false
        if (target is class_1421 || target is class_1432) return false
        if (Blood.isBloodless(target) || Blood.get(target) <= 0f) return false
        if (BloodFeeding.isHeld(target) || VampireRip.isHeartless(target)) return false
        if (target is class_1657) {
            // Players count as prey only for human hunters without a ring, excluding creative and
            // spectator players, and never on peaceful difficulty.
            return huntsHumans && !isDaylight
                && !target.method_7337() && !target.method_7325()
                && method_37908().method_8407() != class_1267.field_5801
        }
        return true
    }

    override fun method_18395(target: class_1309): Boolean {
        if (!super.method_18395(target)) return false
        // Whoever last hurt it may always be fought back, even when it is not hunting.
        if (target === method_6065()) return true
        // When not hunting it only refuses targets that are prey. Non-prey targets remain allowed.
        return hunting || !isPrey(target)
    }

    // ── Hunting & defense ────────────────────────────────────────────────────

    /** Whether its teeth can find this particular throat. */
    private fun canGrab(victim: class_1309): Boolean {
        if (victim.method_6113() || BloodFeeding.isHeld(victim) || VampireRip.isHeartless(victim)) return false
        // A victim with no resistance value can always be grabbed.
        val resistance = VampirePower.resistance(victim) ?: return true
        // For example, a feeding strength of 4 grabs only victims whose resistance is below 10.
        return resistance < feedingStrength() * GRAB_RATIO
    }

    override fun method_5959() {
        field_6201.method_6277(0, class_1347(this))
        field_6201.method_6277(1, SeekShadeGoal())
        // Daylight vampires skip this goal.
        field_6201.method_6277(2, object : class_1384(this) {
            override fun method_6264(): Boolean = !this@VampireNpc.isDaylight && super.method_6264()
        })
        field_6201.method_6277(3, HuntGoal())
        field_6201.method_6277(5, class_1394(this, STROLL_SPEED))
        field_6201.method_6277(6, class_1361(this, class_1657::class.java, 8f))
        field_6201.method_6277(7, class_1376(this))

        field_6185.method_6277(1, class_1399(this))
        // Only picks prey while hunting.
        field_6185.method_6277(2, class_1400(this,
            class_1309::class.java, 10, true, false) { hunting && isPrey(it) })
    }

    // ── AI hooks ─────────────────────────────────────────────────────────────
    override fun method_5773() {
        super.method_5773()
        // The get-up / lie-down crawl animates on the client.
        if (method_37908().field_9236) {
            knockAnimO = knockAnim
            // A full lie-down or get-up takes 8 ticks, moving 0.125 per tick.
            knockAnim = if (isKnockedOut) (knockAnim + 1f / KNOCK_ANIM_TICKS).coerceAtMost(1f)
                        else (knockAnim - 1f / KNOCK_ANIM_TICKS).coerceAtLeast(0f)
        }
    }

    override fun method_6007() {
        super.method_6007()
        if (method_37908().field_9236) return
        if (!initialized) initialize()
        if (attackCooldown > 0) attackCooldown--

        // Get up once the knock-out time is over.
        if (knockedOutUntil in 1..field_6012) wakeUp()

        // If this vampire is itself held or heartless, it drops its own meal instead of
        // continuing.
        if (BloodFeeding.isHeld(this) || VampireRip.isHeartless(this)) endFeeding()
        else tickFeeding()
        if (field_6012 % 20 == 0) everySecond()

        // Show the face while feeding or closing in on a hostile target.
        val target = method_5968()
        val hostileAim = target != null && target.method_5805()
            && (hunting || method_6065() === target)
            && method_5858(target) < 16.0 * 16.0
        setFlag(FLAG_FACE, feeding != null || hostileAim)
    }

    private fun everySecond() {
        tickSun()

        val max = maxBlood()
        // Thirst strikes once every 5 seconds, draining 1% of max blood per strike.
        if (field_6012 % 100 == 0) {
            setBlood((blood() - max * THIRST_PER_STEP).coerceAtLeast(0f))
        }
        // Once hunting starts, only drinking to full in sip() turns it off again.
        if (!hunting && blood() <= max * HUNT_AT) hunting = true
        // Regeneration costs blood, outside the sun only.
        if (method_5805() && method_6032() < method_6063() && blood() > 0f && sunSeconds == 0) {
            val heal =
                (VampireStats.regenPerSecond(vampireLevel) * weakness.toFloat()).coerceAtMost(method_6063() - method_6032())
            method_6025(heal)
            setBlood((blood() - heal * REGEN_BLOOD_COST).coerceAtLeast(0f))
        }
        if (blood() <= 0f) {
            // Both effects last 40 ticks and are reapplied every 20 ticks, so they stay on without
            // gaps while blood is 0.
            method_6092(class_1293(class_1294.field_5909, 40, 1, false, false))
            method_6092(class_1293(class_1294.field_5911, 40, 1, false, false))
        }
    }

    /** Whether the open sky right now can reach this vampire. */
    fun isSunExposed(): Boolean {
        val lvl = method_37908()
        if (isDaylight || !lvl.method_8530() || method_5637()) return false
        if (!lvl.method_8597().comp_642()) return false
        // The open-sky check uses the block at eye height.
        if (!lvl.method_8311(class_2338.method_49637(method_23317(), method_23320(), method_23321()))) return false
        return method_5718() > 0.5f
    }

    private fun tickSun() {
        if (!method_5805() || !isSunExposed()) {
            sunSeconds = 0
            return
        }
        sunSeconds++
        method_5639(3)
        // The flat 3 applies until 6% of max health exceeds it. At 60 max health the base is 3.6.
        // At 40 it stays 3, and in the third second it becomes 3 * (1 + 0.2 * 2) = 4.2.
        val burn = SUN_DAMAGE.coerceAtLeast(method_6063() * SUN_HEALTH_SHARE) *
                (1f + SUN_BUILD_UP * (sunSeconds - 1))
        field_6008 = 0
        method_5643(VampireCombat.source(this, Sunlight.SUNLIGHT), burn)
        ModSounds.play(this, ModSounds.SUN_BURN, 0.7f, 1f, 0.6, class_3419.field_15251)
        (method_37908() as? class_3218)?.method_14199(
            class_2398.field_11237, method_23317(), method_23323(0.6), method_23321(),
            6, 0.25, 0.4, 0.25, 0.02)
    }

    // ── Combat ───────────────────────────────────────────────────────────────
    private fun strike(target: class_1309) {
        method_6104(class_1268.field_5808)
        if (method_6121(target)) {
            // Knockback direction follows the vampire's yaw through the sine and negative cosine
            // of the angle.
            val rad = Math.toRadians(method_36454().toDouble())
            target.method_6005(VampireStats.punchKnockback(vampireLevel) * weakness,
                sin(rad), -cos(rad))
            target.field_6037 = true
        }
        // Attack cooldown is 40..59 ticks, and the retreat lasts 18..33 ticks.
        attackCooldown = STRIKE_COOLDOWN + field_5974.method_43048(STRIKE_COOLDOWN_SPREAD)
        retreatUntil = field_6012 + RETREAT_TICKS + field_5974.method_43048(RETREAT_SPREAD)
    }

    private fun pounce(target: class_1309) {
        val to = class_243(target.method_23317() - method_23317(), 0.0, target.method_23321() - method_23321())
        // Stops when the target is almost straight above or below, to avoid normalizing a
        // near-zero vector.
        if (to.method_1027() < 1.0e-4) return
        val dir = to.method_1029()
        method_18799(class_243(dir.field_1352 * POUNCE_SPEED, POUNCE_LIFT, dir.field_1350 * POUNCE_SPEED))
        field_6007 = true
        ModSounds.play(this, ModSounds.VAMPIRE_RUSH, 0.5f, 1.2f, 0.6, class_3419.field_15251)
    }

    /** A knocked-out vampire cannot attack. */
    override fun method_6121(target: class_1297): Boolean {
        if (isKnockedOut) return false
        return super.method_6121(target)
    }

    override fun method_5643(source: class_1282, amount: Float): Boolean {
        val hurt = super.method_5643(source, amount)
        // A real hit makes it let go of its victim.
        if (hurt && feeding != null && amount >= 1f) endFeeding()
        return hurt
    }

    /** Briefly immune right after getting up, except to damage that bypasses invulnerability. */
    override fun method_5679(source: class_1282): Boolean =
        field_6012 < invulnerableUntil && !source.method_48789(class_8103.field_42242) || super.method_5679(source)

    /**
     * Called instead of dying: unless the damage can kill a vampire, it stays
     * at 1 health and is knocked out. Returns whether death was prevented.
     */
    fun deathOverride(source: class_1282): Boolean {
        // Sources that can kill a vampire fall through to normal death. Everything else leaves it
        // at 1 health, knocked out for 100 ticks.
        if (VampireCombat.canKillVampire(source)) return false
        method_6033(1f)
        knockOut(100)
        return true
    }

    /**
     * Knock out the NPC for [ticks] ticks, stopping its feeding, pathing and
     * targeting. A shorter knock-out never cuts a longer running one short.
     */
    fun knockOut(ticks: Int) {
        // A running knock-out that ends later than the new one is kept. An equal or earlier end
        // time is replaced.
        if (knockedOutUntil > field_6012 + ticks ) return

        // The knock-out sound plays only on the transition from conscious to knocked out.
        val wasConscious = !isKnockedOut
        knockedOutUntil = field_6012 + ticks
        setFlag(FLAG_KNOCKED_OUT, true)
        endFeeding()
        field_6189.method_6340()
        method_5980(null)
        if (wasConscious) ModSounds.play(this, ModSounds.KNOCKOUT, 1f, 1f, 0.2, class_3419.field_15251)
    }

    private fun wakeUp() {
        knockedOutUntil = 0
        setFlag(FLAG_KNOCKED_OUT, false)
        invulnerableUntil = field_6012 + GET_UP_INVULNERABLE_TICKS
        ModSounds.play(this, ModSounds.WAKE, 0.8f, 1.05f, 0.8, class_3419.field_15251)
    }

    /** AI is frozen while knocked out. */
    override fun method_6062(): Boolean = super.method_6062() || isKnockedOut

    override fun method_33190(): Boolean = !isKnockedOut && super.method_33190()

    /**
     * Staking by a player: only works on a vampire that is knocked out, below
     * the one-shot level or hurt enough (a larger share counts from behind).
     */
    fun stakeBy(player: class_3222, stack: class_1799): class_1269 {
        val backstab = VampireAbilities.isBehind(player, this)
        // Weak means knocked out, below the one-shot level, or at or below the health share. From
        // behind, the backstab share is used instead.
        val weak = isKnockedOut || vampireLevel < VampireStats.STAKE_ONE_SHOT_BELOW_LEVEL
            || method_6032() <= method_6063() * (if (backstab) VampireStakes.backStabKillFraction
                                                 else VampireStakes.finisherHealthFraction)
        if (!weak) {
            VampireAbilities.message(player, "stake_not_weak")
            return class_1269.field_5814
        }
        player.method_23667(class_1268.field_5808, true)
        VampireAbilities.sendAction(player, this, VampireAbilities.ACTION_STAKE)
        ModSounds.play(this, ModSounds.STAKE_HIT, 1f, 1f, 0.65, class_3419.field_15251)
        BloodParticles.burst(this, 1, method_23317(), method_23323(0.62), method_23321(), 16,
            0.12, 0.15)
        BloodParticles.burst(this, 0, method_23317(), method_23323(0.62), method_23321(), 6,
            0.1, 0.0)
        if (!player.method_31549().field_7477) {
            stack.method_7956(4, player) { it.method_20236(class_1268.field_5808) }
        }
        // Clears the get-up immunity so the staking damage is not ignored.
        invulnerableUntil = 0
        method_5643(VampireCombat.source(this, VampireCombat.STAKED, player), Float.MAX_VALUE)
        player.method_7353(class_2561.method_43469("message.tvd-vampires.staked",
            method_5476()), true)
        return class_1269.field_5812
    }

    // ── Feeding ──────────────────────────────────────────────────────────────

    /** One uninterrupted bite: how long the victim struggles and who they are. */
    private class Feed(
        val victim: class_1309,
        val start: Int,
        val struggles: Int,
        /** Non-null for non-player victims with a resistance: ticks it takes to shake loose. */
        val resistTicks: Int?,
    ) {
        var progress = 0f
        var wasSneaking = false
        var nextSip = 0
        var sips = 0
    }

    /** The current meal, if any. Non-null means the NPC is latched on. */
    private var feeding: Feed? = null

    private fun startFeeding(victim: class_1309) {
        val strength = feedingStrength()
        val resistance = VampirePower.resistance(victim)
        val feed = Feed(
            victim, field_6012,
            struggles = resistance?.let { (PLAYER_STRUGGLES * strength / it).toInt().coerceAtLeast(2) } ?: 0,
            resistTicks = if (victim is class_1657 || resistance == null) null
                          else (BloodFeeding.BASE_HOLD_TICKS * strength / resistance).toInt().coerceAtLeast(20),
        )
        // The first sip comes 8 ticks after the bite, then every SIP_INTERVAL ticks.
        feed.nextSip = field_6012 + 8
        feeding = feed
        // Every path that ends the meal goes through endFeeding, which unfreezes the victim.
        BloodFeeding.freeze(victim)
        field_6189.method_6340()
        ModSounds.play(victim, ModSounds.BITE, 1f, 1f, 0.8, class_3419.field_15251)
        BloodFeeding.sendAnim(this, victim, BloodFeeding.ANIM_GRAB, false, false)
        if (victim is class_3222) {
            victim.method_7353(class_2561.method_43471("message.tvd-vampires.grabbed_by_npc"), true)
        }
        VampireWitnesses.witness(this, victim)
    }

    /** Keeps an ongoing meal going: holds the victim, tracks its struggling and sips on schedule. */
    private fun tickFeeding() {
        val feed = feeding ?: return
        val victim = feed.victim
        // The meal breaks off on death, removal, a different world, more than 4 blocks apart, a
        // knock-out, a player turning creative or spectator, or after 180 ticks.
        if (!victim.method_5805() || victim.method_31481() || victim.method_37908() !== method_37908()
            || method_5858(victim) > HOLD_DISTANCE * HOLD_DISTANCE || isKnockedOut
            || victim is class_1657 && (victim.method_7337() || victim.method_7325())
            || field_6012 - feed.start > MAX_FEED_TICKS) {
            endFeeding()
            return
        }

        hold(victim)

        if (victim is class_1657) {
            val sneaking = victim.method_5715()
            // Only the step from not sneaking to sneaking counts, so holding sneak down adds a
            // single press.
            if (sneaking && !feed.wasSneaking && feed.struggles > 0) {
                feed.progress += 1f / feed.struggles
            }
            feed.wasSneaking = sneaking
        } else if (feed.resistTicks != null) {
            feed.progress += 1f / feed.resistTicks
        }
        if (feed.progress >= 1f) { pushedOff(victim); return }

        if (field_6012 >= feed.nextSip) {
            feed.nextSip = field_6012 + SIP_INTERVAL
            sip(feed)
        }
    }

    /** Latches onto the victim's neck and keeps them there. */
    private fun hold(victim: class_1309) {
        val toVictim = class_243(victim.method_23317() - method_23317(), 0.0, victim.method_23321() - method_23321())
        if (toVictim.method_1027() > 1.0e-4) {
            // Converts the atan2 angle to yaw. A victim straight along +z gives atan2(1, 0) = 90
            // degrees, so the yaw is 0.
            val bodyYaw = (Math.toDegrees(atan2(toVictim.field_1350, toVictim.field_1352)) - 90.0).toFloat()
            method_36456(bodyYaw)
            field_6283 = bodyYaw
            field_6241 = bodyYaw
        }
        val forward = class_243.method_1030(0f, method_36454())
        // Step further off for wide models so the mouth lines up with the neck.
        val snout = (victim.method_17681() - 0.6).coerceAtLeast(0.0) * 0.5
        val mouth = method_19538().method_1019(
            forward.method_1021((method_17681() + victim.method_17681()) / 2.0 + 0.3 + snout))
        if (victim is class_1308 && victim.method_5987()) {
            victim.method_5814(mouth.field_1352, victim.method_23318(), mouth.field_1350)
        }
        var pull = class_243(mouth.field_1352 - victim.method_23317(), 0.0,
            mouth.field_1350 - victim.method_23321()).method_1021(0.5)
        if (pull.method_1033() > 0.6) pull = pull.method_1029().method_1021(0.6)
        victim.method_18799(class_243(pull.field_1352,
            victim.method_18798().field_1351.coerceAtMost(0.0), pull.field_1350))
        victim.field_6017 = 0f
        victim.field_6037 = true
        // The vampire keeps only its vertical motion, so it does not drift while holding.
        method_18799(class_243(0.0, method_18798().field_1351, 0.0))
        if (victim is class_1657) {
            // A 5-tick effect renewed every held tick, so it ends soon after release.
            victim.method_6092(class_1293(class_1294.field_5909, 5, 4, false, false, false))
        } else {
            val faceYaw = method_36454() + 180f
            victim.method_36456(faceYaw)
            victim.field_6241 = faceYaw
            victim.field_6283 = faceYaw
            victim.method_36457(-75f)
            if (victim is class_1308) {
                victim.method_5942().method_6340()
                victim.method_5980(null)
            }
        }
    }

    private fun sip(feed: Feed) {
        val victim = feed.victim
        // Only half of the blood drained is added to the vampire's own reserve.
        val taken = Blood.drain(victim, VampireStats.drainPerSip(vampireLevel) * weakness.toFloat())
        if (taken > 0f) {
            feed.sips++
            setBlood(blood() + taken * 0.5f)
            method_6025(HEAL_PER_SIP)
        }
        (method_37908() as class_3218).method_14178().method_18751(victim, class_8043(victim))
        val away = class_243(method_23317() - victim.method_23317(), 0.0, method_23321() - victim.method_23321())
        val toVampire = if (away.method_1027() > 1.0e-4) away.method_1029() else class_243.field_1353
        val reach = victim.method_17681() / 2.0 + 0.16 + (victim.method_17681() - 0.6).coerceAtLeast(0.0) * 0.5
        // Non-players up to 1.5 tall bleed just below the eyes. Players and taller victims bleed
        // at 80% of their height.
        val height = if (victim !is class_1657 && !(victim.method_17682() > 1.5f))
                         victim.method_23320() - victim.method_17682() * 0.18
                     else victim.method_23323(0.8)
        val bx = victim.method_23317() + toVampire.field_1352 * reach
        val bz = victim.method_23321() + toVampire.field_1350 * reach
        BloodParticles.burst(victim, 1, bx, height + 0.05, bz,
            4, 0.05, 0.05, 0.8f)
        BloodParticles.burst(victim, 0, bx, height - 0.04, bz,
            3, 0.06, 0.0, 1.8f)
        ModSounds.play(this, ModSounds.GULP, 0.8f, 1f, 0.85, class_3419.field_15251)
        BloodFeeding.sendAnim(this, victim, BloodFeeding.ANIM_SIP, false, false)
        VampireWitnesses.witness(this, victim)
        // The meal ends and the victim is unfrozen before exsanguinate runs.
        if (Blood.get(victim) <= 0f) {
            endFeeding()
            Blood.exsanguinate(victim, this)
        } else if (blood() >= maxBlood() - 0.01f) {
            hunting = false
            endFeeding()
            method_5980(null)
        }
    }

    private fun endFeeding(anim: Int = BloodFeeding.ANIM_STOP) {
        val feed = feeding ?: return
        feeding = null
        val victim = feed.victim
        BloodFeeding.unfreeze(victim)
        BloodFeeding.sendAnim(this, victim, anim, false, false)
        if (feed.sips > 0) VampireAbilities.sendAction(this, victim, VampireAbilities.ACTION_MOUTH_BLOOD)
        // A surviving victim is made to retaliate against the vampire.
        if (victim is class_1308 && victim.method_5805()) victim.method_6015(this)
        attackCooldown = FEED_COOLDOWN
        retreatUntil = field_6012 + RETREAT_TICKS
    }

    private fun pushedOff(victim: class_1309) {
        endFeeding(BloodFeeding.ANIM_PUSHED)
        attackCooldown = PUSHED_COOLDOWN
        victim.method_23667(class_1268.field_5808, true)
        val away = class_243(method_23317() - victim.method_23317(), 0.0, method_23321() - victim.method_23321())
        if (away.method_1027() > 1.0e-4) {
            // Negating the away vector pushes the vampire away from the victim it was shoved off.
            method_6005(0.6, -away.field_1352, -away.field_1350)
        }
        ModSounds.play(this, ModSounds.SHOVE, 1f, 1f, 0.6, class_3419.field_15251)
    }

    // ── Properties ───────────────────────────────────────────────────────────
    override fun method_6094(): Boolean = true

    // ===== HuntGoal =====

    private inner class HuntGoal : class_1352() {
        private var recalc = 0
        init { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)) }

        override fun method_6264(): Boolean {
            val t = method_5968()
            return t != null && t.method_5805() && !isKnockedOut
        }
        override fun method_6266() = method_6264()
        override fun method_38846() = true
        override fun method_6270() { field_6189.method_6340() }

        override fun method_6268() {
            val t = method_5968() ?: return
            field_6206.method_6226(t, 30f, 30f)
            if (feeding != null) { // Stay put while feeding.
                field_6189.method_6340()
                return
            }
            val dist = method_5858(t)

            // Back off for a while after a strike or a meal.
            if (field_6012 < retreatUntil) {
                // While retreating it re-paths every 8 ticks to a spot up to 7 blocks away from
                // the target and 3 blocks vertically. With no spot found, it keeps its current
                // path.
                if (--recalc <= 0) {
                    recalc = 8
                    val away = class_5532.method_31511(
                        this@VampireNpc, 7, 3, t.method_19538())
                    away?.let { field_6189.method_6337(it.field_1352, it.field_1351, it.field_1350, RETREAT_SPEED) }
                }
                return
            }

            // Chase the target, re-pathing every few ticks.
            if (--recalc <= 0) {
                // The chase re-paths every 4..7 ticks.
                recalc = 4 + field_5974.method_43048(4)
                field_6189.method_6335(t, CHASE_SPEED)
            }

            // Pounce: leap at the target from mid range.
            if (method_24828() && attackCooldown <= 0 && dist in 9.0..36.0 && field_5974.method_43057() < POUNCE_CHANCE) {
                pounce(t)
            }

            // In reach: grab and feed, or strike.
            val reach = method_17681() * 2.0 * method_17681() * 2.0 + t.method_17681() + 0.6
            if (dist <= reach && attackCooldown <= 0 && method_6057(t)) {
                val takeChance = if (t is class_1657) PLAYER_GRAB_CHANCE else ANIMAL_GRAB_CHANCE
                if (hunting && isPrey(t) && canGrab(t) && field_5974.method_43057() < takeChance) {
                    startFeeding(t)
                } else {
                    strike(t)
                }
            }
        }
    }

    // ===== Sunlight =====

    /** A vampire caught in the sun looks for a shaded spot nearby. */
    private inner class SeekShadeGoal : class_1352() {
        private var shade: class_243? = null

        init { method_6265(EnumSet.of(class_1352.class_4134.field_18405)) }

        override fun method_6264(): Boolean {
            if (!isKnockedOut && feeding == null && isSunExposed()) {
                // No shaded spot means the goal does not start this tick.
                shade = findShade() ?: return false
                return true
            }
            return false
        }

        override fun method_6266() = !field_6189.method_6357() && feeding == null

        override fun method_6269() {
            // Head for the shaded spot.
            shade?.let { field_6189.method_6337(it.field_1352, it.field_1351, it.field_1350, SHADE_SPEED) }
        }

        private fun findShade(): class_243? {
            val start = method_24515()
            repeat(12) {
                val pos = start.method_10069(
                    field_5974.method_43048(24) - 12, field_5974.method_43048(6) - 3, field_5974.method_43048(24) - 12)
                // A spot needs no open sky, a solid block below and free space at feet and head
                // height.
                if (!method_37908().method_8311(pos)
                    && method_37908().method_8320(pos.method_10074()).method_51367()
                    && method_37908().method_22347(pos)
                    && method_37908().method_22347(pos.method_10084())) {
                    return class_243.method_24955(pos)
                }
            }
            return null
        }
    }

    // ── Movement ─────────────────────────────────────────────────────────────
    /** Higher jumps and safer landings with level. */
    override fun method_6106(): Float =
        super.method_6106() * (1f + (VampireStats.jumpBonus(vampireLevel) * weakness).toFloat())

    override fun method_23329(fallDistance: Float, damageMultiplier: Float): Int =
        super.method_23329(
            fallDistance - (VampireStats.extraSafeFall(vampireLevel) * weakness).toFloat(), damageMultiplier)

    // ── Audio ────────────────────────────────────────────────────────────────
    override fun method_6011(source: class_1282): class_3414 = class_3417.field_15115
    override fun method_6002(): class_3414 = class_3417.field_14904
    override fun method_5994(): class_3414? = null
}
