package name.modid.client

import name.modid.item.ModItems
import name.modid.vampire.Blood
import name.modid.vampire.BloodParticleOptions
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireRip
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_243
import net.minecraft.class_310
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Client-side state of vampire actions: the running animations per actor and target,
 * the blood stains on hands, wrists and mouths, wounds, pools, beheadings and the
 * camera shakes that go with them.
 */
@Environment(EnvType.CLIENT)
object VampireActions {
    /** One observed action, shared by the actor half and the target half. */
    @Environment(EnvType.CLIENT)
    class Action(
        val type: Int, val actorId: Int, val targetId: Int,
        val outcome: Int, val behind: Boolean, val sleeping: Boolean,
        val start: Float,
        /** Playback rate: 1.0 normal, 1.5 when the fast flag is set. */
        val speed: Float = 1.0f
    ) {
        /** Ticks since the action started, scaled by this instance's playback rate. */
        fun age(now: Float) = (now - start) * speed

        /** Memoised trophy, built the first time it is queried. */
        var trophy: class_1799? = null
    }

    /** How long the actor half of an action lives, in ticks. */
    private fun lengthOf(type: Int) = when (type) {
        VampireAbilities.ACTION_HEART_RIP -> 54f
        VampireAbilities.ACTION_NECK_SNAP -> 18f
        VampireAbilities.ACTION_STAKE -> 14f
        VampireAbilities.ACTION_SHARE_BLOOD -> 30f
        VampireAbilities.ACTION_ARROW_BLOCK -> 8f
        VampireAbilities.ACTION_BACK_STAB -> 16f
        VampireAbilities.ACTION_COUNTER_STAKE -> 18f
        VampireAbilities.ACTION_SELF_STAKE -> 18f
        VampireAbilities.ACTION_DODGE -> 11f
        VampireAbilities.ACTION_PULL_STAKE -> 16f
        VampireAbilities.ACTION_AWAKEN -> 60f
        else -> 10f
    }

    /** How long the target half of an action lives, in ticks. */
    private fun targetLengthOf(action: Action) = when {
        // These target halves end earlier or later than the default of the actor length plus 30.
        action.type == VampireAbilities.ACTION_HEART_RIP && (action.outcome == VampireRip.OUTCOME_RIB || action.outcome == VampireRip.OUTCOME_IRON) -> 27f
        action.type == VampireAbilities.ACTION_BACK_STAB && action.outcome == VampireAbilities.BACK_STAB_MISS -> 14f
        action.type == VampireAbilities.ACTION_NECK_SNAP -> 94f
        else -> lengthOf(action.type) + 30f
    }

    const val MOUTH_BLOOD_TICKS = 100f
    const val WIPE_TICKS = 14f

    private const val HAND_BLOOD_TICKS = 220f
    private const val HAND_BLOOD_FADE = 70f

    /** Strength of the smear a mouth wipe leaves on the hand. */
    private const val SMEAR_STRENGTH = 0.3f
    private const val SMEAR_TICKS = 160f
    private const val SMEAR_FADE = 80f

    private const val WRIST_BLOOD_TICKS = 70f
    private const val WRIST_BLOOD_FADE = 30f

    val byActor = HashMap<Int, Action>()
    val byTarget = HashMap<Int, Action>()
    /** actor id -> blood on the main hand. */
    private val handStains = HashMap<Int, Stain>()
    /** actor id -> blood on the off-hand wrist. */
    private val wristStains = HashMap<Int, Stain>()
    private val mouthStains = HashMap<Int, MouthStain>()
    /** victim id -> the wound shown on the model. */
    private val wounds = HashMap<Int, Wound>()
    /** victim id -> the blood pool still to be spawned under them. */
    private val poolsDue = HashMap<Int, Wound>()
    /** Tick and colour of the pending screen splatter for the local player. */
    private var splatterDue: Pair<Float, Int>? = null
    /** Camera shakes fired already, so tick() fires each exactly once. */
    private val shaken = HashSet<String>()
    val ribless = HashSet<Int>()
    /** victim id -> the tick the head comes off. */
    private val headless = HashMap<Int, Float>()

