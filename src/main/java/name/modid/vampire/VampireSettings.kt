/*
 * Holds a vampire's preference values with their defaults, copies them between instances, and
 * moves them through NBT with save and load and through a packet buffer with write and read. save
 * and load must use the same string keys. write and read must handle the fields in the same order,
 * since the buffer carries no keys. Both load and read clamp every number into its range, and load
 * falls back to defaults for keys that older saves lack. stages is a fixed array that is changed
 * in place and never replaced.
 */
package name.modid.vampire

import net.minecraft.class_2487
import net.minecraft.class_2540

/**
 * A vampire's preferences — three 0-100 power-boost sliders, five 0-100 stage thresholds, and the HUD, sound
 * and display options. Saved to NBT and sent over the network.
 */
class VampireSettings {
    var jumpBoost: Int = 100
    var damageLimit: Int = 100
    var miningBoost: Int = 100
    /** Stage thresholds, each 0-100. */
    val stages: IntArray = DEFAULT_STAGES.copyOf()
    var stealth: Boolean = false
    /** Never negative; a packet may set at most 1000. */
    var hearingRange: Int = 0
    /** Which side of the screen the vampire HUD sits on, or off entirely. */
    var hudSide: Int = HUD_RIGHT
    /** [SOUNDS_NEW] or [SOUNDS_CLASSIC]. */
    var soundStyle: Int = SOUNDS_NEW
    /** Which hand wears the daylight ring. */
    var ringHand: Int = RING_RIGHT
    /** How opaque the hearts are, 0-100. */
    var heartOpacity: Int = 100
    /** Heartbeat volume, 0-100. */
    var heartbeatVolume: Int = 100
    /** Trail length, 0-100. */
    var trailLength: Int = 100
    var notificationsOverChat: Boolean = true
    var returnArrows: Boolean = true
    /** 0 to [MAX_GROUND_GRIP]. */
    var groundGrip: Int = MAX_GROUND_GRIP
    var nightVision: Boolean = true
    /** Eye glow, 100 to [MAX_EYE_GLOW]. */
    var eyeGlow: Int = 100

    /** Replaces every setting with the one from [other]. */
    fun copyFrom(other: VampireSettings) {
        jumpBoost = other.jumpBoost
        damageLimit = other.damageLimit
        miningBoost = other.miningBoost
        // copyInto fills the existing array rather than sharing other's array, so later edits to
        // either instance stay apart. Both arrays are always DEFAULT_STAGES long, so all five
        // values are copied.
        other.stages.copyInto(stages)
        stealth = other.stealth
        hearingRange = other.hearingRange
        hudSide = other.hudSide
        soundStyle = other.soundStyle
        ringHand = other.ringHand
        heartOpacity = other.heartOpacity
        heartbeatVolume = other.heartbeatVolume
        trailLength = other.trailLength
        notificationsOverChat = other.notificationsOverChat
        returnArrows = other.returnArrows
        groundGrip = other.groundGrip
        nightVision = other.nightVision
        eyeGlow = other.eyeGlow
    }

    /**
     * Stages are stored as one int array under a single key, and load rebuilds the array position
     * by position.
     */
    fun save(): class_2487 = class_2487().apply {
        method_10569("Jump", jumpBoost)
        method_10569("Damage", damageLimit)
        method_10569("Mining", miningBoost)
        method_10539("Stages", stages)
        method_10556("Stealth", stealth)
        method_10569("Hearing", hearingRange)
        method_10569("Hud", hudSide)
        method_10569("Sounds", soundStyle)
        method_10569("Ring", ringHand)
        method_10569("HeartOpacity", heartOpacity)
        method_10569("HeartbeatVolume", heartbeatVolume)
        method_10569("Trail", trailLength)
        method_10556("NotifyOverChat", notificationsOverChat)
        method_10556("ReturnArrows", returnArrows)
        method_10569("GroundGrip", groundGrip)
        method_10556("NightVision", nightVision)
        method_10569("EyeGlow", eyeGlow)
    }

