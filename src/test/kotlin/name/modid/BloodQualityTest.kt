/*
 * Tests blood quality. sipFrom feeds for seven ticks on a freshly spawned mob, then waits and
 * removes it. Later tests check the drain timing, the rank messages and the once-only secret rank,
 * using the quality command and exact tick counts.
 */
package name.modid

import name.modid.client.ClientVampire
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BloodQualityTest : HostTest() {
    /** One sip from the mob of that id, then the key is let go and the mob removed. */
    private fun sipFrom(id: String) {
        val victim = spawn(id)
        host.look(victim)
        host.client.press("feed")
        tick(7)
        host.client.release("feed")
        tick(20)
        victim.method_31472()
    }

    @Test
    fun `a sip of villager blood lifts the quality a little and a zombie's rotten blood lowers it`() {
        vampire()
        night()
        sipFrom("minecraft:villager")
        // One villager sip gives 50.2. A zombie sip then lowers it to 49.8, a drop of 0.4, and a
        // cow sip leaves it unchanged.
        assertEquals(50.2f, data().bloodQuality, 1e-4f)
        // The client's copy must match the server's right after the sip.
        assertEquals(50.2f, ClientVampire.bloodQuality, 1e-4f)
        sipFrom("minecraft:zombie")
        assertEquals(49.8f, data().bloodQuality, 1e-4f)
        sipFrom("minecraft:cow")
        assertEquals(49.8f, data().bloodQuality, 1e-4f)
    }

    @Test
    fun `quality drains a point per rank interval, half as fast for an original, rank changes are told and a secret rank once`() {
        vampire()
        night()
        command("tvd vampire quality @s 90")
        assertTrue("Your blood quality rose to Pure" in messages())
        // At 90 (Pure) the value holds for 599 ticks and falls one point on tick 600. That is the
        // rank interval at this rank.
        tick(599)
        assertEquals(90f, data().bloodQuality)
        tick()
        assertEquals(89f, data().bloodQuality)
        assertEquals("Your blood quality fell to Rich", messages().last())
        command("tvd vampire quality @s 110")
        command("tvd vampire quality @s 50")
        // Vampiric is reached twice, yet the secret message must appear only once.
        command("tvd vampire quality @s 110")
        val secret = "Vampire blood burns in your veins. Your blood has turned Vampiric, a rank no mortal blood can reach."
        assertEquals(1, messages().count { it == secret })
        assertTrue("Your blood quality rose to Vampiric" in messages())
        command("tvd vampire original @s")
        command("tvd vampire quality @s 90")
        // For an original, 600 ticks are not enough. The point drops only after 1200, half the
        // rate.
        tick(600)
        assertEquals(90f, data().bloodQuality)
        tick(600)
        assertEquals(89f, data().bloodQuality)
    }
}
