package name.modid.vampire

import name.modid.TvdVampires

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1294
import net.minecraft.class_1657
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Server side of [VampireData.stateFlags]: the bits are worked out every tick from the data and the
 * other modules, and sent to the player and its trackers whenever they change. Also runs the
 * player knock-out, and refreshes and syncs a vampire's stats when the days passing bring a new
 * age tier.
 */
object VampireConditions {
    /** Server → client: varint entity id, varint state flags. */
    val STATE_PACKET: class_2960 = TvdVampires.id("vampire_state")

    const val DESICCATED = 1
    const val FRENZY = 2
    const val STAKED = 4
    const val FALLEN = 8
    const val OFFERING = 16
    const val KNOCKED_OUT = 32
    const val RISEN = 64
    const val STAKED_BEHIND = 256
    const val ENTRANCED = 1024
    const val BOTTLING = 2048
    const val HEARTLESS = 4096

    /** States in which a player can do nothing: staked, fallen, knocked out or heartless. */
    const val HELPLESS = STAKED or FALLEN or KNOCKED_OUT or HEARTLESS

    /** Get-up immunity after a knock-out, as for the vampire NPC. */
    private const val GET_UP_INVULNERABLE_TICKS = 30

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }

    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()
        for (player in server.method_3760().method_14571()) {
            val data = Vampirism.data(player)
            if (data.knockedOutUntil in 1..now) wake(player)
            update(player)
            if (Vampirism.isVampire(player) && VampireAge.tierChanged(player)) { Vampirism.refreshStats(player); Vampirism.sync(player) }
            // A body lying helpless stays where it fell.
            if (data.has(KNOCKED_OUT or FALLEN)) {
                player.method_6092(ModEffects.quiet(class_1294.field_5909, 5, 6))
            }
        }
    }

    /** The state bits as they are now. */
    private fun compute(player: class_3222): Int {
        val data = Vampirism.data(player)
        var flags = 0
        if (Vampirism.isVampire(player)) {
            val blood = player.method_7344().method_7586()
            // Starved dry: weak. Low on blood past the fledgling levels: frenzy.
            if (blood <= 0) flags = flags or DESICCATED
            if (data.level > VampireStats.LOW_BLOOD_MIN_LEVEL && blood < VampireStats.lowBloodPoints(data.original)) {
                flags = flags or FRENZY
            }
        }
        if (VampireStakes.isStaked(player)) flags = flags or STAKED or (if (data.stakedFromBehind) STAKED_BEHIND else 0)
        if (data.transition == VampireData.TRANSITION_FALLEN) flags = flags or FALLEN
        if (data.transition == VampireData.TRANSITION_RISEN) flags = flags or RISEN
        if (data.offering) flags = flags or OFFERING
        if (data.knockedOutUntil > player.field_13995.method_3780()) flags = flags or KNOCKED_OUT
        if (VampireCompulsion.isEntranced(player)) flags = flags or ENTRANCED
        if (VampireTurning.isBottling(player)) flags = flags or BOTTLING
        if (VampireRip.isHeartless(player)) flags = flags or HEARTLESS
        return flags
    }

    /** Stores the current bits and sends them on when they changed. */
    private fun update(player: class_3222) {
        val data = Vampirism.data(player)
        val flags = compute(player)
        if (flags == data.stateFlags) return
        val desiccationChanged = ((flags xor data.stateFlags) and DESICCATED) != 0
        data.stateFlags = flags
        // Desiccation takes the speed bonus away, so the stats follow it.
        if (desiccationChanged) Vampirism.refreshStats(player)
        sendTo(player, player)
        for (viewer in PlayerLookup.tracking(player)) sendTo(viewer, player)
    }

    fun sendTo(viewer: class_3222, player: class_3222) {
        val buf = PacketByteBufs.create()
        buf.method_10804(player.method_5628())
        buf.method_10804(Vampirism.data(player).stateFlags)
        ServerPlayNetworking.send(viewer, STATE_PACKET, buf)
    }

    /** Staked, fallen in the transition, knocked out or heartless. Exact on the server. */
    fun cannotAct(player: class_1657): Boolean =
        ((if (player is class_3222) compute(player) else Vampirism.data(player).stateFlags) and HELPLESS) != 0

    /**
     * Knocks a player out for [ticks] ticks. A shorter knock-out never cuts a longer one short, and
     * a knock-out that [wearsOff] (from damage) does not prolong one already running, so blows on
     * the fallen body cannot keep it down.
     */
    fun knockOut(player: class_3222, ticks: Int, wearsOff: Boolean) {
        val data = Vampirism.data(player)
        val now = player.field_13995.method_3780()
        val down = data.knockedOutUntil > now
        if (down && (wearsOff || data.knockedOutUntil > now + ticks)) return
        data.knockedOutUntil = now + ticks
        data.knockedOutByDamage = wearsOff
        BloodFeeding.releaseAll(player)
        ArrowCatching.dropHeld(player)
        if (!down) ModSounds.play(player, ModSounds.KNOCKOUT, 1f, 1f, 0.2)
        update(player)
    }

    private fun wake(player: class_3222) {
        val data = Vampirism.data(player)
        data.knockedOutUntil = 0
        data.knockedOutByDamage = false
        data.invulnerableUntil = player.field_13995.method_3780() + GET_UP_INVULNERABLE_TICKS
        ModSounds.play(player, ModSounds.WAKE, 0.8f, 1.05f, 0.8)
    }
}