    fun load(tag: class_2487) {
        jumpBoost = tag.method_10550("Jump").coerceIn(0, 100)
        damageLimit = tag.method_10550("Damage").coerceIn(0, 100)
        miningBoost = tag.method_10550("Mining").coerceIn(0, 100)
        val saved = tag.method_10561("Stages")
        // A missing key reads as an empty array. Any position past the saved length takes its
        // default, and extra saved entries are ignored. For example, a saved [10, 20] loads as
        // [10, 20, 50, 75, 100].
        for (i in stages.indices) stages[i] = (if (i in saved.indices) saved[i] else DEFAULT_STAGES[i]).coerceIn(0, 100)
        stealth = tag.method_10577("Stealth")
        // Here the range is only floored at 0, while read also caps it at 1000.
        hearingRange = tag.method_10550("Hearing").coerceAtLeast(0)
        // An out-of-range stored value snaps to the nearer end. A stored 5 becomes HUD_RIGHT (2),
        // and -1 becomes HUD_OFF (0).
        hudSide = tag.method_10550("Hud").coerceIn(HUD_OFF, HUD_RIGHT)
        soundStyle = tag.method_10550("Sounds").coerceIn(SOUNDS_NEW, SOUNDS_CLASSIC)
        // A missing key reads 0, the right hand.
        ringHand = tag.method_10550("Ring").coerceIn(RING_RIGHT, RING_LEFT)
        // Keys missing from older saves fall back to the defaults.
        heartOpacity = if (tag.method_10545("HeartOpacity")) tag.method_10550("HeartOpacity").coerceIn(0, 100) else 100
        heartbeatVolume = if (tag.method_10545("HeartbeatVolume")) tag.method_10550("HeartbeatVolume").coerceIn(0, 100) else 100
        trailLength = if (tag.method_10545("Trail")) tag.method_10550("Trail").coerceIn(0, 100) else 100
        // A missing key yields true. A present key yields the stored value.
        notificationsOverChat = !tag.method_10545("NotifyOverChat") || tag.method_10577("NotifyOverChat")
        returnArrows = !tag.method_10545("ReturnArrows") || tag.method_10577("ReturnArrows")
        groundGrip = if (tag.method_10545("GroundGrip")) tag.method_10550("GroundGrip").coerceIn(0, MAX_GROUND_GRIP) else MAX_GROUND_GRIP
        nightVision = !tag.method_10545("NightVision") || tag.method_10577("NightVision")
        // The floor is 100, not 0, so a stored 0 also loads as 100.
        eyeGlow = if (tag.method_10545("EyeGlow")) tag.method_10550("EyeGlow").coerceIn(100, MAX_EYE_GLOW) else 100
    }

    /**
     * Numbers go out as varints and flags as single booleans. read consumes them in exactly this
     * order with no keys or length prefixes, so a field added here must be added at the same
     * position there.
     */
    fun write(buf: class_2540) {
        buf.method_10804(jumpBoost)
        buf.method_10804(damageLimit)
        buf.method_10804(miningBoost)
        // No count is written before the stages. The reader takes as many values as its own stages
        // array holds.
        for (stage in stages) buf.method_10804(stage)
        buf.writeBoolean(stealth)
        buf.method_10804(hearingRange)
        buf.method_10804(hudSide)
        buf.method_10804(soundStyle)
        buf.method_10804(ringHand)
        buf.method_10804(heartOpacity)
        buf.method_10804(heartbeatVolume)
        buf.method_10804(trailLength)
        buf.writeBoolean(notificationsOverChat)
        buf.writeBoolean(returnArrows)
        buf.method_10804(groundGrip)
        buf.writeBoolean(nightVision)
        buf.method_10804(eyeGlow)
    }

    fun read(buf: class_2540) {
        jumpBoost = buf.method_10816().coerceIn(0, 100)
        damageLimit = buf.method_10816().coerceIn(0, 100)
        miningBoost = buf.method_10816().coerceIn(0, 100)
        for (i in stages.indices) stages[i] = buf.method_10816().coerceIn(0, 100)
        stealth = buf.readBoolean()
        // Unlike load, a packet value is capped at 1000 as well as floored at 0.
        hearingRange = buf.method_10816().coerceIn(0, 1000)
        hudSide = buf.method_10816().coerceIn(HUD_OFF, HUD_RIGHT)
        soundStyle = buf.method_10816().coerceIn(SOUNDS_NEW, SOUNDS_CLASSIC)
        ringHand = buf.method_10816().coerceIn(RING_RIGHT, RING_LEFT)
        heartOpacity = buf.method_10816().coerceIn(0, 100)
        heartbeatVolume = buf.method_10816().coerceIn(0, 100)
        trailLength = buf.method_10816().coerceIn(0, 100)
        notificationsOverChat = buf.readBoolean()
        returnArrows = buf.readBoolean()
        groundGrip = buf.method_10816().coerceIn(0, MAX_GROUND_GRIP)
        nightVision = buf.readBoolean()
        // Clamped to 100-300, so even a received 0 ends up at 100.
        eyeGlow = buf.method_10816().coerceIn(100, MAX_EYE_GLOW)
    }

    /**
     * load and read use the lowest and highest constant of each group (HUD side, sound style, ring
     * hand) as clamp bounds. The values in each group must therefore stay contiguous, and any
     * value added outside the current ends needs the bounds changed.
     */
    companion object {
        /**
         * Shared by every instance. Its length fixes how many stages each instance holds, load
         * reads from it for missing positions, and write sends that many stage values.
         */
        val DEFAULT_STAGES = intArrayOf(0, 25, 50, 75, 100)
        const val HUD_OFF = 0
        const val HUD_LEFT = 1
        const val HUD_RIGHT = 2
        const val SOUNDS_NEW = 0
        const val SOUNDS_CLASSIC = 1
        const val RING_RIGHT = 0
        const val RING_LEFT = 1
        const val STEALTH_AGE = 25
        const val MAX_GROUND_GRIP = 4
        /** Highest eye glow a save or packet may set. */
        const val MAX_EYE_GLOW = 300
    }
}
