/*
 * Runs a timed, server-side grab in which a player tears something out of a living victim, with
 * the result picked when the grab starts. use() checks the player and the victim, may repel the
 * player instead, and otherwise stores a Rip keyed by the player's id and freezes the victim.
 * tick() is hooked to the end of each server tick by register(). Each tick it turns elapsed ticks,
 * scaled by action speed, into a time value and fires pierce, tear, release, devour and finish as
 * that value crosses their thresholds. Victims who lose a heart or head move into the heartless
 * map, are held in place, and are killed HEARTLESS_TICKS later.
 */
package name.modid.vampire

import kotlin.math.floor
import name.modid.TvdVampires
import name.modid.item.BrokenOffItem
import name.modid.item.HeartItem
import name.modid.item.ModItems
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1422
import net.minecraft.class_1547
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2388
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer
import java.util.UUID

object VampireRip {
    /**
     * Timeline moments in speed-scaled ticks: pierce at 10, tear at 20, release at 23, devour
     * complete at 30 (20 + DEVOUR_TICKS), and the rip finishes at 32.
     */
    const val DURATION = 32
    const val PIERCE_TICK = 10
    const val RIP_TICK = 20
    const val RELEASE_AFTER_RIP = 3
    const val DEVOUR_TICKS = 10

    /**
     * Counted in real server ticks, not scaled ones: a victim torn at server tick 1000 dies on the
     * first tick at or after 1050.
     */
    const val HEARTLESS_TICKS = 50

    /**
     * Outcome codes are passed to sendAction with ACTION_HEART_RIP, and tear() switches on them.
     */
    const val OUTCOME_HEART = 0
    const val OUTCOME_RIB = 1
    const val OUTCOME_IRON = 2
    const val OUTCOME_SHULKER = 3
    const val OUTCOME_SKULL = 4

    /**
     * Both are compared with VampirePower.ratio. At 0.7 or more an awake victim repels the grab,
     * below 0.5 it loses its heart, and in between it loses a rib.
     */
    private const val HEART_RATIO = 0.5f
    private const val RIB_RATIO = 0.7f

    /**
     * Victims of these types are refused before any outcome is chosen.
     */
    private val UNTOUCHABLE: Set<class_1299<*>> = setOf(class_1299.field_6119, class_1299.field_6116)

    /**
     * Victims of these types never reach the ratio-based heart branch: they give a skull to an
     * original vampire and a rib to anyone else.
     */
    private val SKELETONS: Set<class_1299<out class_1547>> =
        setOf(class_1299.field_6137, class_1299.field_6098, class_1299.field_6076)

    /**
     * Keyed by the vampire's id, so each vampire has at most one rip; a second use() replaces the
     * stored entry.
     */
    private val rips = HashMap<UUID, Rip>()
    /**
     * Keyed by the victim's id; an entry lives from the tear until the victim dies or is removed.
     */
    private val heartless = HashMap<UUID, Heartless>()

    val RIBLESS_PACKET: class_2960 = TvdVampires.id("ribless")

    /**
     * Added to skeleton victims that lose a rib, alongside the RIBLESS_PACKET broadcast.
     */
    const val TAG_RIBLESS = "tvd.ribless"

    /**
     * Victims below this health give up their heart regardless of ratio, but only vampire NPCs and
     * players who are vampires but not originals (see tooWeakToResist).
     */
    const val WEAK_VAMPIRE_HEALTH = 12f

