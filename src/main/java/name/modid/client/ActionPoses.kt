package name.modid.client

import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireRip
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_310
import net.minecraft.class_572
import net.minecraft.class_630
import org.joml.Quaternionf
import org.joml.Vector3f
import kotlin.math.cos
import kotlin.math.sin

/**
 * Action animations for biped and villager models. Each pose blends model
 * parts toward target angles by the action's phase (ticks since it started).
 */
@Environment(EnvType.CLIENT)
object ActionPoses {

    private const val SNAPPED_HEAD_YAW = 1.5707964f

    private fun clamp01(x: Float) = x.coerceIn(0f, 1f)

    /** Slow irregular oscillation used for twitching and writhing. */
    private fun writhe(t: Float) = sin(t * 0.45f) * 0.7f + sin(t * 0.29f + 2.1f) * 0.3f

    /** Linear interpolation from [a] to [b] by [t]. */
    private fun mix(a: Float, b: Float, t: Float) = a + (b - a) * t

    /** Smooth 0→1 ramp between [from] and [to] ticks. */
    private fun ramp(t: Float, from: Float, to: Float): Float {
        val x = clamp01((t - from) / (to - from))
        // For example, ramp(11, 10, 12) gives x = 0.5 and returns 0.5. The value is 0 at from and
        // 1 at to, with flat ends. to must be greater than from.
        return x * x * (3 - 2 * x) // smoothstep
    }

    /** Front-loaded ease: snaps to 1 early in the window, then settles. */
    private fun snap(t: Float, from: Float, to: Float): Float {
        val x = clamp01((t - from) / (to - from))
        // For example, at x = 0.5 this returns 1 − 0.125 = 0.875, so most of the motion happens
        // early.
        return 1f - (1f - x) * (1f - x) * (1f - x) // easeOutCubic
    }

    /** Pose [part] toward (x, y, z) by [t]; y is yaw irrespective of side. */
    private fun to(part: class_630, x: Float, y: Float, z: Float, t: Float) {
        // A weight of 0 leaves the part as it is and a weight of 1 sets the target exactly, so
        // poses are layered on the current angles.
        part.field_3654 = mix(part.field_3654, x, t)
        part.field_3675 = mix(part.field_3675, y, t)
        part.field_3674 = mix(part.field_3674, z, t)
    }

    /**
     * The actor's main arm (`main`) and offhand arm (`off`) plus the
     * mirror sign for their yaw/roll: positive when the actor is right-handed,
     * negative when left-handed.
     */
    @Environment(EnvType.CLIENT)
    class Arms(val main: class_630, val off: class_630, val side: Float)

    /**
     * Only a player whose main hand is the left one is mirrored. Every other entity uses the
     * right-handed layout.
     */
    fun arms(model: class_572<*>, entity: class_1309): Arms {
        val left = entity is class_1657 && entity.method_6068() == class_1306.field_6182
        return if (left) Arms(model.field_27433, model.field_3401, -1f)
        else Arms(model.field_3401, model.field_27433, 1f)
    }

    /** Handedness sign of the player with this id; 1 for anyone else. */
    private fun sideOf(entityId: Int): Float {
        // A missing world or an entity that is not a player gives 1, the right-handed default.
        val world = class_310.method_1551().field_1687
        val entity = world?.method_8469(entityId) as? class_1657 ?: return 1f
        return if (entity.method_6068() == class_1306.field_6182) -1f else 1f
    }

