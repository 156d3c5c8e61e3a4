package name.modid.vampire

import name.modid.TvdVampires
import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222

/** Server side of the ability bar: validates a use, applies its gates, and syncs cooldowns. */
object VampireAbilities {
    /**
     * Client → server: a varint ability id followed by a varint target entity id.
     */
    val ABILITY_PACKET: class_2960 = TvdVampires.id("ability")

    /** Server → client: an entity just acted out combat, so everyone nearby can see it. */
    val ACTION_PACKET: class_2960 = TvdVampires.id("vampire_action")

    /**
     * Server → client: a varint ability id and the cooldown length in ticks.
     */
    val COOLDOWN_PACKET: class_2960 = TvdVampires.id("ability_cooldown")

    const val ABILITY_HEART_RIP = 0
    const val ABILITY_NECK_SNAP = 1
    const val ABILITY_SHARE_BLOOD = 2
    const val ABILITY_COMPEL = 3

    /** An on/off toggle rather than a targeted cast. */
    const val ABILITY_SUPER_JUMP = 4

    /** [ACTION_PACKET] kinds. */
    const val ACTION_HEART_RIP = 1
    const val ACTION_NECK_SNAP = 2
    const val ACTION_STAKE = 3
    const val ACTION_SHARE_BLOOD = 4
    const val ACTION_REPELLED = 5
    const val ACTION_ARROW_BLOCK = 7
    const val ACTION_MOUTH_BLOOD = 8
    const val ACTION_BACK_STAB = 9

    /** A vampire turning a stake from behind back on its holder. */
    const val ACTION_COUNTER_STAKE = 10
    const val ACTION_SELF_STAKE = 11

    /** A vampire stepping aside from an arrow. */
    const val ACTION_DODGE = 12

    /** A vampire dragging a stake out of its own chest. */
    const val ACTION_PULL_STAKE = 13

    /** A vampire rising out of its coffin. */
    const val ACTION_AWAKEN = 14

    const val DODGE_LEFT = 0
    const val DODGE_RIGHT = 1

    const val BACK_STAB_MISS = 0
    const val BACK_STAB_HEART = 1

    /** Where the countered stake goes: the holder's temple, or a vampire holder's heart. */
    const val COUNTER_TEMPLE = 0
    const val COUNTER_HEART = 1

    /** [ACTION_PACKET] flag bits: the actor stood behind the victim. */
    const val FLAG_BEHIND = 1

    const val FLAG_SLEEPING = 2

    /** Set for an original, whose actions run faster. */
    const val FLAG_SWIFT = 4

    /** Seizure distance. */
    private const val REACH = 3.5

    /** Extra slack [resolveTarget] allows over [REACH]. */
    private const val TOLERANCE = 1.5

    /** Cooldown of an active ability in ticks. */
    fun cooldownOf(ability: Int, original: Boolean = false): Int {
        val seconds = when (ability) {
            ABILITY_HEART_RIP -> TvdConfig.HEART_RIP_COOLDOWN.value
            ABILITY_NECK_SNAP -> TvdConfig.NECK_SNAP_COOLDOWN.value
            ABILITY_SHARE_BLOOD -> TvdConfig.FEED_BLOOD_COOLDOWN.value
            ABILITY_COMPEL -> TvdConfig.COMPEL_COOLDOWN.value
            else -> 0.0
        }
        // Seconds become ticks at 20 per second, e.g. 10.0 s gives 200 ticks, and an original then
        // gets round(200 × 0.25) = 50. Super jump and unknown ids have no cooldown.
        val ticks = Math.round(seconds * 20).toInt()
        return if (original) Math.round(ticks * VampireStats.Originals.COOLDOWN) else ticks // an original's cooldowns are a quarter as long
    }

    /**
     * Unknown ids require level 1.
     */
    fun levelFor(ability: Int): Int = when (ability) {
        ABILITY_HEART_RIP -> VampireStats.HEART_RIP_LEVEL
        ABILITY_NECK_SNAP -> VampireStats.NECK_SNAP_LEVEL
        ABILITY_SHARE_BLOOD -> VampireStats.FEED_BLOOD_LEVEL
        ABILITY_COMPEL -> VampireStats.COMPEL_LEVEL
        ABILITY_SUPER_JUMP -> VampireStats.SUPER_JUMP_LEVEL
        else -> 1
    }

    /** How fast a given vampire carries out its actions: an original acts 1.5 times as fast. */
    fun actionSpeed(player: class_1657): Float = if (Vampirism.isOriginal(player)) VampireStats.Originals.ACTION_SPEED else 1.0f

    /** [FLAG_SWIFT] for an original, otherwise no flags. */
    fun swiftFlag(player: class_1657): Int =
        if (Vampirism.isOriginal(player)) FLAG_SWIFT else 0

