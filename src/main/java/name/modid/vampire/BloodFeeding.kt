package name.modid.vampire

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import java.util.UUID
import name.modid.TvdVampires
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3419
import net.minecraft.class_5134
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer

object BloodFeeding {
    /** Client → server: start (with a target id) or stop feeding. */
    val FEED_PACKET: class_2960 = TvdVampires.id("feed_state")

    /** Server → clients: feeding animation state for a vampire and its victim. */
    val ANIM_PACKET: class_2960 = TvdVampires.id("feed_anim")
    /**
     * These states and flags are wire values in the animation packet, and the receiving side must
     * read the same numbers.
     */
    const val ANIM_STOP = 0
    const val ANIM_GRAB = 1
    const val ANIM_SIP = 2
    const val ANIM_PUSHED = 3
    const val FLAG_BEHIND = 1
    const val FLAG_SLEEPING = 2

    /** Length of the targeting ray. */
    const val REACH: Double = 3.5
    private const val TARGET_TOLERANCE: Double = 1.5
    /** The victim must stay within this distance of the feeder, or the grab drops. */
    private const val MAX_HOLD_DISTANCE: Double = 4.0

    /** Ticks of the grab wind-up before the first sip. */
    private const val GRAB_TICKS: Int = 6

    /** Ticks between sips (1 s), before state bonuses. */
    private const val SIP_INTERVAL: Int = 20

    /** Health restored per sip. */
    private const val HEAL_PER_SIP: Float = 1.0f

    /** Base ticks an NPC holds out, scaled by strength / resistance, blood and health. */
    const val BASE_HOLD_TICKS: Int = 60

    /** A resistance this many times the vampire's strength can't be grabbed at all. */
    private const val TOO_STRONG_RATIO: Float = 4.0f

    /** Sneak presses a matched player victim needs to break free. */
    private const val BASE_STRUGGLES: Int = 5

    /** A bite from behind holds the victim longer. */
    private const val BEHIND_BONUS: Float = 1.5f

    /** Sleepers take the longest to break free. */
    private const val SLEEP_BONUS: Float = 2.5f

    private const val MAX_WEAKNESS_BONUS: Float = 4.0f

    /** Knockback strength on the vampire when pushed off. */
    private const val PUSH_STRENGTH: Double = 0.6

    /** Cooldown (ticks) after being pushed off before feeding again (2 s). */
    private const val PUSH_COOLDOWN: Int = 40

    /** Ticks for a remembered struggle to fade out completely (30 s). */
    private const val STRUGGLE_RECOVERY: Int = 20 * 30

    /** Movement slowdown while feeding (75 %). */
    private const val FEEDING_SLOWDOWN: Double = 0.75
    /**
     * The fixed id lets start() and end() overwrite one modifier.
     */
    val FEEDING_SLOW_ID: UUID = UUID.fromString("b4e2c8d1-7a5f-4e36-9c0b-3f1d6a8e2c57")

    /**
     * One grip. ticks counts held ticks, progress runs 0..1 towards breaking free, and sips counts
     * sips that drained blood.
     */
    private class Session(
        val victim: class_1309,
        val behind: Boolean,
        val sleeping: Boolean,
        /** Total hold time (ticks) for non-player victims; null = no break-free timer. */
        val resistTicks: Int?,
        /** Sneak presses a player victim needs to break the grip. */
        val struggles: Int,
        /** Server tick at which the next sip is due. */
        var nextSipTick: Int,
    ) {
        var ticks: Int = 0
        var progress: Float = 0f
        /** Sneak edge tracking: a struggle counts per new sneak press. */
        var wasSneaking: Boolean = false
        var sips: Int = 0
    }

    /** How far a victim got towards breaking free, and when; fades over `STRUGGLE_RECOVERY`. */
    private class Struggle(val progress: Float, val tick: Int)

