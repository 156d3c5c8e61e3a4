package name.modid.vampire

import java.util.UUID

import name.modid.config.TvdConfig
import name.modid.item.ModItems

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Share Blood (ability 2): blood given to a target, a raised wrist to drink from, or a bottle filled
 * with it; and the turning it makes possible. A mortal who dies with a sire's blood in them falls,
 * rises, and becomes that sire's progeny on their first feed, or dies when the time runs out.
 */
object VampireTurning {
    /** Blood points a share or a bottle costs the vampire. */
    private const val BLOOD_COST = 4f

    /** Length of the wrist bite the client plays (action 4). */
    private const val SHARE_TICKS = 30

    private const val BOTTLE_TICKS = 40

    /** A sire's blood stays in a body for a day. */
    private const val INFUSION_TICKS = 24000L

    /** Time spent fallen before rising; halved with an ancient sire's blood. */
    private const val FALLEN_TICKS = 600L

    /** Time a risen mortal has to feed (10 minutes). */
    private const val RISEN_TICKS = 12000L

    /** A mob given blood heals this many seconds' worth at once. */
    private const val MOB_HEAL_SECONDS = 10f

    /** Vampire → server tick its share or its bottle ends. */
    private val sharing = HashMap<UUID, Int>()
    private val bottling = HashMap<UUID, Int>()

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // An empty hand on a vampire offering its wrist drinks from it.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (!world.field_9236 && player is class_3222 && entity is class_3222 && hand == class_1268.field_5808 &&
                Vampirism.data(entity).offering && player.method_6047().method_7960()
            ) {
                if (give(entity, player)) stopOffering(entity)
                class_1269.field_5812
            } else class_1269.field_5811
        }
    }

    fun isSharing(player: class_1657): Boolean = player.method_5667() in sharing

    fun isBottling(player: class_1657): Boolean = player.method_5667() in bottling

    fun isRisen(player: class_3222): Boolean = Vampirism.data(player).transition == VampireData.TRANSITION_RISEN

    fun holdsEmptyBottle(player: class_3222): Boolean = player.method_6047().method_7909() == class_1802.field_8469

    /** With a target, gives it blood; without one, raises a bitten wrist. Returns whether it was used. */
    fun shareBlood(player: class_3222, target: class_1309?): Boolean {
        if (!hasBlood(player)) return false
        if (target == null) {
            Vampirism.data(player).offering = true
            VampireAbilities.message(player, "wrist_offered")
        } else {
            if (!give(player, target)) return false
            sharing[player.method_5667()] = player.field_13995.method_3780() + SHARE_TICKS
        }
        bite(player, target)
        return true
    }

    fun stopOffering(player: class_3222) {
        Vampirism.data(player).offering = false
    }

    fun startBottling(player: class_3222): Boolean {
        if (!hasBlood(player)) return false
        bottling[player.method_5667()] = player.field_13995.method_3780() + BOTTLE_TICKS
        bite(player, null)
        VampireAbilities.message(player, "bottling_started")
        return true
    }

    fun stopBottling(player: class_3222, messageKey: String) {
        bottling.remove(player.method_5667())
        VampireAbilities.message(player, messageKey)
    }

    /** A bottle from [fillBottle] carries its sire like a share does; one without a sire infuses too. */
    fun drinkBottle(player: class_3222, stack: class_1799) = infuse(player, stack.method_7969() ?: class_2487())

    /** Keeps a dying mortal with a sire's blood in them from death: they fall. True keeps them alive. */
    fun tryStartTransition(player: class_3222, source: class_1282): Boolean {
        val data = Vampirism.data(player)
        val time = player.method_37908().method_8510()
        if (!TvdConfig.TURNING_ALLOWED.value || Vampirism.isVampire(player) || data.transition != 0 ||
            data.infusionUntil <= time
        ) return false
        data.transition = VampireData.TRANSITION_FALLEN
        data.transitionDeadline = time + if (data.infusionSireAncient) FALLEN_TICKS / 2 else FALLEN_TICKS
        // Spent: a later death is not caught again.
        data.infusionUntil = 0L
        player.method_6033(1f)
        ModSounds.play(player, ModSounds.KNOCKOUT, 1f, 0.8f, 0.2)
        player.method_43496(class_2561.method_43469("message.tvd-vampires.transition_fallen", sireText(data.infusionSire)))
        return true
    }

    /** A risen mortal's first feed completes the turn. */
    fun onFed(player: class_3222) {
        val data = Vampirism.data(player)
        if (data.transition != VampireData.TRANSITION_RISEN) return
        data.transition = 0
        data.transitionDeadline = 0L
        data.sireName = data.infusionSire
        data.sireUuid = data.infusionSireUuid
        data.sireLine.clear()
        data.sireLine.addAll(data.infusionSireLine)
        data.siredByOriginal = data.infusionSireOriginal
        // The new blood replaces any bloodline a cured vampire left behind.
        data.formerSireName = ""
        data.formerSireUuid = null
        data.formerSireLine.clear()
        data.formerSiredByOriginal = false
        clearInfusion(data)
        Vampirism.makeVampire(player)
        VampireSires.recordTurning(player)
        player.method_43496(class_2561.method_43469("message.tvd-vampires.turned", sireText(data.sireName)))
        data.sireUuid?.let { player.field_13995.method_3760().method_14602(it) }
            ?.method_43496(class_2561.method_43469("message.tvd-vampires.progeny_risen", player.method_5476()))
    }

    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()
        sharing.values.removeIf { it <= now }
        for ((id, until) in bottling.entries.toList()) {
            val player = server.method_3760().method_14602(id)
            if (player == null) bottling.remove(id)
            else if (!player.method_5805() || !holdsEmptyBottle(player) || VampireConditions.cannotAct(player)) {
                stopBottling(player, "bottling_stopped")
            } else if (now >= until) fillBottle(player)
        }
        for (player in server.method_3760().method_14571()) {
            val data = Vampirism.data(player)
            if (data.offering && (!player.method_5805() || VampireConditions.cannotAct(player))) stopOffering(player)
            val time = player.method_37908().method_8510()
            if (data.transition != 0) {
                if (time >= data.transitionDeadline) advance(player)
            } else if (data.infusionUntil > time && now % 20 == 0) {
                player.method_6025(data.infusionHealPerSecond)
            }
        }
    }

    /** The fallen rise with a deadline to feed; the risen who missed it die. */
    private fun advance(player: class_3222) {
        val data = Vampirism.data(player)
        if (data.transition == VampireData.TRANSITION_FALLEN) {
            data.transition = VampireData.TRANSITION_RISEN
            data.transitionDeadline = player.method_37908().method_8510() + RISEN_TICKS
            player.method_6033(player.method_6063())
            ModSounds.play(player, ModSounds.WAKE, 1f, 0.9f, 0.8)
            VampireAbilities.sendAction(player, null, VampireAbilities.ACTION_AWAKEN)
            player.method_43496(class_2561.method_43469("message.tvd-vampires.transition_risen", RISEN_TICKS / 1200))
        } else {
            data.transition = 0
            data.transitionDeadline = 0L
            clearInfusion(data)
            player.method_5643(VampireCombat.source(player, VampireCombat.FAILED_TRANSITION), Float.MAX_VALUE)
        }
    }

    private fun hasBlood(player: class_3222): Boolean {
        if (Blood.get(player) >= BLOOD_COST) return true
        VampireAbilities.message(player, "share_no_blood")
        return false
    }

    /** The vampire bites its wrist (action 4). */
    private fun bite(player: class_3222, target: class_1309?) {
        ModSounds.play(player, ModSounds.BITE, 0.6f, 1.2f, 0.5)
        VampireAbilities.sendAction(player, target, VampireAbilities.ACTION_SHARE_BLOOD)
    }

    /** [vampire] pays blood into [target]: a player is infused, anything else healed at once. */
    private fun give(vampire: class_3222, target: class_1309): Boolean {
        if (!hasBlood(vampire)) return false
        Blood.drain(vampire, BLOOD_COST)
        val tag = sireTag(vampire)
        if (target is class_3222) infuse(target, tag) else target.method_6025(tag.method_10583("Heal") * MOB_HEAL_SECONDS)
        ModSounds.play(target, ModSounds.GULP, 0.8f, 1f, 0.5)
        VampireAbilities.message(vampire, "blood_shared", target.method_5476())
        return true
    }

    private fun fillBottle(player: class_3222) {
        bottling.remove(player.method_5667())
        Blood.drain(player, BLOOD_COST)
        val bottle = class_1799(ModItems.BLOOD_BOTTLE)
        bottle.method_7980(sireTag(player))
        if (!player.method_31549().field_7477) player.method_6047().method_7934(1)
        if (!player.method_31548().method_7394(bottle)) player.method_7328(bottle, false)
        VampireAbilities.message(player, "bottle_filled")
    }

    /** What a drinker of this vampire's blood takes in; also the NBT of a filled bottle. */
    private fun sireTag(vampire: class_3222): class_2487 {
        val data = Vampirism.data(vampire)
        val tier = Vampirism.tier(vampire)
        return class_2487().apply {
            method_10582("Sire", vampire.method_7334().name)
            method_25927("SireId", vampire.method_5667())
            method_10566("SireLine", VampireData.saveIds(VampireSires.lineThrough(vampire)))
            method_10556("SireOriginal", data.original)
            method_10556("SireAncient", tier.atLeast(AgeTier.ANCIENT))
            method_10548("Heal", VampireStats.bloodHealPerSecond(data.level, tier, Vampirism.bloodBoost(vampire), data.original))
        }
    }

    private fun infuse(player: class_3222, tag: class_2487) {
        val data = Vampirism.data(player)
        data.infusionUntil = player.method_37908().method_8510() + INFUSION_TICKS
        data.infusionSire = tag.method_10558("Sire")
        data.infusionSireUuid = if (tag.method_25928("SireId")) tag.method_25926("SireId") else null
        VampireData.loadIds(tag, "SireLine", data.infusionSireLine)
        data.infusionSireOriginal = tag.method_10577("SireOriginal")
        data.infusionSireAncient = tag.method_10577("SireAncient")
        data.infusionHealPerSecond = tag.method_10583("Heal")
        VampireAbilities.message(player, "blood_received", sireText(data.infusionSire))
    }

    /** A sire's name, or what the vampire screen shows for an unknown sire. */
    private fun sireText(name: String): Any = name.ifEmpty { class_2561.method_43471("screen.tvd-vampires.sire_unknown") }

    private fun clearInfusion(data: VampireData) {
        data.infusionUntil = 0L
        data.infusionSire = ""
        data.infusionSireUuid = null
        data.infusionSireLine.clear()
        data.infusionSireAncient = false
        data.infusionSireOriginal = false
        data.infusionHealPerSecond = 0f
    }
}
