/*
 * A screen for editing the local player's eyes: an 8×8 grid where each click toggles one bit of
 * the eye mask, plus a glow toggle and a style cycler. It never edits ClientVampire directly;
 * every change goes through send(), and each frame redraws from ClientVampire's current values.
 * Layout is recomputed in method_25426 from the screen size, and both drawing and click tests use
 * the same left/top and grid constants. Closing returns to the parent screen.
 */
package name.modid.client

import name.modid.vampire.VampireData

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_5244

/**
 * The eye editor: the 8×8 face, where each click lights or clears one eye pixel (mask bit y*8+x),
 * the glow switch and the style. Every change is sent at once through [VampireScreen.sendEyeSettings].
 */
@Environment(EnvType.CLIENT)
class EyeEditorScreen(private val parent: class_437) : class_437(class_2561.method_43471("screen.tvd-vampires.eyes_title")) {
    private var left = 0
    private var top = 0
    /**
     * The theme is chosen once, when the screen is built, and is not re-checked while it is open.
     */
    private val theme = if (ClientVampire.original && ClientVampire.localIsVampire()) VampireUi.ORIGINAL else VampireUi.BLOOD

    override fun method_25426() {
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        // The controls start right of the grid: 16 + 8*16 + 16 puts x at left + 160, and w = 280 -
        // 16 - 160 = 104.
        val x = left + GRID_LEFT + 8 * CELL + 16
        val w = left + PANEL_WIDTH - 16 - x
        method_37063(VampireUi.VampireToggle(x, top + GRID_TOP, w, 18, class_2561.method_43471("screen.tvd-vampires.eyes.glow"), theme,
            { ClientVampire.glowingEyes }) { send(glowing = !ClientVampire.glowingEyes) })
        // The label and the new style both come from ClientVampire.eyeStyle; 1 - style flips
        // between 0 and 1.
        method_37063(VampireUi.VampireCycler(x, top + GRID_TOP + 22, w, 18, class_2561.method_43471("screen.tvd-vampires.eyes.style"), theme,
            { class_2561.method_43471(if (ClientVampire.eyeStyle == VampireData.EYES_CLASSIC) "screen.tvd-vampires.eyes.style_classic" else "screen.tvd-vampires.eyes.style_new") })
            { send(style = 1 - ClientVampire.eyeStyle) })
        method_37063(VampireUi.VampireButton(left + 16, top + PANEL_HEIGHT - 26, PANEL_WIDTH - 32, 18, class_5244.field_24334, theme) { method_25419() })
    }

    /**
     * Each parameter defaults to the current value, so a call names only the setting it changes
     * and passes the other two through unchanged.
     */
    private fun send(glowing: Boolean = ClientVampire.glowingEyes, mask: Long = ClientVampire.eyeMask, style: Int = ClientVampire.eyeStyle) =
        VampireScreen.sendEyeSettings(glowing, mask, style)

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(g)
        VampireUi.panel(g, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        g.method_27534(field_22793, field_22785, left + PANEL_WIDTH / 2, top + 9, theme.text)
        // The face: skin cells, lit eye pixels glowing red (brighter with glow on), the hovered cell outlined.
        val mask = ClientVampire.eyeMask
        val gx = left + GRID_LEFT; val gy = top + GRID_TOP
        g.method_25294(gx - 2, gy - 2, gx + 8 * CELL + 2, gy + 8 * CELL + 2, theme.rim)
        for (y in 0 until 8) for (x in 0 until 8) {
            // Bit y*8+x, so the cell at x 3, row 2 tests bit 19.
            val lit = mask and (1L shl (y * 8 + x)) != 0L
            val colour = when {
                lit && ClientVampire.glowingEyes -> 0xFFFF3040.toInt()
                lit -> 0xFF8A1420.toInt()
                else -> if ((x + y) % 2 == 0) 0xFF3A2A28.toInt() else 0xFF342624.toInt()
            }
            // Each cell is CELL pixels square; a two-pixel rim was filled behind the grid first.
            g.method_25294(gx + x * CELL, gy + y * CELL, gx + (x + 1) * CELL, gy + (y + 1) * CELL, colour)
        }
        cellAt(mouseX.toDouble(), mouseY.toDouble())?.let {
            // The bit index is turned back into a column (it % 8) and a row (it / 8) to place the
            // outline.
            g.method_49601(gx + it % 8 * CELL, gy + it / 8 * CELL, CELL, CELL, theme.rimHover)
        }
        for ((i, line) in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.eyes.hint"), PANEL_WIDTH - 32).withIndex()) {
            g.method_35719(field_22793, line, left + PANEL_WIDTH / 2, gy + 8 * CELL + 10 + i * 10, theme.text)
        }
        // The widgets are drawn after the panel and grid, and the tabs after the widgets, so they
        // sit on top.
        super.method_25394(g, mouseX, mouseY, partialTick)
        VampireTabs.render(g, left, top, VampireTabs.VAMPIRE, mouseX, mouseY)
    }

    /** The mask bit under the mouse, or null off the grid. */
    private fun cellAt(mouseX: Double, mouseY: Double): Int? {
        val x = ((mouseX - left - GRID_LEFT) / CELL).toInt(); val y = ((mouseY - top - GRID_TOP) / CELL).toInt()
        // The >= tests are needed because toInt() truncates toward zero. A mouse 8 px left of the
        // grid gives (-8/16).toInt() = 0, which would otherwise count as column 0.
        return if (mouseX >= left + GRID_LEFT && mouseY >= top + GRID_TOP && x < 8 && y < 8) y * 8 + x else null
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // No tab counts as open here, so the vampire tab leads back to the vampire screen.
        if (VampireTabs.click(mouseX, mouseY, left, top, -1)) return true
        // The xor flips just the clicked bit, and returning true keeps the click from reaching the
        // widgets.
        cellAt(mouseX, mouseY)?.let { send(mask = ClientVampire.eyeMask xor (1L shl it)); return true }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Goes back to the parent screen instead of closing all screens.
     */
    override fun method_25419() { field_22787?.method_1507(parent) }
    override fun method_25421() = false

    companion object {
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 232
        /**
         * The grid's offsets inside the panel; cellAt and the draw code both depend on them.
         */
        private const val GRID_LEFT = 16
        private const val GRID_TOP = 28
        private const val CELL = 16
    }
}
