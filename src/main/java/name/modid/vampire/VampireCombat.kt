package name.modid.vampire

import java.util.UUID
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.StakeItem

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_8103
import net.minecraft.class_8110
import net.minecraft.class_8111

object VampireCombat {

    /** Configured stake damage. */
    private val STAKE_DAMAGE get() = TvdConfig.STAKE_DAMAGE.value.toFloat()

    /**
     * True when a vampire of [level] is young enough to die to a single stake (below
     * [VampireStats.STAKE_ONE_SHOT_BELOW_LEVEL]).
     */
    private fun oneShot(level: Int) = level < VampireStats.STAKE_ONE_SHOT_BELOW_LEVEL

    /** Damage type key in this mod's namespace. */
    fun key(name: String): class_5321<class_8110> = class_5321.method_29179(class_7924.field_42534, TvdVampires.id(name))

    val HEART_RIP = key("heart_rip")
    val HEAD_RIP = key("head_rip")
    val NECK_SNAP = key("neck_snap")
    val STAKED = key("staked")
    val FAILED_TRANSITION = key("failed_transition")

    // Damage a vampire deals to themselves. These are not in [LETHAL_TO_VAMPIRES], so on their own
    // [deathOverride] knocks the vampire out instead of letting them die.
    val SELF_STAB = key("self_stab")
    val SELF_NECK_SNAP = key("self_neck_snap")
    val STOPPED_BREATHING = key("stopped_breathing")

    /** Temple stake; lethal to a vampire in [deathOverride]. */
    val TEMPLE_STAKE = key("temple_stake")

    /** Damage type that always counts as a white oak hit ([isWhiteOak]). */
    val WHITE_OAK = key("white_oak")

    /** Damage types that may kill a vampire; see [canKillVampire]. */
    private val LETHAL_TO_VAMPIRES = setOf(
        Sunlight.SUNLIGHT,
        Blood.EXSANGUINATION,
        HEART_RIP,
        STAKED,
        FAILED_TRANSITION,
        TEMPLE_STAKE,
        WHITE_OAK,
    )

    // Last tick each player took part in a fight, for [inCombat].
    private val lastFight = HashMap<UUID, Int>()
    /**
     * At 20 ticks per second this is 15 seconds.
     */
    private const val COMBAT_TICKS = 300

    fun source(entity: class_1297, type: class_5321<class_8110>, attacker: class_1297? = null): class_1282 {
        val holder = entity.method_37908().method_30349().method_30530(class_7924.field_42534).method_40290(type)
        return if (attacker != null) class_1282(holder, attacker) else class_1282(holder)
    }

    /** True for a melee hit with a stake held in the attacker's main hand. */
    fun isStakeHit(source: class_1282): Boolean {
        // The direct source must be the attacker itself, so thrown or shot stakes don't count. The
        // main-hand item is read at the time of damage.
        val attacker = source.method_5529() as? class_1309 ?: return false
        if (source.method_5526() !== attacker || !isMelee(source)) return false
        return StakeItem.isStake(attacker.method_6047())
    }

    private fun isMelee(source: class_1282): Boolean = source.method_49708(class_8111.field_42320) ||
        source.method_49708(class_8111.field_42360) || source.method_49708(class_8111.field_42319)

    /** True for [WHITE_OAK] damage or a melee hit with a white oak stake in the attacker's main hand. */
    fun isWhiteOak(source: class_1282): Boolean {
        // WHITE_OAK damage counts even with no attacker.
        if (source.method_49708(WHITE_OAK)) return true
        val attacker = source.method_5529() as? class_1309 ?: return false
        if (source.method_5526() !== attacker || !isMelee(source)) return false
        return StakeItem.isWhiteOak(attacker.method_6047())
    }

    /**
     * Whether this damage may end a vampire. An original survives stakes that are not white oak;
     * otherwise stakes, the two damage tags below and [LETHAL_TO_VAMPIRES] are lethal.
     */
    fun canKillVampire(source: class_1282, vampire: class_1657? = null): Boolean {
        // This is checked first so an original survives a non-white-oak stake even though stakes
        // are otherwise lethal.
        if (vampire != null && Vampirism.isOriginal(vampire) && !isWhiteOak(source) &&
            (isStakeHit(source) || source.method_49708(STAKED))
        ) {
            return false
        }
        // Any stake hit is lethal here, whatever the wood.
        return isStakeHit(source) || source.method_48789(class_8103.field_42246) ||
            source.method_48789(class_8103.field_42242) || LETHAL_TO_VAMPIRES.any { source.method_49708(it) }
    }

