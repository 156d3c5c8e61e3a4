/*
 * Keeps a blood level for each class_1309 entity and turns it into speed and attack penalties and
 * a percent packet for the clients that track it. A class_1657 entity's level is read from and
 * written to the whole-number food value of its method_7344 object. Other entities store it
 * through BloodHolder, where a negative value means uninitialised and reads as full. Both set and
 * tick end in updatePenalties, which rewrites two attribute modifiers and, for non-class_1657
 * entities, calls broadcastLevel. That call only sends when the rounded percent differs from
 * lastSent, and sendLevel covers viewers that start tracking later.
 */
package name.modid.vampire

import java.util.UUID
import java.util.WeakHashMap

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import name.modid.TvdVampires

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1282
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1322
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5134
import net.minecraft.class_5321
import net.minecraft.class_6862
import net.minecraft.class_7924
import net.minecraft.class_8110

object Blood {

    val BLOODLESS: class_6862<class_1299<*>> =
        class_6862.method_40092(class_7924.field_41266, TvdVampires.id("bloodless"))
    val EXSANGUINATION: class_5321<class_8110> =
        class_5321.method_29179(class_7924.field_42534, TvdVampires.id("exsanguination"))

    /**
     * Capacity for a class_1657 entity that is not a vampire; vampire capacity comes from
     * VampireStats instead.
     */
    const val PLAYER_MAX_BLOOD = 20f

    /**
     * Up to 20% of blood can be lost with no penalty; beyond that, the remaining 80% of loss maps
     * linearly onto a 0..1 penalty.
     */
    private const val PENALTY_GRACE = 0.20f
    /**
     * Modifier amount at full penalty: a penalty of 1 gives -0.6 on each attribute.
     */
    private const val MAX_SLOWNESS = 0.6
    private const val MAX_WEAKNESS = 0.6
    /** Penalties lock to 5% steps. */
    private const val PENALTY_STEP = 0.05f

    /**
     * Each refill step in tick adds max/300, so an empty entity reaches full after 300 steps
     * whatever its capacity.
     */
    private const val SECONDS_TO_REFILL = 300f
    /**
     * When false, tick leaves class_1657 penalties alone, though set still updates them.
     */
    private const val AFFECT_PLAYERS = true

    /**
     * Fixed IDs give the slowness and weakness modifiers the same identity on every
     * updatePenalties call.
     */
    private val SPEED_MODIFIER_ID: UUID = UUID.fromString("0e3c5a7d-2b8f-4c61-9d1e-7a4b3c2d1f10")
    private val ATTACK_MODIFIER_ID: UUID = UUID.fromString("6a9d2e4f-1c3b-4e5a-8f7d-2b1c0e9a8d21")

    const val RED = 0xD01826
    const val SPIDER_ICHOR = 0x9AAA2C
    const val ENDER_BLOOD = 0xB038EC
    const val CREEPER_SAP = 0x60BA3C
    const val ROTTEN_BLOOD = 0x7A3E1C
    const val SHULKER_GOO = 0xC078CC
    const val SLIME_GOO = 0x70C850
    const val MAGMA = 0xEC7020

    /** S2C: an entity in this player's view, and its blood as a whole percent (0..100). */
    val LEVEL_PACKET: class_2960 = TvdVampires.id("blood_level")

    /** Last percent sent to each entity's viewers, so ticks only talk when the level moves. */
    private val lastSent = WeakHashMap<class_1309, Int>()

    /**
     * Specific types are matched first. The rotten branch is tested before isBloodless, so a
     * class_1642 gets ROTTEN_BLOOD even if its type carries the BLOODLESS tag. Only bloodless
     * entities get null.
     */
    @JvmStatic
    fun colour(entity: class_1309): Int? {
        return when (entity.method_5864()) {
            class_1299.field_6079, class_1299.field_6084 -> SPIDER_ICHOR
            class_1299.field_6091, class_1299.field_6128 -> ENDER_BLOOD
            class_1299.field_6046 -> CREEPER_SAP
            class_1299.field_6109 -> SHULKER_GOO
            class_1299.field_6069 -> SLIME_GOO
            class_1299.field_6102 -> MAGMA
            else -> when {
                entity is class_1642 ||
                        entity.method_5864() == class_1299.field_23696 ||
                        entity.method_5864() == class_1299.field_6048 -> ROTTEN_BLOOD
                isBloodless(entity) -> null
                else -> RED
            }
        }
    }

    /**
     * Bloodless if the type carries the BLOODLESS tag, or its method_6046 group is field_6289,
     * except that class_1642 never qualifies through the group test.
     */
    fun isBloodless(entity: class_1309): Boolean =
        entity.method_5864().method_20210(BLOODLESS) ||
                (entity.method_6046() == class_1310.field_6289 && entity !is class_1642)

    fun max(entity: class_1309): Float =
        when {
            entity is class_1657 -> maxPlayerBlood(entity)
            entity is VampireNpc -> entity.maxBlood()
            else -> BloodProfiles.of(entity).maxBlood
        }

    /** Scaled capacity for a vampire player; plain player maximum otherwise. */
    fun maxPlayerBlood(player: class_1657): Float =
        if (Vampirism.isVampire(player))
            VampireStats.maxBloodPoints(Vampirism.data(player).level, Vampirism.data(player).original).toFloat()
        else PLAYER_MAX_BLOOD

