/*
 * Reads the client's HUD text to check the ability bar: it shows for a vampire and hides through
 * the settings packet. It also checks that the compel menu shows a locked entry on the action bar
 * and closes when its mob strays.
 */
package name.modid

import name.modid.client.CompelMenu
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireSettings
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism
import net.minecraft.class_1309
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HudTest : HostTest() {
    /**
     * The labels the ability bar draws, in the exact order the test compares against.
     */
    private val keyTags = listOf("R", "H", "N", "B", "G", "J", "LAlt", "K")

    private fun hud() = host.client.hudText()

    @Test
    fun `the ability bar shows every key for a vampire, and is hidden when switched off`() {
        assertTrue(hud().none { it in keyTags })
        vampire()
        assertEquals(keyTags, hud().filter { it in keyTags })
        // A settings packet with hudSide 0 switches the bar off.
        clientSend(Vampirism.SETTINGS_PACKET) { VampireSettings().apply { hudSide = 0 }.write(this) }
        assertTrue(hud().none { it in keyTags })
    }

    @Test
    fun `a locked compel entry shows its level on the action bar, and the menu lets go of a mob that strays`() {
        vampire(VampireStats.COMPEL_LEVEL)
        val mob = spawn("minecraft:villager") as class_1309
        host.look(mob)
        tap("compel")
        tick()
        assertTrue(hud().any { "Compel Villager" in it })
        tap("hotbar.4")
        tick()
        // The locked entry's text takes its level from levelFor(5) and must appear on the HUD,
        // never among the chat messages.
        val locked = "This command needs vampire level ${VampireCompulsion.levelFor(5)}"
        assertTrue(hud().any { locked in it })
        assertTrue(messages().none { "needs vampire level" in it })
        assertTrue(hud().any { "Stop breathing." in it })
        // Moving the mob 12 blocks away ends the trance and closes the menu within a tick.
        mob.method_5814(mob.method_23317() + 12, mob.method_23318(), mob.method_23321())
        tick()
        assertFalse(CompelMenu.isOpen)
        assertFalse(VampireCompulsion.isEntranced(mob))
        assertTrue(hud().none { "Compel Villager" in it })
        // Sixty ticks later the locked-entry notice has left the HUD.
        tick(60)
        assertTrue(hud().none { locked in it })
    }
}
