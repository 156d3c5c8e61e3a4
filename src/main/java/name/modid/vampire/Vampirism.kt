/*
 * Central server-side vampire logic. A player counts as a vampire only while the attribute looked
 * up through class_5134.field_23716 carries a modifier with HEALTH_MODIFIER_ID, and nearly every
 * query checks that first. Per-player VampireData, reached through data(), feeds the VampireStats
 * formulas, scaled by bloodBoost and by the client-chosen speedStage and settings. refreshStats
 * writes the results back as attribute modifiers, which currentSpeedBonus later reads. Mutators
 * such as makeVampire, addXp and setLevel finish with refreshStats and sync. register() installs
 * the respawn, join, tracking and damage hooks and three client packet handlers, and the damage
 * hook shares the provoked map with undeadIgnores.
 */
package name.modid.vampire

import java.util.HashMap
import java.util.UUID
import java.util.function.Predicate

import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

import name.modid.TvdVampires
import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PacketSender
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1282
import net.minecraft.class_1291
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3244
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3610
import net.minecraft.class_5134
import net.minecraft.server.MinecraftServer

object Vampirism {


    /**
     * isVampire tests only whether this modifier exists, so adding or removing it is what turns a
     * player into a vampire or back. makeVampire adds it with BONUS_HEALTH.
     */
    val HEALTH_MODIFIER_ID: UUID = UUID.fromString("5f1f3b7e-9c1a-4d0e-8a57-6d2f0c8b1e42")

    /**
     * refreshStats rewrites this modifier on class_5134.field_23719. currentSpeedBonus reads its
     * amount back, so running, air control and exhaustion follow the last refresh rather than a
     * fresh computation.
     */
    val SPEED_MODIFIER_ID: UUID = UUID.fromString("2c7e9a41-6b3d-4f58-9e0a-1d4b7c3e5f60")

    /**
     * refreshStats rewrites this modifier with the level-scaled attack bonus, capped by the
     * damageLimit percentage setting.
     */
    val ATTACK_MODIFIER_ID: UUID = UUID.fromString("8d1f4b2a-3e6c-4a97-b5d0-7c2e9f1a6b34")

    /**
     * Kept apart from HEALTH_MODIFIER_ID so refreshStats can rewrite the level-scaled health
     * without touching the marker that isVampire depends on.
     */
    val LEVEL_HEALTH_MODIFIER_ID: UUID = UUID.fromString("e3a7c1f9-5d28-4b6e-a0c4-9f2b8d71e365")

    /**
     * The fields written in sync are read positionally, so their order must stay in step with
     * whatever reads this packet.
     */
    val SYNC_PACKET: class_2960 = TvdVampires.id("vampire_sync")

    /**
     * Sent by sendEyes and prefixed with the subject's entity id, so one receiver can hold the eye
     * state of several players.
     */
    val EYES_PACKET: class_2960 = TvdVampires.id("vampire_eyes")

    /**
     * Client-to-server packets. Each handler registered in register() reads the buffer immediately
     * and applies the change on the server thread.
     */
    val EYE_SETTINGS_PACKET: class_2960 = TvdVampires.id("eye_settings")

    val SPEED_STAGE_PACKET: class_2960 = TvdVampires.id("speed_stage")

    val SETTINGS_PACKET: class_2960 = TvdVampires.id("vampire_settings")

    /**
     * Flat amount added once by makeVampire. It is independent of the level-scaled health that
     * refreshStats manages.
     */
    const val BONUS_HEALTH: Double = 20.0

    /**
     * Length of the provocation window, in units of method_3780(). A mob hit at counter 1000 stays
     * provoked until 1600.
     */
    private const val PROVOKED_TICKS: Int = 600
    /**
     * Keyed by the mob's UUID, so each mob holds one provocation at a time and a later hit from
     * another vampire replaces it. The map is private and held only in memory.
     */
    private val provoked: HashMap<UUID, Provocation> = HashMap<UUID, Provocation>()

    /**
     * Extra factor in bloodBoost for vampires sired by an original who are not originals
     * themselves.
     */
    const val SIRED_BY_ORIGINAL: Double = 1.3
    /**
     * Base vertical speed that safeFallBonus scales by superJumpMultiplier before passing it to
     * jumpHeight.
     */
    private const val VANILLA_JUMP: Double = 0.42

    /**
     * Starting air-control factor while super jumping. Half the current speed bonus is added on
     * top, up to MAX_SUPER_JUMP_AIR_CONTROL.
     */
    private const val SUPER_JUMP_AIR_CONTROL: Double = 3.0

