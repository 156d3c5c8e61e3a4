/*
 * Draws and handles the column of tabs on the left edge of every vampire screen. tabs() decides
 * which ids show and in what order, tabY turns a tab's place in that list into a row, and render
 * and click walk the same list so drawn rows and hit rows line up. Each tab gets a frame coloured
 * by its theme, an icon, and a translated tooltip on hover; clicking a tab other than the active
 * one opens its screen through open().
 */
package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** The tab column shared by every vampire screen, drawn on the left of each screen's frame. */
@Environment(EnvType.CLIENT)
object VampireTabs {
    /**
     * These are ids, not positions. On-screen order comes from the list in tabs(), where
     * ORIGINALS sits before SETTINGS.
     */
    const val VAMPIRE = 0
    const val QUALITY = 1
    const val TIMELINE = 2
    const val AGE = 3
    const val SIRED = 4
    const val SETTINGS = 5
    const val ORIGINALS = 6

    // On-screen order: SETTINGS last, with ORIGINALS just before it when shown.
    private fun tabs(): List<Int> =
        if (ClientVampire.original && ClientVampire.localIsVampire())
            /**
             * ORIGINALS shows only for a local player who is both an original and a vampire;
             * otherwise there are six entries.
             */
            listOf(VAMPIRE, QUALITY, TIMELINE, AGE, SIRED, ORIGINALS, SETTINGS)
        else listOf(VAMPIRE, QUALITY, TIMELINE, AGE, SIRED, SETTINGS)
    private const val SIZE = 24
    private val DROPS = TvdVampires.id("textures/gui/blood_drops.png")

    /** Each tab owns a feeling - the theme used when it's open. */
    fun themeOf(tab: Int): VampireUi.Theme = when (tab) {
        QUALITY -> VampireUi.CRIMSON
        TIMELINE -> VampireUi.EMBER
        AGE -> VampireUi.NIGHT
        SIRED -> VampireUi.BLOODLINE
        SETTINGS -> VampireUi.IRON
        ORIGINALS -> VampireUi.ORIGINAL
        else -> VampireUi.BLOOD
    }

    /**
     * Rows sit 28 apart, so SETTINGS is at top + 148 in the six-tab list and top + 176 in the
     * seven-tab one; an id not in the list, such as a hidden ORIGINALS, is coerced to index 0 and
     * lands on the first row.
     */
    private fun tabY(top: Int, tab: Int) =
        top + 8 + tabs().indexOf(tab).coerceAtLeast(0) * 28

