package name.modid.client

import kotlin.math.sin
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_572
import net.minecraft.class_630

/**
 * Body poses for mid-feed. Every rotation is derived from the animation's age
 * and its two timers, nothing else.
 *
 * `now` is a float, so each render frame gets its own value and the poses move
 * smoothly between ticks.
 */
@Environment(EnvType.CLIENT)
object FeedPoses {

    private const val PI = 3.1415927f
    private const val LUNGE_TICKS = 6f
    private const val GULP_TICKS = 8f

    /**
     * Eased 0→1 over LUNGE_TICKS from startTick, and 0 before it. easeOutBack overshoots, e.g. 3
     * ticks in gives about 1.088, so poses swing past their target and settle back.
     */
    fun reach(feed: FeedAnimations.Feed, now: Float): Float =
        easeOutBack(((now - feed.startTick) / LUNGE_TICKS).coerceIn(0f, 1f))

    /** Swallow pulse: half a sine wave over GULP_TICKS after each sip. */
    fun gulp(feed: FeedAnimations.Feed, now: Float): Float {
        // Negative before the sip tick, so a pulse only runs for the GULP_TICKS after it. It peaks
        // at 1 when t is 4.
        val t = now - feed.lastSipTick
        return if (t in 0f..GULP_TICKS) sin(t / GULP_TICKS * PI) else 0f
    }

    /** Impact jolt: rises over 3 ticks, then fades out over the next 7. */
    private fun shove(at: Float?, now: Float): Float? {
        if (at == null) return null
        val t = now - at
        // Outside the 10-tick window no jolt applies, and the caller falls through to the next
        // case.
        if (t < 0f || t > 10f) return null
        // At t = 3 this gives 1, at t = 6.5 it gives 0.5, and at t = 10 it gives 0.
        return if (t < 3f) t / 3f else 1f - (t - 3f) / 7f
    }

    private fun easeOutBack(x: Float): Float {
        val c1 = 1.70158f
        val c3 = c1 + 1f
        val y = x - 1f
        // f(0) = 0 and f(1) = 1, with y = x - 1 shifting the curve so it ends at 1.
        return 1f + c3 * y * y * y + c1 * y * y
    }

    /**
     * t = 0 keeps from and t = 1 gives to. A t above 1, such as reach's overshoot, goes past to.
     */
    private fun mix(from: Float, to: Float, t: Float) = from + (to - from) * t

    /**
     * Two sine waves of unrelated frequency, so the squirm doesn't read as a
     * steady beat.
     */
    private fun struggle(now: Float): Float =
        sin(now * 0.32f) * 0.75f + sin(now * 0.53f + 1.3f) * 0.25f

    /**
     * This blends from the part's current rotation, so with t = 0 the pose already on the part is
     * left untouched.
     */
    private fun poseTo(part: class_630, xRot: Float, yRot: Float, zRot: Float, t: Float) {
        part.field_3654 = mix(part.field_3654, xRot, t)
        part.field_3675 = mix(part.field_3675, yRot, t)
        part.field_3674 = mix(part.field_3674, zRot, t)
    }