    /** Pose an actor or target of an active action. True if the model was posed. */
    fun pose(model: class_572<*>, entity: class_1309, now: Float): Boolean {
        val id = entity.method_5628()

        // Actor poses take priority. An entity listed in both maps is posed only as the actor, and
        // returning true skips the player-state poses below.
        VampireActions.byActor[id]?.let {
            val arm = arms(model, entity)
            val t = it.age(now)
            when (it.type) {
                // Outcome 4 selects the head rip even when the target is sleeping.
                VampireAbilities.ACTION_HEART_RIP -> if (it.outcome == VampireRip.OUTCOME_SKULL)
                    headRip(model, arm, t)
                else if (it.sleeping) heartRipSleeper(model, arm, t) else heartRip(model, arm, t)
                VampireAbilities.ACTION_NECK_SNAP -> neckSnap(model, arm, it.behind, t)
                VampireAbilities.ACTION_STAKE -> stake(model, t)
                VampireAbilities.ACTION_SHARE_BLOOD -> shareBlood(model, arm, t)
                VampireAbilities.ACTION_REPELLED -> {
                    val s = 1f - clamp01(t / 10f)          // fades out over 10 ticks
                    to(model.field_3401, -0.3f, 0f, 1.1f, s)
                    to(model.field_27433, -0.3f, 0f, -1.1f, s)
                    model.field_3398.field_3654 = mix(model.field_3398.field_3654, -0.5f, s)
                }
                VampireAbilities.ACTION_ARROW_BLOCK -> arrowBlock(model, arm, t)
                VampireAbilities.ACTION_BACK_STAB -> backStab(model, arm, it.outcome, t)
                VampireAbilities.ACTION_COUNTER_STAKE -> counterStake(model, arm, it.outcome, t)
                VampireAbilities.ACTION_SELF_STAKE -> selfStake(model, t)
                VampireAbilities.ACTION_DODGE -> dodge(model, it.outcome, t)
                VampireAbilities.ACTION_PULL_STAKE -> pullStake(model, arm, t)
                VampireAbilities.ACTION_AWAKEN -> awaken(model, t)
            }
            return true
        }

        VampireActions.byTarget[id]?.let {
            val t = it.age(now)
            val arm = arms(model, entity)
            when (it.type) {
                // Before tick 10, and for target types not listed here, the when does nothing and
                // control falls through to the player-state poses.
                VampireAbilities.ACTION_HEART_RIP -> if (t >= 10f) {
                    val g = ramp(t, 10f, 12f)
                    if (it.outcome == VampireRip.OUTCOME_SKULL) {
                        skullTornVictim(model, arm, sideOf(it.actorId), t)
                        return true
                    }
                    if (it.sleeping) {
                        // Passing the current yaw back in means only pitch and roll are blended
                        // and the head keeps looking where it was.
                        to(model.field_3398, -0.7f, model.field_3398.field_3675, 0f, g)
                        // These targets are relative to the current pitch, 0.6 below it.
                        to(model.field_3401, model.field_3401.field_3654 - 0.6f, 0f, 0.7f + writhe(t) * 0.1f, g)
                        to(model.field_27433, model.field_27433.field_3654 - 0.6f, 0f, -0.7f - writhe(t) * 0.1f, g)
                        return true
                    }
                    if (t >= 20f &&
                        (it.outcome == VampireRip.OUTCOME_RIB || it.outcome == VampireRip.OUTCOME_IRON)
                    ) {
                        // The weight rises over ticks 20 to 22 and falls over 23 to 27. For
                        // example, at t = 25 it is 1 × (1 − 0.5) = 0.5.
                        val s = ramp(t, 20f, 22f) * (1f - ramp(t, 23f, 27f))
                        to(model.field_3398, 0.6f, model.field_3398.field_3675, 0f, s)
                        to(arm.main, -0.9f, -0.6f * arm.side, 0f, s)
                        to(arm.off, -0.7f, 0.5f * arm.side, 0f, s)
                        return true
                    }
                    to(model.field_3398, -0.8f, model.field_3398.field_3675, 0.2f, g)     // clutching chest
                    to(model.field_3401, -0.5f, 0f, 1.0f + writhe(t) * 0.1f, g)
                    to(model.field_27433, -0.5f, 0f, -1.0f - writhe(t) * 0.1f, g)
                    return true
                }
                VampireAbilities.ACTION_NECK_SNAP -> {
                    neckSnapVictim(model, sideOf(it.actorId), t)
                    return true
                }
                VampireAbilities.ACTION_BACK_STAB -> if (t >= 6f) {
                    val g = snap(t, 6f, 7.5f)
                    if (it.outcome == VampireAbilities.BACK_STAB_MISS) { // slumps, then recovers
                        val s = g * (1f - ramp(t, 9f, 14f))
                        to(model.field_3398, -0.7f, model.field_3398.field_3675, 0f, s)
                        to(model.field_3401, -0.2f, 0f, 0.6f, s)
                        to(model.field_27433, -0.2f, 0f, -0.6f, s)
                    } else {
                        to(model.field_3398, -0.9f, model.field_3398.field_3675, 0.15f, g)
                        to(model.field_3401, -0.4f, 0f, 1.0f, g)
                        to(model.field_27433, -0.4f, 0f, -1.0f, g)
                    }
                    return true
                }
                VampireAbilities.ACTION_COUNTER_STAKE -> {
                    val grab = ramp(t, 0f, 2f)
                    to(arm.main, -1.2f, -0.2f * arm.side, 0.9f * arm.side, grab)
                    val hit = snap(t, 7.5f, 8.5f)
                    if (it.outcome == VampireAbilities.COUNTER_TEMPLE) {
                        to(model.field_3398, 0.2f, model.field_3398.field_3675 - 0.6f, 0.7f, hit)
                    } else {
                        to(model.field_3398, -0.8f, model.field_3398.field_3675, 0f, hit)
                        to(arm.off, -0.4f, 0f, -1.0f * arm.side, hit)
                    }
                    return true
                }
            }
        }

        if (entity is class_1657) {
            val data = Vampirism.data(entity)
            // This state returns early, so OFFERING, BOTTLING and ENTRANCED and the mouth wipe are never
            // applied on top of it.
            if (data.has(VampireConditions.STAKED)) {
                to(model.field_3398, 0.75f, 0f, 0.1f, 1f)
                to(model.field_3401, -0.35f, 0f, 0.15f, 1f)
                to(model.field_27433, -0.35f, 0f, -0.15f, 1f)
                return true
            }
            val arm = arms(model, entity)
            if (data.has(VampireConditions.OFFERING)) to(arm.off, -1.45f, 0.15f * arm.side, 0f, 1f)
            // This comes after state 16, so when both are set the off arm ends at this pose.
            if (data.has(VampireConditions.BOTTLING)) {
                to(arm.off, -1.0f, 0.35f * arm.side, 0f, 1f)
                to(arm.main, -1.4f, -0.6f * arm.side, 0f, 1f)
            }
            if (data.has(VampireConditions.ENTRANCED)) {
                to(model.field_3401, 0f, 0f, 0.05f, 0.85f)
                to(model.field_27433, 0f, 0f, -0.05f, 0.85f)
            }
            // wipe returns the wipe progress, or null when there is none, in which case no wipe is
            // posed.
            VampireActions.wipe(entity.method_5628())?.let { wipeMouth(model, arm, it) }
            if (data.has(VampireConditions.DESICCATED)) {
                // Tilt the head only.
                model.field_3398.field_3654 = mix(model.field_3398.field_3654, 0.4f, 0.6f)
            }
        }
        return false
    }

