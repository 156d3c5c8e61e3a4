package name.modid.vampire

import java.util.UUID
import kotlin.math.atan2
import kotlin.math.sqrt
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.item.StakeItem
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_2709
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer

/**
 * Staking vampires: finishers from the front, stabs from behind, counters against a stab from behind,
 * self-staking and pulling stakes out again.
 */
object VampireStakes {

    /**
     * Ticks between a counter starting and landing.
     */
    const val COUNTER_TICKS = 8
    /**
     * Ticks before an original not staked with white oak pulls its stake out.
     */
    const val ORIGINAL_PULL_TICKS = 14

    /** The face-to-face finisher only lands once the vampire's health is at or below this fraction
     *  of its maximum. */
    val finisherHealthFraction: Float get() = TvdConfig.STAKE_FRONT_HEALTH.value.toFloat() / 100f

    /** A stab from behind on a vampire above this fraction of its maximum health only cuts it down to
     *  that fraction; at or below it, the vampire is staked. */
    val backStabKillFraction: Float get() = TvdConfig.STAKE_BACK_HEALTH.value.toFloat() / 100f
    /**
     * Held in memory only; an entry lasts from counterFromBehind until tick() lands or drops it.
     */
    private val counters = HashMap<UUID, Stab>()

    /**
     * A counter under way against [target], begun at server tick [start]. [outcome] 0 kills the target
     * when the counter lands, 1 stakes it.
     */
    private class Stab(val target: class_1309, val outcome: Int, val start: Int)

