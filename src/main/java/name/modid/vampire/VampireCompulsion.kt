package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires
import name.modid.item.StakeItem

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5134
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer

/**
 * Compulsion: a vampire's gaze opens the compel menu on a victim. Its orders (stand still, follow,
 * stop breathing, harm no one, kill, a trance) last until lifted or until the vampire dies or
 * leaves; the ring ban is saved with the victim.
 *
 * Other abilities → [VampireAbilities].
 */
object VampireCompulsion {
    /** Server → client: varint victim id, Text name, varint state bits; opens or refreshes the menu. */
    val MENU_PACKET: class_2960 = TvdVampires.id("compel_menu")

    /** Server → client: varint id of a victim that has stopped breathing. */
    val SUFFOCATING_PACKET: class_2960 = TvdVampires.id("compel_suffocating")

    /** Server → client: varint id of the vampire holding this player's gaze, -1 to let go. */
    val GAZER_PACKET: class_2960 = TvdVampires.id("compel_gazer")

    /** Server → client: empty; the menu closes. */
    val MENU_CLOSE_PACKET: class_2960 = TvdVampires.id("compel_menu_close")

    /** Server → client: varint victim id, varint n × (varint kind, string id, Text name, varint count). */
    val KILL_OPTIONS_PACKET: class_2960 = TvdVampires.id("compel_kill_options")

    /** Client → server: empty; the vampire lets go of the gaze. */
    val GAZE_END_PACKET: class_2960 = TvdVampires.id("compel_gaze_end")

    /** Client → server: varint victim id, varint command; command 7 adds varint kind, string id, varint count. */
    val COMMAND_PACKET: class_2960 = TvdVampires.id("compel_command")

    /** Client → server: varint victim id; answered with [KILL_OPTIONS_PACKET]. */
    val KILL_OPTIONS_REQUEST: class_2960 = TvdVampires.id("compel_kill_request")

    /** Menu state bits. STILL, FOLLOW, BREATHLESS, PEACE and TRANCE are also the orders a bond keeps. */
    const val STILL = 1
    const val FOLLOW = 2
    const val BREATHLESS = 4
    const val PEACE = 8
    const val KILLING = 16
    const val RING_FORBIDDEN = 32
    const val VAMPIRE = 64 // a vampire player: ring ban and self-harm
    const val ARMED = 128 // something in hand to stab with
    const val BARE_HANDED = 256
    const val CAN_STAKE = 512 // holds a stake next to another vampire player
    const val TRANCE = 1024

    /** Toggle commands: "on" → its order; "off" is the next number. */
    private val TOGGLES = mapOf(0 to STILL, 2 to FOLLOW, 5 to BREATHLESS, 9 to PEACE, 16 to TRANCE)

    private const val GAZE_RANGE = 12.0
    private const val KILL_RANGE = 24.0
    private const val STAKE_REACH = 4.0

    /** Kept closer than this (squared), a follower stops and a player strikes. */
    private const val NEAR = 9.0

    private val SPEED_ID: UUID = UUID.fromString("5f0c2a9e-3d41-4c8b-a6e7-91b2d4c7e803")

    /** [left] counts victims still to kill; -1 means all of them. */
    private class Kill(val kind: Int, val id: String, var left: Int) {
        var victim: class_1309? = null
    }

    /** A victim's bond to the vampire that compelled it. */
    private class Bond(val target: class_1309, val master: UUID) {
        var orders = 0
        var gaze = false
        var kill: Kill? = null
        var breath = 0
        var nextStrike = 0
        /** Whether the player victim's camera is locked on its master. */
        var locked = false
        /** The menu state last sent, -1 for none. */
        var shown = -1

        fun has(bits: Int) = orders and bits != 0

        /** Neither gazing nor held still: free to walk off and carry out orders. */
        val moves: Boolean get() = !gaze && !has(STILL or TRANCE)
    }

    /** Bonds by the victim's UUID. */
    private val bonds = HashMap<UUID, Bond>()