    private const val MAX_SUPER_JUMP_AIR_CONTROL: Double = 6.0

    /**
     * Applied in miningMultiplier to block states tagged class_3481.field_33716, even while the
     * player is desiccated.
     */
    const val SURFACE_MINING: Float = 0.4f

    const val SPRINT_STEP_HEIGHT: Float = 1.0f

    /**
     * Minimum stage fraction needed before sprintStepHeight returns a non-zero height.
     */
    const val STEP_STAGE: Double = 0.75

    const val ORIGINAL_STEP_BONUS: Float = 3.0f

    /**
     * Base downward reach for stickToGround. Originals add their groundGrip setting to it.
     */
    const val SPRINT_STEP_DOWN: Double = 1.05

    /**
     * movementExhaustion multiplies by this factor and then divides by the pace.
     */
    const val RUNNING_DRAIN: Float = 0.5f

    const val BOW_DRAW_SPEED: Int = 2
    /**
     * Minimum stage fraction that canRunOnWater requires.
     */
    private const val WATER_RUN_STAGE: Double = 0.75

    @JvmStatic
    fun isVampire(entity: class_1309): Boolean {
        // If the attribute is missing, the method returns false rather than failing.
        val attr = entity.method_5996(class_5134.field_23716)
        return attr != null && attr.method_6199(HEALTH_MODIFIER_ID) != null
    }

    /**
     * Returns true only for a vampire target, an attacker whose method_6046() is
     * class_1310.field_6289, and no live provocation tying that attacker to this vampire. Any
     * other pair returns false. For an entry ending at 1600, the result is false at counter 1600
     * and true from 1601. Without a server, the counter is taken as 0.
     */
    @JvmStatic
    fun undeadIgnores(attacker: class_1309, target: class_1309?): Boolean {
        if (target is class_1657 && attacker.method_6046() == class_1310.field_6289 && isVampire(target)) {
            // The lookup is by the attacker's UUID. A mob provoked by a different vampire still
            // ignores this one.
            val provocation: Provocation? = provoked.get(attacker.method_5667())
            if (provocation == null) return true
            return if (provocation.vampire == target.method_5667() && provocation.until >= (if (target.method_5682() != null) target.method_5682()!!.method_3780() else 0)) false else true
        }
        return false
    }

    /**
     * Pairs the provoking vampire with the last counter value at which the provocation still
     * holds.
     */
    private class Provocation(val vampire: UUID, val until: Int)


    /**
     * Relies on every class_1657 implementing VampireHolder. Otherwise the Kotlin cast throws
     * ClassCastException.
     */
    @JvmStatic
    fun data(player: class_1657): VampireData {
        return (player as VampireHolder).tvdVampireData()
    }

    fun tier(player: class_1657): AgeTier {
        return VampireAge.tier(player)
    }

    /**
     * Returns 1.0 for non-vampires. For example, a BloodQuality multiplier of 1.2 for a player
     * sired by an original who is not one gives 1.2 × 1.3 = 1.56.
     */
    @JvmStatic
    fun bloodBoost(player: class_1657): Double {
        if (!isVampire(player)) return 1.0
        val data = data(player)
        return BloodQuality.multiplier(player) * (if (data.siredByOriginal && !data.original) SIRED_BY_ORIGINAL else 1.0)
    }

    @JvmStatic
    fun isOriginal(player: class_1657): Boolean {
        return isVampire(player) && data(player).original
    }

    /**
     * The base safe-fall bonus comes from VampireStats. While super jumping, it is raised to cover
     * the leap: with a multiplier of 1.0, jumpHeight gives about 1.25, ceil makes 2, and adding 2
     * gives 4 if that beats the base.
     */
    @JvmStatic
    fun safeFallBonus(player: class_1657): Int {
        val base: Int = VampireStats.extraSafeFall(data(player).level, tier(player), bloodBoost(player))
        if (!superJumping(player)) return base
        val leapHeight: Double = jumpHeight(VANILLA_JUMP * superJumpMultiplier(player))
        return max(base, (ceil(leapHeight).toInt() + 2))
    }

    /**
     * Sums per-step vertical speed until it stops being positive, lowering it each step by 0.08
     * and then multiplying by 0.98. Starting at 0.42, the steps 0.42, 0.333, 0.248, 0.165, 0.083
     * and 0.003 add up to about 1.25.
     */
    fun jumpHeight(speed: Double): Double {
        var h: Double = 0.0
        var v: Double = speed
        while (v > 0.0) {
            h += v
            v = (v - 0.08) * 0.98
        }
        return h
    }

