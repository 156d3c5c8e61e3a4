package name.modid.vampire

import java.util.UUID

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1439
import net.minecraft.class_1543
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_3218
import net.minecraft.class_3988
import net.minecraft.class_4140
import net.minecraft.class_4141
import net.minecraft.class_4142
import net.minecraft.class_5532
import net.minecraft.class_5534
import net.minecraft.server.MinecraftServer

/**
 * Mobs that see a vampire kill react to it. Villagers run away and nearby iron golems
 * attack the vampire. Iron golems attack it themselves. Illagers rally every illager in
 * range against it. Other non-hostile pathfinding mobs run away for a while.
 */
object VampireWitnesses {
    private const val SIGHT = 16.0
    private const val ALARM_RANGE = 32.0
    private const val FLEE_TICKS = 160 // ~8 seconds of "oh no"
    private const val REACT_COOLDOWN = 40
    private const val SAFE_DISTANCE = 20.0 // further than this and they stop running

    private val frightened = HashMap<UUID, Fright>()
    private val lastReaction = HashMap<UUID, Int>()

    private class Fright(val witness: class_1308, var vampire: class_1309, var until: Int) {
        var nextPath = 0
    }

    /** A vampire player, or a living entity whose type is tagged as a vampire. */
    @JvmStatic
    fun isVampire(entity: class_1297?): Boolean =
        entity is class_1657 && Vampirism.isVampire(entity) ||
            entity is class_1309 && entity.method_5864().method_20210(BloodQuality.VAMPIRES)

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        ServerLivingEntityEvents.AFTER_DEATH.register { victim, source ->
            val killer = source.method_5529() as? class_1309 ?: return@register
            // Self-kills and kills of class_1569 victims are ignored.
            if (killer === victim || !isVampire(killer) || victim is class_1569) return@register
            witness(killer, victim)
        }
    }

    fun witness(vampire: class_1309, victim: class_1309) {
        val level = vampire.method_37908() as? class_3218 ?: return
        // Players for whom either check holds never set off witnesses.
        if (vampire is class_1657 && (vampire.method_7337() || vampire.method_7325())) return
        val now = level.method_8503().method_3780()

        val area = vampire.method_5829().method_1014(SIGHT)
        val mobs = level.method_8390(class_1308::class.java, area) {
            it !== victim && it !== vampire && it.method_5805() && !it.method_5987()
        }

        for (mob in mobs) {
            if (isVampire(mob)) continue
            // Held or heartless mobs don't react.
            if (BloodFeeding.isHeld(mob) || VampireRip.isHeartless(mob)) continue
            // The search box reaches SIGHT along each axis, so its corners are further away; this
            // trims it to a sphere of radius 16 (256 squared).
            if (mob.method_5858(vampire) > SIGHT * SIGHT) continue
            // Seeing either the vampire or the victim is enough.
            if (!mob.method_6057(vampire) && !mob.method_6057(victim)) continue

            // Already fleeing from this vampire: keep running longer.
            frightened[mob.method_5667()]?.let { if (it.vampire === vampire) it.until = now + FLEE_TICKS }

            // A missing entry counts as far in the past, so the first sighting always passes;
            // halving keeps the addition clear of overflow.
            val last = lastReaction[mob.method_5667()] ?: Int.MIN_VALUE / 2
            // With a cooldown of 40, a mob that reacted at tick 100 can react again from tick 140.
            if (last + REACT_COOLDOWN > now) continue
            lastReaction[mob.method_5667()] = now

            react(level, mob, vampire, now)
        }
        // Entries past their cooldown act like missing ones, so they are dropped once the map
        // exceeds 512.
        if (lastReaction.size > 512) lastReaction.values.removeIf { now - it > REACT_COOLDOWN }
    }

    private fun react(level: class_3218, witness: class_1308, vampire: class_1309, now: Int) {
        if (witness is class_3988) {
            flee(witness, vampire, now)
            // Iron golems within alarm range go after the vampire.
            val golems = level.method_8390(class_1439::class.java, witness.method_5829().method_1014(ALARM_RANGE)) {
                it.method_5805()
            }
            for (golem in golems) attack(golem, vampire)
        } else if (witness is class_1439) {
            attack(witness, vampire)
        } else if (witness is class_1543) {
            // Every illager within alarm range joins in.
            val illagers = level.method_8390(class_1543::class.java, witness.method_5829().method_1014(ALARM_RANGE)) {
                it.method_5805()
            }
            for (illager in illagers) attack(illager, vampire)
        } else if (witness !is class_1569 && witness is class_1314) {
            flee(witness, vampire, now) // any other non-hostile pathfinding mob runs
        }
    }

    private fun attack(mob: class_1308, vampire: class_1309) {
        if (!mob.method_18395(vampire)) return
        mob.method_5980(vampire)
        if (mob is class_1439) {
            // Stay angry at the vampire for a while.
            mob.method_29513(vampire.method_5667())
            mob.method_29509()
        }
    }

    private fun flee(witness: class_1308, vampire: class_1309, now: Int) {
        // An existing Fright turns to flee the latest vampire; the deadline and path time are reset.
        val fright = frightened.getOrPut(witness.method_5667()) { Fright(witness, vampire, now + FLEE_TICKS) }
        fright.vampire = vampire
        fright.until = now + FLEE_TICKS
        // Setting this to now makes the next tick choose a path at once.
        fright.nextPath = now
    }

    private fun tick(server: MinecraftServer) {
        if (frightened.isEmpty()) return
        val now = server.method_3780()
        // The entries are copied because expired ones are removed while looping.
        for ((id, fright) in frightened.entries.toList()) {
            val witness = fright.witness
            val vampire = fright.vampire
            if (now > fright.until || !witness.method_5805() || witness.method_31481()
                || !vampire.method_5805() || vampire.method_37908() !== witness.method_37908()
            ) {
                frightened.remove(id)
                continue
            }
            if (witness is class_3988) {
                // This is refreshed every tick, not just on path updates.
                witness.method_18868().method_18878(class_4140.field_18453, vampire)
            }
            if (now < fright.nextPath || witness !is class_1314) continue
            // A new path is chosen at most every 10 ticks.
            fright.nextPath = now + 10

            // Beyond 20 blocks (400 squared) the mob stops moving but stays frightened until its
            // deadline.
            if (witness.method_5858(vampire) > SAFE_DISTANCE * SAFE_DISTANCE) continue
            val away = (if (witness is class_3988) {
                class_5534.method_31534(witness, 16, 7, vampire.method_19538())
            } else {
                class_5532.method_31511(witness, 16, 7, vampire.method_19538())
            }) ?: continue

            if (witness.method_18868().method_18876(class_4140.field_18445, class_4141.field_18458)) {
                witness.method_18868().method_18878(
                    class_4140.field_18445,
                    class_4142(away, if (witness is class_3988) 0.75f else 1.6f, 0)
                )
            } else {
                witness.method_5942().method_6337(away.field_1352, away.field_1351, away.field_1350, 1.6)
            }
        }
    }
}