    fun render(graphics: class_332, left: Int, top: Int, active: Int, mouseX: Int, mouseY: Int) {
        var hovered: Int? = null
        for (tab in tabs()) {
            val theme = themeOf(tab)
            val isActive = tab == active
            // Hover is tested on the normal 24 px column from left - 26 to left - 2, not on the
            // widened active tab.
            val isHovered = mouseX in (left - SIZE - 2) until (left - 2) && mouseY in tabY(top, tab) until tabY(top, tab) + SIZE

            // The active tab reaches 3 pixels further left and is 5 wider, running from left - 29
            // to left so it meets the frame.
            val x = left - SIZE - 2 - if (isActive) 3 else 0
            val y = tabY(top, tab)
            val w = SIZE + if (isActive) 5 else 0
            // active: the theme's fill with a bright outline
            graphics.method_25294(x - 1, y - 1, x + w, y + SIZE + 1, 0xFF000000.toInt())
            if (isActive) {
                graphics.method_25296(x, y, x + w, y + SIZE, theme.top, theme.panelTop)
                graphics.method_49601(x, y, w, SIZE, theme.rimHover)
            } else {
                graphics.method_25296(x, y, x + w, y + SIZE, 0xFF100308.toInt(), 0xFF07020A.toInt())
                graphics.method_49601(x, y, w, SIZE, if (isHovered) theme.rimHover else theme.rim)
            }

            when (tab) {
                // The drop icon is the middle 9×9 cell of a 27×9 sheet.
                VAMPIRE -> graphics.method_25290(DROPS, x + 7, y + 7, 9f, 0f, 9, 9, 27, 9)
                QUALITY -> graphics.method_51741 {
                    val stage = ClientVampire.qualityRank
                    VampireArt.drop(graphics, x + 12, y + 14, 4,
                        if (isActive || isHovered) stage.colour else VampireArt.lerp(stage.colour, 0xFF000000.toInt(), 0.35f),
                        0xC0FFFFFF.toInt())
                    VampireArt.px(graphics, x + 18, y + 6, 0xFFFFE0A0.toInt())
                    VampireArt.px(graphics, x + 17, y + 5, 0x80FFE0A0.toInt())
                    VampireArt.px(graphics, x + 19, y + 7, 0x80FFE0A0.toInt())
                }
                TIMELINE -> graphics.method_51741 {
                    // three points on a rising line
                    val lit = if (isActive || isHovered) 0xFFF0A050.toInt() else 0xFFA87040.toInt()
                    VampireArt.line(graphics, x + 5, y + 18, x + 12, y + 12, lit)
                    VampireArt.line(graphics, x + 12, y + 12, x + 19, y + 6, lit)
                    VampireArt.gem(graphics, x + 5, y + 18, 2, lit)
                    VampireArt.gem(graphics, x + 12, y + 12, 2, lit)
                    VampireArt.gem(graphics, x + 19, y + 6, 2, 0xFFFF5A3A.toInt())
                }
                AGE -> crescent(graphics, x + 12, y + 12, if (isActive) 0xFFE8D9A0.toInt() else 0xFFA89C70.toInt())
                SIRED -> AbilityHud.drawIcon(graphics, AbilityHud.ICON_FEED_BLOOD, x + 4, y + 4, if (isActive || isHovered) 1f else 0.7f)
                SETTINGS -> AbilityHud.drawIcon(graphics, AbilityHud.ICON_SETTINGS, x + 4, y + 4, if (isActive || isHovered) 1f else 0.7f)
                ORIGINALS -> graphics.method_51741 {
                    // a crown with a gem - the original's mark
                    val gold = if (isActive || isHovered) 0xFFF0D080.toInt() else 0xFFA88A48.toInt()
                    // The crown is a two-row band 13 pixels wide with five spikes of heights 6, 4,
                    // 8, 4, 6 rising above it, the tallest in the middle where the gem sits.
                    for (px in 6..18) VampireArt.px(graphics, x + px, y + 16, gold)
                    for (px in 6..18) VampireArt.px(graphics, x + px, y + 15, gold)
                    for ((px, h) in listOf(6 to 6, 9 to 4, 12 to 8, 15 to 4, 18 to 6)) {
                        for (k in 0 until h) VampireArt.px(graphics, x + px, y + 14 - k, gold)
                    }
                    VampireArt.gem(graphics, x + 12, y + 12, 1, 0xFFC0101C.toInt())
                }
            }
            if (isHovered) hovered = tab
        }
        // The tooltip is drawn after the loop so no later tab paints over it.
        hovered?.let { tab ->
            val key = when (tab) {
                QUALITY -> "quality"
                TIMELINE -> "timeline"
                AGE -> "age"
                SIRED -> "sired"
                SETTINGS -> "settings"
                ORIGINALS -> "originals"
                else -> "vampire"
            }
            graphics.method_51438(class_310.method_1551().field_1772,
                class_2561.method_43471("screen.tvd-vampires.tab.$key"), mouseX, mouseY)
        }
    }

    /** A crescent moon - the Age tab's mark. */
    fun crescent(graphics: class_332, cx: Int, cy: Int, color: Int) {
        // A radius-6 disc of single pixels minus a second disc of the same radius centred 3 right
        // and 1 up leaves a crescent on the left and lower side.
        val r = 6
        for (dy in -r..r) for (dx in -r..r) {
            if (dx * dx + dy * dy > r * r) continue
            if ((dx - 3) * (dx - 3) + (dy + 1) * (dy + 1) <= r * r) continue // carve the shadow
            graphics.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color)
        }
    }

    fun click(mouseX: Double, mouseY: Double, left: Int, top: Int, active: Int): Boolean {
        for (tab in tabs()) {
            // The hit zone is the same for every tab, from left - 29 to left - 2, so it takes in
            // three pixels left of an idle tab.
            val x = left - SIZE - 5
            val y = tabY(top, tab)
            if (mouseX >= x && mouseX < left - 2 && mouseY >= y && mouseY < y + SIZE) {
                // Clicking the already-active tab still returns true, taking the click without
                // reopening the screen.
                if (tab != active) class_310.method_1551().method_1507(open(tab))
                return true
            }
        }
        return false
    }

    /**
     * Each call builds a new screen; VAMPIRE and unknown ids open VampireScreen.
     */
    fun open(tab: Int): class_437 = when (tab) {
        QUALITY -> QualityScreen()
        TIMELINE -> TimelineScreen()
        AGE -> AgeScreen()
        SIRED -> SiredScreen()
        SETTINGS -> SettingsScreen()
        ORIGINALS -> OriginalsScreen()
        else -> VampireScreen()
    }
}
