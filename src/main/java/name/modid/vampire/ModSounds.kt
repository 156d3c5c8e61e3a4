package name.modid.vampire

import name.modid.TvdVampires
import net.minecraft.class_1297
import net.minecraft.class_2378
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_7923
import kotlin.math.sqrt

/** The mod's sounds, registered as `tvd-vampires:<lowercase name>` when the object loads. */
object ModSounds {
    val ARROW_BLOCK = register("arrow_block")
    val ARROW_CATCH = register("arrow_catch")
    val ARROW_THROW = register("arrow_throw")
    val BITE = register("bite")
    val GULP = register("gulp")
    val HEARTBEAT = register("heartbeat")
    val HEART_PIERCE = register("heart_pierce")
    val HEART_TEAR = register("heart_tear")
    val IRON_SHATTER = register("iron_shatter")
    val KNOCKOUT = register("knockout")
    val LEVEL_UP = register("level_up")
    val NECK_SNAP = register("neck_snap")
    val RIB_RIP = register("rib_rip")
    val SHOVE = register("shove")
    val STAKE_HIT = register("stake_hit")
    val STAKE_PULL = register("stake_pull")
    val SUN_BURN = register("sun_burn")
    val VAMPIRE_RUSH = register("vampire_rush")
    val WAKE = register("wake")

    private fun register(name: String): class_3414 =
        class_2378.method_10230(class_7923.field_41172, TvdVampires.id(name), class_3414.method_47908(TvdVampires.id(name)))

    /** The sounds are registered when the object loads; this only makes sure it has. */
    fun register() = Unit

    /** Plays [sound] at [entity]; see the position form for [maxHearing]. */
    fun play(
        entity: class_1297, sound: class_3414, volume: Float = 1f, pitch: Float = 1f,
        maxHearing: Double = 0.0, category: class_3419 = class_3419.field_15248,
    ) {
        val level = entity.method_37908() as? class_3218 ?: return
        play(level, entity.method_23317(), entity.method_23318(), entity.method_23321(), sound, volume, pitch, maxHearing, category)
    }

    /**
     * Plays [sound] at a position for everyone in normal earshot. Vampire players beyond that
     * also hear it out to [maxHearing] times their hearing range, fading with distance.
     */
    fun play(
        level: class_3218, x: Double, y: Double, z: Double, sound: class_3414, volume: Float = 1f,
        pitch: Float = 1f, maxHearing: Double = 0.0, category: class_3419 = class_3419.field_15248,
    ) {
        level.method_43128(null, x, y, z, sound, category, volume, pitch)
        if (maxHearing <= 0.0) return
        // Vanilla earshot: 16 blocks, times the volume when it is above 1.
        val earshot = 16.0 * maxOf(volume, 1f)
        for (player in level.method_18456()) {
            if (!Vampirism.isVampire(player)) continue
            val data = Vampirism.data(player)
            val reach = VampireStats.hearingRange(data.level, data.original) * maxHearing
            val distance = sqrt(player.method_5649(x, y, z))
            if (distance > earshot && distance <= reach) {
                player.method_17356(sound, category, volume * (1f - (distance / reach).toFloat()), pitch)
            }
        }
    }
}
