/*
 * Drives a vampire player through sun exposure with HostTest's world, player, tick, command and
 * message helpers, reading method_6032 after each twenty-tick step. One test burns the vampire to
 * death and respawns it; the other tries each way of being kept from burning, then an original
 * left at 1, then a worn daylight ring.
 */
package name.modid

import name.modid.item.DaylightRingItem
import name.modid.item.ModItems
import name.modid.vampire.Sunlight
import name.modid.vampire.VampireAge
import name.modid.vampire.Vampirism
import net.minecraft.class_1268
import net.minecraft.class_1799
import net.minecraft.class_1934
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SunTest : HostTest() {
    @Test
    fun `a vampire under the open daytime sky catches fire, burns harder each second and dies of sunlight`() {
        vampire()
        day()
        tick(20)
        assertEquals(37f, player.method_6032(), 1e-4f)
        assertTrue(player.method_5809())
        assertEquals("The sun burns you!", messages().last())
        tick(20)
        // Starting from 40, the first twenty ticks took 3 and these take 3.6.
        assertEquals(33.4f, player.method_6032(), 1e-4f)
        // The age of 10 set here is what the death later costs: the respawned vampire is back at 0
        // days.
        command("tvd vampire age @s 10")
        tick(6 * 20)
        assertFalse(player.method_5805())
        assertTrue(diedOf(player, Sunlight.SUNLIGHT))
        val back = respawn()
        assertTrue(Vampirism.isVampire(back))
        assertEquals(0, VampireAge.days(back))
        assertEquals("Death has cost you 10 days of vampire age", messages(back).last())
    }

    @Test
    fun `shade, night, creative and a worn daylight ring keep the sun off, and an original survives it at one health`() {
        vampire()
        day()
        val roof = class_2338(0, 70, 0)
        world.method_8652(roof, class_2246.field_10340.method_9564(), 3)
        tick(20)
        world.method_8652(roof, class_2246.field_10124.method_9564(), 3)
        night()
        tick(20)
        day()
        player.method_7336(class_1934.field_9220)
        tick(20)
        player.method_7336(class_1934.field_9215)
        // None of the roof, night or creative steps took anything from 40.
        assertEquals(40f, player.method_6032())
        command("tvd vampire original @s")
        player.method_6033(1f)
        tick(20)
        assertTrue(player.method_5805())
        assertEquals(1f, player.method_6032())
        assertEquals("The sun scorches you, Original", messages().last())
        player.method_6122(class_1268.field_5808, class_1799(ModItems.DAYLIGHT_RING))
        host.use()
        assertTrue(DaylightRingItem.isWorn(player))
        val burns = messages().size
        tick(100) // the fire of the last burn runs out first
        assertEquals(burns, messages().size)
        // After the ring is used, 100 ticks bring no new burn message and method_6032 climbs back
        // above 1.
        assertTrue(player.method_6032() > 1f)
    }
}