    /**
     * True from the moment a heart or head is torn out until tickHeartless drops the entry.
     */
    @JvmStatic
    fun isHeartless(entity: class_1309) = entity.method_5667() in heartless
    /**
     * Must be called once; without it no rip advances and no heartless victim is ever killed.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { server -> tick(server) })
    }

    fun isActive(player: class_1657) = player.method_5667() in rips

    /**
     * Returns false, after sending a message, when the grab is refused. It returns true both when
     * the vampire is repelled and when a rip starts. The order of the when branches decides the
     * outcome. A victim of type field_6109 always gets OUTCOME_SHULKER and is never repelled, and
     * weak vampires lose their heart before the ratio is checked. An awake victim at ratio 0.6
     * that is not a skeleton gives a rib, and one at 0.4 gives a heart. A sleeping victim at 0.8
     * skips the repel branch and falls through to the heart branch, unless its type or skeleton
     * status matches an earlier branch.
     */
    fun use(vampire: class_3222, victim: class_1309): Boolean {
        val required = VampireStats.HEART_RIP_LEVEL
        if (Vampirism.data(vampire).level < required) {
            VampireAbilities.message(vampire, "heart_rip_level", required)
            return false
        }
        if (Vampirism.hasState(vampire, VampireConditions.DESICCATED)) {
            VampireAbilities.message(vampire, "too_weak_desiccated")
            return false
        }
        if (victim is class_1422) {
            VampireAbilities.message(vampire, "cant_rip_fish")
            return false
        }
        if (victim.method_5864() in UNTOUCHABLE) {
            VampireAbilities.message(vampire, "cant_rip")
            return false
        }
        if (BloodFeeding.isHeld(victim)) {
            VampireAbilities.message(vampire, "cannot_feed")
            return false
        }
        val ratio = VampirePower.ratio(vampire, victim)
        val sleeping = victim.method_6113()
        val outcome = when {
            victim.method_5864() == class_1299.field_6109 -> OUTCOME_SHULKER
            tooWeakToResist(victim) -> OUTCOME_HEART
            ratio >= RIB_RATIO && !sleeping -> {
                repelled(vampire, victim)
                return true
            }
            victim.method_5864() == class_1299.field_6147 -> OUTCOME_IRON
            victim.method_5864() in SKELETONS && Vampirism.isOriginal(vampire) -> OUTCOME_SKULL
            victim.method_5864() in SKELETONS -> OUTCOME_RIB
            ratio < HEART_RATIO || sleeping -> OUTCOME_HEART
            else -> OUTCOME_RIB
        }
        // A sleeping victim is never treated as approached from behind, so neither FLAG_BEHIND nor
        // pinning applies to it.
        val behind = !sleeping && VampireAbilities.isBehind(vampire, victim)
        // Stores the start as the server tick count and the vampire's action speed, which together
        // give the rip's scaled time in tick().
        rips[vampire.method_5667()] = Rip(
            victim, outcome, behind, sleeping,
            vampire.field_13995.method_3780(), VampireAbilities.actionSpeed(vampire),
        )
        // The victim stays frozen until the release moment or finish(), or longer if it becomes
        // heartless.
        BloodFeeding.freeze(victim)
        ArrowCatching.dropHeld(vampire)
        var flags = (if (behind) VampireAbilities.FLAG_BEHIND else 0) or VampireAbilities.swiftFlag(vampire)
        if (sleeping) flags = flags or VampireAbilities.FLAG_SLEEPING
        VampireAbilities.sendAction(vampire, victim, VampireAbilities.ACTION_HEART_RIP, outcome, flags)
        return true
    }

    /**
     * Pushes the vampire with method_6005 using the negated x and z of the victim-to-vampire
     * offset, adds 0.35 upward motion and sets field_6037. The push is skipped when method_1027 of
     * that offset is 1.0E-4 or less. Sound, the effect, the repel action and the message are sent
     * in every case.
     */
    private fun repelled(vampire: class_3222, victim: class_1309) {
        val away = class_243(vampire.method_23317() - victim.method_23317(), 0.0, vampire.method_23321() - victim.method_23321())
        if (away.method_1027() > 1.0E-4) {
            vampire.method_6005(1.6, -away.field_1352, -away.field_1350)
            vampire.method_18799(vampire.method_18798().method_1031(0.0, 0.35, 0.0))
            vampire.field_6037 = true
        }
        vampire.method_6092(ModEffects.quiet(class_1294.field_5909, 50, 2))
        victim.method_23667(class_1268.field_5808, true)
        ModSounds.play(vampire, ModSounds.SHOVE, 1.2f, 0.75f, 0.6, class_3419.field_15251)
        VampireAbilities.sendAction(vampire, victim, VampireAbilities.ACTION_REPELLED)
        VampireAbilities.message(vampire, "rip_repelled", victim.method_5476())
    }