    /** One-hand stab into the chest, then the hand is pulled back up. */
    private fun heartRip(model: class_572<*>, arm: Arms, t: Float) {
        val pierce = 10f
        val rip = 20f
        to(arm.off, -1.45f, 0.45f * arm.side, 0f, ramp(t, 0f, 3f))
        to(model.field_3398, 0.25f, model.field_3398.field_3675, 0f, ramp(t, 0f, 4f))          // head tips down
        if (t < pierce) { // wind-up before the stab
            to(arm.main, -0.45f, 0.25f * arm.side, 0.6f * arm.side, ramp(t, 0f, pierce))
        } else if (t < rip) { // the stab
            val thrust = snap(t, pierce, pierce + 1.5f)
            to(arm.main, -1.7f, -0.3f * arm.side, 0.05f * arm.side + writhe(t) * 0.05f * thrust, thrust)
            // This offset is subtracted from the value already there, scaled by thrust, so it is
            // at most 3.5 units once thrust reaches 1.
            arm.main.field_3655 -= 3.5f * thrust
        } else { // pulled out and lifted
            val yank = ramp(t, rip, rip + 2.5f)
            to(arm.main, -2.1f, -0.15f * arm.side, 0.1f * arm.side, yank)
            arm.main.field_3655 += 1.5f * yank
        }
    }

    /** Two-handed grip on the head, a wrench, then the head is ripped off. */
    private fun headRip(model: class_572<*>, arm: Arms, t: Float) {
        val grip = 10f
        val rip = 20f
        val s = arm.side
        val reach = snap(t, 0f, grip * 0.6f)
        to(model.field_3398, 0.2f, model.field_3398.field_3675, 0f, reach)
        if (t < rip) {          // both hands on the head, wrenching
            to(arm.main, -2.05f, -0.4f * s, 0f, reach)
            to(arm.off, -2.05f, 0.4f * s, 0f, reach)
            val wrench = ramp(t, grip, rip)
            arm.main.field_3674 += 0.95f * s * wrench
            arm.off.field_3674 += 0.95f * s * wrench
            arm.main.field_3654 += 0.35f * wrench
            arm.off.field_3654 -= 0.35f * wrench
        } else {                // the head comes off and is held up
            val yank = snap(t, rip, rip + 2f)
            // The weight is 1, so the angles are set outright. At yank = 0 the main arm's roll of
            // 0.95 × s equals the end of the wrench, so the hand-off is continuous.
            to(arm.main, mix(-2.05f, -2.9f, yank), mix(-0.4f, -0.15f, yank) * s, mix(0.95f, 0.25f, yank) * s, 1f)
            to(arm.off, mix(-1.7f, -0.3f, ramp(t, rip, rip + 4f)), 0.4f * s * (1f - ramp(t, rip, rip + 4f)), -0.15f * s, 1f)
            to(model.field_3398, -0.3f, model.field_3398.field_3675, 0f, yank)
        }
    }

    /** Head-rip victim: head twisted round, then goes limp. */
    private fun skullTornVictim(model: class_572<*>, arm: Arms, twist: Float, t: Float) {
        val grip = 10f
        val rip = 20f
        if (t < rip) { // head twisted round, arms clawing up
            val g = ramp(t, grip, grip + 2f)
            // twist is the actor's handedness sign, so the head turns away from the actor's main
            // hand.
            to(model.field_3398, -0.2f, -1.45f * twist * ramp(t, grip, rip), 0.2f * twist * ramp(t, grip, rip), g)
            to(model.field_3401, -2.3f + writhe(t) * 0.1f, -0.35f, 0.15f, g)
            to(model.field_27433, -2.3f - writhe(t) * 0.1f, 0.35f, -0.15f, g)
        } else { // body slumps, arms hang loose
            val limp = ramp(t, rip, rip + 3f)
            val sway = writhe(t) * 0.06f
            to(model.field_3401, 0.1f + sway, 0f, 0.12f, limp)
            to(model.field_27433, 0.1f - sway, 0f, -0.12f, limp)
            model.field_3391.field_3654 = mix(model.field_3391.field_3654, 0.08f + sway * 0.5f, limp)
        }
    }

