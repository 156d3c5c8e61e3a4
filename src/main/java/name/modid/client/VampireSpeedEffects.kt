package name.modid.client

import name.modid.vampire.ModSounds
import name.modid.vampire.Vampirism

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import kotlin.math.sqrt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1101
import net.minecraft.class_1113
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2464
import net.minecraft.class_310
import net.minecraft.class_3419
import net.minecraft.class_5134

/**
 * Client side of the vampire speed effects: keeps a short history of each
 * vampire's position while it is *rushing*, plus envelopes for how strongly
 * to draw the trail, the blur and the wind sound.
 */
@Environment(EnvType.CLIENT)
object VampireSpeedEffects {
    /** Movement below this horizontal speed (blocks/tick) doesn't count as a rush. */
    private const val RUSH_SPEED = 0.42

    /**
     * Base echo count of the trail. A speed bonus above [HUMAN_BLUR_BONUS]
     * extends it, up to [MAX_TRAIL].
     */
    const val TRAIL = 4

    /** Upper bound on how far the speed bonus can stretch the trail. */
    const val MAX_TRAIL = 16

    /** Speed modifier amount from which a rush blurs the vampire and leaves a trail. */
    private const val HUMAN_BLUR_BONUS = 1.0

    /** Ticks a fast rush must have been over before a new one plays the whoosh again. */
    private const val STOPPED_TICKS = 20

    @Environment(EnvType.CLIENT)
    class Trail {
        /** Newest first: [positions[0]] is where the vampire was last tick. */
        val positions = ArrayDeque<class_243>()

        /** 0..1 envelope: ramps up while rushing, decays to nothing after stopping. */
        var strength = 0f

        /** Whether the player was rushing last tick. */
        var rushing = false

        /** Tick at which the last fast rush ended; gates the whoosh sound. */
        var stoppedAt = -1_000

        /** 0..1 blur envelope; rises while rushing with a speed bonus of at least [HUMAN_BLUR_BONUS]. */
        var blur = 0f

        /** 0..1 envelope for the wind sound; rises under the same rule as [blur]. */
        var rush = 0f

        /** Whether the rush was fast last tick; edge detector for a new fast rush. */
        var wasFast = false

        /** Visible echo count, see [trailLength]. */
        var length = TRAIL
    }

    /**
     * Keyed by entity id. Entries for players not seen in a tick are dropped at the end of that
     * tick.
     */
    private val trails = HashMap<Int, Trail>()

    /** Client tick counter, used to time the whoosh. */
    private var ticks = 0

    /** Looping wind sound whose volume and pitch follow [localRush]. */
    @Environment(EnvType.CLIENT)
    private class WindSound(private val player: class_1657) :
        class_1101(
            ClientSounds.wind(), class_3419.field_15248, class_1113.method_43221(),
        ) {
        init {
            field_18936 = true
            field_5446 = true
            field_5451 = 0
            // Starts nearly silent; method_16896 then eases it upward.
            field_5442 = 0.01f
        }

        override fun method_16896() {
            if (player.method_31481()) {
                method_24876()
                return
            }
            val target = localRush * 0.55f
            // Moves a quarter of the way to the target each tick. From 0.01 with localRush 1, the
            // next value is 0.01 + (0.55 - 0.01) * 0.25 = 0.145.
            field_5442 += (target - field_5442) * 0.25f
            field_5441 = 0.9f + localRush * 0.3f
            // Stops only after localRush is zero and the level has faded below 0.02, so the sound
            // fades out instead of cutting off.
            if (localRush <= 0f && field_5442 < 0.02f) method_24876()
        }
    }

    private var wind: WindSound? = null

    /** The local player's fast-rush envelope (0..1), driving the wind sound. */
    var localRush = 0f
        private set

    fun tick(mc: class_310) {
        ticks++
        val level = mc.field_1687
        if (level == null) {
            trails.clear()
            return
        }
        val seen = HashSet<Int>()
        for (player in level.method_18456()) {
            // Skipped players are left out of seen, so retainAll below discards their trail.
            if (!Vampirism.isVampire(player) || player.method_7325()) continue
            seen.add(player.method_5628())
            val trail = trails.getOrPut(player.method_5628()) { Trail() }
            val dx = player.method_23317() - player.field_6014
            val dz = player.method_23321() - player.field_5969
            // Horizontal distance covered since last tick. A displacement of 0.3 and 0.4 gives
            // speed 0.5, above RUSH_SPEED.
            val speed = sqrt(dx * dx + dz * dz)
            val rushing = speed > RUSH_SPEED && player.method_5624() && !player.method_5765() && !player.method_6128()
            // Reaches 1 after three rushing ticks (3 * 0.34, clamped). Decays to 0 over nine
            // ticks.
            trail.strength =
                if (rushing) {
                    (trail.strength + 0.34f).coerceAtMost(1f)
                } else {
                    (trail.strength - 0.12f).coerceAtLeast(0f)
                }
            // The speed bonus is read from the movement speed modifier.
            val bonus = player.method_5996(class_5134.field_23719)
                ?.method_6199(Vampirism.SPEED_MODIFIER_ID)?.method_6186() ?: 0.0
            val fast = rushing && bonus >= HUMAN_BLUR_BONUS
            // Recomputed every tick so a changed bonus shows up at once.
            trail.length = trailLength(bonus)
            // Blur needs four ticks to reach full and seven to clear.
            trail.blur = if (fast) (trail.blur + 0.30f).coerceAtMost(1f) else (trail.blur - 0.15f).coerceAtLeast(0f)
            trail.rush = if (fast) (trail.rush + 0.34f).coerceAtMost(1f) else (trail.rush - 0.12f).coerceAtLeast(0f)
            // Remember when a fast rush ends, to gate the next whoosh.
            if (trail.wasFast && !fast) trail.stoppedAt = ticks
            if (rushing) {
                if (fast) {
                    // Stores last tick's position. If length is 0, the trim empties the queue at
                    // once.
                    trail.positions.addFirst(class_243(player.field_6014, player.field_6036, player.field_5969))
                    while (trail.positions.size > trail.length) trail.positions.removeLast()
                } else {
                    trail.positions.clear();
                }
                // Fires only on the rising edge of a fast rush, and only if more than 20 ticks
                // have passed since the last one ended. The initial stoppedAt of -1000 lets the
                // first fast rush whoosh.
                if (fast && !trail.wasFast && ticks - trail.stoppedAt > STOPPED_TICKS) whoosh(player)
                kickUp(player, dx, dz);
            } else if (trail.strength <= 0f) {
                trail.positions.clear()
            } else if (trail.positions.isNotEmpty()) {
                // After stopping, drops one echo per tick from the oldest end while the envelope
                // lasts.
                trail.positions.removeLast()
            }
            trail.rushing = rushing
            trail.wasFast = fast
            if (player === mc.field_1724) localRush = trail.rush
        }
        trails.keys.retainAll(seen)
        // A local player who is absent, or not a tracked vampire, gets no wind envelope.
        if (mc.field_1724?.let { it.method_5628() in seen } != true) localRush = 0f
        val localPlayer = mc.field_1724
        if (localPlayer != null && localRush > 0.5f) {
            val current = wind
            // A new sound is queued only when none exists or the current one reports method_4793,
            // so at most one is started per tick.
            if (current == null || current.method_4793()) {
                val fresh = WindSound(localPlayer)
                mc.method_1483().method_4873(fresh)
                wind = fresh
            }
        }
    }