    /**
     * Heartless victims are handled first, even when no rip is active. The loop walks a copy of
     * the entries because finish() removes from rips while it runs, and removing during direct
     * iteration of a HashMap throws.
     */
    private fun tick(server: MinecraftServer) {
        tickHeartless(server)
        if (rips.isEmpty()) return
        val now = server.method_3780()
        for ((id, rip) in rips.entries.toList()) {
            val vampire = server.method_3760().method_14602(id)
            val victim = rip.victim
            // Ends the rip early when the vampire is no longer found by id, when method_5805 is
            // false, or when it cannot act. finish() then unfreezes the victim and hands over any
            // half-devoured heart.
            if (vampire == null || !vampire.method_5805() || VampireConditions.cannotAct(vampire)) {
                finish(id, rip)
                continue
            }
            // Example: start 100, now 110 and speed 1.5 give t = 15, which is past the pierce
            // moment but short of the tear. lastT starts at -1, so the first tick can only cross
            // moments that t already reaches.
            val t = (now - rip.start) * rip.speed
            val last = rip.lastT
            rip.lastT = t
            if (victim.method_5805() && !rip.released && !rip.sleeping) {
                // The hold is 0.25 until the pierce moment and 0.1 after it. Pinning stops once
                // the victim is released, and a sleeping victim is never pinned.
                VampireAbilities.pin(vampire, victim, rip.behind, if (t < PIERCE_TICK) 0.25 else 0.1)
            }
            // reached() fires each moment on exactly one tick even when the speed steps over the
            // exact value. For example, last 9 and t 10.5 pierce once, and the next tick with last
            // 10.5 does not.
            if (reached(last, t, PIERCE_TICK)) pierce(vampire, victim, rip.outcome)
            // A victim for which method_5805 has turned false by the tear moment loses nothing,
            // though the rip still runs to DURATION.
            if (reached(last, t, RIP_TICK) && victim.method_5805()) tear(vampire, victim, rip)
            if (reached(last, t, RIP_TICK + RELEASE_AFTER_RIP) && !rip.released) {
                rip.released = true
                // A heartless victim is left frozen here, because tickHeartless unfreezes it when
                // it dies.
                if (!isHeartless(victim)) BloodFeeding.unfreeze(victim)
            }
            // devouring is only filled by a heart tear when the main hand was occupied, so most
            // rips skip this.
            if (!rip.devouring.method_7960() && t > RIP_TICK) {
                devour(vampire, rip, t - RIP_TICK, last - RIP_TICK)
            }
            if (t >= DURATION) finish(id, rip)
        }
    }

    /**
     * Also runs when the rip is cut short, for example when the vampire dies or cannot act. A
     * heart that was still being devoured then goes to that player's inventory, or is dropped,
     * instead of being lost; with the vampire dead or gone it is dropped where the victim is.
     */
    private fun finish(id: UUID, rip: Rip) {
        rips.remove(id)
        if (!isHeartless(rip.victim)) BloodFeeding.unfreeze(rip.victim)
        if (!rip.devouring.method_7960()) {
            val vampire = rip.victim.method_5682()?.method_3760()?.method_14602(id)?.takeIf { it.method_5805() }
            if (vampire != null) give(vampire, rip.devouring) else rip.victim.method_5699(rip.devouring, 0f)
        }
        rip.devouring = class_1799.field_8037
    }

    /**
     * k and lastK are scaled ticks since the tear. A particle burst and eating sound play each
     * time floor(k / 3) rises, so at speed 1 they play at k = 3, 6 and 9. The heart is consumed on
     * the first tick with k at or above 10.
     */
    private fun devour(vampire: class_3222, rip: Rip, k: Float, lastK: Float) {
        val level = vampire.method_51469()
        val heart = rip.devouring
        if (k < DEVOUR_TICKS) {
            if (floor(k / 3) > floor(lastK / 3)) {
                val look = vampire.method_5720()
                level.method_14199(
                    class_2392(class_2398.field_11218, heart),
                    vampire.method_23317() + look.field_1352 * 0.35, vampire.method_23320() - 0.2, vampire.method_23321() + look.field_1350 * 0.35,
                    8, 0.08, 0.08, 0.08, 0.06,
                )
                level.method_43128(
                    null, vampire.method_23317(), vampire.method_23320(), vampire.method_23321(), class_3417.field_20614,
                    class_3419.field_15248, 0.9f, 0.75f + level.field_9229.method_43057() * 0.2f,
                )
            }
            // Always true inside this block, so the heart is not consumed until DEVOUR_TICKS have
            // passed.
            if (k < DEVOUR_TICKS) return
        }
        // Cleared before the heart is used so that finish(), which runs on this tick or later,
        // neither gives nor drops it again. A stack whose item is not a HeartItem is simply
        // discarded.
        rip.devouring = class_1799.field_8037
        (heart.method_7909() as? HeartItem)?.method_7861(heart, level, vampire)
        level.method_43128(
            null, vampire.method_23317(), vampire.method_23320(), vampire.method_23321(),
            class_3417.field_19149, class_3419.field_15248, 0.6f, 0.8f,
        )
        // The mouth-blood action is skipped for stealthy vampires; the swallow sound plays either
        // way.
        if (!BloodFeeding.stealthy(vampire)) {
            VampireAbilities.sendAction(vampire, rip.victim, VampireAbilities.ACTION_MOUTH_BLOOD)
        }
    }