    fun register() {
        // Only a class_3222 clicking another class_3222 with this hand is handled; anything else
        // gets the default result.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (!world.field_9236 && player is class_3222 && entity is class_3222 &&
                hand == class_1268.field_5808
            ) onRightClick(player, entity) else class_1269.field_5811
        }

        // Sneak-using a stake lets a vampire stake itself, if the config allows it.
        UseItemCallback.EVENT.register { player, world, hand ->
            val stack = player.method_5998(hand)
            if (!StakeItem.isStake(stack) || !player.method_5715()) return@register class_1271.method_22430(stack)

            if (Vampirism.isVampire(player)) {
                if (!TvdConfig.SELF_STAKING.value) {
                    if (!world.field_9236 && player is class_3222) {
                        VampireAbilities.message(player, "self_staking_disabled")
                    }
                    class_1271.method_22431(stack)
                } else {
                    // The returned result is the same whether or not stakeSelf ran, so an already
                    // staked or disabled vampire gets no message here.
                    if (!world.field_9236 && player is class_3222 &&
                        !isStaked(player) && !VampireConditions.cannotAct(player)
                    ) {
                        stakeSelf(player, stack)
                    }
                    class_1271.method_22427(stack)
                }
            } else class_1271.method_22430(stack)
        }

        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }

    /** True while a stake deadline is pending for this player. */
    fun isStaked(player: class_1657) = Vampirism.data(player).stakedDeadline > 0

    /** True while this player's counter against a stab from behind is under way. */
    fun isStabbing(player: class_1657) = counters.containsKey(player.method_5667())

    /** Stakes a vampire, or pulls the stake out of one already staked. */
    private fun onRightClick(player: class_3222, target: class_3222): class_1269 {
        val targetData = Vampirism.data(target)

        // A staked target is handled first: any right-click pulls the stake, whatever the player
        // holds.
        if (targetData.stakedDeadline > 0) {
            // The staked player cannot pull out its own stake; only someone else can.
            if (player === target || VampireConditions.cannotAct(player)) return class_1269.field_5814
            pullOut(player, target)
            return class_1269.field_5812
        }

        val held = player.method_6047()
        if (!StakeItem.isStake(held) || !Vampirism.isVampire(target)) return class_1269.field_5811

        if (VampireAbilities.isBehind(player, target)) {
            // The vampire may turn the stake on its attacker instead.
            if (VampireCombat.isWeakling(target, player) && counterFromBehind(target, player)) {
                return class_1269.field_5812
            }
            backStab(player, target, held)
        } else {
            // Face to face the stake only lands on a vampire weakened to the finisher threshold.
            if (target.method_6032() > target.method_6063() * finisherHealthFraction) {
                VampireAbilities.message(player, "stake_not_weak")
                return class_1269.field_5814
            }
            stake(player, target, held, false)
            announceStake(player, target)
        }
        return class_1269.field_5812
    }

    /**
     * A stake from behind. A vampire above [backStabKillFraction] of its maximum health is only cut down
     * to that fraction and the stake takes damage; otherwise the vampire is staked.
     */
    private fun backStab(staker: class_3222, vampire: class_3222, stack: class_1799) {
        val level = vampire.method_51469()
        staker.method_23667(class_1268.field_5808, true)

        // Example: maximum health 20 and STAKE_BACK_HEALTH 50 give a fraction of 0.5, so a vampire
        // above 10 is set to exactly 10 and a vampire at 10 or less is staked.
        if (vampire.method_6032() > vampire.method_6063() * backStabKillFraction) {
            vampire.method_6033(vampire.method_6063() * backStabKillFraction)
            vampire.field_6037 = true

            level.method_14178().method_18751(vampire, class_8043(vampire))
            ModSounds.play(vampire, ModSounds.STAKE_HIT, 1.0f, 1.1f, 0.65)
            BloodParticles.burst(
                vampire, 1, vampire.method_23317(), vampire.method_23323(0.65), vampire.method_23321(),
                12, 0.12, 0.14
            )
            // The stake loses 4 durability under the same check stake() uses to spare creative
            // mode.
            if (!staker.method_31549().field_7477) stack.method_7956(4, staker) { it.method_20236(class_1268.field_5808) }
            VampireAbilities.sendAction(staker, vampire, VampireAbilities.ACTION_BACK_STAB, VampireAbilities.BACK_STAB_MISS)

            val vampireName = vampire.method_5476()
            VampireAbilities.message(staker, "back_stab_missed", vampireName)
            vampire.method_7353(class_2561.method_43471("message.tvd-vampires.back_stab_missed_victim"), true)
            return
        }

        stake(staker, vampire, stack, fromBehind = true)
        VampireAbilities.sendAction(staker, vampire, VampireAbilities.ACTION_BACK_STAB, VampireAbilities.BACK_STAB_HEART)
        val vampireName = vampire.method_5476()
        staker.method_7353(class_2561.method_43469("message.tvd-vampires.staked", vampireName), true)
    }

    private fun announceStake(staker: class_3222, vampire: class_3222) {
        staker.method_23667(class_1268.field_5808, true)
        VampireAbilities.sendAction(staker, vampire, VampireAbilities.ACTION_STAKE)
        val vampireName = vampire.method_5476()
        staker.method_7353(class_2561.method_43469("message.tvd-vampires.staked", vampireName), true)
    }

    /**
     * Stakes [vampire], also when it stakes itself. [stack] is used up unless [staker] is a player in
     * creative mode.
     */
    fun stake(staker: class_1309?, vampire: class_3222, stack: class_1799?, fromBehind: Boolean) {
        val data = Vampirism.data(vampire)
        val original = Vampirism.isOriginal(vampire)
        // A null stack, as when a counter stakes its target, counts as not white oak, so an
        // original staked that way pulls the stake out itself.
        val whiteOak = stack != null && StakeItem.isWhiteOak(stack)
        data.stakedWithWhiteOak = whiteOak
        // An original not staked with white oak pulls the stake out on its own after ORIGINAL_PULL_TICKS.
        data.pullingStake = original && !whiteOak
        // Deadline is an absolute server tick. Example: at tick 1000 with stakeSeconds 30, the
        // deadline is 1000 + 30 * 20 = 1600; an original staked without white oak gets 1000 + 14 =
        // 1014 instead.
        data.stakedDeadline = vampire.field_13995.method_3780() + if (data.pullingStake) {
            ORIGINAL_PULL_TICKS
        } else {
            Vampirism.tier(vampire).stakeSeconds * 20
        }
        data.stakedBy = staker?.method_5667()
        data.stakedFromBehind = fromBehind

        // A null stack consumes nothing; a staker that is not a class_1657 always uses the stack
        // up.
        if (stack != null && (staker !is class_1657 || !staker.method_31549().field_7477)) {
            stack.method_7934(1)
        }

        // Staking ends feeding, held arrows and turning offers.
        BloodFeeding.releaseAll(vampire)
        ArrowCatching.dropHeld(vampire)
        VampireTurning.stopOffering(vampire)

        val level = vampire.method_51469()
        ModSounds.play(vampire, ModSounds.STAKE_HIT, 1.2f, 1.0f, 0.65)
        BloodParticles.burst(
            vampire, 1, vampire.method_23317(), vampire.method_23323(0.65), vampire.method_23321(),
            22, 0.12, 0.18, 1.1f
        )
        BloodParticles.burst(
            vampire, 0, vampire.method_23317(), vampire.method_23323(0.62), vampire.method_23321(),
            6, 0.10, 0.0
        )

        if (original && whiteOak) {
            level.method_14199(
                class_2398.field_27783, vampire.method_23317(), vampire.method_23323(0.62), vampire.method_23321(),
                12, 0.12, 0.12, 0.12, 0.01
            )
            level.method_43128(
                null, vampire.method_23317(), vampire.method_23318(), vampire.method_23321(),
                class_3417.field_15013, class_3419.field_15248, 0.8f, 0.5f
            )
            vampire.method_43496(class_2561.method_43469("message.tvd-vampires.staked_white_oak", Vampirism.tier(vampire).stakeSeconds))
        } else if (original) {
            VampireAbilities.message(vampire, "staked_original")
        } else {
            vampire.method_43496(class_2561.method_43469("message.tvd-vampires.staked_victim", Vampirism.tier(vampire).stakeSeconds))
        }
    }

    /** An original pulls its own stake out and throws it clear. */
    private fun pullOutOwn(vampire: class_3222) {
        val data = Vampirism.data(vampire)
        // Read before being cleared below, because the action sent at the end still needs it.
        val back = data.stakedFromBehind
        data.stakedDeadline = 0
        data.stakedBy = null
        data.stakedFromBehind = false
        data.selfStaked = false
        data.selfStakedInCombat = false
        data.pullingStake = false

        ModSounds.play(vampire, ModSounds.STAKE_PULL, 1.1f, 0.85f, 0.65)
        BloodParticles.burst(
            vampire, 1, vampire.method_23317(), vampire.method_23323(0.65), vampire.method_23321(),
            10, 0.10, 0.12
        )

        // The stake is thrown forward and off to one side, depending on the main arm.
        val level = vampire.method_51469()
        val angle = Math.toRadians(vampire.method_36454().toDouble())
        val side = if (vampire.method_6068() == class_1306.field_6183) -1.0 else 1.0
        // Example: angle 0 and side 1 gives motionX 0.35 and motionZ 0.25; the other main arm
        // flips side and gives motionX -0.35.
        val motionX = -kotlin.math.sin(angle) * 0.25 + kotlin.math.cos(angle) * side * 0.35
        val motionZ = kotlin.math.cos(angle) * 0.25 + kotlin.math.sin(angle) * side * 0.35
        val item = class_1542(
            level, vampire.method_23317(), vampire.method_23323(0.65), vampire.method_23321(),
            StakeItem.fresh(vampire.method_6051()), motionX, 0.32, motionZ
        )
        item.method_6982(30)
        level.method_8649(item)

        VampireAbilities.sendAction(vampire, null, VampireAbilities.ACTION_PULL_STAKE, if (back) 1 else 0)
        VampireAbilities.message(vampire, "stake_pulled_original")
    }

    /**
     * A stab by a compelled [staker], following the same rules as a right-click stake. Returns whether
     * a stab happened.
     */
    fun compelledStab(staker: class_3222, vampire: class_3222): Boolean {
        if (!isStaked(vampire)) {
            val held = staker.method_6047()
            if (StakeItem.isStake(held)) {
                if (VampireAbilities.isBehind(staker, vampire)) {
                    if (VampireCombat.isWeakling(vampire, staker) && counterFromBehind(vampire, staker)) return true
                    backStab(staker, vampire, held)
                    return true
                }
                // Same threshold as a right-click stake, but the refusal is silent and only
                // reported through the return value. Example: maximum health 20 and
                // STAKE_FRONT_HEALTH 30 need health at or below 6.
                if (vampire.method_6032() > vampire.method_6063() * finisherHealthFraction) return false
                stake(staker, vampire, held, fromBehind = false)
                announceStake(staker, vampire)
                return true
            }
        }
        return false
    }

    /** A vampire stakes itself; whether it was in combat at the time is remembered. */
    private fun stakeSelf(vampire: class_3222, stack: class_1799) {
        val data = Vampirism.data(vampire)
        // Set after stake(), which does not touch selfStaked itself.
        stake(vampire, vampire, stack, fromBehind = false)
        data.selfStaked = true
        data.selfStakedInCombat = VampireCombat.inCombat(vampire)

        VampireAbilities.sendAction(vampire, vampire, VampireAbilities.ACTION_SELF_STAKE)
    }

    /**
     * Lets [vampire] turn a stab from behind on [attacker]. Returns false if the vampire cannot counter.
     */
    fun counterFromBehind(vampire: class_3222, attacker: class_1309): Boolean {
        // One counter per vampire at a time, keyed by its UUID.
        if (isStabbing(vampire) || VampireAbilities.isBusy(vampire) || !vampire.method_5805()) return false

        if (VampireConditions.cannotAct(vampire) || Vampirism.hasState(vampire, 129)) return false

        // A vampire player attacker gets staked (1); anything else is killed (0).
        val outcome = if (attacker is class_1657 && Vampirism.isVampire(attacker)) VampireAbilities.COUNTER_HEART else VampireAbilities.COUNTER_TEMPLE

        // Turn the vampire to face the attacker without moving it.
        val dx = attacker.method_23317() - vampire.method_23317()
        val dz = attacker.method_23321() - vampire.method_23321()
        val dy = attacker.method_23320() - vampire.method_23320()
        // Example: attacker straight along +z (dx 0, dz 1) gives atan2 90 degrees and yaw 0; along
        // +x gives yaw -90. Pitch is negated, so an attacker above (dy > 0) gives negative pitch.
        val yaw = (Math.toDegrees(atan2(dz, dx)) - 90).toFloat()
        val pitch = -Math.toDegrees(atan2(dy, sqrt(dx * dx + dz * dz))).toFloat()
        vampire.field_13987.method_14360(
            0.0, 0.0, 0.0, yaw, pitch,
            setOf(class_2709.field_12400, class_2709.field_12398, class_2709.field_12403),
        )
        vampire.field_6241 = yaw
        vampire.field_6283 = yaw

        // The attacker loses the stake unless in creative mode.
        val held = attacker.method_6047()
        if (StakeItem.isStake(held)
            && (attacker !is class_1657 || !attacker.method_31549().field_7477)
        ) {
            held.method_7934(1)
        }
        BloodFeeding.freeze(attacker)
        // The start tick is compared against COUNTER_TICKS in tick().
        counters[vampire.method_5667()] = Stab(attacker, outcome, vampire.field_13995.method_3780())
        ModSounds.play(vampire, ModSounds.SHOVE, 1.0f, 1.4f, 0.9)

        VampireAbilities.sendAction(vampire, attacker, VampireAbilities.ACTION_COUNTER_STAKE, outcome)

        VampireAbilities.message(vampire, "heard_stake")
        if (attacker is class_3222) {
            attacker.method_7353(
                class_2561.method_43471("message.tvd-vampires.stake_turned"),
                true,
            )
        }
        return true
    }

    /**
     * [rescuer] pulls the stake out of [vampire] and keeps a stake.
     */
    private fun pullOut(rescuer: class_3222, vampire: class_3222) {
        val data = Vampirism.data(vampire)
        data.stakedDeadline = 0
        data.stakedBy = null
        data.stakedFromBehind = false
        data.selfStaked = false
        data.pullingStake = false

        // A white oak stake comes back as such; anything else comes back as a fresh stake.
        val returned = if (data.stakedWithWhiteOak) class_1799(ModItems.WHITE_OAK_STAKE) else StakeItem.fresh(rescuer.method_6051())
        // stakedWithWhiteOak is read for the returned stack before it is cleared here.
        data.stakedWithWhiteOak = false
        // A stake that does not fit in the inventory is dropped instead, so it is never lost.
        if (!rescuer.method_31548().method_7394(returned)) rescuer.method_7328(returned, false)

        ModSounds.play(vampire, ModSounds.STAKE_PULL, 1.0f, 1.0f, 0.65)
        vampire.method_7353(class_2561.method_43469("message.tvd-vampires.stake_pulled_victim", rescuer.method_5476()), true)
        rescuer.method_7353(class_2561.method_43469("message.tvd-vampires.stake_pulled", vampire.method_5476()), true)
    }

    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()

        // Iterates over a copy because entries are removed inside the loop; removing from the
        // HashMap while iterating it directly would throw ConcurrentModificationException.
        for ((uuid, counter) in counters.entries.toList()) {
            val vampire = server.method_3760().method_14602(uuid)
            val target = counter.target

            // Every path that drops a counter must unfreeze the target, since counterFromBehind
            // froze it; a vampire who logs out is not found by UUID and ends up here.
            if (vampire == null || !vampire.method_5805() || !target.method_5805()) {
                // Either side is gone, so the counter is dropped.
                counters.remove(uuid)
                BloodFeeding.unfreeze(target)
                continue
            }

            val elapsed = now - counter.start
            // With COUNTER_TICKS 8 the target is pinned for elapsed 0 to 7, and the counter lands
            // on the first tick where elapsed reaches 8.
            if (elapsed < COUNTER_TICKS) {
                // Hold the target in place until the counter lands.
                VampireAbilities.pin(vampire, target, false, 0.1)
                continue
            }

            // The counter lands.
            counters.remove(uuid)
            BloodFeeding.unfreeze(target)

            val level = vampire.method_51469()
            ModSounds.play(level, target.method_23317(), target.method_23320(), target.method_23321(), ModSounds.STAKE_HIT, 1.2f)
            BloodParticles.burst(
                target, 1, target.method_23317(),
                if (counter.outcome == VampireAbilities.COUNTER_TEMPLE) target.method_23320() else target.method_23323(0.65),
                target.method_23321(), 20, 0.10, 0.17, 1.1f
            )

            // Outcome 1 on a target that is not a class_3222 falls through to the kill below.
            if (counter.outcome == VampireAbilities.COUNTER_HEART && target is class_3222) {
                stake(vampire, target, null, fromBehind = false)
            } else {
                target.method_5643(VampireCombat.source(target, VampireCombat.TEMPLE_STAKE, vampire), Float.MAX_VALUE)
            }
        }

        for (vampire in server.method_3760().method_14571()) {
            val data = Vampirism.data(vampire)
            // A staked player found dead just has the deadline cleared, with no stake dropped and
            // no killer credited.
            if (data.stakedDeadline <= 0) continue
            if (!vampire.method_5805()) {
                data.stakedDeadline = 0
                continue
            }
            // The stake takes effect on the first tick at or after the deadline.
            if (now < data.stakedDeadline) continue

            // An original pulls its own stake out.
            if (data.pullingStake) {
                pullOutOwn(vampire)
                continue
            }

            // A staker who is offline is not found, so no killer is credited.
            val staker = data.stakedBy?.let { server.method_3760().method_14602(it) }
            // Cleared before damage is dealt, so this branch runs once per deadline whatever the
            // damage does, and isStaked is already false meanwhile.
            data.stakedDeadline = 0
            data.stakedBy = null
            // A self-stake credits no killer.
            val killer = if (staker === vampire) null else staker

            // White oak slays an original.
            if (data.stakedWithWhiteOak && Vampirism.isOriginal(vampire)) {
                // Cleared before the kill so the flag does not carry over.
                data.stakedWithWhiteOak = false

                VampireOriginals.slay(vampire)
                vampire.method_5643(VampireCombat.source(vampire, VampireCombat.WHITE_OAK, killer), Float.MAX_VALUE)
                continue
            }

            // The stake drops before the vampire dies.
            val stack = if (data.stakedWithWhiteOak) {
                class_1799(ModItems.WHITE_OAK_STAKE)
            } else {
                StakeItem.fresh(vampire.method_6051())
            }
            // The stake is dropped first so it is still there after the kill.
            vampire.method_5775(stack)
            data.stakedWithWhiteOak = false

            vampire.method_5643(VampireCombat.source(vampire, VampireCombat.STAKED, killer), Float.MAX_VALUE)
        }
    }
}