    /**
     * class_1657 entities read an integer food value, so their blood is always whole. Stored blood
     * above the current max, for example 25 against 20, reads as 20.
     */
    fun get(entity: class_1309): Float {
        if (entity is class_1657) return entity.method_7344().method_7586().toFloat()
        val stored = (entity as BloodHolder).`tvdGetBlood`()
        // An uninitialised (negative) holder reads as full.
        val max = max(entity)
        return if (stored < 0f) max else stored.coerceAtMost(max)
    }

    fun fraction(entity: class_1309): Float = (get(entity) / max(entity)).coerceIn(0f, 1f)

    fun set(entity: class_1309, blood: Float) {
        val value = blood.coerceIn(0f, max(entity))
        if (entity is class_1657) {
            val hunger = entity.method_7344()
            // The food value is an integer, so 7.4 blood is stored as 7.
            hunger.method_7580(value.roundToInt())
            // Caps method_7589 at the new food level so it cannot exceed it after a drop.
            hunger.method_7581(hunger.method_7589().coerceAtMost(hunger.method_7586().toFloat()))
        } else (entity as BloodHolder).`tvdSetBlood`(value)
        // Every write re-derives the penalties, and for non-class_1657 entities it may also
        // broadcast.
        updatePenalties(entity)
    }

    /** @return the blood actually taken, clamped to what the victim carried. */
    fun drain(entity: class_1309, amount: Float): Float {
        // Before 5 and amount 8 gives set(-3), which is clamped to 0, so 5 is returned. For
        // class_1657 rounding applies: before 10 and amount 0.4 stays at 10 and returns 0.
        val before = get(entity)
        set(entity, before - amount)
        return before - get(entity)
    }

    /**
     * Looks up the EXSANGUINATION damage type in the world's registry and deals Float.MAX_VALUE
     * damage attributed to the killer.
     */
    fun exsanguinate(victim: class_1309, killer: class_1309) {
        val type = victim.method_37908()
            .method_30349()
            .method_30530(class_7924.field_42534)
            .method_40290(EXSANGUINATION)
        victim.method_5643(class_1282(type, killer), Float.MAX_VALUE)
    }

    @JvmStatic
    fun tick(entity: class_1309) {
        // class_1657 and VampireNpc entities never refill here; their levels change only through
        // set.
        if (entity is class_1657) {
            if (AFFECT_PLAYERS) updatePenalties(entity)
            return
        }
        if (entity is VampireNpc) return
        val stored = (entity as BloodHolder).`tvdGetBlood`()
        if (stored < 0f) return // uninitialised: nothing to refill
        if (isBloodless(entity)) return
        val max = max(entity)
        // Refill pauses while BloodFeeding holds the entity. With max 20, each call adds about
        // 0.067.
        if (!BloodFeeding.isHeld(entity) && stored < max)
            entity.`tvdSetBlood`((stored + max / SECONDS_TO_REFILL).coerceAtMost(max))
        updatePenalties(entity)
    }

    fun updatePenalties(entity: class_1309) {
        if (entity is VampireNpc) return
        var penalty = 0f
        // Bloodless entities keep a penalty of 0, so their modifiers are reset rather than left
        // stale.
        if (!isBloodless(entity)) {
            val lost = 1f - fraction(entity)
            // At 40% blood remaining, lost is 0.6, so (0.6 − 0.2) / 0.8 = 0.5, which snaps to the
            // 5% grid as 10 × 0.05 = 0.5. Both modifiers then become about -0.3.
            penalty = ((lost - PENALTY_GRACE) / (1f - PENALTY_GRACE)).coerceIn(0f, 1f)
            penalty = (penalty / PENALTY_STEP).roundToInt() * PENALTY_STEP
        }
        val op = class_1322.class_1323.field_6331
        Modifiers.set(entity, class_5134.field_23719, SPEED_MODIFIER_ID, "Blood loss slowness", -penalty * MAX_SLOWNESS, op)
        Modifiers.set(entity, class_5134.field_23721, ATTACK_MODIFIER_ID, "Blood loss weakness", -penalty * MAX_WEAKNESS, op)
        if (entity !is class_1657) broadcastLevel(entity)
    }

    /** Remaining blood in whole 5% steps. */
    private fun percent(entity: class_1309): Int =
        ((fraction(entity) * 20f).roundToInt() * 5).coerceIn(0, 100)

    /** Pushes a changed percent to everyone watching; unchanged levels cost nothing. */
    private fun broadcastLevel(entity: class_1309) {
        if (entity.method_37908().field_9236 || isBloodless(entity)) return
        val percent = percent(entity)
        // A missing entry counts as 100, so a full entity sends nothing until it first loses
        // blood. WeakHashMap keys do not keep entities alive.
        if ((lastSent[entity] ?: 100) == percent) return
        lastSent[entity] = percent
        for (player in PlayerLookup.tracking(entity)) send(player, entity, percent)
    }

    /** Introduce a freshly seen tracker to the entity's current level. */
    fun sendLevel(viewer: class_3222, entity: class_1309) {
        // Uninitialised holders are skipped, so a new viewer receives no level until blood is
        // actually written.
        if (isBloodless(entity) || (entity as BloodHolder).`tvdGetBlood`() < 0f) return
        send(viewer, entity, percent(entity))
    }

    private fun send(viewer: class_3222, entity: class_1309, percent: Int) {
        val buf = PacketByteBufs.create()
        // Payload order is the entity's method_5628 id and then the percent as one byte; 0..100
        // fits in a byte.
        buf.method_10804(entity.method_5628())
        buf.writeByte(percent)
        ServerPlayNetworking.send(viewer, LEVEL_PACKET, buf)
    }
}