    /**
     * Aim point for tear effects: 0.3 above method_23318 for a sleeping victim, and
     * method_23323(0.6) otherwise.
     */
    private fun chest(victim: class_1309) =
        if (victim.method_6113()) class_243(victim.method_23317(), victim.method_23318() + 0.3, victim.method_23321())
        else class_243(victim.method_23317(), victim.method_23323(0.6), victim.method_23321())

    /**
     * Skull rips aim at the method_23320 position; every other outcome uses chest().
     */
    private fun target(victim: class_1309, outcome: Int) =
        if (outcome == OUTCOME_SKULL) class_243(victim.method_23317(), victim.method_23320(), victim.method_23321()) else chest(victim)

    /**
     * Holds heartless victims in place: horizontal motion is zeroed and upward motion is clamped
     * to 0, so they can fall but not rise. They die at the absolute tick entry.dies.
     */
    private fun tickHeartless(server: MinecraftServer) {
        if (heartless.isEmpty()) return
        val now = server.method_3780()
        for ((id, entry) in heartless.entries.toList()) {
            val victim = entry.victim
            // Victims for which method_5805 is false or method_31481 is true leave the map here
            // without being damaged again.
            if (!victim.method_5805() || victim.method_31481()) {
                heartless.remove(id)
                BloodFeeding.unfreeze(victim)
                continue
            }
            victim.method_18799(class_243(0.0, victim.method_18798().field_1351.coerceAtMost(0.0), 0.0))
            victim.field_6037 = true
            // Every fourth server tick headless victims shed skull dust from method_23323(0.78);
            // every third tick heartless victims bleed from the chest.
            if (entry.headless && now % 4 == 0) {
                val level = victim.method_37908() as? class_3218
                level?.method_14199(
                    class_2392(class_2398.field_11218, class_1799(skullDust(victim))),
                    victim.method_23317(), victim.method_23323(0.78), victim.method_23321(), 2, 0.06, 0.02, 0.06, 0.01,
                )
            } else if (!entry.headless && now % 3 == 0) {
                val chest = chest(victim)
                BloodParticles.burst(victim, 0, chest.field_1352, chest.field_1351 - 0.1, chest.field_1350, 2, 0.1, 0.0, 1.2f)
            }
            // The killing blow is Float.MAX_VALUE damage from a HEAD_RIP or HEART_RIP source. The
            // vampire is looked up by id and passed as is, which may be null if it is no longer
            // found.
            if (now >= entry.dies) {
                heartless.remove(id)
                BloodFeeding.unfreeze(victim)
                val vampire = server.method_3760().method_14602(entry.vampire)
                val cause =
                    if (entry.headless) VampireCombat.HEAD_RIP else VampireCombat.HEART_RIP
                victim.method_5643(
                    VampireCombat.source(victim, cause, vampire),
                    Float.MAX_VALUE,
                )
            }
        }
    }

    /**
     * Runs once at the pierce moment. It calls method_18751 with a class_8043 built from the
     * victim. The skull outcome returns after its own sounds and dust, so it never gets the
     * heart-pierce sound or blood.
     */
    private fun pierce(vampire: class_3222, victim: class_1309, outcome: Int) {
        val level = vampire.method_51469()
        val at = target(victim, outcome)
        level.method_14178().method_18751(victim, class_8043(victim))
        if (outcome == OUTCOME_SKULL) {
            level.method_43128(
                null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15069,
                class_3419.field_15251, 1.1f, 0.55f,
            )
            level.method_43128(
                null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_21872,
                class_3419.field_15251, 0.9f, 0.6f,
            )
            level.method_14199(
                class_2392(class_2398.field_11218, class_1799(skullDust(victim))),
                at.field_1352, at.field_1351, at.field_1350, 6, 0.1, 0.1, 0.1, 0.04,
            )
            return
        }
        ModSounds.play(
            level, at.field_1352, at.field_1351, at.field_1350, ModSounds.HEART_PIERCE, 1.2f,
        )
        BloodParticles.burst(victim, 1, at.field_1352, at.field_1351, at.field_1350, 14, 0.1, 0.12)
    }