    /**
     * Vampire punch knockback on a living target, server-side only. Scales with level, blood and the
     * vampire's damage limit setting; skipped while the attacker is in state 1.
     */
    @JvmStatic
    fun punch(attacker: class_1657, target: class_1297) {
        // Runs only on the server, and only against living targets.
        if (attacker.method_37908().field_9236 || target !is class_1309) return
        if (!Vampirism.isVampire(attacker)) return
        if (Vampirism.hasState(attacker, VampireConditions.DESICCATED)) return
        val data = Vampirism.data(attacker)
        // For example, knockback 0.8, a blood boost of 4 (root 2) and a damage limit of 50 give
        // 0.8 × 2 × 0.5 = 0.8; an original gets 1.2.
        val strength = VampireStats.punchKnockback(data.level) *
            sqrt(Vampirism.bloodBoost(attacker)) * data.settings.damageLimit / 100.0 *
            if (data.original) VampireStats.Originals.KNOCKBACK else 1.0
        // Negligible knockback is skipped entirely.
        if (strength < 0.02) return
        val yaw = Math.toRadians(attacker.method_36454().toDouble())
        // Pushes the target along the direction the attacker faces, as vanilla attack knockback
        // does.
        target.method_6005(strength, sin(yaw), -cos(yaw))
        target.field_6037 = true
    }

    /**
     * True when this damage is blocked outright: the attacker can't act, is in state 1, is heartless
     * or is compelled not to attack, or the target is a player mid-transition, still invulnerable,
     * or a vampire who counter-stakes the attacker.
     */
    @JvmStatic
    fun blockDamage(target: class_1309, source: class_1282): Boolean {
        val attacker = source.method_5529()
        // Only player attackers are checked for being unable to act or being in state 1.
        if (attacker is class_1657 && (VampireConditions.cannotAct(attacker) || Vampirism.hasState(attacker, VampireConditions.DESICCATED))) {
            return true
        }
        // A heartless attacker deals no damage.
        if (attacker is class_1309 && VampireRip.isHeartless(attacker)) return true
        // Compulsion can forbid this attack.
        if (attacker is class_1309 && VampireCompulsion.forbidsAttack(attacker, target)) return true
        // Damage in the field_42242 tag skips the transition, invulnerability and counter-stake
        // checks.
        if (target is class_1657 && !source.method_48789(class_8103.field_42242)) {
            val data = Vampirism.data(target)
            // No damage while the transition runs.
            if (data.transition == VampireData.TRANSITION_FALLEN) return true
            // Still within the invulnerability window.
            if ((target.method_5682()?.method_3780() ?: 0) < data.invulnerableUntil) return true
            if (target is class_3222 && Vampirism.isVampire(target) && tryCounterStake(target, source)) return true
        }
        return false
    }

    /**
     * Counter-stake against a weak attacker who stakes a vampire player from outside their view.
     * Returns whether the blow is blocked.
     */
    private fun tryCounterStake(vampire: class_3222, source: class_1282): Boolean {
        val attacker = source.method_5529() as? class_1309 ?: return false
        // The stake must be swung directly. A projectile or other indirect source can't be
        // countered.
        if (source.method_5526() !== attacker || !isStakeHit(source)) return false
        // No countering your own stake.
        if (attacker === vampire) return false
        if (!isWeakling(vampire, attacker) || sees(vampire, attacker)) return false
        return VampireStakes.counterFromBehind(vampire, attacker)
    }

    /**
     * An attacker is weak when their vampire resistance (0 if they have none) is at most 35% of the
     * vampire's strength.
     */
    fun isWeakling(vampire: class_1657, attacker: class_1309): Boolean {
        val resistance = VampirePower.resistance(attacker) ?: 0f
        // For example, a vampire strength of 20 makes any attacker with resistance up to 7 weak.
        return resistance <= VampirePower.strength(vampire) * UNTOUCHABLE_RATIO
    }

    /** Whether [vampire]'s head faces [other] horizontally, within [BLOCK_CONE] of the look direction. */
    fun sees(vampire: class_1657, other: class_1297): Boolean {
        val to = class_243(other.method_23317() - vampire.method_23317(), 0.0, other.method_23321() - vampire.method_23321())
        // An entity at almost the same horizontal spot counts as seen, which also avoids
        // normalizing a near-zero vector.
        if (to.method_1027() < 1.0E-4) return true
        // Pitch 0 gives a horizontal look vector from the head yaw.
        val look = class_243.method_1030(0f, vampire.field_6241)
        return look.method_1026(to.method_1029()) >= BLOCK_CONE
    }