    private fun dodge(model: class_572<*>, side: Int, t: Float) {
        val k = snap(t, 0f, 1.5f) * (1f - ramp(t, 5f, 11f))
        // Outcome 0 twists one way. Any other outcome mirrors the twist and swings the other arm
        // out.
        val dir = if (side == 0) 1f else -1f
        val turn = 0.75f * dir * k  // ~43° body twist
        // Body yaw is assigned, not blended. When k = 0 it returns to exactly 0.
        model.field_3391.field_3675 = turn
        // Shoulder pivots and arms swing round with the body twist.
        model.field_3401.field_3655 = sin(turn) * 5f
        model.field_3401.field_3657 = -cos(turn) * 5f
        model.field_27433.field_3655 = -sin(turn) * 5f
        model.field_27433.field_3657 = cos(turn) * 5f
        // Arm yaw is added after the arms have been posed, so they keep their swing and also turn
        // with the body.
        model.field_3401.field_3675 += turn; model.field_27433.field_3675 += turn
        val out = if (dir > 0) model.field_27433 else model.field_3401
        to(out, -0.6f, 0f, -0.9f * dir, k)
        to(model.field_3398, 0.35f, model.field_3398.field_3675 + turn * 0.6f, 0.4f * dir, k)
    }

    private fun pullStake(model: class_572<*>, arm: Arms, t: Float) {
        val grab = ramp(t, 0f, 3f)
        val yank = snap(t, 4f, 6f)
        val fling = snap(t, 6f, 8f)
        val back = 1f - ramp(t, 10f, 16f) // fades out from tick 10 to 16
        // All three poses share one arm. Each later call pulls further by its own weight, so once
        // fling reaches 1 the tossed pose wins. back scales every step, so all of them fade
        // together.
        to(arm.main, -1.1f, -0.7f * arm.side, 0f, grab * back)                 // grab
        to(arm.main, -1.5f, 0.3f * arm.side, 0.6f * arm.side, yank * back)     // pull across the chest
        to(arm.main, -0.9f, 0.2f * arm.side, 1.3f * arm.side, fling * back)    // tossed wide
        to(model.field_3398, 0.45f - 0.6f * yank, model.field_3398.field_3675, 0f, grab * back)
        to(arm.off, -0.3f, 0f, -0.35f * arm.side, yank * back)
    }

    private fun awaken(model: class_572<*>, t: Float) {
        // The pose fades in over ticks 0 to 8 and back out over 40 to 60.
        val k = ramp(t, 0f, 8f) * (1f - ramp(t, 40f, 60f))
        val shudder = writhe(t) * 0.05f * k
        to(model.field_3398, -0.85f + shudder, model.field_3398.field_3675, 0f, k)
        to(model.field_3401, -0.35f + shudder, 0f, 0.75f, k)
        to(model.field_27433, -0.35f - shudder, 0f, -0.75f, k)
    }

    private fun heartRipSleeper(model: class_572<*>, arm: Arms, t: Float) {
        val pierce = 10f
        val rip = 20f
        to(model.field_3398, 0.85f, model.field_3398.field_3675, 0f, ramp(t, 0f, 4f))
        to(arm.off, -0.8f, 0.2f * arm.side, 0f, ramp(t, 0f, 3f))
        if (t < pierce) {
            to(arm.main, -2.9f, -0.1f * arm.side, 0.2f * arm.side, ramp(t, 0f, pierce))
        } else if (t < rip) {
            val plunge = snap(t, pierce, pierce + 1.2f)
            to(arm.main, -0.75f, -0.2f * arm.side, writhe(t) * 0.04f * plunge, plunge)
            arm.main.field_3655 -= 2f * plunge
        } else {
            to(arm.main, -2.5f, -0.1f * arm.side, 0.15f * arm.side, ramp(t, rip, rip + 2.5f))
        }
    }

    /** Both hands grip the neck, wind up and twist. [behind]: main arm
     *  raised higher, off arm held wider. */
    private fun neckSnap(model: class_572<*>, arm: Arms, behind: Boolean, t: Float) {
        val grab = 4f
        // snapAt is repeated in neckSnapVictim, snappedHeadYaw, poseVillager and the first-person
        // case 2. Change all of them together or the actor, victim and camera fall out of step.
        val snapAt = 9f
        val reach = snap(t, 0f, grab)
        val s = arm.side
        if (behind) {
            to(arm.main, -2.25f, -0.5f * s, 0f, reach)
            to(arm.off, -1.5f, 0.7f * s, 0f, reach)
        } else {
            to(arm.main, -1.95f, -0.42f * s, 0f, reach)
            to(arm.off, -1.95f, 0.42f * s, 0f, reach)
        }
        // wind-up: arms roll back just before the snap
        val windUp = ramp(t, grab, snapAt - 1f) * (1f - snap(t, snapAt - 1f, snapAt))
        arm.main.field_3674 -= 0.18f * s * windUp
        arm.off.field_3674 -= 0.18f * s * windUp
        // the snap itself: arms roll and cross
        val twist = snap(t, snapAt - 0.6f, snapAt + 0.3f)
        val release = ramp(t, snapAt + 3f, 16f) // hands drop back as he lets go
        val k = twist * (1f - release)
        arm.main.field_3674 += 0.85f * s * k
        arm.off.field_3674 += 0.85f * s * k
        arm.main.field_3654 += 0.45f * k
        arm.off.field_3654 -= 0.45f * k
        to(arm.main, -0.2f, 0f, 0.1f * s, release); to(arm.off, -0.2f, 0f, -0.1f * s, release) // letting go: arms drop
        to(model.field_3398, 0.3f, 0f, 0f, reach)
    }