    /**
     * The superJump flag alone is not enough: desiccation switches the ability off.
     */
    @JvmStatic
    fun superJumping(player: class_1657): Boolean {
        return isVampire(player) && data(player).superJump && !hasState(player, VampireConditions.DESICCATED)
    }

    /**
     * Returns a neutral 1.0 on the ground, in the listed states, or when not super jumping. A
     * speed bonus of 2.0 gives 3 + 1 = 4. A bonus of 8.0 gives 7, which is capped to 6. A negative
     * bonus counts as 0.
     */
    @JvmStatic
    fun superJumpAirControl(player: class_1657): Float {
        if (player.method_24828() || player.method_5799() || player.method_6128() || player.method_5765() || player.method_6101() || !superJumping(player)) return 1.0f
        val control: Double = SUPER_JUMP_AIR_CONTROL + max(0.0, currentSpeedBonus(player)) * 0.5
        return min(control, MAX_SUPER_JUMP_AIR_CONTROL).toFloat()
    }

    fun superJumpMultiplier(player: class_1657): Double {
        return 1.0 +
                VampireStats.superJumpBonus(data(player).level, tier(player), bloodBoost(player), data(player).original)
    }

    /**
     * True when any bit of flags is set in stateFlags. Passing 0 always yields false.
     */
    @JvmStatic
    fun hasState(player: class_1657, flags: Int): Boolean {
        return (data(player).stateFlags and flags) != 0
    }

    /**
     * A super jump replaces the stage-scaled bonus entirely rather than adding to it. Otherwise,
     * for example, jumpBonus 0.5 with jumpBoost 50 and stage 0.5 gives 0.5 × 50 / 100 × 0.5 =
     * 0.125, so the result is 1.125, capped by MAX_JUMP_BONUS.
     */
    @JvmStatic
    fun jumpMultiplier(player: class_1657): Float {
        if (!isVampire(player) || hasState(player, VampireConditions.DESICCATED)) return 1.0f
        if (superJumping(player)) return superJumpMultiplier(player).toFloat()
        val data = data(player)
        val stage: Double = VampireStats.stageFraction(data.speedStage, data.settings)
        val bonus: Double = VampireStats.jumpBonus(data.level, bloodBoost(player)) * data.settings.jumpBoost / 100.0 * stage
        return (1.0 + min(bonus, VampireStats.MAX_JUMP_BONUS)).toFloat()
    }

    /**
     * The surface factor is decided before the desiccation check, so a desiccated vampire still
     * gets it without any bonus. For example, miningBonus 1.0 at miningBoost 100 on a tagged block
     * gives (1 + 1) × 0.4 = 0.8.
     */
    @JvmStatic
    fun miningMultiplier(player: class_1657, state: class_2680): Float {
        if (!isVampire(player)) return 1.0f
        val surface: Float = if (state.method_26164(class_3481.field_33716)) Vampirism.SURFACE_MINING else 1.0f
        if (hasState(player, VampireConditions.DESICCATED)) return surface
        val data = data(player)
        return (1.0 + VampireStats.miningBonus(data.level, bloodBoost(player), data.original) * data.settings.miningBoost / 100.0).toFloat() * surface
    }

    /**
     * Requires method_5624() true and method_5715() false. This is also the gate for
     * sprintStepHeight and stickToGround.
     */
    @JvmStatic
    fun stepsUpBlocks(player: class_1657): Boolean {
        return player.method_5624() && !player.method_5715() && isVampire(player) && !hasState(player, VampireConditions.DESICCATED)
    }

    /**
     * The positive speed bonus is read from the modifier set by the last refreshStats, so a stage
     * of 0 or desiccation makes this false.
     */
    @JvmStatic
    fun isRunning(player: class_1657): Boolean {
        return player.method_5624() && !player.method_5765() && !player.method_6128() && isVampire(player)
                && currentSpeedBonus(player) > 0.0 && !hasState(player, VampireConditions.DESICCATED)
    }

    /**
     * Returns 0.0 when the attribute or the modifier is absent, for example for non-vampires.
     */
    @JvmStatic
    fun currentSpeedBonus(player: class_1657): Double {
        val attr = player.method_5996(class_5134.field_23719)
        if (attr != null) {
            val modifier = attr.method_6199(SPEED_MODIFIER_ID)
            if (modifier != null) return modifier.method_6186()
        }
        return 0.0
    }