    /**
     * Registers an action as it happens. Flags: 1 = from behind, 2 = sleeping target,
     * 4 = faster playback.
     */
    fun handle(actorId: Int, targetId: Int, type: Int, outcome: Int, flags: Int) {
        val now = FeedAnimations.now()
        val world = class_310.method_1551().field_1687
        val target = world?.method_8469(targetId) as? class_1309
        /** A bite only leaves a mouth stain, keyed by the vampire's entity id. */
        if (type == VampireAbilities.ACTION_MOUTH_BLOOD) {
            val colour = target?.let { Blood.colour(it) } ?: Blood.RED
            mouthStains[actorId] = MouthStain(now, colour)
            return
        }
        val sleeping = flags and VampireAbilities.FLAG_SLEEPING != 0
        val speed = when {
            // Flag 4 speeds playback; ages and the type 1 effect times scale by this.
            flags and VampireAbilities.FLAG_SWIFT != 0 -> 1.5f
            else -> 1f
        }
        val action = Action(
            type, actorId, targetId, outcome, flags and VampireAbilities.FLAG_BEHIND != 0,
            sleeping, now, speed
        )
        byActor[actorId] = action
        // Self-targeted or target-less actions get no target half, so only byActor holds them.
        if (targetId >= 0 && targetId != actorId) byTarget[targetId] = action

        val localPlayer = class_310.method_1551().field_1724
        val isLocal = if (localPlayer != null) actorId == localPlayer.method_5628() else false
        when (type) {
            VampireAbilities.ACTION_HEART_RIP -> {
                // Both times are divided by speed because age() multiplies by it. At 1.5x the
                // pierce lands about 6.7 real ticks in and the rip 13.3, which is when shakeOnce
                // sees ages 10 and 20.
                val pierceAt = now + 10 / speed
                val ripAt = now + 20 / speed
                val colour: Int? = if (target == null) Blood.RED else Blood.colour(target)
                // Outcome 2 leaves no hand stain or screen splatter. A null colour from
                // Blood.colour suppresses stains, splatter and wound alike.
                if (outcome != VampireRip.OUTCOME_IRON && colour != null)
                    // With speed 1 this stain appears 11 ticks in and lasts until 240 ticks in. It
                    // starts fading at 170, and is not speed-scaled after the rip.
                    handStains[actorId] = Stain(
                        pierceAt + 1f, ripAt + HAND_BLOOD_TICKS, HAND_BLOOD_FADE, colour
                    )
                if (isLocal && outcome != VampireRip.OUTCOME_IRON && colour != null)
                    splatterDue = ripAt to colour
                // Only outcome 0 leaves a wound and a pool. Both wait for the rip tick, so nothing
                // shows before the rip.
                if (outcome == VampireRip.OUTCOME_HEART && colour != null && targetId >= 0) {
                    wounds[targetId] = Wound(ripAt, colour, action.behind)
                    poolsDue[targetId] = Wound(ripAt, colour)
                }
                // The head is hidden from the rip tick on.
                if (outcome == VampireRip.OUTCOME_SKULL && targetId >= 0) headless[targetId] = ripAt
            }
            VampireAbilities.ACTION_SHARE_BLOOD -> {
                wristStains[actorId] =
                    Stain(now + 6f, now + 30 + WRIST_BLOOD_TICKS, WRIST_BLOOD_FADE)
            }
            VampireAbilities.ACTION_DODGE -> if (isLocal) VampireOverlays.dodged(outcome)
            VampireAbilities.ACTION_AWAKEN -> if (isLocal) {
                VampireOverlays.awakened()
                CameraShake.start(2.5f, 30)
            }
            else -> { }
        }
    }

    fun clear() {
        byActor.clear()
        byTarget.clear()
        handStains.clear()
        wristStains.clear()
        mouthStains.clear()
        wounds.clear()
        poolsDue.clear()
        BloodPools.clear()
        splatterDue = null
        shaken.clear()
        ribless.clear()
        headless.clear()
    }