    /**
     * field_6076 victims shed field_8713 dust; every other type sheds field_8324.
     */
    private fun skullDust(victim: class_1309): class_1792 =
        if (victim.method_5864() == class_1299.field_6076) class_1802.field_8713 else class_1802.field_8324

    /**
     * field_6076 yields CRACKED_WITHER_SKULL and every other type yields field_8398. tearHead uses
     * this to build the skull given to the vampire.
     */
    fun skullOf(type: class_1299<*>): class_1792 =
        if (type == class_1299.field_6076) ModItems.CRACKED_WITHER_SKULL else class_1802.field_8398

    /**
     * Health at or above 12 always resists. Below it, only a VampireNpc or a vampire player who is
     * not an original counts as too weak.
     */
    private fun tooWeakToResist(victim: class_1309): Boolean {
        if (victim.method_6032() >= WEAK_VAMPIRE_HEALTH) return false
        return victim is VampireNpc ||
            (victim is class_1657 && Vampirism.isVampire(victim) && !Vampirism.isOriginal(victim))
    }

    /**
     * Runs at the tear moment for OUTCOME_SKULL. It plays bone, dust and block particles with four
     * sounds, gives the skull to the vampire's hand, and registers the victim as headless so it
     * dies HEARTLESS_TICKS later.
     */
    private fun tearHead(vampire: class_3222, victim: class_1309) {
        val level = vampire.method_51469()
        val at = target(victim, OUTCOME_SKULL)
        val bone = if (victim.method_5864() == class_1299.field_6076) class_1802.field_8713 else class_1802.field_8606
        level.method_14199(
            class_2392(class_2398.field_11218, class_1799(bone)), at.field_1352, at.field_1351 - 0.25, at.field_1350,
            22, 0.12, 0.08, 0.12, 0.14,
        )
        level.method_14199(
            class_2392(class_2398.field_11218, class_1799(skullDust(victim))), at.field_1352, at.field_1351 - 0.3, at.field_1350,
            18, 0.1, 0.05, 0.1, 0.08,
        )
        level.method_14199(
            class_2388(class_2398.field_11217, class_2246.field_10166.method_9564()), at.field_1352, at.field_1351 - 0.3, at.field_1350,
            16, 0.1, 0.05, 0.1, 0.12,
        )
        if (victim.method_5864() == class_1299.field_6076) level.method_14199(
            class_2398.field_11251, at.field_1352, at.field_1351 - 0.3, at.field_1350, 14, 0.12, 0.1, 0.12, 0.02,
        )
        level.method_43128(
            null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15069,
            class_3419.field_15251, 1.2f, 0.5f,
        )
        level.method_43128(
            null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_21872,
            class_3419.field_15251, 1.4f, 0.5f,
        )
        level.method_43128(
            null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14687,
            class_3419.field_15251, 1.2f, 0.6f,
        )
        ModSounds.play(level, at.field_1352, at.field_1351, at.field_1350, ModSounds.NECK_SNAP, 1.3f)
        giveToHand(vampire, class_1799(skullOf(victim.method_5864())))
        heartless[victim.method_5667()] =
            Heartless(victim, vampire.method_5667(), vampire.field_13995.method_3780() + HEARTLESS_TICKS, headless = true)
        BloodFeeding.freeze(victim)
        VampireAbilities.message(vampire, "head_ripped", victim.method_5476())
    }