    private fun neckSnapVictim(model: class_572<*>, twist: Float, t: Float) {
        val grab = 4f
        val snapAt = 9f
        // Past this point the head angles are set outright rather than blended. The start yaw of
        // -0.25 matches the held yaw at the end of the grab, so there is no visible jump.
        if (t >= snapAt - 0.3f) { // the snap: head whips around
            val k = snap(t, snapAt - 0.3f, snapAt + 0.4f)
            model.field_3398.field_3675 = mix(-0.25f, SNAPPED_HEAD_YAW, k) * twist
            model.field_3398.field_3674 = 0.2f * k * twist
            model.field_3398.field_3654 = 0.25f * k
            to(model.field_3401, 0f, 0f, 0.1f, k)           // arms fall limp
            to(model.field_27433, 0f, 0f, -0.1f, k)
        } else { // held by the neck
            val s = ramp(t, 0f, grab)
            to(model.field_3398, -0.3f, -0.25f * twist * ramp(t, grab, snapAt), 0.1f * twist, s)
            val claw = writhe(t) * 0.1f
            to(model.field_3401, -1.25f + claw, -0.3f, 0.25f, s) // arms reaching up
            to(model.field_27433, -1.25f - claw, 0.3f, -0.25f, s)
        }
    }

    /**
     * Overhead thrust: both hands on the hilt, coming up and then DOWN.
     */
    private fun stake(model: class_572<*>, t: Float) {
        val up = ramp(t, 0f, 3f)
        val down = snap(t, 4f, 5.5f)
        val x = mix(-2.9f, -1.1f, down)
        to(model.field_3401, x, -0.35f, 0f, up)
        to(model.field_27433, x, 0.35f, 0f, up)
        to(model.field_3398, 0.35f * down, 0f, 0f, up)      // head follows the strike down
    }

    /** Off hand raised toward the mouth, then lowered. */
    private fun shareBlood(model: class_572<*>, arm: Arms, t: Float) {
        if (t < 10f) {
            val g = ramp(t, 0f, 4f)
            to(arm.off, -1.9f, 0.75f * arm.side, 0f, g)
            // At tick 10 the lowering blend starts from this pose with zero weight, so there is no
            // jump.
            to(model.field_3398, 0.45f, 0.3f * arm.side, 0f, g) // tilt toward the hand
        } else {
            val g = ramp(t, 10f, 13f)
            to(arm.off, -1.9f, 0.75f * arm.side, 0f, 1f) // from the raised pose
            to(arm.off, -1.5f, 0.2f * arm.side, 0f, g) // lowers
            to(model.field_3398, 0.45f, 0.3f * arm.side, 0f, 1f - g) // the head eases back
        }
    }

    /** Main arm raised across the front to block. */
    private fun arrowBlock(model: class_572<*>, arm: Arms, t: Float) {
        val k = snap(t, 0f, 1.5f) * (1f - ramp(t, 4f, 8f)) // quick raise, then release
        to(arm.main, -1.75f, -0.75f * arm.side, 0.2f * arm.side, k)
        // The current x and y angles are passed back in, so only the roll is leveled.
        to(model.field_3398, model.field_3398.field_3654, model.field_3398.field_3675, 0f, k) // levels head roll
    }

    /**
     * Stake drawn back across the body, then a one-handed forward thrust.
     */
    private fun backStab(model: class_572<*>, arm: Arms, outcome: Int, t: Float) {
        to(arm.off, -1.5f, 0.3f * arm.side, 0f, ramp(t, 0f, 3f))
        to(model.field_3398, 0.25f, model.field_3398.field_3675, 0f, ramp(t, 0f, 3f))
        // stake goes back across the body
        val draw = ramp(t, 0f, 4.5f)
        val thrust = snap(t, 5f, 6.2f)
        // The drawn pose is weighted by 1 − thrust, so it hands over smoothly to the forward
        // thrust over ticks 5 to 6.2.
        to(arm.main, -0.35f, 0.2f * arm.side, 0.55f * arm.side, draw * (1f - thrust))
        to(arm.main, -1.65f, -0.15f * arm.side, 0f, thrust)                  // driving forward
        if (outcome == VampireAbilities.BACK_STAB_MISS) { // arm lowers after the thrust
            to(arm.main, -0.8f, 0f, 0.3f * arm.side, ramp(t, 9f, 13f))
        }
    }

    /**
     * Off hand braced forward, main hand raised and then snapped down on the
     * strike beat (tick 8).
     */
    private fun counterStake(model: class_572<*>, arm: Arms, outcome: Int, t: Float) {
        val c = 8f
        to(arm.off, -1.45f, 0.35f * arm.side, 0f, snap(t, 0f, 1.5f))
        // The raise runs from tick 1.5 to 6.5 and the strike from 7 to 8. raise × (1 − strike)
        // fades the raised pose out as the strike takes over.
        val raise = ramp(t, 1.5f, c - 1.5f)                                    // main hand pulls up
        val strike = snap(t, c - 1f, c)                                        // and snaps down on the beat
        if (outcome == VampireAbilities.COUNTER_TEMPLE) {
            to(arm.main, -2.4f, 0.4f * arm.side, 0.7f * arm.side, raise * (1f - strike))
            to(arm.main, -1.95f, -0.95f * arm.side, 0f, strike)
        } else {
            to(arm.main, -2.6f, 0f, 0.2f * arm.side, raise * (1f - strike))
            to(arm.main, -1.55f, -0.1f * arm.side, 0f, strike)
        }
        to(model.field_3398, 0.15f, model.field_3398.field_3675, 0f, raise)
    }