    /**
     * Returns 0 below stage fraction 0.75. Otherwise it starts at 1, adds 1 from ELDER upward, and
     * adds 3 for originals whose speed bonus is at least 1.0: an elder original at full speed
     * steps 5 blocks.
     */
    @JvmStatic
    fun sprintStepHeight(player: class_1657): Float {
        if (!stepsUpBlocks(player)) return 0.0f
        val data = data(player)
        if (VampireStats.stageFraction(data.speedStage, data.settings) < STEP_STAGE) return 0.0f
        var height: Float = SPRINT_STEP_HEIGHT
        if (tier(player).atLeast(AgeTier.ELDER)) height += 1.0f
        if (data.original && currentSpeedBonus(player) >= 1.0) height += ORIGINAL_STEP_BONUS
        return height
    }

    /**
     * For example, an original with groundGrip 0.5 reaches 1.05 + 0.5 = 1.55, while everyone else
     * reaches 1.05.
     */
    @JvmStatic
    fun stepDown(player: class_1657): Double {
        val data = data(player)
        return SPRINT_STEP_DOWN + (if (data.original) data.settings.groundGrip.toDouble() else 0.0)
    }

    /**
     * Expects wasOnGround to be the ground flag from before the current move. It only acts when
     * that flag was set, the player is now off the ground and not moving upward.
     */
    @JvmStatic
    fun stickToGround(player: class_1657, wasOnGround: Boolean) {
        if (!wasOnGround || player.method_24828() || player.method_18798().field_1351 > 0.0) return
        if (!stepsUpBlocks(player)) return
        if (player.method_5799() || player.method_5771() || player.method_31549().field_7479
            || player.method_6128() || player.method_6101() || player.method_5765()
        ) return

        // Probes straight down by reach through class_1297.method_20736 with the player's box and
        // no extra shapes.
        val reach = stepDown(player)
        val down = class_1297.method_20736(
            player, class_243(0.0, -reach, 0.0), player.method_5829(),
            player.method_37908(), listOf()
        )
        // A result of (almost) the full reach, within 1e-4, means nothing was met in range, so the
        // player is left to fall normally.
        if (down.field_1351 <= -reach + 1.0e-4) return

        // Otherwise the player moves down by the probe's y. With reach 1.05 and a result of -0.5,
        // the player drops 0.5, lands, and has vertical velocity zeroed while x and z are kept.
        player.method_5814(player.method_23317(), player.method_23318() + down.field_1351, player.method_23321())
        player.method_24830(true)
        player.method_18799(class_243(player.method_18798().field_1352, 0.0, player.method_18798().field_1350))
        player.method_38785()
    }

    /**
     * Non-vampires get the amount unchanged. For vampires it is scaled by 0.5 and divided by the
     * pace: amount 1.0 with speed bonus 1.0 gives 1.0 × 0.5 / 2 = 0.25. A negative bonus counts as
     * 0.
     */
    @JvmStatic
    fun movementExhaustion(player: class_1657, amount: Float): Float {
        if (!isVampire(player)) return amount
        val pace: Double = 1.0 + max(0.0, currentSpeedBonus(player))
        return (amount * RUNNING_DRAIN / pace).toFloat()
    }

    @JvmStatic
    fun bowDrawSpeed(entity: class_1309?): Int =
        if (entity is class_1657 && Vampirism.isVampire(entity)) Vampirism.BOW_DRAW_SPEED else 1

    /**
     * Needs a vampire player with method_5624() true and method_5715() false, at least
     * WATER_RUN_LEVEL, not desiccated, and at a stage fraction of at least 0.75.
     */
    @JvmStatic
    fun canRunOnWater(entity: class_1297?): Boolean {
        if (entity !is class_1657 || !entity.method_5624() || entity.method_5715() || !isVampire(entity)) return false
        val data = data(entity)
        return data.level >= VampireStats.WATER_RUN_LEVEL
                && !data.has(VampireConditions.DESICCATED)
                && VampireStats.stageFraction(data.speedStage, data.settings) >= WATER_RUN_STAGE
    }

    /**
     * Also requires fluid tagged class_3486.field_15517, method_5869() false, and method_15769()
     * true for the fluid state one position above the entity's block position.
     */
    @JvmStatic
    fun isRunningOnWater(entity: class_1309, fluid: class_3610): Boolean =
        fluid.method_15767(class_3486.field_15517) && !entity.method_5869() && canRunOnWater(entity)
                && entity.method_37908().method_8316(entity.method_24515().method_10084()).method_15769()