    /**
     * Called once at the tear moment, and only when method_5805 of the victim is true. chest() is
     * computed before the skull branch even though tearHead aims with target() instead.
     */
    private fun tear(vampire: class_3222, victim: class_1309, rip: Rip) {
        val outcome = rip.outcome
        val level = vampire.method_51469()
        val chest = chest(victim)
        if (outcome == OUTCOME_SKULL) {
            tearHead(vampire, victim)
            return
        }
        val sound = when (outcome) {
            OUTCOME_RIB -> ModSounds.RIB_RIP
            OUTCOME_IRON -> ModSounds.IRON_SHATTER
            else -> ModSounds.HEART_TEAR
        }
        ModSounds.play(level, chest.field_1352, chest.field_1351, chest.field_1350, sound, 1.2f)
        when (outcome) {
            OUTCOME_HEART -> {
                val heart = heartOf(victim)
                // Plain HEART items get 60 blood particles and other hearts get 40.
                bloodBurst(vampire, chest, if (heart.method_7909() == ModItems.HEART) 60 else 40, victim)
                // With an empty main hand the heart goes straight into it. Otherwise it is held in
                // the rip and eaten over the following DEVOUR_TICKS.
                if (vampire.method_6047().method_7960()) vampire.method_6122(class_1268.field_5808, heart)
                else rip.devouring = heart
                heartless[victim.method_5667()] = Heartless(victim, vampire.method_5667(), vampire.field_13995.method_3780() + HEARTLESS_TICKS)
                BloodFeeding.freeze(victim)
            }
            OUTCOME_RIB -> {
                val skeleton = victim.method_5864() in SKELETONS
                if (skeleton) {
                    val bone = if (victim.method_5864() == class_1299.field_6076) class_1802.field_8713 else class_1802.field_8606
                    level.method_14199(class_2392(class_2398.field_11218, class_1799(bone)), chest.field_1352, chest.field_1351, chest.field_1350, 20, 0.2, 0.2, 0.2, 0.1)
                    level.method_43128(null, chest.field_1352, chest.field_1351, chest.field_1350, class_3417.field_15069, class_3419.field_15251, 1f, 0.6f)
                    victim.method_5780(TAG_RIBLESS)
                    broadcastRibless(victim)
                } else {
                    bloodBurst(vampire, chest, 30, victim)
                }
                giveToHand(vampire, BrokenOffItem.rib(victim))
                // Deals 15 percent of method_6063 as damage; a value of 20 gives 3.
                victim.method_5643(vampire.method_48923().method_48802(vampire), victim.method_6063() * 0.15f)
                victim.method_6092(ModEffects.quiet(ModEffects.BROKEN_RIBS, 200))
                VampireAbilities.message(vampire, "rib_ripped", victim.method_5476())
            }
            OUTCOME_IRON -> {
                level.method_14199(class_2388(class_2398.field_11217, class_2246.field_10085.method_9564()), chest.field_1352, chest.field_1351, chest.field_1350, 40, 0.3, 0.3, 0.3, 0.15)
                level.method_43128(null, chest.field_1352, chest.field_1351, chest.field_1350, class_3417.field_21076, class_3419.field_15254, 1.2f, 0.8f)
                giveToHand(vampire, class_1799(ModItems.IRON_CHUNK))
                // Deals 25 percent of method_6063, so a value of 100 gives 25.
                victim.method_5643(vampire.method_48923().method_48802(vampire), victim.method_6063() * 0.25f)
                victim.method_6092(ModEffects.quiet(class_1294.field_5909, 100, 1))
            }
            OUTCOME_SHULKER -> {
                level.method_14199(class_2392(class_2398.field_11218, class_1799(class_1802.field_8815)), chest.field_1352, chest.field_1351, chest.field_1350, 30, 0.2, 0.2, 0.2, 0.12)
                level.method_43128(null, chest.field_1352, chest.field_1351, chest.field_1350, class_3417.field_15135, class_3419.field_15251, 1.2f, 0.5f)
                level.method_43128(null, chest.field_1352, chest.field_1351, chest.field_1350, class_3417.field_15109, class_3419.field_15251, 1.2f, 0.6f)
                // Kills outright with Float.MAX_VALUE damage and gives nothing to the vampire.
                victim.method_5643(VampireCombat.source(victim, VampireCombat.HEART_RIP, vampire), Float.MAX_VALUE)
                return
            }
        }
    }

    /**
     * Blood stored in the heart: a rotten heart gets 0.4 of the victim's blood plus 1 (10 gives
     * 5), a creeper heart a fixed 6, and any other heart the blood plus 2. The world's method_8510
     * time is stored with it.
     */
    private fun heartOf(victim: class_1309): class_1799 {
        val type = victim.method_5864()
        val item = heartItem(type, victim)
        val blood = when {
            item == ModItems.ROTTEN_HEART -> Blood.get(victim) * 0.4f + 1f
            item == ModItems.CREEPER_HEART -> 6f
            else -> Blood.get(victim) + 2f
        }
        val time = victim.method_37908().method_8510()
        return HeartItem.create(item, blood, time, victim.method_5476(), BloodQuality.sourceOf(victim))
    }