    /** Drops actions and stains past their end, and runs the timed effects. */
    fun tick(mc: class_310) {
        val now = FeedAnimations.now()
        // Lengths are compared against the scaled age, so fast playback ends sooner in real ticks.
        // For example, type 1 lasts 54 / 1.5 = 36 real ticks.
        byActor.values.removeIf { it.age(now) > lengthOf(it.type) }
        byTarget.values.removeIf { it.age(now) > targetLengthOf(it) }
        handStains.values.removeIf { it.until < now }
        wristStains.values.removeIf { it.until < now }
        /** Past the middle of the mouth wipe, the hand picks up a faint smear. */
        for ((entityId, stain) in mouthStains) {
            val w = wipe(entityId) ?: continue
            // The smear is written at strength 0.3. That is not below 0.3, so it is not rewritten
            // every tick of the wipe, and it never replaces a stronger stain.
            if (w >= 0.5f && handBlood(entityId) < 0.3f)
                handStains[entityId] = Stain(
                    now, now + SMEAR_TICKS, SMEAR_FADE, stain.colour, SMEAR_STRENGTH
                )
        }
        // 114 ticks after the stain starts, the wipe is over and the stain goes.
        mouthStains.values.removeIf { now - it.start > MOUTH_BLOOD_TICKS + WIPE_TICKS }
        /** Vampires still feeding keep their mouth stain fresh. */
        for ((entityId, stain) in mouthStains.entries.toList())
            if (FeedAnimations.byVampire.containsKey(entityId))
                mouthStains[entityId] = MouthStain(now, stain.colour)
        val level = mc.field_1687 ?: return
        // This iterates a copy because entries are removed inside the loop.
        for ((victim, wound) in poolsDue.entries.toList()) {
            if (now < wound.from) continue
            // The entry is removed before the lookup, so a pool whose victim has left the world is
            // dropped rather than retried.
            poolsDue.remove(victim)
            (level.method_8469(victim) as? class_1309)?.let { BloodPools.add(it, wound.colour) }
        }
        // Wounds and head states end once their entity is no longer in the world.
        wounds.keys.removeIf { level.method_8469(it) == null }
        headless.keys.removeIf { level.method_8469(it) == null }
        splatterDue?.let { (from, colour) ->
            if (now >= from) { splatterDue = null; VampireSenses.splatter(colour) }
        }
        BloodPools.tick()

        /** Players in the matching states keep their stains refreshed. */
        for (player in level.method_18456()) {
            val data = Vampirism.data(player)
            if (data.has(VampireConditions.OFFERING)) {
                val held = wristStains[player.method_5628()]
                // Keeping the earlier start and pushing the end 70 ticks ahead holds the stain
                // full while the state lasts. It then fades over the last 30 ticks once the state
                // ends.
                wristStains[player.method_5628()] =
                    Stain(held?.from?.coerceAtMost(now) ?: now, now + WRIST_BLOOD_TICKS, WRIST_BLOOD_FADE)
            }
            if (data.has(VampireConditions.BOTTLING)) {
                val held = handStains[player.method_5628()]
                // The hand stain here deliberately uses the wrist timings.
                handStains[player.method_5628()] =
                    Stain(held?.from?.coerceAtMost(now) ?: now, now + WRIST_BLOOD_TICKS, WRIST_BLOOD_FADE)
            }
        }
        val local = mc.field_1724
        // On every second game tick, a particle is spawned near the hand in first person or in
        // front of the chest otherwise.
        if (local != null && Vampirism.hasState(local, VampireConditions.BOTTLING)
            && level.method_8510() % 2L == 0L
        ) {
            if (mc.field_1690.method_31044().method_31034()) {
                val look = local.method_5720()
                val right = look.method_1036(class_243(0.0, 1.0, 0.0)).method_1029()
                val up = right.method_1036(look).method_1029()
                // The sign is the opposite of dripFrom's for the same arm, so the particle sits on
                // the side away from the main arm.
                val side = if (local.method_6068() == class_1306.field_6183) -1.0 else 1.0
                val at = local.method_5836(1f)
                    .method_1019(look.method_1021(0.6))
                    .method_1019(right.method_1021(0.34 * side))
                    .method_1019(up.method_1021(-0.07))
                level.method_8406(
                    BloodParticleOptions(Blood.RED, 2, 0.3f),
                    at.field_1352, at.field_1351, at.field_1350, 0.0, 0.0, 0.0
                )
            } else {
                val forward = class_243.method_1030(0f, local.field_6283)
                val at = local.method_19538().method_1019(forward.method_1021(0.45)).method_1031(0.0, 1.2, 0.0)
                level.method_8406(
                    BloodParticleOptions(Blood.RED, 2, 0.6f),
                    at.field_1352, at.field_1351, at.field_1350, 0.0, 0.0, 0.0
                )
            }
        }
        val player = mc.field_1724 ?: return
        val myAction = byActor[player.method_5628()]
        if (myAction != null) {
            val t = myAction.age(now)
            when (myAction.type) {
                VampireAbilities.ACTION_HEART_RIP -> {
                    shakeOnce(myAction, t, "pierce", 10, 2.2f)
                    shakeOnce(myAction, t, "rip", 20, 3.0f)
                }
                VampireAbilities.ACTION_NECK_SNAP -> {
                    shakeOnce(myAction, t, "grab", 4, 0.8f, ticks = 4)
                    shakeOnce(myAction, t, "snap", 9, 3.2f, ticks = 8)
                }
                VampireAbilities.ACTION_STAKE -> shakeOnce(myAction, t, "stake", 5, 1.6f)
                VampireAbilities.ACTION_BACK_STAB -> shakeOnce(myAction, t, "stab", 6, 1.8f)
                VampireAbilities.ACTION_COUNTER_STAKE -> shakeOnce(myAction, t, "counter", 8, 2.4f)
                VampireAbilities.ACTION_SELF_STAKE -> shakeOnce(myAction, t, "self", 7, 3.0f, ticks = 8)
            }
        }
        val hitByAction = byTarget[player.method_5628()]
        if (hitByAction != null) {
            val t = hitByAction.age(now)
            /** The victim's camera shakes once when the blow lands. */
            val key = "${hitByAction.start}:hit"
            val tick = when (hitByAction.type) {
                VampireAbilities.ACTION_HEART_RIP -> 10
                VampireAbilities.ACTION_NECK_SNAP -> 9
                VampireAbilities.ACTION_BACK_STAB -> 6
                else -> null
            }
            if (tick != null && t >= tick && key !in shaken) {
                shaken.add(key)
                CameraShake.start(2.5f, 7)
            }
        }
        // This bounds the set; keys are rebuilt from start times, so it only needs the running actions.
        if (shaken.size > 64) shaken.retainAll { key -> listOfNotNull(myAction, hitByAction).any { key.startsWith("${it.start}:") } }

        // Hand drips fall every third tick and need at least 0.35. A 0.3 smear therefore never
        // drips.
        if (level.method_8510() % 3L == 0L)
            for ((id, stain) in handStains) {
                if (handBlood(id) < 0.35f) continue
                val entity = level.method_8469(id) as? class_1657 ?: continue
                val arm = entity.method_6068()
                val at = dripFrom(mc, entity, arm)
                level.method_8406(
                    drip(stain.colour),
                    at.field_1352, at.field_1351, at.field_1350, 0.0, 0.0, 0.0
                )
            }
        if (level.method_8510() % 6L == 0L)
            for (id in wristStains.keys) {
                // Wrist drips fall every sixth tick, only while the wrist stain is above half
                // strength.
                if (wristBlood(id) < 0.5f) continue
                val entity = level.method_8469(id) as? class_1657 ?: continue
                /** The wrist stain is on the off hand. */
                val arm = entity.method_6068().method_5928()
                val at = dripFrom(mc, entity, arm)
                level.method_8406(
                    drip(Blood.RED),
                    at.field_1352, at.field_1351, at.field_1350, 0.0, 0.0, 0.0
                )
            }
    }