    /**
     * Pose anyone humanoid: both sides of a feed, plus a held arrow and the
     * shove and stagger knockbacks.
     * Returns false to leave the vanilla pose alone.
     */
    @JvmStatic
    fun poseHumanoid(model: class_572<*>, entity: class_1309): Boolean {
        val now = FeedAnimations.now()
        val id = entity.method_5628()

        // Action poses take priority over feeding.
        if (ActionPoses.pose(model, entity, now)) return true

        // Vampire is checked before victim, so an entity in both maps takes the vampire pose.
        val vAnim = FeedAnimations.byVampire[id]
        if (vAnim != null) {
            val arms = ActionPoses.arms(model, entity)
            when {
                vAnim.sleeping -> vampireOverSleeper(model, arms, vAnim, now)
                vAnim.behind   -> vampireBehind(model, arms, vAnim, now)
                else           -> vampireFront(model, arms, vAnim, now)
            }
            return true
        }

        val vic = FeedAnimations.byVictim[id]
        if (vic != null) {
            when {
                vic.sleeping -> {
                    // A sleeping victim only turns his head aside, stirring with each gulp.
                    val r = reach(vic, now)
                    // Yaw eases toward 0.5 as the reach runs, and each gulp adds up to 0.1 on top.
                    model.field_3398.field_3675 = mix(model.field_3398.field_3675, 0.5f, r) + gulp(vic, now) * 0.1f
                }
                vic.behind -> victimBehind(model, vic, now)
                else       -> victimFront(model, vic, now)
            }
            return true
        }

        // A player holding an arrow keeps his main arm raised high.
        if (entity is class_1657 && !ClientVampire.heldArrow(entity).method_7960()) {
            val arm = if (entity.method_6068() == class_1306.field_6183) model.field_3401 else model.field_27433
            // side mirrors the y and z rotations so either main arm gets the same pose.
            val side = if (entity.method_6068() == class_1306.field_6183) 1f else -1f
            // This sets the angle outright rather than blending it. A later shove or stagger then
            // blends from this raised arm.
            arm.field_3654 = -2.5f + sin(now * 0.15f) * 0.05f
            arm.field_3675 = -0.2f * side
            arm.field_3674 = 0.15f * side
        }

        // Push is checked before stagger, so while both are active only the push shows.
        val shoveT = shove(FeedAnimations.pushedAt[id], now)
        if (shoveT != null) {
            val s = shoveT
            poseTo(model.field_3401, -1.55f, 0.15f, 0f, s)
            poseTo(model.field_27433, -1.55f, -0.15f, 0f, s)
            return false   // don't swallow the walk cycle for an impulse
        }
        val staggT = shove(FeedAnimations.staggeredAt[id], now)
        if (staggT != null) {
            val s = staggT
            poseTo(model.field_3401, -0.4f, 0f, 0.9f, s)
            poseTo(model.field_27433, -0.4f, 0f, -0.9f, s)
            model.field_3398.field_3654 = mix(model.field_3398.field_3654, -0.4f, s)
            return false
        }
        return false
    }

    // ── Vampire ───────────────────────────────────────────────────────────────

    /** Feeding from the front. */
    private fun vampireFront(model: class_572<*>, a: ActionPoses.Arms, feed: FeedAnimations.Feed, now: Float) {
        val r = reach(feed, now)
        val g = gulp(feed, now)
        val s = a.side
        poseTo(a.main, -2.35f, -0.25f * s, 0.1f * s, r)
        poseTo(a.off, -1.5f - 0.2f * g, 0.6f * s, 0f, r)
        // Head bowed and tilted in, dipping further on each gulp.
        poseTo(model.field_3398, 0.55f + 0.3f * g, 0.3f * s, 0.3f * s, r)
    }

    /**
     * Over a victim who is asleep: both arms forward, head bowed down to him,
     * dipping further on each gulp.
     */
    private fun vampireOverSleeper(model: class_572<*>, a: ActionPoses.Arms, feed: FeedAnimations.Feed, now: Float) {
        // Scaled by 0.8, so the pose settles 80% of the way from the current pose to the target.
        val r = (reach(feed, now) * 0.8f).coerceAtMost(1f)
        val g = gulp(feed, now)
        val s = a.side
        poseTo(a.main, -0.75f, -0.35f * s, 0.1f * s, r)
        poseTo(a.off, -0.75f, 0.35f * s, -0.1f * s, r)
        poseTo(model.field_3398, 1.1f + 0.2f * g, 0f, 0.15f * s, r)
    }

    /** Feeding from behind, over the shoulder. */
    private fun vampireBehind(model: class_572<*>, a: ActionPoses.Arms, feed: FeedAnimations.Feed, now: Float) {
        val r = reach(feed, now)
        val g = gulp(feed, now)
        val s = a.side
        poseTo(a.main, -1.35f - 0.1f * g, -1f * s, 0f, r)
        poseTo(a.off, -2.5f, 0.5f * s, -0.2f * s, r)
        // Head bowed and turned toward the victim's neck.
        poseTo(model.field_3398, 0.55f + 0.3f * g, -0.45f * s, -0.35f * s, r)
    }

    // ── Victim ────────────────────────────────────────────────────────────────

    /** Bitten from the front: head thrown back and tilted, arms struggling. */
    private fun victimFront(model: class_572<*>, feed: FeedAnimations.Feed, now: Float) {
        val r = reach(feed, now)
        val g = gulp(feed, now)
        // The sum stays within -1..1. The arms take opposite signs, so they swing in turn.
        val s = struggle(now)
        // Passing the current yRot keeps head yaw unchanged.
        poseTo(model.field_3398, -1.3f - 0.1f * g, model.field_3398.field_3675, -0.3f, r)
        poseTo(model.field_3401, -1.1f + 0.25f * s, -0.2f, 0.35f, r)
        poseTo(model.field_27433, -1.1f - 0.25f * s, 0.2f, -0.35f, r)
    }