    /**
     * These are all keyed by UUID. sessions and heldVictims must change together, and end() keeps
     * them paired.
     */
    private val sessions = HashMap<UUID, Session>() // keyed by the vampire
    /** Victims currently held by a feeder. */
    private val heldVictims = HashSet<UUID>()
    private val cooldowns = HashMap<UUID, Int>()   // after a push-off (server ticks)
    private val lastSips = HashMap<UUID, Int>()    // last sip tick, kept across re-grabs
    /**
     * Kept per victim, so switching feeders does not reset a victim's escape progress.
     */
    private val struggles = HashMap<UUID, Struggle>() // per victim, across feeders

    /** Distance from the look ray within which a sleeper can still be picked. */
    private const val SLEEPER_PICK_RADIUS: Double = 0.8

    /** Relative hitbox growth for players while they are running. */
    private const val RUNNER_HITBOX: Double = 0.6


    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(FEED_PACKET) { server, player, _, buf, _ ->
            val held = buf.readBoolean()
            val targetId = buf.method_10816()
            // The receiver runs off the server thread, so all feeding state is only touched inside
            // server.execute.
            server.execute { if (held) start(player, targetId) else release(player) }
        }
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            sessions[handler.field_14140.method_5667()]?.let { end(handler.field_14140, it) }
            cooldowns.remove(handler.field_14140.method_5667())
            lastSips.remove(handler.field_14140.method_5667())
        }
    }

    fun releaseAll(player: class_3222) {
        sessions[player.method_5667()]?.let { end(player, it) }
    }

    fun freeze(entity: class_1297) { heldVictims.add(entity.method_5667()) }

    fun unfreeze(entity: class_1297) { heldVictims.remove(entity.method_5667()) }

    fun isFeeding(player: class_1657): Boolean = player.method_5667() in sessions

    @JvmStatic
    fun isFedOn(entity: class_1297): Boolean = sessions.values.any { it.victim === entity }

    @JvmStatic
    fun isHeld(entity: class_1297): Boolean = entity.method_5667() in heldVictims

    private fun start(player: class_3222, targetId: Int) {
        if (player.method_5667() in sessions) return
        if (!player.method_5805() || player.method_7325()) return
        if (!Vampirism.isVampire(player) && !VampireTurning.isRisen(player)) return message(player, "not_vampire")
        if (Vampirism.hasState(player, VampireConditions.HELPLESS)) return
        if (VampireCompulsion.forbidsFeeding(player)) {
            return player.method_7353(
                class_2561.method_43471("message.tvd-vampires.cant_feed").method_27695(class_124.field_1056, class_124.field_1080), true
            )
        }
        val now = player.field_13995.method_3780()
        if ((cooldowns[player.method_5667()] ?: 0) > now) return message(player, "recovering")
        // The client-picked entity wins if it is close enough; otherwise fall back to our own search.
        val pickReach = MAX_HOLD_DISTANCE
        // The client's pick is accepted up to the hold distance, farther than REACH, so
        // canContinue doesn't drop it on the first tick. Otherwise the server's own search decides.
        val victim = (player.method_37908().method_8469(targetId) as? class_1309)
            ?.takeIf { it.method_5805() && it !== player && player.method_5858(it) <= pickReach * pickReach }
            ?: findTarget(player)
            ?: return message(player, "no_target")
        if (Blood.isBloodless(victim)) return message(player, "no_blood")
        if (victim is class_3222 && (victim.method_7337() || victim.method_7325() || !player.method_7256(victim))) {
            return message(player, "cannot_feed")
        }
        // This refuses a victim another feeder already holds, or one that is itself feeding.
        if (isHeld(victim) || victim.method_5667() in sessions) return message(player, "cannot_feed")

        val strength = VampirePower.strength(player)
        val resistance = VampirePower.resistance(victim)
        // Example: strength 2 refuses any resistance of 8 or more. A null resistance skips this
        // check and the desiccated check.
        if (resistance != null && resistance >= strength * TOO_STRONG_RATIO) return message(player, "too_strong")
        if (resistance != null && Vampirism.hasState(player, VampireConditions.DESICCATED)) return message(player, "too_weak_desiccated")
        val sleeping = victim.method_6113()
        val behind = !sleeping && isBehind(player, victim)
        // Player victims break free by sneaking instead of a timer. A null resistance gives no
        // timer at all.
        val resistTicks = if (victim is class_1657 || resistance == null) null
            else resistTime(resistance, strength, victim, behind, sleeping)
        val struggles = resistance?.let {
            // Example: strength 2 against resistance 1 on a sleeper gives round(5 * 2 * 2.5) = 25
            // presses. Never fewer than 2.
            val matchup = (strength / it) * (if (sleeping) SLEEP_BONUS else 1f)
            (BASE_STRUGGLES * matchup).roundToInt().coerceAtLeast(2)
        } ?: 0
        // The first sip waits for the wind-up and for the regular pacing since the last sip.
        val nextSipTick = maxOf(
            now + GRAB_TICKS,
            (lastSips[player.method_5667()] ?: Int.MIN_VALUE / 2) + SIP_INTERVAL,
        )
        val session = Session(victim, behind, sleeping, resistTicks, struggles, nextSipTick)
        // Order matters: remembered progress is loaded before the session is stored, so the first
        // tick continues from it.
        ArrowCatching.dropHeld(player)
        // A victim that struggled recently resumes with the remembered progress.
        session.progress = rememberedStruggle(victim, now)
        sessions[player.method_5667()] = session
        heldVictims.add(victim.method_5667())
        Modifiers.set(player, class_5134.field_23719, FEEDING_SLOW_ID, "Feeding", -FEEDING_SLOWDOWN, class_1322.class_1323.field_6331)

        if (victim is class_3222) {
            victim.method_7353(class_2561.method_43471("message.tvd-vampires.grabbed"), true)
        }
        ModSounds.play(victim, ModSounds.BITE, 1f, 1f, 0.8)
        sendAnim(player, session, ANIM_GRAB)
        VampireWitnesses.witness(player, victim)
    }

    private fun release(player: class_3222) {
        sessions[player.method_5667()]?.let { end(player, it) }
    }

    /** Drop the grip and remove the vampire's feeding slowdown. */
    private fun end(player: class_3222, session: Session, anim: Int = ANIM_STOP) {
        // The session is removed first, so isFeeding and isFedOn are false for everything that
        // follows.
        sessions.remove(player.method_5667())
        heldVictims.remove(session.victim.method_5667())
        rememberStruggle(session.victim, session.progress, player.field_13995.method_3780())
        // Setting 0.0 under the same id neutralises the -0.75 from start() instead of stacking.
        Modifiers.set(player, class_5134.field_23719, FEEDING_SLOW_ID, "Feeding", 0.0, class_1322.class_1323.field_6331)
        sendAnim(player, session, anim)
        // A released sleeper wakes up.
        val victim = session.victim
        if (session.sleeping && victim.method_5805() && victim.method_6113()) wake(victim)
        // Mobs remember who fed on them.
        if (victim is class_1308 && victim.method_5805()) victim.method_6015(player)
        // The action goes out only after at least one successful sip.
        if (session.sips > 0 && Vampirism.isVampire(player) && !stealthy(player)) {
            VampireAbilities.sendAction(player, victim, VampireAbilities.ACTION_MOUTH_BLOOD)
        }
    }

    fun stealthy(player: class_3222): Boolean =
        Vampirism.data(player).settings.stealth && VampireAge.days(player) >= VampireSettings.STEALTH_AGE

    private fun wake(victim: class_1309) {
        if (victim is class_3222) victim.method_7358(true, true) else victim.method_18400()
    }

    /** Ray-picks a victim in front of the player, falling back to a sleeper near the look line. */
    fun findTarget(player: class_1657): class_1309? {
        val eye = player.method_33571()
        val look = player.method_5720()
        val reach = REACH
        val end = eye.method_1019(look.method_1021(reach))
        val box = player.method_5829().method_18804(look.method_1021(reach)).method_1014(2.0)

        var best: class_1309? = null
        // Starting at reach² accepts only hits within the ray length. The nearest hit wins.
        var bestScore = reach * reach

        for (entity in player.method_37908().method_8333(player, box, ::isPotentialTarget)) {
            val eyeBox = abilityHitbox(entity)
            // An eye already inside the box counts as distance 0, so that entity is always
            // preferred.
            val hit = if (eyeBox.method_1006(eye)) eye else eyeBox.method_992(eye, end).orElse(null) ?: continue
            val distSq = eye.method_1025(hit)
            if (distSq < bestScore) {
                bestScore = distSq
                best = entity as class_1309
            }
        }
        if (best != null) return best

        // Fallback: a sleeper close to the look line, nearest first.
        return player.method_37908().method_8390(class_1309::class.java, box) { isSleeperCandidate(player, it) }
            .filter {
                // The hold-distance limit keeps the fallback from picking a sleeper that
                // canContinue would drop on the first tick.
                distanceFromRay(eye, look, it.method_19538()) < SLEEPER_PICK_RADIUS
                    && it.method_19538().method_1022(eye) <= MAX_HOLD_DISTANCE
            }
            .minByOrNull { it.method_19538().method_1025(eye) }
    }

    /** Hitbox used by ability scans: the targeting box, grown by [RUNNER_HITBOX] for running players. */
    fun abilityHitbox(entity: class_1297): class_238 {
        val base = entity.method_5829().method_1014(entity.method_5871().toDouble())
        if (entity is class_1657 && Vampirism.isRunning(entity)) {
            val grow = RUNNER_HITBOX / 2
            return base.method_1009(base.method_17939() * grow, base.method_17940() * grow, base.method_17941() * grow)
        }
        return base
    }

    private fun distanceFromRay(origin: class_243, direction: class_243, point: class_243): Double {
        val v = point.method_1020(origin)
        // t is clamped at 0, so points behind the eye measure straight to the eye. This assumes
        // direction has unit length.
        val t = v.method_1026(direction).coerceAtLeast(0.0)
        val onRay = origin.method_1019(direction.method_1021(t))
        return point.method_1020(onRay).method_1033()
    }

    /** The vampire stands behind the victim's body facing. */
    private fun isBehind(player: class_3222, victim: class_1309): Boolean {
        val facing = class_243.method_1030(0f, victim.field_6283)
        val toAttacker = class_243(player.method_23317() - victim.method_23317(), 0.0, player.method_23321() - victim.method_23321())
        // Squared length below 1e-4 (closer than 0.01 blocks) has no usable direction to
        // normalise, so the result counts as not behind.
        if (toAttacker.method_1027() < 1.0e-4) return false
        // A negative dot product means the vampire is in the half-plane opposite the victim's body
        // facing.
        return facing.method_1026(toAttacker.method_1029()) < 0.0
    }

    /**
     * Ticks until an NPC breaks free: [BASE_HOLD_TICKS] scaled by strength / resistance,
     * divided by the victim's vigour (blood and health), longer from behind and when asleep.
     */
    private fun resistTime(resistance: Float, strength: Float, victim: class_1309, behind: Boolean, sleeping: Boolean): Int {
        // Health fraction, clamped to 0..1. A victim at full blood and full health has vigour 1.
        val healthFraction = (victim.method_6032() / victim.method_6063()).coerceIn(0f, 1f)
        val vigour = Blood.fraction(victim) * (0.5f + 0.5f * healthFraction)
        var ticks = (BASE_HOLD_TICKS * strength) / resistance
        // Vigour is floored at 0.25, so a drained or wounded victim holds at most four times
        // longer. Example: strength 2, resistance 1 gives 120 ticks. Half blood at full health
        // gives 240, and 360 from behind.
        ticks /= vigour.coerceAtLeast(0.25f)
        if (behind) ticks *= BEHIND_BONUS
        if (sleeping) ticks *= SLEEP_BONUS
        return ticks.roundToInt().coerceAtLeast(1)
    }

    /** Remembered struggle progress (0..1), decaying linearly over the recovery window. */
    private fun rememberedStruggle(victim: class_1309, tick: Int): Float {
        val memory = struggles[victim.method_5667()] ?: return 0f
        // Decay is linear over STRUGGLE_RECOVERY. Example: 0.6 saved at tick 1000 and read at tick
        // 1300 gives 0.6 - 300/600 = 0.1.
        return (memory.progress - (tick - memory.tick) / STRUGGLE_RECOVERY.toFloat()).coerceAtLeast(0f)
    }

    private fun rememberStruggle(victim: class_1309, progress: Float, tick: Int) {
        // Zero progress is not stored, so a victim that never struggled leaves no entry.
        if (progress <= 0f) return
        struggles[victim.method_5667()] = Struggle(progress.coerceAtMost(1f), tick)
        // Prune faded entries once the map grows.
        if (struggles.size > 128) struggles.values.removeIf { tick - it.tick > STRUGGLE_RECOVERY }
    }

    private fun tick(server: MinecraftServer) {
        if (sessions.isEmpty()) return
        // The entries are copied first because end() and pushOff() remove sessions while the loop
        // runs.
        for ((playerId, session) in sessions.entries.toList()) {
            val player = server.method_3760().method_14602(playerId)
            // The feeder is gone, so the maps are cleaned directly instead of through end(), which
            // needs a live player.
            if (player == null) { sessions.remove(playerId); heldVictims.remove(session.victim.method_5667()); continue }
            if (!canContinue(player, session.victim)) { end(player, session); continue }

            session.ticks++
            hold(player, session)

            // Break-free is checked before the sip, so a victim that escapes this tick loses no
            // blood.
            if (breaksFree(session)) { pushOff(player, session); continue }

            if (server.method_3780() >= session.nextSipTick) {
                // The next sip is scheduled before sip() runs, because sip() may end the session
                // when the victim runs dry.
                session.nextSipTick = server.method_3780() + sipInterval(player)
                sip(player, session)
            }
        }
    }

    private fun canContinue(player: class_3222, victim: class_1309): Boolean {
        if (!player.method_5805() || player.method_7325()) return false
        if (!Vampirism.isVampire(player) && !VampireTurning.isRisen(player)) return false
        if (Vampirism.hasState(player, VampireConditions.HELPLESS)) return false
        if (!victim.method_5805() || victim.method_31481() || victim.method_37908() != player.method_37908()) return false
        if (victim is class_3222 && (victim.method_7337() || victim.method_7325())) return false
        return player.method_5858(victim) <= MAX_HOLD_DISTANCE * MAX_HOLD_DISTANCE
    }

    private fun breaksFree(session: Session): Boolean {
        val victim = session.victim
        if (victim is class_1657) {
            val sneaking = victim.method_5715()
            // Only a new sneak press counts, so holding sneak adds progress once. With struggles =
            // 5, five presses reach 1.0.
            if (sneaking && !session.wasSneaking) session.progress += 1f / session.struggles
            session.wasSneaking = sneaking
        } else if (session.resistTicks != null) {
            // Progress rises by 1/resistTicks per tick, so an unremembered victim breaks free
            // after exactly resistTicks ticks. resistTime never returns less than 1.
            session.progress += 1f / session.resistTicks
        }
        return session.progress >= 1f
    }

    // === Hold & feed =======================================================================

    private fun hold(player: class_3222, session: Session) {
        val victim = session.victim

        // Sleeper: stays where it lies; only its AI is stopped.
        if (session.sleeping && victim.method_6113()) {
            if (victim is class_1308) {
                victim.method_5942().method_6340()
                victim.method_5980(null)
            }
            return
        }

        val yaw = player.method_36454()
        val forward = class_243.method_1030(0f, yaw)
        // Keep the victim just in front of the vampire, further out for wide victims.
        val snout = (victim.method_17681() - 0.6).coerceAtLeast(0.0) * 0.5
        val distance = (player.method_17681() + victim.method_17681()) / 2.0 + 0.3 + snout
        val grabPoint = player.method_19538().method_1019(forward.method_1021(distance))

        if (victim is class_1308 && victim.method_5987()) {
            victim.method_5814(grabPoint.field_1352, victim.method_23318(), grabPoint.field_1350)
        }
        // Gentle horizontal pull, capped in speed.
        var pull = class_243(grabPoint.field_1352 - victim.method_23317(), 0.0, grabPoint.field_1350 - victim.method_23321()).method_1021(0.5)
        if (pull.method_1033() > 0.6) pull = pull.method_1029().method_1021(0.6)
        // Never lift the victim: only falling vertical speed is kept.
        val yVel = victim.method_18798().field_1351.coerceAtMost(0.0)
        victim.method_18799(class_243(pull.field_1352, yVel, pull.field_1350))
        victim.field_6017 = 0f
        victim.field_6037 = true

        if (victim is class_1657) {
            // The effect lasts only 5 ticks and is refreshed every tick, so it lapses shortly
            // after release.
            victim.method_6092(class_1293(class_1294.field_5909, 5, 4, false, false, false))
            return
        }

        // Non-player victims face towards or away from the vampire and stop moving.
        val face = if (session.behind) yaw else yaw + 180f
        victim.method_36456(face)
        victim.field_6241 = face
        victim.field_6283 = face
        victim.method_36457(if (session.behind) -10f else -75f)
        if (victim is class_1308) {
            victim.method_5942().method_6340()
            victim.method_5980(null)
            victim.field_6212 = 0f
            victim.field_6250 = 0f
            victim.method_6100(false)
        }
    }

    private fun sipInterval(player: class_3222): Int {
        var interval = SIP_INTERVAL.toFloat()
        // Example: 20 / 1.5 = 13.3, which rounds to 13 ticks. With both bonuses, 20 / 2.25 = 8.9,
        // which rounds to 9.
        if (Vampirism.hasState(player, VampireConditions.FRENZY)) interval /= 1.5f
        if (Vampirism.isOriginal(player)) interval /= 1.5f
        return interval.roundToInt()
    }

    private fun sip(player: class_3222, session: Session) {
        val victim = session.victim

        // XP and hunger follow the blood actually drained.
        val data = Vampirism.data(player)
        val taken = Blood.drain(victim, VampireStats.drainPerSip(data.level, Vampirism.tier(player), Vampirism.bloodBoost(player)))

        // Recorded even when nothing was drained, so a quick re-grab still waits a full interval.
        lastSips[player.method_5667()] = player.field_13995.method_3780()
        if (taken > 0f) {
            session.sips++

            BloodQuality.onDrink(player, BloodQuality.sourceOf(victim), taken)
            // Half a hunger point per drained blood point; the fraction carries over.
            val gained = taken * 0.5f + data.bloodCarry
            val whole = floor(gained).toInt()
            data.bloodCarry = gained - whole
            if (whole > 0) player.method_7344().method_7585(whole, 0.1f)
            player.method_6025(HEAL_PER_SIP)

            if (Vampirism.isVampire(player)) {
                Vampirism.addXp(player, taken)
            }

            VampireTurning.onFed(player)
        }

        val level: class_3218 = player.method_51469()
        level.method_14178().method_18751(victim, class_8043(victim))
        val spot = biteSpot(player, session)
        BloodParticles.burst(victim, 1, spot.field_1352, spot.field_1351 + 0.05, spot.field_1350, 4, 0.05, 0.05, 0.8f)
        BloodParticles.burst(victim, 0, spot.field_1352, spot.field_1351 - 0.04, spot.field_1350, 3, 0.06, 0.0, 1.8f)
        ModSounds.play(player, ModSounds.GULP, 0.8f, 1f, 0.85)
        sendAnim(player, session, ANIM_SIP)
        VampireWitnesses.witness(player, victim)
        val left = Blood.get(victim)
        player.method_7353(
            class_2561.method_43469(
                "message.tvd-vampires.victim_blood",
                victim.method_5476(), ceil(left).toInt(), Blood.max(victim).toInt()
            ), true
        )
        // Victim ran dry.
        if (left <= 0f) {
            end(player, session)
            Blood.exsanguinate(victim, player)
        }
    }

    /** Point on the victim where the bite lands, on the side facing the vampire. */
    private fun biteSpot(player: class_3222, session: Session): class_243 {
        val victim = session.victim
        // A sleeper is bitten at a fixed height above its position, regardless of where the
        // vampire stands.
        if (session.sleeping && victim.method_6113()) return victim.method_19538().method_1031(0.0, 0.35, 0.0)

        val toAttacker = class_243(player.method_23317() - victim.method_23317(), 0.0, player.method_23321() - victim.method_23321())
        // Coincident positions fall back to a zero offset, so the bite lands on the victim's
        // centre line.
        val dir = if (toAttacker.method_1027() > 1.0e-4) toAttacker.method_1029() else class_243.field_1353
        val snout = (victim.method_17681() - 0.6).coerceAtLeast(0.0) * 0.5
        val out = victim.method_17681() / 2.0 + 0.16 + snout
        // Players and victims taller than 1.5 use the second height. Other victims are bitten 18 %
        // of their height below the eye.
        val y = if (victim !is class_1657 && !(victim.method_17682() > 1.5f)) {
            victim.method_23320() - victim.method_17682() * 0.18
        } else {
            victim.method_23323(0.8)
        }
        return class_243(victim.method_23317() + dir.field_1352 * out, y, victim.method_23321() + dir.field_1350 * out)
    }

    // === Break free / push off ===========================================================

    private fun pushOff(player: class_3222, session: Session) {
        val victim = session.victim
        end(player, session, ANIM_PUSHED)

        // A broken grip wakes the sleeper.
        if (victim.method_6113()) wake(victim)

        // The cooldown is set after end(), and start() refuses until the server tick passes it.
        cooldowns[player.method_5667()] = player.field_13995.method_3780() + PUSH_COOLDOWN
        victim.method_23667(class_1268.field_5808, true)

        val away = class_243(player.method_23317() - victim.method_23317(), 0.0, player.method_23321() - victim.method_23321())
        // With no horizontal offset there is no push direction, so the knockback is skipped.
        if (away.method_1027() > 1.0e-4) {
            player.method_6005(PUSH_STRENGTH, -away.field_1352, -away.field_1350)
            player.field_6037 = true
        }

        ModSounds.play(player, ModSounds.SHOVE, 1f, 1f, 0.6, class_3419.field_15251)
        player.method_7353(class_2561.method_43469("message.tvd-vampires.pushed_off", victim.method_5476()), true)
    }

    // === Bite animation =====================================================================

    private fun sendAnim(player: class_3222, session: Session, state: Int) {
        sendAnim(player, session.victim, state, session.behind, session.sleeping)
    }

    /** Sends the feeding animation state to both participants and everyone tracking them. */
    fun sendAnim(vampire: class_1297, victim: class_1309, state: Int, behind: Boolean, sleeping: Boolean) {
        // The set sends one packet per player, even when that player tracks both entities or is a
        // participant.
        val recipients = LinkedHashSet<class_3222>()
        if (vampire is class_3222) recipients.add(vampire)
        recipients.addAll(PlayerLookup.tracking(vampire))
        recipients.addAll(PlayerLookup.tracking(victim))
        (victim as? class_3222)?.let { recipients.add(it) }
        for (recipient in recipients) {
            // Each recipient gets its own freshly written buffer.
            val buf: class_2540 = PacketByteBufs.create()
            buf.method_10804(vampire.method_5628())
            buf.method_10804(victim.method_5628())
            buf.writeByte(state)
            // Both flags share one byte as bits: behind = 1, sleeping = 2.
            buf.writeByte((if (behind) FLAG_BEHIND else 0) or (if (sleeping) FLAG_SLEEPING else 0))
            ServerPlayNetworking.send(recipient, ANIM_PACKET, buf)
        }
    }

    // === Predicates & misc ==================================================================

    private fun message(player: class_3222, key: String) {
        player.method_7353(class_2561.method_43471("message.tvd-vampires.$key"), true)
    }

    /** Living, non-spectator, attackable entities can be ray-picked. */
    private fun isPotentialTarget(entity: class_1297): Boolean =
        entity is class_1309 && entity.method_5805() && !entity.method_7325() && entity.method_5863()

    /** Sleepers other than the player, for the fallback pick. */
    private fun isSleeperCandidate(player: class_1657, entity: class_1309): Boolean =
        entity.method_6113() && entity.method_5805() && entity !== player
}