    private fun drip(colour: Int) = BloodParticleOptions(colour, 0, 1.8f)

    /**
     * Where blood drips from: the tracked wrist position if known, otherwise a point
     * in front of the camera in first person, otherwise an estimate from the body.
     */
    private fun dripFrom(mc: class_310, player: class_1657, arm: class_1306): class_243 {
        // A tracked wrist position takes precedence over either estimate.
        HandPositions.wrist(player, arm)?.let { return it }
        if (player == mc.field_1724 && mc.field_1690.method_31044().method_31034()) {
            val look = player.method_5720()
            val right = look.method_1036(class_243(0.0, 1.0, 0.0)).method_1029()
            val up = right.method_1036(look).method_1029()
            val side = if (arm == class_1306.field_6183) 1.0 else -1.0
            return player.method_5836(1f)
                .method_1019(look.method_1021(0.62))
                .method_1019(right.method_1021(0.36 * side))
                .method_1019(up.method_1021(-0.36))
        }
        return handPosition(player, arm)
    }

    /** Rough hand position from the body yaw: beside the body, slightly forward, at 0.72 blocks up. */
    private fun handPosition(player: class_1657, arm: class_1306): class_243 {
        val yaw = Math.toRadians(player.field_6283.toDouble())
        val side = if (arm == class_1306.field_6183) 1.0 else -1.0
        // `out` is perpendicular to facing. At yaw 0 this gives an offset of 0.38 along -x times
        // side, plus 0.1 along +z.
        val out = class_243(-cos(yaw), 0.0, -sin(yaw)).method_1021(0.38 * side)
        val reach = class_243(-sin(yaw), 0.0, cos(yaw)).method_1021(0.1)
        return player.method_19538().method_1019(out).method_1019(reach).method_1031(0.0, 0.72, 0.0)
    }