    /**
     * Stake damage on vampire NPCs and vampire players: a one-shot below the level threshold,
     * otherwise the configured stake damage less the tier's reduction. Tiers with stronger
     * immortality take half of attacker damage that can't kill them.
     */
    @JvmStatic
    fun modifyDamage(target: class_1309, source: class_1282, amount: Float): Float {
        // NPCs ignore the incoming amount on a stake hit: a young one gets 1e6, enough to kill
        // outright, and any other one takes the flat configured stake damage with no tier
        // reduction.
        if (target is VampireNpc && isStakeHit(source)) return if (oneShot(target.vampireLevel)) 1e6f else STAKE_DAMAGE
        if (target !is class_1657 || !Vampirism.isVampire(target)) return amount
        val tier = Vampirism.tier(target)
        val original = Vampirism.isOriginal(target)
        // An original only takes stake damage from white oak. Other stakes fall through, so with
        // stronger immortality they are halved like any hit that can't kill.
        if (isStakeHit(source) && (!original || isWhiteOak(source))) {
            if (!original && oneShot(Vampirism.data(target).level)) return 1e6f
            // For example, stake damage 10 with a reduction of 4 gives 6. A reduction at or above
            // the stake damage still leaves 1.
            return (STAKE_DAMAGE - tier.stakeReduction).coerceAtLeast(1f)
        }
        // Only hits with an attacker are halved. Environmental damage keeps its full amount.
        if (tier.strongerImmortality && source.method_5529() != null && !canKillVampire(source, target)) return amount * 0.5f
        return amount
    }

    /** Returns true to keep the entity alive, false to let it die, or null for no override. */
    @JvmStatic
    fun deathOverride(entity: class_1309, source: class_1282): Boolean? {
        if (entity is VampireNpc) return entity.deathOverride(source)
        if (entity !is class_3222) return null

        // Starting a transition keeps the player alive.
        if (VampireTurning.tryStartTransition(entity, source)) return true

        if (!Vampirism.isVampire(entity)) return null
        val original = Vampirism.isOriginal(entity)

        // White oak ends an original: slay them once, then let the death through.
        if (original && isWhiteOak(source)) {
            // Slaying happens only once. Later white oak deaths just pass through.
            if (!Vampirism.data(entity).slainByWhiteOak) VampireOriginals.slay(entity)
            return false
        }

        // Originals survive sunlight at 1 health.
        if (original && Sunlight.isSunDamage(entity, source)) {
            entity.method_6033(1f)
            return true
        }

        // Heart rip and temple stake kill originals too; only the sunlight case above comes first.
        if (source.method_49708(HEART_RIP) || source.method_49708(TEMPLE_STAKE)) return false
        if (!original) {
            // Stakes kill non-originals.
            if (isStakeHit(source)) return false
            if (source.method_49708(STAKED)) return false
        }
        // Damage that can't kill a vampire knocks them out instead.
        if (canKillVampire(source, entity)) return null
        entity.method_6033(1f)
        VampireConditions.knockOut(entity, 100, true)
        return true
    }

    /** Records the current tick for every player on either side of a fight. */
    fun register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->
            val attacker = source.method_5529() as? class_1309
            // Self-damage and attacker-less damage don't mark anyone as in combat.
            if (attacker != null && attacker !== entity) {
                val now = entity.method_5682()?.method_3780() ?: 0
                (entity as? class_1657)?.let { lastFight[it.method_5667()] = now }
                (attacker as? class_1657)?.let { lastFight[it.method_5667()] = now }
                // Pruning starts only past 256 entries and drops entries older than COMBAT_TICKS,
                // so the map can stay larger while many fights are recent.
                if (lastFight.size > 256) lastFight.values.removeIf { now - it > COMBAT_TICKS }
            }
            // The listener always allows the damage; it only records the fight.
            true
        }
    }

    /** True if [player] took part in a fight within the last [COMBAT_TICKS] ticks. */
    fun inCombat(player: class_3222): Boolean {
        val last = lastFight[player.method_5667()] ?: return false
        return player.field_13995.method_3780() - last < COMBAT_TICKS
    }

    /** Armor cap for vampire players ([capArmor]). */
    const val MAX_VAMPIRE_ARMOR = 5

    const val UNTOUCHABLE_RATIO = 0.35f

    // Minimum dot product between look direction and direction to the other entity in [sees] (about 70° either side).
    private const val BLOCK_CONE = 0.34

    /**
     * Only vampire players are capped; everyone else keeps their armor value.
     */
    @JvmStatic
    fun capArmor(entity: class_1309, armor: Int): Int =
        if (entity is class_1657 && Vampirism.isVampire(entity)) armor.coerceAtMost(MAX_VAMPIRE_ARMOR) else armor
}
