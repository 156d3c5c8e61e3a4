package name.modid.vampire

import name.modid.item.DaylightRingItem
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_3222
import kotlin.math.min

/**
 * A vampire's passive healing, paid for in exhaustion. Runs every [INTERVAL] ticks while he could heal from food;
 * sunlight shuts it off unless the daylight ring is worn.
 */
object VampireRegen {
    private const val INTERVAL = 10
    private const val EXHAUSTION_PER_HEALTH = 1f
    private const val MISSING_HEALTH_COST = 1.5f
    private const val ORIGINAL_MISSING_HEALTH_COST = 0.5f

    fun register() {
        // Runs at the end of each server tick and acts only on every INTERVAL-th tick, across all
        // online players.
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (server.method_3780() % INTERVAL != 0) return@register
            for (player in server.method_3760().method_14571()) tick(player)
        }
    }

    private fun tick(player: class_3222) {
        if (!player.method_5805() || player.method_7325() || !Vampirism.isVampire(player)) return
        if (Vampirism.hasState(player, VampireConditions.STAKED)) return
        if (!player.method_7317() || player.method_7344().method_7586() <= 0) return
        if (!DaylightRingItem.isWorn(player) && Sunlight.isExposed(player)) return

        // Fraction of max health missing, 0 to 1. For example, 15 of 20 health gives 0.25.
        val missing = 1f - player.method_6032() / player.method_6063()
        val original = Vampirism.data(player).original
        // Per-second regen scaled down to one interval, never past full health.
        val amount = min(
            VampireStats.regenPerSecond(
                Vampirism.data(player).level,
                Vampirism.tier(player),
                Vampirism.bloodBoost(player),
                original,
            ) * INTERVAL / 20f,
            player.method_6063() - player.method_6032(),
        )
        // Heal first, then charge exhaustion for the clipped amount actually healed.
        player.method_6025(amount)
        // A base cost plus a share that grows with the missing health; originals pay less for their wounds.
        val woundCost = if (original) ORIGINAL_MISSING_HEALTH_COST else MISSING_HEALTH_COST
        // Example: healing 1 with missing 0.25 costs 1 × (0.5 + 1.5 × 0.25) = 0.875 exhaustion, or
        // 0.625 for an original.
        player.method_7322(amount * EXHAUSTION_PER_HEALTH * (0.5f + woundCost * missing))
    }
}
