package name.modid.vampire

import java.util.UUID

import kotlin.jvm.JvmStatic

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1439
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Neck snap: the vampire grabs the victim, pins it in place and snaps its neck at [SNAP_TICK].
 * Vampires are knocked out instead of killed; iron golems fight back.
 *
 * Other abilities → [VampireAbilities].
 */
object VampireNeckSnap {
    /**
     * These marks are in scaled time, which is elapsed server ticks times the snap's speed. At
     * speed 2 the grab lands after 2 server ticks, the snap after 5 and the end after 8.
     */
    const val DURATION = 16
    const val GRAB_TICK = 4 // the victim is grabbed
    const val SNAP_TICK = 9 // the neck snaps

    /** Beyond this power ratio the victim is too strong to snap. */
    private const val MAX_RATIO = 0.6f

    /** How long a snapped corpse is held. */
    const val CORPSE_TICKS = 50
    /**
     * The corpse is held only once the death counter field_6213 reaches this value, and the
     * CORPSE_TICKS countdown does not run before then.
     */
    private const val CORPSE_HOLD_AT = 19 // death tick from which the corpse is held

    /** Entity types whose necks can't be snapped. */
    private val UNSNAPPABLE: Set<class_1299<*>> =
        setOf(class_1299.field_6119, class_1299.field_6116)

    private class Snap(
        val victim: class_1309,
        val behind: Boolean,
        val start: Int,
        val speed: Float,
    ) {
        // This starts below zero so that the first tick, where t is 0, still counts as before the
        // grab.
        var lastT = -1f
    }

    /** Active snaps by the vampire's UUID. */
    private val snaps = HashMap<UUID, Snap>()

    /** The victim's UUID → remaining ticks its corpse is held, see [holdsCorpse]. */
    private val corpses = HashMap<UUID, Int>()

    /** Whether the dead entity's corpse is still held; counts down one tick per call. */
    @JvmStatic
    fun holdsCorpse(entity: class_1309): Boolean {
        if (corpses.isEmpty()) return false // fast path
        val left = corpses[entity.method_5667()] ?: return false
        if (entity.field_6213 < CORPSE_HOLD_AT) return false
        // With CORPSE_TICKS at 50, this returns true for 50 calls and then removes the entry.
        if (left <= 0) {
            corpses.remove(entity.method_5667())
            return false
        }
        corpses[entity.method_5667()] = left - 1
        return true
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register(::tick)
    }

    fun isActive(player: class_1657): Boolean = player.method_5667() in snaps

    /** Starts a neck snap; returns whether the ability was used. */
    fun use(vampire: class_3222, victim: class_1309): Boolean {
        if (Vampirism.hasState(vampire, VampireConditions.DESICCATED)) {
            VampireAbilities.message(vampire, "too_weak_desiccated")
            return false
        }
        if (victim.method_6113()) {
            VampireAbilities.message(vampire, "cant_snap_sleeping")
            return false
        }
        if (victim.method_5864() in UNSNAPPABLE) {
            VampireAbilities.message(vampire, "cant_snap")
            return false
        }
        // An iron golem has no neck to snap: it strikes back and targets the vampire
        if (victim is class_1439) {
            victim.method_6121(vampire)
            victim.method_5980(vampire)
            VampireAbilities.message(vampire, "golem_neck")
            // This counts as a used ability even though no snap is started.
            return true
        }
        // A ratio of exactly 0.6 is still allowed.
        if (VampirePower.ratio(vampire, victim) > MAX_RATIO) {
            VampireAbilities.message(vampire, "too_strong_to_snap", victim.method_5476())
            return false
        }
        // A victim already held by blood feeding can't be grabbed, and the refusal sends no
        // message.
        if (BloodFeeding.isHeld(victim)) return false
        val behind = VampireAbilities.isBehind(vampire, victim) // grabbed from behind or from the front
        // The start tick and speed are fixed here, so later changes to the vampire's action speed
        // don't affect this snap.
        snaps[vampire.method_5667()] = Snap(victim, behind, vampire.field_13995.method_3780(), VampireAbilities.actionSpeed(vampire))
        // The freeze is released in finish.
        BloodFeeding.freeze(victim) // hold the victim in place
        // The snap takes both hands: drop any caught arrow
        ArrowCatching.dropHeld(vampire)
        val flags = (if (behind) VampireAbilities.FLAG_BEHIND else 0) or VampireAbilities.swiftFlag(vampire)
        VampireAbilities.sendAction(vampire, victim, VampireAbilities.ACTION_NECK_SNAP, 0, flags)
        return true
    }