    /** Stake straight up, then drive it DOWN into the own chest (one quick plunge). */
    private fun selfStake(model: class_572<*>, t: Float) {
        val up = ramp(t, 0f, 5f)
        val plunge = snap(t, 6f, 7.5f)
        to(model.field_3401, mix(-2.8f, -0.75f, plunge), mix(-0.3f, -0.55f, plunge), 0f, up)
        to(model.field_27433, mix(-2.8f, -0.75f, plunge), mix(0.3f, 0.55f, plunge), 0f, up)
        to(model.field_3398, mix(-0.2f, 0.8f, plunge), 0f, 0f, up) // chin drops as it goes in
    }

    /** Head-local point → model space, using the head's current rotation and pivot. */
    private fun headToModel(head: class_630, x: Float, y: Float, z: Float): Vector3f {
        // rotationZYX applies the x angle first, then y, then z, and the pivot is added
        // afterwards, so the point follows the head's current pose.
        val m = Vector3f(x, y, z).rotate(
            Quaternionf().rotationZYX(head.field_3674, head.field_3675, head.field_3654)
        )
        m.add(head.field_3657, head.field_3656, head.field_3655)
        return m
    }

    /**
     * Mouth wipe at progress [w] (0..1): the main hand sweeps across the face
     * in front of the mouth. The arm is aimed from the shoulder at a target
     * point on the head and its pivot is moved so the hand (arm length 9.06)
     * lands on that point.
     */
    private fun wipeMouth(model: class_572<*>, arm: Arms, w: Float) {
        val lift = ramp(w, 0f, 0.26f) * (1f - ramp(w, 0.8f, 1f))
        // Below this the wipe would barely move anything, so the pose is left untouched. lift
        // rises over progress 0 to 0.26 and falls over 0.8 to 1.
        if (lift <= 0.001f) return
        val swipe = ramp(w, 0.24f, 0.78f)
        val head = model.field_3398

        // Tilt the head slightly down and toward the wiping side.
        head.field_3654 = mix(head.field_3654, head.field_3654 * 0.6f + 0.12f, lift)
        // At full lift, the yaw becomes 0.8 of its current value plus 0.2 toward the wiping side.
        head.field_3675 = mix(head.field_3675, head.field_3675 * 0.8f + 0.2f * arm.side, lift)

        // Target sweeps across the face in front of the mouth, mirrored by side.
        val baseX = mix(2.2f, -3.2f, swipe)
        val tx = baseX * arm.side
        val ty = -1.7f
        val tz = -6.1f
        val target = headToModel(head, tx, ty, tz)

        val shoulder = Vector3f(arm.main.field_3657, arm.main.field_3656, arm.main.field_3655)
        val toT = Vector3f(target).sub(shoulder)
        val dTotal = toT.length()
        // The divisor is floored at 0.01 so a target sitting on the shoulder pivot cannot cause a
        // division by zero.
        val dir = Vector3f(toT).div(dTotal.coerceAtLeast(0.01f))

        // Move the pivot so the hand, one arm length along dir, sits on the target.
        val reach = 9.06f
        // The pivot is placed one arm length back from the target along dir, so the hand lands on
        // the target wherever the shoulder was.
        val pivot = Vector3f(target).sub(Vector3f(dir).mul(reach))

        // Clamp dir.y into [-1, 1] because rounding can push it just outside, and acos would then
        // give NaN.
        val xRot = -Math.acos(dir.y.coerceIn(-1f, 1f).toDouble()).toFloat()
        val yRot = Math.atan2((-dir.x).toDouble(), (-dir.z).toDouble()).toFloat()
        to(arm.main, xRot, yRot, 0f, lift)
        arm.main.field_3657 = mix(arm.main.field_3657, pivot.x, lift)
        arm.main.field_3656 = mix(arm.main.field_3656, pivot.y, lift)
        arm.main.field_3655 = mix(arm.main.field_3655, pivot.z, lift)
    }

    /** True if the entity is the target of a neck snap. */
    @JvmStatic
    fun isSnappedCorpse(entity: class_1309): Boolean {
        // This stays true as long as the action is listed, however old it is.
        val action = VampireActions.byTarget[entity.method_5628()] ?: return false
        return action.type == VampireAbilities.ACTION_NECK_SNAP
    }

