/*
 * Host-driven tests for the vampire key abilities: the super jump toggle, the scroll-stepped speed
 * stage and the hearing toggle. Each test presses keys through the host client with tap or press,
 * runs server ticks, and then reads the player's data, the chat messages or the movement
 * attributes. leap() and speed() turn a jump and the speed bonus into numbers that the tests can
 * compare before and after a toggle.
 */
package name.modid

import name.modid.client.VampireHearing
import name.modid.config.TvdConfig
import name.modid.vampire.Vampirism
import net.minecraft.class_243
import net.minecraft.class_5134
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AbilitiesTest : HostTest() {
    /** Jumps from the ground running forward; gives the velocity after that first tick. */
    private fun leap(): class_243 {
        // Twenty ticks first, so the player has settled on the ground before the jump input is
        // set; the input is then held for exactly one tick and cleared.
        tick(20)
        player.method_6100(true)
        player.field_6250 = 1f
        tick()
        player.method_6100(false)
        player.field_6250 = 0f
        return player.method_18798()
    }

    /**
     * Returns the amount of the modifier with SPEED_MODIFIER_ID, or 0.0 when it is absent, so a
     * mortal or stage 0 reads as no bonus.
     */
    private fun speed(): Double =
        player.method_5996(class_5134.field_23719)!!.method_6199(Vampirism.SPEED_MODIFIER_ID)?.method_6186() ?: 0.0

    @Test
    fun `the super jump key toggles a higher jump with more air control`() {
        night()
        vampire()
        val plain = leap()
        tap("super_jump")
        tick()
        assertTrue(data().superJump)
        // The bonus percent is read back from the chat message rather than from config, so the
        // test still holds if that value changes.
        val percent = Regex("""Super jump on: \+(\d+)% jump""").find(messages().last())!!.groupValues[1].toInt()
        val high = leap()
        // Base jump velocity 0.42 scaled by the bonus, less one tick of gravity 0.08, times drag
        // 0.98. For example, +50% gives (0.63 − 0.08) × 0.98 ≈ 0.539.
        assertEquals((0.42 * (1 + percent / 100.0) - 0.08) * 0.98, high.field_1351, 0.005)
        assertTrue(high.field_1351 > plain.field_1351)
        // The at-least-ninefold margin on this measure is the check the test name calls more air
        // control.
        assertTrue(high.method_37268() >= 9 * plain.method_37268())

        tap("super_jump")
        tick()
        assertFalse(data().superJump)
        assertEquals("Super jump off", messages().last())
    }

    @Test
    fun `super jump is refused to mortals and below its level, but turns off at any level`() {
        tap("super_jump")
        tick()
        assertEquals("You are not a vampire", messages().last())
        vampire()
        // This tap turns the jump on at the default level. The next tap shows that raising the
        // required level to 3 still lets the jump turn off.
        tap("super_jump")
        tick()
        val level = TvdConfig.SUPER_JUMP_LEVEL.value
        TvdConfig.SUPER_JUMP_LEVEL.value = 3
        try {
            tap("super_jump")
            tick()
            assertEquals("Super jump off", messages().last())
            tap("super_jump")
            tick()
            assertEquals("Super Jump needs vampire level 3", messages().last())
            assertFalse(data().superJump)
        } finally {
            // The config value is restored in finally, so a failed assertion does not leave level
            // 3 for later tests.
            TvdConfig.SUPER_JUMP_LEVEL.value = level
        }
    }

    @Test
    fun `scrolling with the speed key held steps the speed stage and the speed bonus`() {
        // Sent while still mortal: a step of +1 leaves the stage at 4, and the step of −5 below
        // gives 0, so in these cases the stage stays within 0 to 4.
        clientSend(Vampirism.SPEED_STAGE_PACKET) { method_10804(1) }
        assertEquals(4, data().speedStage)
        vampire()
        val full = speed()
        host.client.press("speed")
        try {
            host.client.scroll(-1.0)
            tick()
            assertEquals(3, data().speedStage)
            assertTrue(speed() in 0.01..full - 0.01)
            assertTrue(messages().last().startsWith("Speed "))
            // Two upward scrolls from stage 3 end at 4, not 5, and give back exactly the full
            // bonus.
            host.client.scroll(1.0)
            host.client.scroll(1.0)
            tick()
            assertEquals(4, data().speedStage)
            assertEquals(full, speed())
        } finally {
            host.client.release("speed")
        }
        // With the speed key released, the scroll does not touch the stage. The inventory's
        // field_7545 reads 1 instead.
        host.client.scroll(-1.0)
        tick()
        assertEquals(4, data().speedStage)
        assertEquals(1, player.method_31548().field_7545)

        clientSend(Vampirism.SPEED_STAGE_PACKET) { method_10804(-5) }
        assertEquals(0, data().speedStage)
        assertEquals(0.0, speed())
    }

    @Test
    fun `the hearing key toggles the hearing of vampires only`() {
        // A mortal's tap leaves hearing off, and only a vampire's taps switch it on and off.
        tap("hearing")
        tick()
        assertFalse(VampireHearing.enabled)
        vampire()
        tap("hearing")
        tick()
        assertTrue(VampireHearing.isActive(host.client.client))
        assertEquals("Vampire hearing on", messages().last())
        tap("hearing")
        tick()
        assertFalse(VampireHearing.isActive(host.client.client))
        assertEquals("Vampire hearing off", messages().last())
    }
}