    /**
     * Returns without change if the attribute is missing or the marker modifier is already
     * present, so repeated calls do not stack BONUS_HEALTH.
     */
    fun makeVampire(player: class_1657, notify: Boolean = true, rejoinBloodline: Boolean = true) {
        val attr = player.method_5996(class_5134.field_23716) ?: return
        if (attr.method_6199(HEALTH_MODIFIER_ID) != null) return

        attr.method_26837(
            class_1322(
                HEALTH_MODIFIER_ID, "Vampire vitality",
                BONUS_HEALTH, class_1322.class_1323.field_6328
            )
        )

        val data = data(player)
        // Age fields are initialised only once per turning and only with a server. Banked days
        // count as already lived: on day 100 with 12 banked days, turnedAtDay becomes 88 and
        // ageDays becomes 12.
        if (player.method_5682() != null && data.turnedAtDay == VampireData.NOT_TURNED) {
            data.turnedAtDay = VampireAge.currentDay(player.method_5682()!!) - data.bankedDays
            data.ageDays = data.bankedDays
            data.lastAgeDay = VampireAge.currentDay(player.method_5682()!!)
            data.bankedDays = 0
            data.bloodQuality = BloodQuality.START
            data.qualityDrainTicks = 0
        }
        data.cured = false
        // Restores the bloodline saved when the player was cured, then empties the saved copy so
        // it cannot be restored twice. The message and recordTurning apply only to class_3222
        // players.
        if (rejoinBloodline && data.formerSireUuid != null) {
            data.sireName = data.formerSireName
            data.sireUuid = data.formerSireUuid
            data.sireLine.clear()
            data.sireLine.addAll(data.formerSireLine)
            data.siredByOriginal = data.formerSiredByOriginal
            data.formerSireName = ""
            data.formerSireUuid = null
            data.formerSireLine.clear()
            data.formerSiredByOriginal = false
            if (player is class_3222) {
                VampireSires.recordTurning(player)
                player.method_43496(class_2561.method_43469("message.tvd-vampires.bloodline_rejoined", data.sireName))
            }
        }
        // Stats are refreshed before the health call, so method_6063() already includes the new
        // level modifier.
        refreshStats(player)
        player.method_6033(player.method_6063())

        // COPY_FROM passes notify false because AFTER_RESPAWN syncs and broadcasts afterwards.
        if (notify && player is class_3222) {
            sync(player)
            broadcastEyes(player)
        }
    }

    /**
     * Clears only the current sire fields and leaves the former-sire copy untouched.
     */
    fun clearSire(player: class_1657) {
        val data = data(player)
        data.sireName = ""
        data.sireUuid = null
        data.sireLine.clear()
        data.siredByOriginal = false
    }

    /**
     * Safe to call for non-vampires: every bonus becomes 0, so the modifiers are reset rather than
     * left stale. Speed is scaled by the stage fraction and drops to 0 while desiccated. Attack is
     * scaled by the damageLimit percentage.
     */
    fun refreshStats(player: class_1657) {
        val vampire = isVampire(player)
        val data = data(player)
        val level: Int = data.level
        val tier: AgeTier = tier(player)
        val boost: Double = bloodBoost(player)

        val speedBonus: Double = if (vampire && !data.has(VampireConditions.DESICCATED))
            VampireStats.speedBonus(level, tier, boost, data.original) * VampireStats.stageFraction(data.speedStage, data.settings)
        else 0.0
        Modifiers.set(player, class_5134.field_23719, SPEED_MODIFIER_ID, "Vampire speed", round(speedBonus), class_1322.class_1323.field_6331)

        val levelHealth: Double = if (vampire) round(VampireStats.healthBonus(level, tier, boost, data.original)) else 0.0
        // After the level health is lowered, current health above the new maximum is pulled down
        // to it.
        Modifiers.set(player, class_5134.field_23716, LEVEL_HEALTH_MODIFIER_ID, "Vampire level vitality", levelHealth, class_1322.class_1323.field_6328, true)
        if (player.method_6032() > player.method_6063()) player.method_6033(player.method_6063())

        val attackBonus: Double = if (vampire)
            VampireStats.attackBonus(level, tier, boost, data.original) * data.settings.damageLimit / 100.0
        else 0.0
        Modifiers.set(player, class_5134.field_23721, ATTACK_MODIFIER_ID, "Vampire strength", round(attackBonus), class_1322.class_1323.field_6328)
    }