    private fun tick(server: MinecraftServer) {
        if (snaps.isEmpty()) return
        val now = server.method_3780()
        // The loop runs over a copy because finish removes entries from snaps during iteration.
        for ((vampireId, snap) in snaps.entries.toList()) {
            val vampire = server.method_3760().method_14602(vampireId)
            val victim = snap.victim
            // The snap ends and the victim is released when the vampire is offline, dead or unable
            // to act.
            if (vampire == null || !vampire.method_5805() || VampireConditions.cannotAct(vampire)) {
                finish(vampireId, snap)
                continue
            }
            val t = (now - snap.start) * snap.speed
            val prev = snap.lastT
            snap.lastT = t
            // Keep the victim pinned until the snap
            if (victim.method_5805() && t <= SNAP_TICK) {
                // The gap closes from 0.25 at t 0 to 0.14 at t 2, then stays at 0.03 from the grab
                // on.
                val gap = if (t < GRAB_TICK) 0.25 - 0.22 * t / GRAB_TICK else 0.03
                VampireAbilities.pin(vampire, victim, snap.behind, gap)
            }
            // Checking for a crossing since the previous t fires each event once, even when speed
            // makes t skip the exact tick. At speed 1.5, t goes from 7.5 to 9.0 and the snap fires
            // once.
            if (prev < GRAB_TICK && t >= GRAB_TICK && victim.method_5805()) {
                ModSounds.play(victim, ModSounds.SHOVE, volume = 0.7f, pitch = 1f, maxHearing = 0.9)
            }
            if (prev < SNAP_TICK && t >= SNAP_TICK && victim.method_5805()) snap(vampire, victim)
            // This check comes after the snap, so the victim is released only at the end of the
            // animation.
            if (t >= DURATION) finish(vampireId, snap)
        }
    }

    private fun finish(vampireId: UUID, snap: Snap) {
        snaps.remove(vampireId)
        BloodFeeding.unfreeze(snap.victim)
    }

    /** The snap itself: vampires are knocked out, anything else is killed and its corpse held. */
    private fun snap(vampire: class_3222, victim: class_1309) {
        val level = vampire.method_51469()
        ModSounds.play(level, victim.method_23317(), victim.method_23320(), victim.method_23321(), ModSounds.NECK_SNAP, volume = 1.2f)
        // Vampire NPCs are checked before players, and neither vampire path deals damage.
        if (victim is VampireNpc) {
            // Vampire NPCs are knocked out instead of killed
            victim.knockOut(VampireStats.neckSnapKnockout(victim.vampireLevel))
            twistHead(victim)
            VampireAbilities.message(vampire, "neck_snapped_vampire_done", victim.method_5476())
            return
        }
        if (victim is class_3222 && Vampirism.isVampire(victim)) {
            // Vampire players are knocked out instead of killed
            VampireConditions.knockOut(victim, VampireStats.neckSnapKnockout(Vampirism.data(victim).level), wearsOff = false)
            victim.method_43496(
                class_2561.method_43471("message.tvd-vampires.neck_snapped_vampire"),
            )
            VampireAbilities.message(vampire, "neck_snapped_vampire_done", victim.method_5476())
            return
        }
        twistHead(victim)
        // Float.MAX_VALUE damage is larger than any health value.
        victim.method_5643(VampireCombat.source(victim, VampireCombat.NECK_SNAP, vampire), Float.MAX_VALUE)
        // Players are never held as corpses, and only an entity that actually died gets an entry.
        if (victim !is class_1657 && victim.method_29504()) {
            // Hold the corpse in place for a while
            corpses[victim.method_5667()] = CORPSE_TICKS
            // Drop entries whose entity is gone from every level
            if (corpses.size > 64) corpses.keys.removeIf {
                // Every level is searched for each key, but only once the map holds more than 64
                // entries.
                vampire.field_13995.method_3738().none { l -> l.method_14190(it) != null }
            }
        }
    }

    /** Turns the head sideways and tilts it down. */
    fun twistHead(victim: class_1309) {
        victim.field_6241 = victim.field_6283 + 90f // twisted to the side, head over the shoulder
        victim.field_6259 = victim.field_6241
        victim.method_36457(25f)
    }
}
