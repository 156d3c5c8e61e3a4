/*
 * Checks the neck snap key against a cow, a vampire dummy, a stronger vampire and an iron golem.
 * It reads death and its damage type, state 32 over time, removal of the corpse and the messages
 * each side receives.
 */
package name.modid

import name.modid.vampire.VampireCombat
import name.modid.vampire.Vampirism
import net.minecraft.class_1308
import net.minecraft.class_1309
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NeckSnapTest : HostTest() {
    @Test
    fun `the neck snap key kills a cow with a snapped neck and its corpse is held well past the usual twenty ticks`() {
        vampire()
        night()
        val cow = spawn("minecraft:cow") as class_1309
        host.look(cow)
        tap("neck_snap")
        // Ten ticks after the tap the cow is dead, by the neck snap damage type.
        tick(10)
        assertFalse(cow.method_5805())
        assertTrue(diedOf(cow, VampireCombat.NECK_SNAP))
        // The corpse is still present 40 ticks later, past the usual twenty, and is removed within
        // the next 40.
        tick(40)
        assertFalse(cow.method_31481())
        tick(40)
        assertTrue(cow.method_31481())
    }

    @Test
    fun `a snapped vampire player is knocked out and wakes later, a stronger one and a golem are refused`() {
        vampire(10)
        night()
        val victim = dummy("Victim")
        command("tvd vampire turn Victim")
        host.look(victim)
        tap("neck_snap")
        tick(10)
        assertTrue(victim.method_5805())
        assertTrue(Vampirism.hasState(victim, 32))
        assertTrue("Your neck was snapped. You will wake soon" in messages(victim))
        assertEquals("You snapped Victim's neck. They will wake soon", messages().last())
        // State 32 is still set at 390 ticks and gone by 400.
        tick(390)
        assertTrue(Vampirism.hasState(victim, 32))
        tick(10)
        assertFalse(Vampirism.hasState(victim, 32))
        // Raised to level 25, the victim is too strong for the level-10 snapper. The player is
        // still looking at it.
        command("tvd vampire level Victim 25")
        tap("neck_snap")
        tick()
        assertEquals("Victim is too strong for you", messages().last())
        command("tvd vampire dummy remove Victim")
        val golem = spawn("minecraft:iron_golem") as class_1308
        host.look(golem)
        tap("neck_snap")
        tick()
        assertEquals("A golem has no neck to snap", messages().last())
        // Even though the snap was refused, the golem now targets the player.
        assertSame(player, golem.method_5968())
    }
}