    /** Starts a camera shake once the action reaches [at], only once per action and key. */
    private fun shakeOnce(
        action: Action, t: Float, key: String, at: Int, strength: Float, ticks: Int = 6
    ) {
        // The start tick plus key identifies one shake of one action.
        val uid = "${action.start}:$key"
        if (t >= at && uid !in shaken) {
            shaken.add(uid)
            CameraShake.start(strength, ticks)
        }
    }

    @JvmStatic
    fun handBlood(entityId: Int) = handStains[entityId]?.alpha(FeedAnimations.now()) ?: 0f
    @JvmStatic
    fun handColour(entityId: Int) = handStains[entityId]?.colour ?: Blood.RED

    /** The wound colour once the wound has been dealt, else null. */
    @JvmStatic
    fun wound(entityId: Int): Int? {
        val wound = wounds[entityId]
        return if (wound != null && FeedAnimations.now() >= wound.from) wound.colour else null
    }

    @JvmStatic
    fun isHeadless(entityId: Int): Boolean {
        val t = headless[entityId] ?: return false
        return FeedAnimations.now() >= t
    }

    @JvmStatic
    fun woundInBack(entityId: Int) = wounds[entityId]?.back == true

    /**
     * Camera offset for the local player's dodge: {roll, pull}, or null when the
     * player is not dodging.
     */
    @JvmStatic
    fun dodgeCamera(): FloatArray? {
        val me = class_310.method_1551().field_1724 ?: return null
        val action = byActor[me.method_5628()] ?: return null
        if (action.type != VampireAbilities.ACTION_DODGE) return null
        val t = action.age(FeedAnimations.now())
        // k rises from 0 to 1 at age 5.5 and returns to 0 at 11, matching the 11-tick dodge
        // length. At the peak this gives roll ±7 and pull 3.
        val k = sin((t / 11f).coerceIn(0f, 1f) * PI.toFloat())
        // Outcome 0 rolls the camera the opposite way.
        val out = if (action.outcome == 0) -1f else 1f
        return floatArrayOf(out * 7.0f * k, 3.0f * k)
    }

