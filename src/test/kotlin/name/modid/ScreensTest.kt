/*
 * Drives the client screens through the test host. Tests open the inventory and the vampire
 * screen, switch tabs by clicking fixed coordinates, read the rendered text, and then check the
 * server data and ClientVampire after clicks. has searches every rendered line for a substring.
 * click presses 2 pixels inside a widget's top-left corner. button finds a child widget by its
 * label. clickText renders the screen once to find where a label is drawn.
 */
package name.modid

import name.modid.client.AgeScreen
import name.modid.client.ClientVampire
import name.modid.client.EyeEditorScreen
import name.modid.client.OriginalsScreen
import name.modid.client.QualityScreen
import name.modid.client.SettingsScreen
import name.modid.client.SiredScreen
import name.modid.client.TimelineScreen
import name.modid.client.TvdConfigScreen
import name.modid.client.VampireScreen
import name.modid.config.TvdConfig
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_490
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class ScreensTest : HostTest() {
    /**
     * The client's current screen, null when none is open.
     */
    private val screen get() = host.client.client.field_1755

    private fun text() = host.client.screenText()

    /**
     * The failure message includes all rendered text so a wrong label is easy to spot.
     */
    private fun has(line: String) = assertTrue(text().any { line in it }, "'$line' in ${text()}")

    private fun click(w: class_339) = host.client.click(w.method_46426() + 2, w.method_46427() + 2)

    private fun button(label: String) = screen!!.field_22786.first { it.method_25369().string == label }

    /** Clicks where the screen draws [label]. */
    private fun clickText(label: String) {
        // The screen is rendered into a fresh class_332 with the mouse at -1,-1 so nothing is
        // hovered. The click then lands one pixel inside the first matching label, and first()
        // fails if no such label is drawn.
        val g = class_332()
        screen!!.method_25394(g, -1, -1, 0f)
        val at = g.drawn.first { it.text() == label }
        host.client.click(at.x() + 1, at.y() + 1)
    }

    /** The tab column left of the 280×232 panel: tab i at x 44..71, y 12 + 28i. */
    private fun tab(i: Int) = host.client.click(58, 24 + 28 * i)

    private fun openVampireScreen() {
        host.client.openInventory()
        // single() requires exactly one child widget in the inventory, the vampire button. A
        // mortal has none, as the first test checks.
        click(screen!!.field_22786.single())
    }

    @Test
    fun `the inventory button opens the vampire screen and the tabs switch screens`() {
        host.client.openInventory()
        // The player is still mortal here, so the inventory shows no vampire button.
        assertTrue(screen!!.field_22786.isEmpty())
        vampire(5)
        command("tvd vampire age @s 30")
        command("tvd vampire quality @s 75")
        openVampireScreen()
        assertInstanceOf(VampireScreen::class.java, screen)
        has("Blood quality: Rich (75)")
        has("Veteran  ·  30 days")
        tab(1)
        assertInstanceOf(QualityScreen::class.java, screen)
        has("Rich  from 70  +15% level gain")
        tab(2)
        assertInstanceOf(TimelineScreen::class.java, screen)
        has("Level 5 of 25")
        // At level 5 the next unlock is shown as one level away.
        has("Bloodthirst  In 1 levels")
        tab(3)
        assertInstanceOf(AgeScreen::class.java, screen)
        has("30 days  ·  Veteran")
        tab(4)
        assertInstanceOf(SiredScreen::class.java, screen)
        has("You have not sired any vampires yet.")
        tab(5)
        assertInstanceOf(SettingsScreen::class.java, screen)
        has("Jump boost  100%")
        tab(0)
        assertInstanceOf(VampireScreen::class.java, screen)
    }

    @Test
    fun `an original gets the originals tab, listing the originals`() {
        vampire()
        command("tvd vampire original @s")
        openVampireScreen()
        // For an Original the originals tab takes index 5, which pushes settings to 6.
        has("Original  ·  Freshly Turned  ·  0 days")
        tab(5)
        assertInstanceOf(OriginalsScreen::class.java, screen)
        assertEquals(listOf(player.method_7334().name), ClientVampire.originals!!.list.map { it.name })
        assertTrue(text().any { player.method_7334().name in it && "(you)" in it })
        tab(6)
        assertInstanceOf(SettingsScreen::class.java, screen)
    }

    @Test
    fun `the sired screen lists offline and online progeny`() {
        vampire()
        // Cid is written straight into the progeny map as an offline entry. Bob is turned, set to
        // level 3 and given the player as sire, and the list must show Cid first, then Bob online.
        data().progeny[UUID.randomUUID()] = "Cid"
        val bob = dummy("Bob")
        command("tvd vampire turn Bob")
        command("tvd vampire level Bob 3")
        data(bob).sireUuid = player.method_5667()
        openVampireScreen()
        tab(4)
        assertEquals(listOf("Cid" to false, "Bob" to true), ClientVampire.sired!!.map { it.name to it.online })
        assertEquals(3, ClientVampire.sired!![1].level)
        has("Cid")
        has("Offline")
        has("Level 3")
    }

    @Test
    fun `the eye editor changes the eyes on the server`() {
        vampire()
        openVampireScreen()
        click(button("Eyes"))
        assertInstanceOf(EyeEditorScreen::class.java, screen)
        has("Customize Eyes")
        val mask = data().eyeMask
        // The click is expected to toggle only the lowest bit of the eye mask on the server.
        host.client.click(73 + 16 + 8, 4 + 28 + 8)
        assertEquals(mask xor 1L, data().eyeMask)
        click(button("Glow"))
        assertTrue(data().glowingEyes)
        assertEquals(data().eyeMask, ClientVampire.eyeMaskOf(host.client.player))
        click(button("Done"))
        assertInstanceOf(VampireScreen::class.java, screen)
        has("Glowing eyes: On")
    }

    @Test
    fun `a settings change reaches the server after its delay, or at once on close`() {
        vampire()
        host.client.client.method_1507(SettingsScreen())
        click(button("Display"))
        // The first change reaches the server at once, but the HUD change after it waits on a
        // delay.
        assertEquals(2, data().settings.hudSide)
        click(button("HUD"))
        assertEquals(0, ClientVampire.settings.hudSide)
        tick()
        assertEquals(2, data().settings.hudSide)
        // The delay is measured in wall-clock time and not in ticks, so the test sleeps 350 ms
        // before the tick that sends it.
        Thread.sleep(350)
        tick()
        assertEquals(0, data().settings.hudSide)
        click(button("HUD"))
        click(button("Powers"))
        // Done sends the pending change at once, so the server holds the latest value, 1, right
        // after the screen closes.
        click(button("Done"))
        assertInstanceOf(class_490::class.java, screen)
        assertEquals(1, data().settings.hudSide)
    }

    @Test
    fun `tvd config opens the config screen and its save changes the server config`() {
        // The finally block resets and saves all config so that MAX_ORIGINALS 1 is not left in the
        // saved file.
        try {
            command("tvd config")
            assertInstanceOf(TvdConfigScreen::class.java, screen)
            has("Most Originals")
            has("No limit")
            // "+" followed by Cancel keeps 0. "+" followed by Save stores 1 and closes the screen.
            clickText("+")
            clickText("Cancel")
            assertEquals(0, TvdConfig.MAX_ORIGINALS.value)
            command("tvd config")
            clickText("+")
            clickText("Save")
            assertNull(screen)
            assertEquals(1, TvdConfig.MAX_ORIGINALS.value)
        } finally {
            TvdConfig.all.forEach { it.reset() }
            TvdConfig.save()
        }
    }
}