    /** `player` is behind `victim` when the victim faces broadly away from them. */
    fun isBehind(player: class_1297, victim: class_1309): Boolean {
        val victimLook = class_243.method_1030(0f, victim.field_6283)
        val toPlayer = class_243(player.method_23317() - victim.method_23317(), 0.0, player.method_23321() - victim.method_23321())
        // Near-zero horizontal separation has no direction to test, so it counts as not behind
        // instead of normalising a zero vector.
        if (toPlayer.method_1027() < 1.0E-4) return false
        // A negative dot product means the victim's facing points more than 90° away from the
        // player.
        return victimLook.method_1026(toPlayer.method_1029()) < 0.0
    }

    /**
     * Parks `victim` just in front of `player`, facing the vampire, or turned away from it when
     * `behind`. Mobs with their AI disabled are placed directly; every victim is also pulled
     * toward the spot.
     */
    fun pin(player: class_1657, victim: class_1309, behind: Boolean, gap: Double = 0.25) {
        val look = class_243.method_1030(0f, player.method_36454())
        // Half of each width plus the gap keeps the hitboxes from overlapping, e.g. two 0.6-wide
        // bodies with the default gap sit 0.85 apart.
        val offset = (player.method_17681() + victim.method_17681()) / 2.0 + gap
        val spot = player.method_19538().method_1019(look.method_1021(offset))
        if (victim is class_1308 && victim.method_5987()) {
            victim.method_5814(spot.field_1352, victim.method_23318(), spot.field_1350)
        }
        // Half the remaining horizontal distance is applied as velocity, so the victim closes in
        // over several ticks.
        val pull = class_243(spot.field_1352 - victim.method_23317(), 0.0, spot.field_1350 - victim.method_23321()).method_1021(0.5)
        // Upward speed is capped at zero so a pinned victim cannot rise out of the hold.
        victim.method_18799(class_243(pull.field_1352, victim.method_18798().field_1351.coerceAtMost(0.0), pull.field_1350))
        victim.field_6037 = true

        /** Only a non-player victim is turned; a player keeps its own look. */
        if (victim !is class_1657) {
            val yaw = if (behind) player.method_36454() else player.method_36454() + 180f
            victim.method_36456(yaw)
            victim.field_6283 = yaw
            victim.field_6241 = yaw
        }
    }

    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(ABILITY_PACKET) { server, player, _, buf, _ ->
            val ability = buf.method_10816()
            val targetId = buf.method_10816()

            // The receiver runs off the server thread, so the use is handed to the server before
            // touching game state.
            server.execute { use(player, ability, targetId) }
        }
    }

    private fun use(player: class_3222, ability: Int, targetId: Int) {
        if (!player.method_5805() || player.method_7325()) return
        if (!Vampirism.isVampire(player)) return message(player, "not_vampire")

        /** States that block every ability, checked before any message is sent. */
        if (Vampirism.hasState(player, VampireConditions.HELPLESS)) return

        /** Super jump is a toggle, not a cast: it skips the busy and cooldown checks. */
        if (ability == ABILITY_SUPER_JUMP) {
            // Turning super jump off is always allowed; only turning it on requires the level.
            if (!Vampirism.data(player).superJump && Vampirism.data(player).level < VampireStats.SUPER_JUMP_LEVEL) {
                return message(player, "ability_level", class_2561.method_43471("key.tvd-vampires.super_jump"), VampireStats.SUPER_JUMP_LEVEL)
            }
            return toggleSuperJump(player)
        }

        /** Pressing Share Blood again while offering the wrist lowers it. */
        if (ability == ABILITY_SHARE_BLOOD && Vampirism.data(player).offering) {
            VampireTurning.stopOffering(player)
            return message(player, "wrist_lowered")
        }

        /** Likewise pressing it while bottling stops the bottling. */
        if (ability == ABILITY_SHARE_BLOOD && VampireTurning.isBottling(player)) {
            VampireTurning.stopBottling(player, "bottling_stopped")
            return
        }
        // The two Share Blood stops above run before this check because offering and bottling
        // would otherwise leave the player busy and unable to cancel.
        if (isBusy(player)) return message(player, "busy")

        val now = player.field_13995.method_3780()
        val ready = Vampirism.data(player).cooldowns[ability]
        // The stored value is the absolute tick the ability becomes ready. The remaining time is
        // shown in seconds, e.g. 30 ticks shows "1.5".
        if (ready > now) {
            return message(
                player, "cooldown",
                class_2561.method_43471("key.tvd-vampires.${keyName(ability)}"),
                "%.1f".format((ready - now) / 20f)
            )
        }

        /** Only neck-snap and share-blood are level-gated here. */
        if ((ability == ABILITY_NECK_SNAP || ability == ABILITY_SHARE_BLOOD) &&
            Vampirism.data(player).level < levelFor(ability)
        ) {
            return message(player, "ability_level", class_2561.method_43471("key.tvd-vampires.${keyName(ability)}"), levelFor(ability))
        }

        val target = resolveTarget(player, targetId)
        // Each branch returns whether the ability went off. noTarget returns false, so a miss
        // never starts a cooldown.
        val used = when (ability) {
            ABILITY_HEART_RIP -> if (target != null) VampireRip.use(player, target) else {
                noTarget(player)
            }

            ABILITY_NECK_SNAP -> if (target != null) VampireNeckSnap.use(player, target) else {
                noTarget(player)
            }

            /** Holding an empty bottle starts bottling instead of sharing blood. */
            ABILITY_SHARE_BLOOD -> if (VampireTurning.holdsEmptyBottle(player)) {
                VampireTurning.startBottling(player)
            } else {
                // The target may be null here. Share Blood is not refused for lacking one.
                VampireTurning.shareBlood(player, target)
            }

            ABILITY_COMPEL -> if (target != null) VampireCompulsion.start(player, target) else noTarget(player)

            else -> false
        }

        if (used) startCooldown(player, ability)
    }

    /** Flips super jump and tells the player the bonus it now gives. */
    private fun toggleSuperJump(player: class_3222) {
        val data = Vampirism.data(player)
        data.superJump = !data.superJump
        if (data.superJump) {
            val bonus = VampireStats.superJumpBonus(
                data.level, Vampirism.tier(player), Vampirism.bloodBoost(player), data.original
            )
            message(player, "super_jump_on", Math.round(bonus * 100))

            ModSounds.play(player, ModSounds.VAMPIRE_RUSH, 0.5f, 1.5f, 0.6)
        } else {
            message(player, "super_jump_off")
        }
        Vampirism.sync(player)
    }

    private fun noTarget(player: class_3222): Boolean {
        message(player, "no_ability_target")
        return false
    }

    /**
     * Any unlisted id falls through to the compel key.
     */
    private fun keyName(ability: Int): String = when (ability) {
        ABILITY_HEART_RIP -> "heart_rip"
        ABILITY_NECK_SNAP -> "neck_snap"
        ABILITY_SHARE_BLOOD -> "share_blood"
        ABILITY_SUPER_JUMP -> "super_jump"
        else -> "compel"
    }

    fun startCooldown(player: class_3222, ability: Int) {
        val ticks = cooldownOf(ability, Vampirism.isOriginal(player))
        // The server keeps the absolute ready tick while the client is sent the relative length in
        // ticks.
        Vampirism.data(player).cooldowns[ability] = player.field_13995.method_3780() + ticks
        ServerPlayNetworking.send(player, COOLDOWN_PACKET, PacketByteBufs.create().apply {
            method_10804(ability)
            method_10804(ticks)
        })
    }

    /**
     * Any feeding, rip, neck snap, blood sharing, bottling or stabbing in progress. Abilities are
     * refused while busy rather than queued.
     */
    fun isBusy(player: class_1657): Boolean =
        BloodFeeding.isFeeding(player) || VampireRip.isActive(player) ||
            VampireNeckSnap.isActive(player) || VampireTurning.isSharing(player) ||
            VampireTurning.isBottling(player) || VampireStakes.isStabbing(player)

    private fun resolveTarget(player: class_3222, targetId: Int): class_1309? {
        /**
         * A target named by the client is accepted within a little over [REACH]; otherwise the
         * usual look-up picks one.
         */
        val max = REACH + TOLERANCE
        val fromId = (player.method_37908().method_8469(targetId) as? class_1309)
            ?.takeIf { it.method_5805() && it !== player && player.method_5858(it) <= max * max }
        val target = fromId ?: BloodFeeding.findTarget(player)
        // Creative and spectator players can't be targeted.
        return if (target is class_3222 && (target.method_7337() || target.method_7325())) null else target
    }

    fun sendAction(actor: class_1297, target: class_1297?, action: Int, outcome: Int = 0, flags: Int = 0) {
        // The set sends one packet to a player who is both the actor or target and a tracker, in
        // insertion order.
        val receivers = LinkedHashSet<class_3222>()
        if (actor is class_3222) receivers.add(actor)
        receivers.addAll(PlayerLookup.tracking(actor))
        if (target != null) {
            receivers.addAll(PlayerLookup.tracking(target))
            if (target is class_3222) receivers.add(target)
        }
        for (receiver in receivers) {
            val buf = PacketByteBufs.create()
            buf.method_10804(actor.method_5628())
            // -1 marks an action with no target.
            buf.method_10804(target?.method_5628() ?: -1)
            // Action, outcome and flags each travel as one byte, so only their low 8 bits reach
            // the client.
            buf.writeByte(action)
            buf.writeByte(outcome)
            buf.writeByte(flags)
            ServerPlayNetworking.send(receiver, ACTION_PACKET, buf)
        }
    }

    fun message(player: class_3222, key: String, vararg args: Any) {
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }
}