    /**
     * The first matching branch wins, so a vampire player gets VAMPIRE_HEART even when another
     * branch would match. With no victim given, only the type checks and the VAMPIRES tag apply.
     */
    fun heartItem(type: class_1299<*>, victim: class_1309? = null): class_1792 = when {
        (victim is class_1657 && Vampirism.isVampire(victim)) || type.method_20210(BloodQuality.VAMPIRES) ->
            ModItems.VAMPIRE_HEART
        victim is class_1642 -> ModItems.ROTTEN_HEART
        type == class_1299.field_6079 -> ModItems.SPIDER_HEART
        type == class_1299.field_6084 -> ModItems.SPIDER_HEART
        type == class_1299.field_6091 -> ModItems.ENDER_HEART
        type == class_1299.field_6046 -> ModItems.CREEPER_HEART
        else -> ModItems.HEART
    }

    /**
     * The heart item picks an extra block-chunk particle, and plain hearts get none. Integer
     * division sets the chunk and secondary blood counts, so an amount of 40 gives 13 of each.
     */
    private fun bloodBurst(vampire: class_3222, at: class_243, amount: Int, victim: class_1309) {
        val level = vampire.method_51469()
        val type = victim.method_5864()
        val item = heartItem(type, victim)
        val chunks: class_2248? = when (item) {
            ModItems.SPIDER_HEART -> class_2246.field_10030
            ModItems.ENDER_HEART -> class_2246.field_22423
            ModItems.CREEPER_HEART -> class_2246.field_28681
            ModItems.ROTTEN_HEART -> class_2246.field_10541
            else -> null
        }
        if (chunks != null) {
            level.method_14199(
                class_2388(class_2398.field_11217, chunks.method_9564()), at.field_1352, at.field_1351, at.field_1350, amount / 3, 0.2, 0.2, 0.2, 0.2,
            )
        }
        BloodParticles.burst(victim, 1, at.field_1352, at.field_1351, at.field_1350, amount, 0.15, 0.22, 1.2f)
        BloodParticles.burst(victim, 0, at.field_1352, at.field_1351 - 0.1, at.field_1350, amount / 3, 0.15, 0.0, 1.3f)
    }
    /**
     * Adds the stack to the inventory and drops it at the player when method_7394 returns false.
     */
    private fun give(vampire: class_3222, stack: class_1799) {
        if (!vampire.method_31548().method_7394(stack)) vampire.method_7328(stack, false)
    }

    /**
     * Fills an empty main hand directly; otherwise the stack goes through give().
     */
    private fun giveToHand(vampire: class_3222, stack: class_1799) {
        if (vampire.method_6047().method_7960()) vampire.method_6122(class_1268.field_5808, stack) else give(vampire, stack)
    }
    /**
     * Sends to every player PlayerLookup reports as tracking the victim.
     */
    fun broadcastRibless(victim: class_1309) {
        for (player in PlayerLookup.tracking(victim)) sendRibless(player, victim)
    }

    /**
     * The payload is only the victim's method_5628 value, written with method_10804.
     */
    fun sendRibless(receiver: class_3222, victim: class_1309) {
        val buf = PacketByteBufs.create()
        buf.method_10804(victim.method_5628())
        ServerPlayNetworking.send(receiver, RIBLESS_PACKET, buf)
    }

    /**
     * True on exactly one step: when the previous time was below the moment and the current time
     * is at or past it.
     */
    private fun reached(last: Float, t: Float, moment: Int) = last < moment && t >= moment

    /**
     * dies is an absolute server tick, and headless picks the skull-dust effects and the HEAD_RIP
     * damage cause over the heart ones.
     */
    private class Heartless(
        val victim: class_1309,
        val vampire: UUID,
        val dies: Int,
        val headless: Boolean = false,
    )

    /**
     * outcome, behind and sleeping are fixed by use(); the vars below are changed by tick(),
     * devour() and finish().
     */
    private class Rip(
        val victim: class_1309,
        val outcome: Int,
        val behind: Boolean,
        val sleeping: Boolean,
        val start: Int,
        val speed: Float,
    ) {
        /**
         * Set once at the release moment so the victim is unfrozen only once and pinning stops.
         */
        var released = false
        var devouring: class_1799 = class_1799.field_8037
        /**
         * Starts below zero so that reached() compares against a time before the rip began.
         */
        var lastT: Float = -1f
    }
}
