/*
 * Compares mortal and vampire movement on one player. It takes jump velocity, step height, mining
 * speed against stone, fall damage, the water check and whether the player can eat. Hunger,
 * sprinting, level and age are set before each reading, since the perks depend on them.
 */
package name.modid

import net.minecraft.class_2246
import net.minecraft.class_2960
import net.minecraft.class_3610
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MovementTest : HostTest() {
    private val stone = class_2246.field_10340.method_9564()

    /**
     * Rounds to five decimals so float noise does not spoil exact list comparisons.
     */
    private fun round(x: Double) = Math.round(x * 1e5) / 1e5

    private fun jump(): Double {
        player.method_6043()
        // Vertical velocity is read right as the jump starts. Then 30 ticks let the player land
        // before the next reading.
        return player.method_18798().field_1351.also { tick(30) }
    }

    /** Damage taken by a fall from ten blocks up. */
    private fun fall(): Float {
        val before = player.method_6032()
        player.method_5814(player.method_23317(), player.method_23318() + 10, player.method_23321())
        player.method_24830(false)
        // Ticks one at a time until the player is on the ground.
        do tick() while (!player.method_24828())
        return before - player.method_6032()
    }

    @Test
    fun `a vampire jumps higher, steps up a block at a sprint, breathes water, mines faster, falls safer and cannot eat`() {
        night()
        player.method_7344().method_7580(10)
        val mortal = listOf(jump(), player.method_49476().toDouble(), player.method_7351(stone).toDouble())
        val mortalFall = fall()
        assertFalse(player.method_6094())
        assertTrue(player.method_7332(false))
        vampire()
        // Food stays at 0 during the fall: the safer fall holds even then, 3 less than a mortal's.
        player.method_7344().method_7580(0)
        tick()
        val vampireFall = fall()
        assertEquals(mortalFall - 3, vampireFall)
        player.method_7344().method_7580(10)
        tick()
        // Sprinting is set before the perk readings: jump 0.42 to 0.441, step 0.6 to 1.0, mining
        // 1.0 to 1.5.
        player.method_5728(true)
        val perks = listOf(jump(), player.method_49476().toDouble(), player.method_7351(stone).toDouble())
        assertEquals(listOf(0.42, 0.6, 1.0), mortal.map(::round))
        assertEquals(listOf(0.441, 1.0, 1.5), perks.map(::round))
        assertTrue(player.method_6094())
        assertFalse(player.method_7332(false))
    }

    @Test
    fun `perks follow their conditions, desiccation takes jump and mining, water running needs level and sprint, an elder may eat`() {
        night()
        vampire()
        player.method_7344().method_7580(0)
        tick()
        // At food 0 jump and mining match a mortal's values.
        assertEquals(0.42, jump(), 1e-6)
        assertEquals(1f, player.method_7351(stone))
        player.method_7344().method_7580(20)
        val water = class_3610(class_2960("minecraft:water"))
        // At level 24 a sprinting player fails the water check, at 25 it passes, and stopping the
        // sprint fails it again.
        command("tvd vampire level @s 24")
        player.method_5728(true)
        tick()
        assertFalse(player.method_26319(water))
        command("tvd vampire level @s 25")
        assertTrue(player.method_26319(water))
        player.method_5728(false)
        assertFalse(player.method_26319(water))
        // Age 60 lets the vampire eat again.
        command("tvd vampire age @s 60")
        assertTrue(player.method_7332(false))
    }
}