    /**
     * Third-person held-item offset [x, y, z, rx°, ry°, rz°] while the
     * player performs an action, or null.
     */
    @JvmStatic
    fun itemOffset(playerId: Int): FloatArray? {
        val action = VampireActions.byActor[playerId] ?: return null
        val t = action.age(FeedAnimations.now())
        return when (action.type) {
            // These timings copy arrowBlock, backStab, counterStake and selfStake. Keep them in
            // step or the item will drift from the hand.
            VampireAbilities.ACTION_ARROW_BLOCK -> {
                val k = snap(t, 0f, 1.5f) * (1f - ramp(t, 4f, 8f))
                floatArrayOf(-0.3f * k, 0.2f * k, 0f, 0f, 35f * k, 50f * k)
            }
            VampireAbilities.ACTION_BACK_STAB -> {
                val draw = ramp(t, 0f, 4.5f)
                val thrust = snap(t, 5f, 6.2f)
                // Only outcome 0 lowers the arm after the thrust, matching backStab.
                val back = if (action.outcome == VampireAbilities.BACK_STAB_MISS) ramp(t, 9f, 13f) else 0f
                val d = draw * (1f - thrust)
                val th = thrust * (1f - back)
                floatArrayOf(0.1f * d - 0.15f * th, -0.05f * d + 0.05f * th, 0.2f * d - 0.45f * th,
                    -20f * d + 75f * th, 0f, 0f)
            }
            VampireAbilities.ACTION_COUNTER_STAKE -> {
                val c = 8f
                val raise = ramp(t, 1.5f, c - 1.5f)
                val strike = snap(t, c - 1f, c)
                if (action.outcome == VampireAbilities.COUNTER_TEMPLE) {
                    floatArrayOf(0.2f * raise - 0.45f * strike, 0.25f * raise, -0.2f * strike,
                        0f, 0f, -30f * raise + 80f * strike)
                } else {
                    floatArrayOf(-0.1f * strike, 0.3f * raise - 0.1f * strike, 0.1f * raise - 0.5f * strike,
                        -30f * raise + 90f * strike, 0f, 0f)
                }
            }
            VampireAbilities.ACTION_SELF_STAKE -> {
                val up = ramp(t, 0f, 5f)
                val plunge = snap(t, 6f, 7.5f)
                floatArrayOf(-0.25f * up, 0.35f * up - 0.75f * plunge, 0.1f * plunge,
                    160f * plunge, 0f, 20f * up)
            }
            else -> null
        }
    }

    /** Third-person offhand transform [6 floats, degrees] while the player
     *  has state 2048, or null. */
    @JvmStatic
    fun offhandOffset(player: class_1657): FloatArray? {
        if (!Vampirism.hasState(player, VampireConditions.BOTTLING)) return null
        // Slight idle sway.
        val sway = kotlin.math.sin(FeedAnimations.now() * 0.15f) * 0.01f
        return floatArrayOf(0.42f, 0.2f + sway, -0.15f, -20f, 15f, 0f)
    }

    /** True while the player performs a counter-stake. */
    @JvmStatic
    fun countersWithStake(playerId: Int) = VampireActions.byActor[playerId]?.type == VampireAbilities.ACTION_COUNTER_STAKE

    /** First-person arm offsets while the player performs an action, or
     *  null when there are none. The array layout depends on the action. */
    fun firstPerson(playerId: Int, now: Float): FloatArray? {
        // State 16 is read from the local player, not from the player with playerId.
        val self = class_310.method_1551().field_1724
        val data = self?.let { Vampirism.data(it) }
        VampireActions.byActor[playerId]?.let {
            val t = it.age(now)
            when (it.type) {
                VampireAbilities.ACTION_HEART_RIP -> {
                    if (it.outcome == VampireRip.OUTCOME_SKULL) return headRipFirstPerson(t)
                    // Returning null here, and for types 7, 9, 10 and 11, also skips the state-16
                    // fallback. Unlisted types fall through to it.
                    if (t >= 20f) return null
                    val pierce = 10f
                    val back = ramp(t, 0f, pierce - 1f) * (1f - snap(t, pierce - 0.5f, pierce + 0.5f))
                    val thrust = snap(t, pierce - 0.5f, pierce + 1f)
                    val dig = writhe(t) * thrust
                    return if (it.sleeping)  // sleeper: downward stab, no lean
                        floatArrayOf(
                            0f,
                            (0.3f * back) - (0.3f * thrust) + 0.012f * dig,
                            (0.05f * back) - (0.05f * thrust),
                            -6f * back,
                            Float.NaN, 0f, 0f, 0f,
                            (0.25f + 0.015f * dig) * thrust,
                            0f
                        )
                    else floatArrayOf(
                        0.06f * back,
                        (-0.1f * back) - (0.1f * thrust) + 0.012f * dig,
                        (0.14f * back) - (0.12f * thrust),
                        -10f * back,
                        Float.NaN, 0f, 0f, 0f,
                        (0.25f + 0.015f * dig) * thrust,
                        0f
                    )
                }
                VampireAbilities.ACTION_NECK_SNAP -> { // both hands twist inward to a crossed finish
                    val grab = 4f
                    val snapAt = 9f
                    val reach = snap(t, 0f, grab)
                    val windUp = ramp(t, grab, snapAt - 1f) * (1f - snap(t, snapAt - 1f, snapAt))
                    val twist = snap(t, snapAt - 0.6f, snapAt + 0.3f)
                    val release = ramp(t, snapAt + 3f, 16f)
                    val k = twist * (1f - release)
                    val r = reach * (1f - release)
                    // This returns eight values: x, y, z and a roll in degrees for each hand.
                    return floatArrayOf(
                        -0.28f * r, 0.42f * r - 0.14f * k, -0.38f * r,
                        15f * r - 10f * windUp + 65f * k,
                        0.28f * r, 0.42f * r + 0.14f * k, -0.38f * r,
                        -15f * r - 10f * windUp + 65f * k,
                    )
                }
                VampireAbilities.ACTION_SHARE_BLOOD -> { // bring the wrist up to the mouth, then lower it
                    return if (t < 10f) {
                        val g = ramp(t, 0f, 4f)
                        floatArrayOf(
                            0f,
                            -0.15f * g,
                            0.2f * g,
                            0f,
                            -0.3f * g,
                            0.45f * g,
                            -0.05f * g,
                            -35f * g
                        )
                    } else {
                        val g = ramp(t, 10f, 13f)
                        floatArrayOf(
                            0f,
                            -0.15f,
                            0.2f,
                            0f,
                            -0.3f + 0.4f * g,
                            0.45f - 0.3f * g,
                            -0.05f - 0.35f * g,
                            -35f + 30f * g
                        )
                    }
                }
                VampireAbilities.ACTION_ARROW_BLOCK, VampireAbilities.ACTION_BACK_STAB, VampireAbilities.ACTION_COUNTER_STAKE, VampireAbilities.ACTION_SELF_STAKE -> return null
            }
        }
        if (data != null && data.has(VampireConditions.OFFERING)) {
            return floatArrayOf(
                0f,
                -0.15f,
                0.2f,
                0f,
                0.1f,
                0.12f,
                -0.4f,
                -5f
            )
        }
        return null
    }

