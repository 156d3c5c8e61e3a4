/*
 * Tests vampire regeneration: how much it heals at night, what it costs in exhaustion, and the
 * states that stop it. healed waits for a 20-tick boundary first, so every measurement covers the
 * same healing steps.
 */
package name.modid

import name.modid.item.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RegenTest : HostTest() {
    /** Health gained over [ticks] ticks, started on a tick that is a multiple of 20. */
    private fun healed(ticks: Int): Float {
        // For example, at server tick 37 it waits 37 % 20 = 17 → 3 ticks, and at tick 40 it waits
        // (20 - 0) % 20 = 0 ticks.
        tick((20 - host.server.method_3780() % 20) % 20)
        val before = player.method_6032()
        tick(ticks)
        return player.method_6032() - before
    }

    @Test
    fun `a hurt vampire heals a little every half second at night, paying for it in exhaustion`() {
        vampire()
        night()
        player.method_6033(30f)
        // 400 ticks from 30 health must heal 6, keep exhaustion under 5, and leave food at 20.
        assertEquals(6f, healed(400), 1e-3f)
        assertTrue(player.method_7344().method_7589() < 5f)
        assertEquals(20, player.method_7344().method_7586())
    }

    @Test
    fun `no healing while staked, starved or in the sun without the ring, the ring lets it heal by day`() {
        vampire()
        night()
        player.method_6033(30f)
        // A staked deadline 1000 ticks ahead blocks healing, and setting it back to 0 clears it.
        data().stakedDeadline = host.server.method_3780() + 1000
        assertEquals(0f, healed(20))
        data().stakedDeadline = 0
        // Food 0 blocks healing, and food goes back to 20 before the daytime checks.
        player.method_7344().method_7580(0)
        assertEquals(0f, healed(20))
        player.method_7344().method_7580(20)
        day()
        // By day without the ring nothing heals in 10 ticks. After using the ring, 20 ticks heal
        // 0.3.
        assertEquals(0f, healed(10))
        player.method_6122(class_1268.field_5808, class_1799(ModItems.DAYLIGHT_RING))
        host.use()
        assertEquals(0.3f, healed(20), 1e-3f)
    }
}