    /** The level a menu command needs; client code calls this too. */
    fun levelFor(command: Int): Int = (VampireStats.COMPEL_LEVEL + when (command) {
        9, 10, 16, 17 -> 3
        5, 6, 7, 8 -> 6
        4, 12, 13, 14, 15 -> 10
        else -> 0
    }).coerceAtMost(VampireStats.MAX_LEVEL)

    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(GAZE_END_PACKET) { server, player, _, _, _ ->
            server.execute { gazeOf(player)?.let { endGaze(it, player) } }
        }
        ServerPlayNetworking.registerGlobalReceiver(COMMAND_PACKET) { server, player, _, buf, _ ->
            val targetId = buf.method_10816()
            val command = buf.method_10816()
            val kill = if (command == 7) Kill(buf.method_10816(), buf.method_19772(), buf.method_10816()) else null
            server.execute { carryOut(player, targetId, command, kill) }
        }
        ServerPlayNetworking.registerGlobalReceiver(KILL_OPTIONS_REQUEST) { server, player, _, buf, _ ->
            val targetId = buf.method_10816()
            server.execute { sendKillOptions(player, targetId) }
        }
        ServerTickEvents.END_SERVER_TICK.register(::tick)
    }

    /** Opens a gaze on [target]; returns whether the ability was used. */
    fun start(vampire: class_3222, target: class_1309): Boolean {
        if (Vampirism.data(vampire).level < VampireStats.COMPEL_LEVEL) {
            VampireAbilities.message(vampire, "ability_level", class_2561.method_43471("key.tvd-vampires.compel"), VampireStats.COMPEL_LEVEL)
            return false
        }
        if (!canCompel(vampire, target)) {
            VampireAbilities.message(vampire, "compel_immune", target.method_5476())
            return false
        }
        gazeOf(vampire)?.let { endGaze(it, vampire) }
        // A new master breaks any bond to another vampire first.
        val bond = bonds[target.method_5667()]?.takeIf { it.master == vampire.method_5667() }
            ?: Bond(target, vampire.method_5667()).also { bond ->
                bonds[target.method_5667()]?.let { release(it, masterOf(it)) }
                bonds[target.method_5667()] = bond
            }
        bond.gaze = true
        update(bond, vampire)
        return true
    }

    /** Vampires obey only originals and the elders of their own line who command it; originals obey no one. */
    private fun canCompel(vampire: class_3222, target: class_1309): Boolean = when {
        target is class_1657 && Vampirism.isVampire(target) -> !Vampirism.isOriginal(target) &&
            (Vampirism.isOriginal(vampire) ||
                VampireSires.commandsBloodline(vampire) && VampireSires.isAncestor(vampire, target))
        VampireWitnesses.isVampire(target) -> Vampirism.isOriginal(vampire)
        else -> true
    }

    private fun carryOut(vampire: class_3222, targetId: Int, command: Int, kill: Kill?) {
        val bond = gazeOf(vampire)?.takeIf { it.target.method_5628() == targetId } ?: return
        val target = bond.target
        if (Vampirism.data(vampire).level < levelFor(command)) {
            return VampireAbilities.message(vampire, "compel_command_level", levelFor(command))
        }
        val vampireTarget = state(bond, vampire) and VAMPIRE != 0
        val on = TOGGLES[command]
        val off = TOGGLES[command - 1]
        when {
            on != null -> {
                // Standing still and following exclude each other; stillness and peace end a kill.
                bond.orders = bond.orders and (if (on == STILL) FOLLOW else if (on == FOLLOW) STILL else 0).inv() or on
                if (on == STILL || on == PEACE) bond.kill = null
                if (on == BREATHLESS) bond.breath = target.method_5669()
            }
            off != null -> bond.orders = bond.orders and off.inv()
            command == 7 && kill != null -> {
                bond.kill = kill
                bond.orders = bond.orders and (STILL or PEACE).inv()
            }
            command == 8 -> bond.kill = null
            command == 4 -> {
                stakeVictim(vampire, target)?.let {
                    if (!VampireStakes.compelledStab(target as class_3222, it)) VampireAbilities.message(vampire, "compel_stab_failed")
                }
                endGaze(bond, vampire)
            }
            command == 11 -> {
                // Forgets who the vampire was: no grudge, no attacker.
                (target as? class_1308)?.method_5980(null)
                target.method_6015(null)
                endGaze(bond, vampire)
            }
            (command == 12 || command == 13) && vampireTarget -> {
                Vampirism.data(target as class_3222).ringForbidden = command == 12
                VampireRingCompulsion.enforce(target)
                Vampirism.sync(target)
            }
            // Self-harm knocks a vampire out rather than killing it (VampireCombat.deathOverride).
            command == 14 && vampireTarget -> {
                ModSounds.play(target, ModSounds.STAKE_HIT, 1f)
                target.method_5643(VampireCombat.source(target, VampireCombat.SELF_STAB), Float.MAX_VALUE)
            }
            command == 15 && vampireTarget -> {
                VampireNeckSnap.twistHead(target)
                ModSounds.play(target, ModSounds.NECK_SNAP, 1f)
                target.method_5643(VampireCombat.source(target, VampireCombat.SELF_NECK_SNAP), Float.MAX_VALUE)
            }
            else -> return
        }
        // The victim hears the order, the kill order aside, whose line is the kill menu's.
        if (target is class_3222 && command != 7) {
            target.method_43496(class_2561.method_43469("message.tvd-vampires.compelled", vampire.method_5476(),
                class_2561.method_43471("compel.tvd-vampires.say.$command")))
        }
        update(bond, vampire)
    }

    /** Nearby choices for a kill order, nearest first: players and named mobs alone, the rest by type. */
    private fun sendKillOptions(vampire: class_3222, targetId: Int) {
        val target = gazeOf(vampire)?.target?.takeIf { it.method_5628() == targetId } ?: return
        val options = nearby(target, vampire.method_5667())
            .groupBy { if (it is class_1657 || it.method_16914()) it.method_5667().toString() else typeId(it) }
            .entries.take(8)
        send(vampire, KILL_OPTIONS_PACKET) {
            method_10804(targetId)
            method_10804(options.size)
            for ((id, list) in options) {
                val single = id == list[0].method_5667().toString()
                method_10804(if (single) 0 else 1)
                method_10814(id)
                method_10805(if (single) list[0].method_5476() else list[0].method_5864().method_5897())
                method_10804(list.size)
            }
        }
    }

    /** Living things around [target] it could be sent to kill, nearest first. */
    private fun nearby(target: class_1309, master: UUID): List<class_1309> =
        target.method_37908().method_8390(class_1309::class.java, target.method_5829().method_1014(KILL_RANGE)) {
            it !== target && it.method_5805() && it.method_5667() != master &&
                !(it is class_1657 && (it.method_7337() || it.method_7325()))
        }.sortedBy { it.method_5858(target) }

    private fun typeId(entity: class_1297): String = class_7923.field_41177.method_10221(entity.method_5864()).toString()

    /** The kill order's current victim, moving on as each one dies; null once the order is done. */
    private fun victimOf(bond: Bond): class_1309? {
        val kill = bond.kill ?: return null
        val current = kill.victim
        if (current != null && current.method_5805() && !current.method_31481()) return current
        if (current != null && --kill.left == 0) {
            bond.kill = null
            return null
        }
        val next = nearby(bond.target, bond.master).firstOrNull {
            (if (kill.kind == 0) it.method_5667().toString() else typeId(it)) == kill.id
        }
        kill.victim = next
        if (next == null) bond.kill = null
        return next
    }

    /** The nearest other vampire player a compelled player holding a stake could stab. */
    private fun stakeVictim(master: class_3222, target: class_1309): class_3222? {
        if (target !is class_3222 || !StakeItem.isStake(target.method_6047())) return null
        return target.field_13995.method_3760().method_14571().filter {
            it !== master && it !== target && it.method_37908() === target.method_37908() &&
                Vampirism.isVampire(it) && !VampireStakes.isStaked(it) && it.method_5858(target) <= STAKE_REACH * STAKE_REACH
        }.minByOrNull { it.method_5858(target) }
    }

    private fun state(bond: Bond, master: class_3222): Int {
        val target = bond.target
        var state = bond.orders or if (bond.kill != null) KILLING else 0
        if (target is class_3222 && Vampirism.isVampire(target)) {
            state = state or VAMPIRE or (if (Vampirism.data(target).ringForbidden) RING_FORBIDDEN else 0) or
                if (target.method_6047().method_7960()) BARE_HANDED else ARMED
        }
        if (stakeVictim(master, target) != null) state = state or CAN_STAKE
        return state
    }

    private fun gazeOf(vampire: class_3222): Bond? = bonds.values.firstOrNull { it.gaze && it.master == vampire.method_5667() }

    private fun masterOf(bond: Bond): class_3222? = bond.target.method_5682()?.method_3760()?.method_14602(bond.master)

    private fun send(player: class_3222, id: class_2960, write: class_2540.() -> Unit = {}) {
        ServerPlayNetworking.send(player, id, PacketByteBufs.create().apply(write))
    }

    /**
     * Applies a bond's orders to its victim (no walking while gazed, still or entranced; half speed
     * while choking), keeps a player's camera lock and the vampire's menu in step, and drops a bond
     * with nothing left in it.
     */
    private fun update(bond: Bond, master: class_3222?) {
        val target = bond.target
        val slow = if (!bond.moves) -1.0 else if (bond.has(BREATHLESS)) -0.5 else 0.0
        Modifiers.set(target, class_5134.field_23719, SPEED_ID, "Compulsion", slow, class_1322.class_1323.field_6331)
        val lock = master != null && (bond.gaze || bond.has(TRANCE))
        if (target is class_3222 && lock != bond.locked) {
            bond.locked = lock
            send(target, GAZER_PACKET) { method_10804(if (lock) master!!.method_5628() else -1) }
        }
        if (bond.gaze && master != null) {
            val state = state(bond, master)
            if (state != bond.shown) {
                bond.shown = state
                send(master, MENU_PACKET) {
                    method_10804(target.method_5628())
                    method_10805(target.method_5476())
                    method_10804(state)
                }
            }
        }
        if (!bond.gaze && bond.orders == 0 && bond.kill == null) bonds.remove(target.method_5667(), bond)
    }

    private fun endGaze(bond: Bond, master: class_3222?) {
        if (bond.gaze && master != null) send(master, MENU_CLOSE_PACKET)
        bond.gaze = false
        bond.shown = -1
        update(bond, master)
    }

    /** Lifts every order of a bond; the saved ring ban stays. */
    private fun release(bond: Bond, master: class_3222?) {
        bond.orders = 0
        bond.kill = null
        endGaze(bond, master)
    }

    /** Frees [player] of every compulsion, the ring ban included. */
    fun freeEntirely(player: class_3222) {
        bonds[player.method_5667()]?.let { release(it, masterOf(it)) }
        Vampirism.data(player).ringForbidden = false
    }

    /** Gazed at or entranced: VampireConditions shows this as state bit 1024. */
    fun isEntranced(entity: class_1309): Boolean = bonds[entity.method_5667()]?.let { it.gaze || it.has(TRANCE) } == true

    fun forbidsFeeding(player: class_3222): Boolean = bonds[player.method_5667()]?.let { !it.moves || it.has(PEACE) } == true

    /** A compelled victim never attacks its master, and none at all while gazed, entranced or at peace. */
    @JvmStatic
    fun forbidsAttack(attacker: class_1309, target: class_1309?): Boolean {
        val bond = bonds[attacker.method_5667()] ?: return false
        if (target == null || target === bond.kill?.victim) return false
        return bond.gaze || bond.has(PEACE or TRANCE) || target.method_5667() == bond.master
    }

    @JvmStatic
    fun isStill(entity: class_1309): Boolean = bonds[entity.method_5667()]?.moves == false

    @JvmStatic
    fun isSuffocating(entity: class_1309): Boolean = bonds[entity.method_5667()]?.has(BREATHLESS) == true

    @JvmStatic
    fun hasKillOrder(mob: class_1308): Boolean = bonds[mob.method_5667()]?.let { it.kill != null && it.moves } == true

    @JvmStatic
    fun isFollowing(mob: class_1308): Boolean = bonds[mob.method_5667()]?.let {
        it.has(FOLLOW) && it.moves && masterOf(it)?.method_37908() === mob.method_37908()
    } == true

    /** A held mob's turn, its AI skipped: it neither walks nor jumps. */
    @JvmStatic
    fun holdStill(mob: class_1308) {
        mob.method_5942().method_6340()
        mob.field_6250 = 0f
        mob.field_6212 = 0f
        mob.method_6100(false)
    }

    /** A mob on a kill order hunts its victim down, striking once a second in reach. */
    @JvmStatic
    fun driveMob(mob: class_1308) {
        val bond = bonds[mob.method_5667()] ?: return
        val victim = victimOf(bond) ?: return
        mob.method_5980(victim)
        mob.method_5988().method_6226(victim, 30f, 30f)
        // Melee reach as vanilla measures it: twice the mob's width squared, plus the victim's width.
        val reach = mob.method_17681() * 2.0 * mob.method_17681() * 2.0 + victim.method_17681()
        if (mob.method_5858(victim) > reach) {
            if (mob.field_6012 % 10 == 0) mob.method_5942().method_6335(victim, 1.2)
        } else if (mob.field_6012 >= bond.nextStrike) {
            bond.nextStrike = mob.field_6012 + 20
            mob.method_6104(class_1268.field_5808)
            // Mobs without an attack strength (animals) still land a weak blow.
            if (mob.method_5996(class_5134.field_23721) != null) mob.method_6121(victim)
            else victim.method_5643(mob.method_48923().method_48812(mob), 2f)
        }
        steer(mob)
    }

    @JvmStatic
    fun driveFollower(mob: class_1308) {
        val master = masterOf(bonds[mob.method_5667()] ?: return) ?: return
        mob.method_5988().method_6226(master, 30f, 30f)
        if (mob.method_5858(master) <= NEAR) mob.method_5942().method_6340()
        else if (mob.field_6012 % 10 == 0) mob.method_5942().method_6335(master, 1.1)
        steer(mob)
    }

    /** Runs the movement parts of the mob AI that MobMixin skipped. */
    private fun steer(mob: class_1308) {
        mob.method_5942().method_6360()
        mob.method_5962().method_6240()
        mob.method_5988().method_6231()
        mob.method_5993().method_6234()
    }

    private fun tick(server: MinecraftServer) {
        if (bonds.isEmpty()) return
        for (bond in bonds.values.toList()) {
            val target = bond.target
            val master = server.method_3760().method_14602(bond.master)
            // Orders end with the master's death or departure, and with the victim's.
            if (master == null || !master.method_5805() || !target.method_5805() || target.method_31481()) {
                release(bond, master)
                continue
            }
            if (bond.gaze && (master.method_37908() !== target.method_37908() ||
                    master.method_5858(target) > GAZE_RANGE * GAZE_RANGE || VampireConditions.cannotAct(master))
            ) endGaze(bond, master)
            if (!bond.moves) (target as? class_1308)?.method_5988()?.method_6226(master, 30f, 30f)
            if (bond.has(BREATHLESS)) choke(bond)
            if (target is class_3222 && bond.moves) drivePlayer(target, bond, master)
            update(bond, master)
        }
    }

    /** No breath drawn: air runs out, then the victim chokes as if drowning. */
    private fun choke(bond: Bond) {
        val target = bond.target
        bond.breath -= 2
        if (bond.breath <= -20) {
            bond.breath = 0
            target.method_5643(VampireCombat.source(target, VampireCombat.STOPPED_BREATHING), 2f)
        }
        target.method_5855(bond.breath)
        if (target.field_6012 % 20 == 0) {
            for (player in (PlayerLookup.tracking(target) + listOfNotNull(target as? class_3222)).toSet()) {
                send(player, SUFFOCATING_PACKET) { method_10804(target.method_5628()) }
            }
        }
    }

    /** No AI steers a player: a compelled one is pushed toward its prey or master, and strikes in reach. */
    private fun drivePlayer(target: class_3222, bond: Bond, master: class_3222) {
        val victim = victimOf(bond)
        val goal = victim ?: master.takeIf { bond.has(FOLLOW) } ?: return
        if (target.method_5858(goal) > NEAR) {
            val push = class_243(goal.method_23317() - target.method_23317(), 0.0, goal.method_23321() - target.method_23321())
                .method_1029().method_1021(0.3)
            target.method_18799(class_243(push.field_1352, target.method_18798().field_1351, push.field_1350))
            target.field_6037 = true
        } else if (victim != null && target.method_7261(0.5f) >= 1f) {
            target.method_7324(victim)
            target.method_6104(class_1268.field_5808)
        }
    }
}