    /** First-person head rip: both hands reach in, wrench, then one hand
     *  yanks up while the other drops out of view. */
    private fun headRipFirstPerson(t: Float): FloatArray? {
        val grip = 10f
        val rip = 20f
        // From tick 22 on there is no first-person override.
        if (t >= rip + 2f) return null
        val reach = snap(t, 0f, grip * 0.6f)
        val wrench = ramp(t, grip, rip)
        val yank = snap(t, rip, rip + 1.5f)
        val drop = ramp(t, rip, rip + 2f) // off arm falls out of frame
        return floatArrayOf(
            -0.26f * reach + 0.04f * wrench,
            0.46f * reach - 0.07f * wrench + 0.3f * yank,
            -0.4f * reach + 0.12f * yank,
            18f * reach + 28f * wrench - 30f * yank,
            (0.26f * reach + 0.04f * wrench) * (1f - drop),
            (0.46f * reach + 0.07f * wrench) * (1f - drop) - 0.3f * drop,
            -0.4f * reach * (1f - drop),
            (-18f * reach + 28f * wrench) * (1f - drop),
        )
    }

    /** Net head yaw for a neck-snap target: turned to the side once the
     *  snap lands, otherwise unchanged. */
    @JvmStatic
    fun snappedHeadYaw(entity: class_1309, netHeadYaw: Float): Float {
        val action = VampireActions.byTarget[entity.method_5628()]
            ?.takeIf { it.type == VampireAbilities.ACTION_NECK_SNAP } ?: return netHeadYaw
        val snapAt = 9f
        val t = action.age(FeedAnimations.now())
        // This uses the same 8.7 to 9.4 window as neckSnapVictim. The return value is in degrees
        // like netHeadYaw, so the constant is converted and mirrored by the actor's handedness.
        if (t < snapAt - 0.3f) return netHeadYaw
        val k = snap(t, snapAt - 0.3f, snapAt + 0.4f)
        return mix(netHeadYaw, Math.toDegrees(SNAPPED_HEAD_YAW.toDouble()).toFloat() * sideOf(action.actorId), k)
    }

    /** Villager target poses (head and arms only). False = no action posed. */
    fun poseVillager(head: class_630, arms: class_630, entity: class_1309, now: Float): Boolean {
        val action = VampireActions.byTarget[entity.method_5628()] ?: return false
        val t = action.age(now)
        when (action.type) {
            VampireAbilities.ACTION_NECK_SNAP -> {
                val snapAt = 9f
                if (t >= snapAt - 0.3f) { // snapped: head whips around
                    val k = snap(t, snapAt - 0.3f, snapAt + 0.4f)
                    // Unlike the biped victim, this yaw is not multiplied by the actor's side, so
                    // a villager's head always turns the same way.
                    head.field_3675 = mix(-0.25f, SNAPPED_HEAD_YAW, k)
                    head.field_3674 = 0.2f * k
                } else { // grabbed by the neck
                    head.field_3654 = mix(head.field_3654, -0.3f, ramp(t, 0f, 4f))
                    arms.field_3654 = -0.3f + writhe(t) * 0.1f
                }
                return true
            }
            VampireAbilities.ACTION_HEART_RIP -> if (t >= 10f) {
                head.field_3654 = -0.8f
                arms.field_3654 = -1.2f + writhe(t) * 0.1f
                return true
            }
        }
        return false
    }
}