    /**
     * Echo count for a speed bonus: [TRAIL] plus one per 0.15 above
     * [HUMAN_BLUR_BONUS], capped at [MAX_TRAIL], then scaled by the
     * trail length setting (in percent).
     */
    private fun trailLength(bonus: Double): Int {
        // Bonus 1.5 gives 4 + 3 = 7 echoes, and 3.0 gives 4 + 13, capped to 16. A bonus below 1.0
        // keeps TRAIL. A 50% setting turns 7 into 3.5, which rounds to 4.
        val full = (TRAIL + ((bonus - HUMAN_BLUR_BONUS) / 0.15).toInt().coerceAtLeast(0)).coerceAtMost(MAX_TRAIL)
        return (full * ClientVampire.settings.trailLength / 100f).roundToInt()
    }

    /**
     * Returns null for entries with no visible echoes, so callers need not check strength.
     */
    fun trail(player: class_1657): Trail? = trails[player.method_5628()]?.takeIf { (it.strength > 0f && it.positions.isNotEmpty()) }

    /** True if any rush trail still has visible echoes. */
    fun anyTrails(): Boolean = trails.values.any { it.strength > 0f && it.positions.isNotEmpty() }

    /** Trail envelope 0..1 for the player, or 0 without a trail. */
    fun strength(player: class_1657): Float = trails[player.method_5628()]?.strength ?: 0f

    /**
     * Blur 0..1 of another vampire as seen by a non-vampire viewer; zero for
     * the local player and whenever the local player is a vampire.
     */
    @JvmStatic
    fun humanBlur(player: class_1657): Float {
        val mc = class_310.method_1551()
        if (player === mc.field_1724 || ClientVampire.localIsVampire()) return 0f
        return trails[player.method_5628()]?.blur ?: 0f
    }

    private fun whoosh(player: class_1657) {
        val level = player.method_37908()
        // Pitch ranges from 0.9 to 1.15.
        val pitch = 0.9f + level.field_9229.method_43057() * 0.25f
        level.method_8486(
            player.method_23317(),
            player.method_23318() + 1.0,
            player.method_23321(),
            ModSounds.VAMPIRE_RUSH,
            class_3419.field_15248,
            0.9f,
            pitch,
            false,
        )
    }

    /** Kicks up block particles behind the player, and splashes when in or over water. */
    private fun kickUp(
        player: class_1657,
        dx: Double,
        dz: Double,
    ) {
        val level = player.method_37908()
        val random = level.field_9229
        val below = class_2338.method_49637(player.method_23317(), player.method_23318() - 0.2, player.method_23321())
        val state = level.method_8320(below)
        // A rush requires speed above 0.42, so the vector being normalized is never zero.
        val back = class_243(-dx, 0.0, -dz).method_1029()
        if (state.method_26217() != class_2464.field_11455) {
            repeat(3) {
                level.method_8406(
                    class_2388(class_2398.field_11217, state),
                    player.method_23317() + (random.method_43058() - 0.5) * player.method_17681(),
                    player.method_23318() + 0.1,
                    player.method_23321() + (random.method_43058() - 0.5) * player.method_17681(),
                    back.field_1352 * 1.5,
                    0.8 + random.method_43058() * 0.6,
                    back.field_1350 * 1.5,
                )
            }
        }
        if (!level.method_8316(below).method_15769() || player.method_5799()) {
            repeat(4) {
                level.method_8406(
                    class_2398.field_11202,
                    player.method_23317() + (random.method_43058() - 0.5) * 0.8,
                    player.method_23318() + 0.1,
                    player.method_23321() + (random.method_43058() - 0.5) * 0.8,
                    back.field_1352 * 0.4,
                    0.3,
                    back.field_1350 * 0.4,
                )
            }
        }
    }

    /** Drops all trails and stops the wind sound. */
    fun clear() {
        trails.clear()
        localRush = 0f
        val current = wind
        if (current != null) class_310.method_1551().method_1483().method_4870(current)
        wind = null
    }
}
