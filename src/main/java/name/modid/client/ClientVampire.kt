package name.modid.client

import name.modid.vampire.AgeTier
import name.modid.vampire.BloodQuality
import name.modid.vampire.QualityRank
import name.modid.vampire.VampireData
import name.modid.vampire.VampireSettings
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_310
import kotlin.jvm.JvmStatic

/** Client-side cache of the local vampire state. */
@Environment(EnvType.CLIENT)
object ClientVampire {

    var isVampire = false
    var level = 1
    var xp = 0f
    var glowingEyes = false
    var eyeMask = VampireData.DEFAULT_EYES
    var eyeStyle = VampireData.EYES_NEW
    /** Gazer entity id; -1 when none. */
    var gazerId = -1
    var speedStage = 4
    var ageDays = 0
    var sireName = ""
    var cured = false
    var ringForbidden = false
    var bloodQuality = BloodQuality.START
    var secretRanks = 0
    var original = false
    var superJump = false
    var siredByOriginal = false
    /** The local vampire's settings, copied in by [onSync]. */
    val settings = VampireSettings()

    private val eyes = HashMap<Int, Long>()            // entity id -> eye mask
    private val eyeStyles = HashMap<Int, Int>()        // entity id -> eye style
    private val eyeGlows = HashMap<Int, Int>()         // entity id -> eye glow percent
    private val arrows = HashMap<Int, class_1799>()    // entity id -> held arrow
    private val bloodLevels = HashMap<Int, Int>()      // entity id -> blood percent below 100
    // Local player cooldowns, stored as absolute ends on the local world tick clock.
    private val cooldownEnds = HashMap<Int, Float>()   // ability id -> world tick the cooldown ends
    private val cooldownLengths = HashMap<Int, Float>()
    private var worldTicks = 0                         // advanced by onWorldTick


    val tier: AgeTier get() = AgeTier.forDays(ageDays)

    val qualityRank: QualityRank get() = QualityRank.of(bloodQuality)

    /** Advances the local world tick clock the cooldowns are measured against. */
    fun onWorldTick() { worldTicks++ }

    /**
     * The fractional part added to the integer tick count is what lets cooldownLeft move smoothly
     * between ticks, as its comment describes.
     */
    private fun worldNow() = worldTicks + class_310.method_1551().method_1488()

    /** Snapshot of the originals registry. */
    @Environment(EnvType.CLIENT) class Originals(val limit: Int, val unreplaceable: Boolean, val list: List<OriginalEntry>, val today: Long)
    @Environment(EnvType.CLIENT) class OriginalEntry(val name: String, val status: Int, val sinceDay: Long)

    /** One sired vampire's entry in the client roster. */
    @Environment(EnvType.CLIENT) class Sired(val name: String, val generation: Int, val sireName: String,
        val online: Boolean, val dimension: String, val x: Int, val y: Int, val z: Int, val level: Int, val days: Int)

    /** Null until received. */
    var sired: List<Sired>? = null

    /** Null until received. */
    var originals: Originals? = null

    /** Feeds every synced field, then pushes them onto the local player. Eyes arrive separately via [onEyes]. */
    fun onSync(
        vampire: Boolean, level: Int, xp: Float,
        glowingEyes: Boolean, eyeMask: Long, eyeStyle: Int, speedStage: Int,
        ageDays: Int, sireName: String, cured: Boolean, ringForbidden: Boolean,
        bloodQuality: Float, secretRanks: Int,
        original: Boolean, superJump: Boolean, siredByOriginal: Boolean,
        settings: VampireSettings
    ) {
        this.original = original
        this.superJump = superJump
        this.siredByOriginal = siredByOriginal
        this.ageDays = ageDays
        this.sireName = sireName
        this.isVampire = vampire
        this.level = level
        this.xp = xp
        this.glowingEyes = glowingEyes
        this.eyeMask = eyeMask
        this.eyeStyle = eyeStyle
        this.speedStage = speedStage
        this.cured = cured
        this.ringForbidden = ringForbidden
        this.bloodQuality = bloodQuality
        this.secretRanks = secretRanks
        this.settings.copyFrom(settings)
        // If there is no local player yet, the push does nothing. The cached fields still hold the
        // values, so a later pushToPlayer can apply them.
        pushToPlayer()
    }

    /** Mirrors the synced fields onto the local player's vampire data. */
    fun pushToPlayer() {
        val player = class_310.method_1551().field_1724 ?: return
        val data = Vampirism.data(player)
        data.level = level
        // Only a subset of the synced fields is copied onto the player. The cached age goes to
        // clientAgeDays.
        data.clientAgeDays = ageDays
        data.speedStage = speedStage
        data.ringForbidden = ringForbidden
        data.bloodQuality = bloodQuality
        data.secretRanks = secretRanks
        data.original = original
        data.superJump = superJump
        data.siredByOriginal = siredByOriginal
        data.settings.copyFrom(settings)
    }


