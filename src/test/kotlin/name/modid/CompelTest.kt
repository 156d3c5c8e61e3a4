/*
 * Checks the compel menu end to end. The client's compel and hotbar keys open it and pick its
 * entries, and the mob's movement, distance and attacks show what the picked order did. A
 * hand-built command packet and an original dummy cover the level checks and the refusals on the
 * server.
 */
package name.modid

import name.modid.client.CompelMenu
import name.modid.vampire.VampireCompulsion
import net.minecraft.class_1309
import net.minecraft.class_5134
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CompelTest : HostTest() {
    /** Gazes at the mob with the compel key: the menu opens on the client. */
    private fun gaze(target: class_1309) {
        host.look(target)
        tap("compel")
        tick()
    }

    /** Picks a numbered menu entry with its hotbar key. */
    private fun choose(n: Int) {
        tap("hotbar.$n")
        tick()
    }

    /**
     * True when any line of the client's HUD text contains the given text.
     */
    private fun shows(text: String) = host.client.hudText().any { text in it }

    @Test
    fun `the gaze opens the menu, whose orders hold, lead and set the mob on another, and letting go closes it`() {
        night()
        vampire(11)
        // The cow spawns 3.5 blocks out, beyond the villager at 2, so the gaze lands on the
        // villager.
        val villager = spawn("minecraft:villager") as class_1309
        val cow = spawn("minecraft:cow", 3.5) as class_1309
        gaze(villager)
        assertTrue(CompelMenu.isOpen)
        assertTrue(VampireCompulsion.isEntranced(villager))
        assertTrue(shows("Compel Villager"))
        choose(1)
        assertTrue(shows("You may move again."))
        tap("compel")
        tick()
        assertFalse(CompelMenu.isOpen)
        assertFalse(VampireCompulsion.isEntranced(villager))
        // Letting go ends the trance, while the villager's movement speed attribute still reads 0.
        assertEquals(0.0, villager.method_26825(class_5134.field_23719))

        tick(40)
        gaze(villager)
        choose(1)
        // Entry 1 then entry 2 makes the villager follow. After the player steps 8 blocks away, 40
        // ticks must bring it more than 2 blocks closer.
        choose(2)
        tap("compel")
        tick()
        player.method_5814(player.method_23317() + 8, player.method_23318(), player.method_23321())
        val far = villager.method_5739(player)
        tick(40)
        assertTrue(villager.method_5739(player) < far - 2)

        // The player stands 2 blocks on one side of the villager and the cow 1.5 blocks on the
        // other, so the cow is the only creature near the villager.
        player.method_5814(villager.method_23317(), villager.method_23318(), villager.method_23321() - 2)
        cow.method_5814(villager.method_23317(), villager.method_23318(), villager.method_23321() + 1.5)
        tick(40)
        gaze(villager)
        choose(5)
        // The kill page lists the nearby cow with its count. The two picks of entry 1 that follow
        // set the villager on it.
        assertTrue(shows("Cow (1 nearby)"))
        choose(1)
        choose(1)
        tap("compel")
        tick(60)
        // Sixty ticks later the cow is hurt, and its attacker is the villager.
        assertTrue(cow.method_6032() < cow.method_6063())
        assertEquals(villager, cow.method_6065())
    }

    @Test
    fun `with no one near the mob, the kill page tells so on a row of its own above Back`() {
        night()
        vampire(11)
        gaze(spawn("minecraft:villager") as class_1309)
        choose(5)
        val hud = host.client.hudText()
        // With nobody near, the notice takes its own HUD line and Back moves up to entry 1.
        assertTrue("No one nearby" in hud)
        assertTrue("1  Back" in hud)
    }

    @Test
    fun `compel needs its level, each command its own, and originals do not answer`() {
        night()
        vampire(4)
        val elder = dummy("Elder")
        command("tvd vampire original Elder")
        // Both the server and client copies of the player turn to yaw 180, so the villager spawns
        // on the far side from the elder dummy and the gaze finds it.
        listOf(player, host.client.player).forEach { it.method_36456(180f) }
        val villager = spawn("minecraft:villager") as class_1309
        gaze(villager)
        assertEquals("Compel needs vampire level 5", messages().last())
        assertFalse(CompelMenu.isOpen)

        command("tvd vampire level @s 5")
        gaze(villager)
        assertTrue(CompelMenu.isOpen)
        // A hand-written command packet skips the menu and asks for an order beyond level 5. The
        // server answers with the level-11 refusal.
        clientSend(VampireCompulsion.COMMAND_PACKET) {
            method_10804(villager.method_5628())
            method_10804(7)
            method_10804(1)
            method_10814("minecraft:cow")
            method_10804(1)
        }
        assertEquals("This command needs vampire level 11", messages().last())

        tap("compel")
        tick(40)
        command("tvd vampire level @s 25")
        // Even at level 25 an original refuses compulsion, and the menu stays shut.
        gaze(elder)
        assertEquals("Elder does not answer to your compulsion", messages().last())
        assertFalse(CompelMenu.isOpen)
    }
}