    /**
     * Rounds to three decimals: 0.123456 becomes 123.456, Math.round gives 123, and the result is
     * 0.123.
     */
    private fun round(value: Double): Double = Math.round(value * 1000.0) / 1000.0


    /**
     * Incoming XP is scaled by the blood rank's levelGain. The loop can cross several levels at
     * once: with a hypothetical cost of 100 per level and 250 XP, two levels are gained and 50 XP
     * remains. At MAX_LEVEL, leftover XP is discarded.
     */
    fun addXp(player: class_3222, amount: Float) {
        val data = data(player)
        if (data.level >= VampireStats.MAX_LEVEL) return

        data.xp += (amount * BloodQuality.rank(player).levelGain).toFloat()

        var levelled: Boolean = false
        while (data.level < VampireStats.MAX_LEVEL && data.xp >= VampireStats.xpToNextLevel(data.level)) {
            data.xp -= VampireStats.xpToNextLevel(data.level)
            data.level++
            levelled = true
        }

        if (data.level >= VampireStats.MAX_LEVEL) data.xp = 0f

        if (levelled) {
            refreshStats(player)
            player.method_6025(1.0f)
            player.method_43496(class_2561.method_43469("message.tvd-vampires.level_up", data.level))
            ModSounds.play(player, ModSounds.LEVEL_UP, 1.0f)
        }
        // Sync runs on every call, so the client sees XP progress even without a level-up.
        sync(player)
    }

    /**
     * The level is clamped to 1..MAX_LEVEL and XP is reset, so 0 becomes 1 and any larger value
     * becomes MAX_LEVEL.
     */
    fun setLevel(player: class_3222, level: Int) {
        val data = data(player)
        data.level = level.coerceIn(1, VampireStats.MAX_LEVEL)
        data.xp = 0f
        refreshStats(player)
        sync(player)
    }

    /**
     * The packet carries the player's whole vampire state, including settings, in a fixed order
     * that the receiving side must read in the same order.
     */
    fun sync(player: class_3222) {
        val data = data(player)
        val buf = PacketByteBufs.create()
        buf.writeBoolean(isVampire(player))
        buf.method_10804(data.level)
        buf.writeFloat(data.xp)
        buf.writeBoolean(data.glowingEyes)
        buf.writeLong(data.eyeMask)
        buf.method_10804(data.eyeStyle)
        buf.method_10804(data.speedStage)
        buf.method_10804(VampireAge.days(player))
        buf.method_10814(data.sireName)
        buf.writeBoolean(data.cured)
        buf.writeBoolean(data.ringForbidden)
        buf.writeFloat(data.bloodQuality)
        buf.method_10804(data.secretRanks)
        buf.writeBoolean(data.original)
        buf.writeBoolean(data.superJump)
        buf.writeBoolean(data.siredByOriginal)
        data.settings.write(buf)
        ServerPlayNetworking.send(player, SYNC_PACKET, buf)
    }

    private fun hasGlowingEyes(player: class_3222): Boolean {
        return isVampire(player) && data(player).glowingEyes
    }

    /**
     * Only originals use their eyeGlow setting. Every other player reports 100.
     */
    @JvmStatic
    fun eyeGlow(player: class_1657): Int = if (isOriginal(player)) data(player).settings.eyeGlow else 100

    /**
     * The glow flag sent is false for non-vampires even if their stored glowingEyes is true.
     */
    private fun sendEyes(receiver: class_3222, player: class_3222) {
        val buf = PacketByteBufs.create()
        buf.method_10804(player.method_5628())
        buf.writeBoolean(hasGlowingEyes(player))
        buf.writeLong(data(player).eyeMask)
        buf.method_10804(data(player).eyeStyle)
        buf.method_10804(eyeGlow(player))
        ServerPlayNetworking.send(receiver, EYES_PACKET, buf)
    }

    /**
     * Sends to the player first and then to each player returned by PlayerLookup.tracking.
     */
    fun broadcastEyes(player: class_3222) {
        sendEyes(player, player)
        for (receiver in PlayerLookup.tracking(player)) {
            sendEyes(receiver, player)
        }
    }