    fun onEyes(entityId: Int, glowing: Boolean, mask: Long, style: Int, glow: Int? = null) {
        // Only glowing entities keep a mask, so eyeMaskOf returns null for any other entity.
        if (glowing) eyes[entityId] = mask else eyes.remove(entityId)
        if (style == VampireData.EYES_NEW) eyeStyles.remove(entityId) else eyeStyles[entityId] = style
        // A glow of 100 is the default and is not stored. A null glow leaves any stored glow
        // unchanged.
        if (glow == 100) eyeGlows.remove(entityId) else if (glow != null) eyeGlows[entityId] = glow
    }

    /**
     * With no stored glow this is 1.0; a stored 40 gives 0.4.
     */
    fun eyeGlowOf(player: class_1657): Float = (eyeGlows[player.method_5628()] ?: 100) / 100f

    fun eyeStyleOf(player: class_1657): Int = eyeStyles[player.method_5628()] ?: VampireData.EYES_NEW

    /** Tracks which arrow each entity holds; an empty stack clears the entry. */
    fun onHeldArrow(entityId: Int, stack: class_1799) {
        if (stack.method_7960()) arrows.remove(entityId) else arrows[entityId] = stack
    }

    /** Tracks blood levels; 100 or more clears the entry. */
    fun onBloodLevel(entityId: Int, percent: Int) {
        if (percent >= 100) bloodLevels.remove(entityId) else bloodLevels[entityId] = percent
    }

    /** Blood level as a fraction; 1 when nothing is tracked. */
    @JvmStatic fun bloodFraction(entityId: Int) = (bloodLevels[entityId] ?: 100) / 100f

    /** Starts a cooldown of [ticks] from now. */
    fun onCooldown(ability: Int, ticks: Int) {
        val now = worldNow()
        // The end is stored as an absolute time, so later reads only subtract worldNow. With ticks
        // of zero the cooldown reads as already over.
        cooldownEnds[ability] = now + ticks
        // The floor of 1 keeps cooldownLeft from dividing by zero when ticks is zero or negative.
        // For example, 40 ticks checked 10 ticks later gives 30 / 40 = 0.75.
        cooldownLengths[ability] = ticks.toFloat().coerceAtLeast(1f)
    }

    /** 0..1 fraction left, interpolated on the partial tick for smooth sweeps. */
    fun cooldownLeft(ability: Int): Float {
        val end = cooldownEnds[ability] ?: return 0f
        val remaining = end - worldNow()
        // Expired entries are left in the maps and simply read as 0.
        if (remaining <= 0f) return 0f
        return remaining / (cooldownLengths[ability] ?: 1f)
    }

    /**
     * Divides by 20 ticks per second, so 50 ticks left shows 2.5. An ability with no entry yields
     * 0 minus now, which is clamped to 0.
     */
    fun cooldownSeconds(ability: Int): Float = ((cooldownEnds[ability] ?: 0f) - worldNow()).coerceAtLeast(0f) / 20f

    fun eyeMaskOf(player: class_1657): Long? = eyes[player.method_5628()]

    @JvmStatic fun heldArrow(player: class_1657): class_1799 = arrows[player.method_5628()] ?: class_1799.field_8037

    /** Whether the local player holds an arrow. */
    @JvmStatic fun localHoldsArrow(): Boolean {
        val player = class_310.method_1551().field_1724 ?: return false
        return !heldArrow(player).method_7960()
    }

    /** Whether the local player is a vampire, by the synced flag or the player's own data. */
    @JvmStatic fun localIsVampire(): Boolean {
        val player = class_310.method_1551().field_1724 ?: return false
        // Either source is enough, so the answer is true even before a sync arrives if the
        // player's own data says so.
        return isVampire || Vampirism.isVampire(player)
    }

    /**
     * These resets must match the initial values above. worldTicks is kept, but every cooldown
     * entry is dropped, so none refer to the old clock.
     */
    fun clear() {
        isVampire = false
        level = 1
        xp = 0f
        glowingEyes = false
        eyeMask = VampireData.DEFAULT_EYES
        eyeStyle = VampireData.EYES_NEW
        gazerId = -1
        speedStage = 4
        ageDays = 0
        sireName = ""
        cured = false
        ringForbidden = false
        bloodQuality = BloodQuality.START
        secretRanks = 0
        original = false
        superJump = false
        siredByOriginal = false
        // Copies fresh defaults into the existing instance, because settings is a val.
        settings.copyFrom(VampireSettings())
        sired = null
        originals = null
        eyes.clear()
        eyeStyles.clear()
        eyeGlows.clear()
        arrows.clear()
        bloodLevels.clear()
        cooldownEnds.clear()
        cooldownLengths.clear()
    }
}