    /** Grabbed from behind: head tilted aside, arms drawn in across the chest. */
    private fun victimBehind(model: class_572<*>, feed: FeedAnimations.Feed, now: Float) {
        val r = reach(feed, now)
        val g = gulp(feed, now)
        val s = struggle(now)
        poseTo(model.field_3398, -0.25f - 0.1f * g, model.field_3398.field_3675, 0.5f, r)
        poseTo(model.field_3401, -0.9f + 0.22f * s, -0.5f, 0f, r)   // yRot across the chest
        poseTo(model.field_27433, -0.9f - 0.22f * s, 0.5f, 0f, r)
    }

    // ── Villager ──────────────────────────────────────────────────────────────

    @JvmStatic
    fun poseVillager(head: class_630, arms: class_630, entity: class_1309) {
        val now = FeedAnimations.now()
        val id = entity.method_5628()
        if (ActionPoses.poseVillager(head, arms, entity, now)) return

        val vic = FeedAnimations.byVictim[id]
        if (vic != null) {
            // Returning here also skips the shove below.
            if (vic.sleeping) return   // sleeping villagers keep their pose
            val r = reach(vic, now)
            val g = gulp(vic, now)
            val s = struggle(now)
            // Head thrown back for a front bite, tilted aside for a rear one.
            val tiltX = if (vic.behind) -0.25f else -1.25f - 0.1f * g
            val tiltY = if (vic.behind) 0.5f else -0.35f
            poseTo(head, tiltX, head.field_3675, tiltY, r)
            // The folded arms squirm as one piece.
            arms.field_3654 += s * 0.12f * r
            return
        }
        val shoveT = shove(FeedAnimations.pushedAt[id], now)
        if (shoveT != null) {
            val s = shoveT
            // Folded arms swing up and move forward with the push.
            arms.field_3654 = mix(arms.field_3654, -1.6f, s)
            // At the shove's peak this shifts by the full 2.0.
            arms.field_3655 -= 2.0f * s
        }
    }

    // ── First person ──────────────────────────────────────────────────────────

    /**
     * First-person hand offsets: two groups of x, y, z and an angle, or null
     * when nothing applies.
     */
    @JvmStatic
    fun firstPerson(playerId: Int): FloatArray? {
        val now = FeedAnimations.now()
        // Action offsets win over feeding and stagger.
        ActionPoses.firstPerson(playerId, now)?.let { return it }
        FeedAnimations.byVampire[playerId]?.let { feed ->
            val r = reach(feed, now)
            val g = gulp(feed, now)
            // Over a sleeper both hands come down and in, mirrored, pressing
            // slightly lower on each gulp.
            if (feed.sleeping)
                // Each group holds x, y, z and an angle. Both groups scale by r, so they start at
                // zero and follow reach's overshoot.
                return floatArrayOf(
                    -0.2f * r, -0.08f * r - 0.03f * g, -0.35f * r,
                    12f * r,
                    0.2f * r, -0.08f * r - 0.03f * g, -0.35f * r,
                    -12f * r
                )
            // Gulp only nudges some terms, so the hands pulse a little on each swallow.
            return if (feed.behind) floatArrayOf(
                -0.55f * r, 0.05f * r, -0.15f * r - 0.05f * g,
                25f * r,
                0.2f * r, 0.38f * r + 0.04f * g, -0.3f * r,
                -15f * r
            ) else floatArrayOf(
                -0.22f * r, 0.45f * r + 0.03f * g, -0.3f * r,
                20f * r,
                0.32f * r, 0.12f * r + 0.05f * g, -0.2f * r - 0.1f * g,
                -10f * r
            )
        }
        // A stagger throws both hands outward and down.
        shove(FeedAnimations.staggeredAt[playerId], now)?.let { s ->
            return floatArrayOf(
                0.15f * s, -0.3f * s, 0.25f * s, -20f * s,
                -0.15f * s, -0.3f * s, 0.25f * s, 20f * s
            )
        }
        return null
    }
}