    /**
     * Each call registers the hooks and packet receivers again, so it belongs in one-time
     * initialisation.
     */
    fun register() {

        // Data is copied first and then adjusted depending on how the old entity left, with alive
        // false meaning a death. Three cases are handled: death after slainByWhiteOak, death while
        // selfStaked (the cure), and any other copy of a vampire, which reapplies the modifiers
        // with notify false.
        ServerPlayerEvents.COPY_FROM.register(ServerPlayerEvents.CopyFrom { oldPlayer: class_3222?, newPlayer: class_3222?, alive: Boolean ->
            val old = data(oldPlayer!!)
            data(newPlayer!!).copyFrom(old)
            if (!alive && data(newPlayer).transition != 0) {
                data(newPlayer).transition = 0
            }
            if (!alive && data(newPlayer).slainByWhiteOak) {
                data(newPlayer).selfStaked = false
                data(newPlayer).selfStakedInCombat = false
                VampireOriginals.onRespawnAfterSlain(newPlayer)
            } else if (!alive && data(newPlayer).selfStaked) {
                data(newPlayer).selfStaked = false
                // Age is banked unless the staking happened in combat. A 30-day vampire staked
                // outside combat banks 30 days, and makeVampire later back-dates the new turning
                // by that much.
                data(newPlayer).bankedDays = if (data(newPlayer).selfStakedInCombat) 0 else VampireAge.days(oldPlayer)
                data(newPlayer).selfStakedInCombat = false
                data(newPlayer).turnedAtDay = VampireData.NOT_TURNED
                data(newPlayer).ageDays = -1
                data(newPlayer).lastAgeDay = VampireData.NOT_TURNED
                data(newPlayer).cured = true
                // The sire is kept as the former sire only if one existed, so makeVampire's
                // rejoinBloodline has something to restore.
                if (data(newPlayer).sireUuid != null) {
                    data(newPlayer).formerSireName = data(newPlayer).sireName
                    data(newPlayer).formerSireUuid = data(newPlayer).sireUuid
                    data(newPlayer).formerSireLine.clear()
                    data(newPlayer).formerSireLine.addAll(data(newPlayer).sireLine)
                    data(newPlayer).formerSiredByOriginal = data(newPlayer).siredByOriginal
                }
                data(newPlayer).sireName = ""
                data(newPlayer).sireUuid = null
                data(newPlayer).sireLine.clear()
                data(newPlayer).siredByOriginal = false
                newPlayer.method_43496(class_2561.method_43471("message.tvd-vampires.cured"))
            } else if (isVampire(oldPlayer)) {
                makeVampire(newPlayer, false)
                if (alive) {
                    // On a non-death copy, health carries over, capped at the new entity's
                    // method_6063().
                    newPlayer.method_6033(min(oldPlayer.method_6032(), newPlayer.method_6063()))
                } else if (data(newPlayer).turnedAtDay != VampireData.NOT_TURNED
                    && TvdConfig.AGE_RESETS_ON_DEATH.value
                ) {
                    // When AGE_RESETS_ON_DEATH is on, age restarts at 0 from today and the lost
                    // days are reported only if there were any.
                    val lost = VampireAge.days(oldPlayer)
                    VampireAge.set(newPlayer, 0)
                    data(newPlayer).turnedAtDay = VampireAge.currentDay(newPlayer.field_13995)
                    if (lost > 0) {
                        newPlayer.method_43496(class_2561.method_43469("message.tvd-vampires.age_lost", lost))
                    }
                }
            }
        })

        // Runs after COPY_FROM and clears every state flag, then performs the refresh, sync and
        // eye broadcast that COPY_FROM skipped.
        ServerPlayerEvents.AFTER_RESPAWN.register(ServerPlayerEvents.AfterRespawn { oldPlayer: class_3222?, newPlayer: class_3222?, alive: Boolean ->
            data(newPlayer!!).stateFlags = 0
            refreshStats(newPlayer)
            sync(newPlayer)
            broadcastEyes(newPlayer)
        })

        run {
            // Vampires without a turning day get an age of 0 before VampireAge.update runs. The
            // three listed effects are removed from every joining player, vampire or not, before
            // stats are refreshed and sent.
            ServerPlayConnectionEvents.JOIN.register(ServerPlayConnectionEvents.Join { handler: class_3244?, sender: PacketSender?, server: MinecraftServer? ->
                val player = handler!!.field_14140
                if (isVampire(player)
                    && data(player).turnedAtDay == VampireData.NOT_TURNED
                ) {
                    VampireAge.set(player, 0)
                }
                if (isVampire(player)) {
                    VampireAge.update(player)
                }
                for (legacy in listOf<class_1291>(ModEffects.RICH_BLOOD, ModEffects.ROTTEN_BLOOD, ModEffects.BAD_TASTE)) {
                    player.method_6016(legacy)
                }
                refreshStats(player)
                sync(player)
                broadcastEyes(player)
            })

            // Sends a newly tracked entity's state to the viewer. Players send eyes,
            // arrow-catching and condition data, while other class_1309 entities send their blood
            // level and, when tagged, their ribless state.
            EntityTrackingEvents.START_TRACKING.register(EntityTrackingEvents.StartTracking { tracked: class_1297?, viewer: class_3222? ->
                if (tracked is class_3222) {
                    sendEyes(viewer!!, tracked)
                    ArrowCatching.sendTo(viewer, tracked)
                    VampireConditions.sendTo(viewer, tracked)
                } else if (tracked is class_1309) {
                    if (tracked.method_5752().contains(VampireRip.TAG_RIBLESS)) {
                        VampireRip.sendRibless(viewer!!, tracked)
                    }
                    Blood.sendLevel(viewer!!, tracked)
                }
            })

            // Records a provocation when a vampire player damages a class_1308 whose method_6046()
            // is class_1310.field_6289. The hook returns true in every case, so it never cancels
            // damage.
            ServerLivingEntityEvents.ALLOW_DAMAGE.register(ServerLivingEntityEvents.AllowDamage { entity: class_1309?, source: class_1282?, amount: Float ->
                val attacker: class_1297? = source!!.method_5529()
                if (entity is class_1308 && entity.method_6046() == class_1310.field_6289
                    && attacker is class_3222 && isVampire(attacker)
                ) {
                    provoked.put(entity.method_5667(), Provocation(attacker.method_5667(), attacker.field_13995.method_3780() + PROVOKED_TICKS))
                    // Pruning starts above 256 entries and removes only expired ones, so the map
                    // can stay larger while many provocations are live.
                    if (provoked.size > 256) {
                        val now: Int = attacker.field_13995.method_3780()
                        provoked.values.removeIf(Predicate { it: Provocation -> it.until < now })
                    }
                }
                true
            })
        }


        // The buffer is read on the receiving thread, and the state change is deferred to the
        // server thread through execute. Style is clamped to 0..1, and requests from non-vampires
        // are dropped.
        ServerPlayNetworking.registerGlobalReceiver(EYE_SETTINGS_PACKET, ServerPlayNetworking.PlayChannelHandler { server: MinecraftServer?, player: class_3222?, handler: class_3244?, buf: class_2540?, sender: PacketSender? ->
            val glowing: Boolean = buf!!.readBoolean()
            val mask: Long = buf.readLong()
            val style: Int = buf.method_10816().coerceIn(0, 1)
            server!!.execute(Runnable {
                if (!isVampire(player!!)) return@Runnable
                data(player).glowingEyes = glowing
                data(player).eyeMask = mask
                data(player).eyeStyle = style
                sync(player)
                broadcastEyes(player)
            })
        })

        ServerPlayNetworking.registerGlobalReceiver(SPEED_STAGE_PACKET, ServerPlayNetworking.PlayChannelHandler { server: MinecraftServer?, player: class_3222?, handler: class_3244?, buf: class_2540?, sender: PacketSender? ->
            val stage: Int = buf!!.method_10816()
            server!!.execute(Runnable {
                if (!isVampire(player!!)) return@Runnable
                // Out-of-range stages are clamped, so 7 becomes 4 and -1 becomes 0. The refresh
                // applies the new stage fraction to speed.
                data(player).speedStage = stage.coerceIn(0, 4)
                refreshStats(player)
                sync(player)
            })
        })

        ServerPlayNetworking.registerGlobalReceiver(SETTINGS_PACKET, ServerPlayNetworking.PlayChannelHandler { server: MinecraftServer?, player: class_3222?, handler: class_3244?, buf: class_2540?, sender: PacketSender? ->
            val incoming = VampireSettings()
            incoming.read(buf!!)
            server!!.execute(Runnable {
                // Stealth requested before STEALTH_AGE days is switched off, while the rest of the
                // settings are still applied.
                if (incoming.stealth && VampireAge.days(player!!) < VampireSettings.STEALTH_AGE) {
                    incoming.stealth = false
                }
                // Compared before copyFrom, because afterwards both values would match. Only an
                // eyeGlow change triggers a broadcast to other players.
                val glowChanged: Boolean = data(player!!).settings.eyeGlow != incoming.eyeGlow
                data(player).settings.copyFrom(incoming)
                VampireRingCompulsion.enforce(player)
                refreshStats(player)
                sync(player)
                if (glowChanged) broadcastEyes(player)
            })
        })
    }
}