    @JvmStatic
    fun wristBlood(entityId: Int) = wristStains[entityId]?.alpha(FeedAnimations.now()) ?: 0f

    /** Full until part way into the wipe, then fades out before the wipe ends. */
    fun mouthBlood(entityId: Int): Float {
        val start = mouthStains[entityId]?.start ?: return 0f
        val t = FeedAnimations.now() - start
        // The stain stays full until 104.2 ticks. It then falls to 0 over 8.4 ticks, reaching 0 at
        // 112.6, just before the wipe ends at 114.
        if (t < MOUTH_BLOOD_TICKS + WIPE_TICKS * 0.3f) return 1f
        return (1f - (t - MOUTH_BLOOD_TICKS - WIPE_TICKS * 0.3f) / (WIPE_TICKS * 0.6f)).coerceIn(0f, 1f)
    }

    fun mouthColour(entityId: Int) = mouthStains[entityId]?.colour ?: Blood.RED

    /** The wipe's progress from 0 to 1, or null outside it or while the entity is feeding. */
    fun wipe(entityId: Int): Float? {
        if (entityId in FeedAnimations.byVampire) return null
        val start = mouthStains[entityId]?.start ?: return null
        val t = FeedAnimations.now() - start - MOUTH_BLOOD_TICKS
        // For example, 107 ticks after the stain began the wipe is at 0.5.
        return if (t in 0f..WIPE_TICKS) t / WIPE_TICKS else null
    }

    fun isBloody(entity: class_1297) = handBlood(entity.method_5628()) > 0f

    /** The item held up during a rip, built once and then kept on the action. */
    @JvmStatic
    fun trophy(entity: class_1297): class_1799 {
        val action = byActor[entity.method_5628()] ?: return class_1799.field_8037
        val t = action.age(FeedAnimations.now())
        // The trophy is shown only from the rip at age 20 until age 30.
        if (action.type != VampireAbilities.ACTION_HEART_RIP || t < 20f || t >= 30f) return class_1799.field_8037
        // The stack is built once per action, so each new action builds its own.
        action.trophy?.let { return it }
        val level = class_310.method_1551().field_1687
        val made: class_1799 = when (action.outcome) {
            VampireRip.OUTCOME_HEART -> {
                val victim = level?.method_8469(action.targetId) as? class_1309
                val item = if (victim != null) VampireRip.heartItem(victim.method_5864(), victim)
                    else ModItems.HEART
                class_1799(item)
            }
            VampireRip.OUTCOME_RIB ->
                class_1799(
                    if (level?.method_8469(action.targetId)?.method_5864() == class_1299.field_6076)
                        ModItems.WITHER_RIB
                    else
                        ModItems.RIB
                )
            VampireRip.OUTCOME_IRON -> class_1799(ModItems.IRON_CHUNK)
            VampireRip.OUTCOME_SKULL ->
                class_1799(
                    VampireRip.skullOf(level?.method_8469(action.targetId)?.method_5864() ?: class_1299.field_6137)
                )
            else -> class_1799.field_8037
        }
        action.trophy = made
        return made
    }

    /** When the mouth stain began, and its colour. */
    @Environment(EnvType.CLIENT)
    private class MouthStain(val start: Float, val colour: Int)

    /** A stain visible from [from] until [until], fading out over the last [fade] ticks. */
    @Environment(EnvType.CLIENT)
    private class Stain(
        val from: Float, val until: Float, val fade: Float,
        val colour: Int = Blood.RED,
        val strength: Float = 1f
    ) {
        /**
         * For example, with from 0, until 100 and fade 30, alpha at 85 is 15 / 30 = 0.5, times
         * strength. Before from and from until on, it is 0.
         */
        fun alpha(now: Float) = strength * when {
            now < from || now >= until -> 0f
            now > until - fade -> (until - now) / fade
            else -> 1f
        }
    }

    /** A wound shown from [from]; [back] when it was dealt from behind. */
    @Environment(EnvType.CLIENT)
    private class Wound(val from: Float, val colour: Int, val back: Boolean = false)
}
