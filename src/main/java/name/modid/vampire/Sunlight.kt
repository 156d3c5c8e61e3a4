package name.modid.vampire

import java.util.HashMap
import java.util.UUID

import name.modid.TvdVampires
import name.modid.item.DaylightRingItem

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1282
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_8103
import net.minecraft.class_8110

/**
 * Burns vampires standing in daylight, unless they wear a daylight ring.
 *
 * The damage builds up with each consecutive second of exposure.
 */
object Sunlight {

    val SUNLIGHT: class_5321<class_8110> =
        class_5321.method_29179(class_7924.field_42534, TvdVampires.id("sunlight"))

    /** Exposure is checked once a second. */
    private const val INTERVAL = 20

    /** Base damage per hit, or a share of max health if larger; then scaled by the tier. */
    private const val DAMAGE = 3f
    private const val HEALTH_SHARE = 0.06f

    /** Extra damage share for each consecutive second in the sun. */
    private const val BUILD_UP = 0.2f

    /** How many consecutive seconds each online player has spent in the sun. */
    private val exposure = HashMap<UUID, Int>()

    /**
     * The server tick at which each player last burned in the sun, so that fire damage following
     * a sunburn can be told apart from other fire.
     */
    private val lastBurnt = HashMap<UUID, Int>()

    /** Seconds the player is set on fire for with each burn. */
    private const val FIRE_SECONDS = 3

    /** How long fire damage keeps being attributed to the sun after the last burn. */
    private const val FIRE_LINGER_TICKS = 4 * INTERVAL

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (server.method_3780() % INTERVAL != 0) return@register
            for (player in server.method_3760().method_14571()) tick(player)

            // Forget players who have left.
            exposure.keys.retainAll(server.method_3760().method_14571().map { it.method_5667() }.toSet())
            // Removing keys also removes their map entries. Both maps are pruned once a second.
            lastBurnt.keys.retainAll(server.method_3760().method_14571().map { it.method_5667() }.toSet())
        }
    }

    private fun tick(player: class_3222) {
        if (!player.method_5805() || player.method_7337() || player.method_7325() || !Vampirism.isVampire(player)) {
            // Only exposure is reset here. lastBurnt is kept, so fire that follows a burn can
            // still count as the sun's.
            exposure.remove(player.method_5667())
            return
        }

        if (!DaylightRingItem.isWorn(player) && isExposed(player)) {
            // merge returns the stored count, which is 1 on the first exposed second.
            val seconds = exposure.merge(player.method_5667(), 1) { a, _ -> a + 1 } ?: 1
            // This tick is what isSunDamage measures the linger window from.
            lastBurnt[player.method_5667()] = player.field_13995.method_3780()

            // Set the player alight for a few seconds.
            player.method_5639(FIRE_SECONDS)
            val type = player.method_37908().method_30349().method_30530(class_7924.field_42534)
                .method_40290(SUNLIGHT)

            // At 20 max health, 20 × 0.06 = 1.2 is less than 3, so the base is 3. With a
            // sunMultiplier of 1, the third second deals 3 × 1.4 = 4.2, and an original takes half
            // of that, 2.1.
            var damage = maxOf(DAMAGE, player.method_6063() * HEALTH_SHARE) *
                Vampirism.tier(player).sunMultiplier *
                (1 + BUILD_UP * (seconds - 1))

            if (Vampirism.isOriginal(player)) damage *= VampireStats.Originals.SUN_DAMAGE

            // Clear the hurt cooldown so the hit always lands
            player.field_6008 = 0
            player.method_5643(class_1282(type), damage)
            ModSounds.play(player, ModSounds.SUN_BURN, 0.7f, 1f, 0.6)
            player.method_7353(
                class_2561.method_43471(if (Vampirism.isOriginal(player)) "message.tvd-vampires.sunburn_original" else "message.tvd-vampires.sunburn"), true)
        } else {
            // Any second out of the sun or under a worn ring restarts the build-up from 1.
            exposure.remove(player.method_5667())
        }
    }

    /**
     * True when it is day, the player is not in water or rain, and their head sees the sky in
     * bright light.
     */
    fun isExposed(player: class_3222): Boolean {
        val level = player.method_37908()
        if (!level.method_8530() || player.method_5637()) return false

        val eye = class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321())
        return level.method_8311(eye) && player.method_5718() > 0.5f
    }

    /**
     * True when this hit is the sun's: either sunlight damage itself, or fire damage with no
     * attacker, outside lava, shortly after the player last burned in the sun.
     */
    fun isSunDamage(player: class_3222, source: class_1282): Boolean {
        if (source.method_49708(SUNLIGHT)) return true
        if (!source.method_48789(class_8103.field_42246) || source.method_5529() != null || player.method_5771()) return false

        val burnt = lastBurnt[player.method_5667()] ?: return false
        // The window is 80 ticks, which is longer than the 3 seconds of fire each burn sets.
        return player.field_13995.method_3780() - burnt <= FIRE_LINGER_TICKS
    }
}
