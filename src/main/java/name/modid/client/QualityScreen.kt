/*
 * A screen showing the local vampire's blood quality from ClientVampire: a text line with rank and
 * value, a scale bar and a ladder of every QualityRank. Non-vampires get only a notice. known()
 * gates every rank name, colour, threshold and bonus, so a secret rank shows as a placeholder
 * until its bit is set in ClientVampire.secretRanks. Clicks go to VampireTabs first. Closing opens
 * a class_490 built from the client player, or passes null when there is no player.
 */
package name.modid.client

import kotlin.math.floor
import kotlin.math.roundToInt

import name.modid.vampire.BloodQuality
import name.modid.vampire.QualityRank

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244

/**
 * The blood quality screen: the current quality and its rank on a scale, and the ladder of ranks
 * with their XP bonus. Secret ranks stay hidden until the vampire has reached them once.
 */
@Environment(EnvType.CLIENT)
class QualityScreen : class_437(class_2561.method_43471("screen.tvd-vampires.quality_title")) {
    private var left = 0
    private var top = 0
    private val theme = VampireUi.CRIMSON

    override fun method_25426() {
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        method_37063(VampireUi.VampireButton(left + 16, top + PANEL_HEIGHT - 26, PANEL_WIDTH - 32, 18,
            class_5244.field_24334, theme) { method_25419() })
    }

    /** A secret rank is shown only once its bit is set. */
    private fun known(rank: QualityRank) = !rank.secret || (ClientVampire.secretRanks and rank.secretBit) != 0

    /**
     * Hidden ranks all share one translation key, so their real key never reaches the text.
     */
    private fun rankName(rank: QualityRank): class_2561 = class_2561.method_43471(
        if (known(rank)) "screen.tvd-vampires.quality.${rank.key}" else "screen.tvd-vampires.quality.secret")

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(g)
        VampireUi.panel(g, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        drawContents(g)
        super.method_25394(g, mouseX, mouseY, partialTick)
        VampireTabs.render(g, left, top, VampireTabs.QUALITY, mouseX, mouseY)
    }

    private fun drawContents(g: class_332) {
        val cx = left + PANEL_WIDTH / 2
        val right = left + PANEL_WIDTH
        g.method_27534(field_22793, field_22785, cx, top + 9, theme.text)
        if (!ClientVampire.localIsVampire()) {
            g.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.not_vampire"), cx, top + 50, theme.text)
            return
        }
        val quality = ClientVampire.bloodQuality
        val current = ClientVampire.qualityRank
        // The quality is floored for display, so 47.9 shows as 47.
        val line = class_2561.method_43469("screen.tvd-vampires.quality_line", rankName(current), floor(quality).toInt())
        // The line is centred on the panel; the drop icon sits 9 px left of where the text starts.
        val lineX = cx - field_22793.method_27525(line) / 2
        g.method_51741 { VampireArt.drop(g, lineX - 9, top + 29, 3, current.colour, 0xC0FFC0C8.toInt()) }
        g.method_51439(field_22793, line, lineX, top + 26, current.colour, false)

        // The scale 0..MAX, each rank's stretch in its colour (dark while hidden), and a marker at the quality.
        val barX = left + 16; val barW = PANEL_WIDTH - 32; val barY = top + 40
        // Maps a quality value to an x on the bar, rounding to the nearest pixel; q = MAX/2 lands
        // at barX + 124 for the 248 px bar.
        fun at(q: Float) = barX + (barW * q / BloodQuality.MAX).roundToInt()
        // The black backing is one pixel wider than the bar on every side, and taller below,
        // framing the 6 px strip.
        g.method_25294(barX - 1, barY - 1, barX + barW + 1, barY + 7, 0xFF000000.toInt())
        for (rank in QualityRank.entries) {
            // Each rank's stretch runs from its min to the next entry's min, and the last runs to
            // MAX. This relies on the entries being ordered by ascending min.
            val end = QualityRank.entries.getOrNull(rank.ordinal + 1)?.min ?: BloodQuality.MAX.toFloat()
            g.method_25294(at(rank.min), barY, at(end), barY + 6,
                if (known(rank)) VampireArt.lerp(rank.colour, 0xFF000000.toInt(), 0.4f) else 0xFF1A1014.toInt())
        }
        // A 2 px white marker (-1 is 0xFFFFFFFF) that rises 2 px above and below the bar.
        g.method_25294(at(quality) - 1, barY - 2, at(quality) + 1, barY + 8, -1)
        VampireUi.divider(g, left + 16, right - 16, top + 54, theme)

        // The ladder, richest rank on top.
        var y = top + 60
        // Reversed so the last entry, which the bar treats as the highest, is listed first.
        for (rank in QualityRank.entries.reversed()) {
            // The current rank gets an outline; other rows with an even ordinal get a faint fill,
            // so the row stripes follow the ordinals.
            if (rank == current) g.method_49601(left + 12, y - 3, PANEL_WIDTH - 24, ROW, theme.rimHover)
            else if (rank.ordinal % 2 == 0) g.method_25294(left + 12, y - 3, right - 12, y - 3 + ROW, 0x18FFFFFF)
            // Unknown ranks are drawn grey, both their gem and their placeholder name.
            val colour = if (known(rank)) rank.colour else 0xFF5A4A4E.toInt()
            g.method_51741 { VampireArt.gem(g, left + 20, y + 3, 2, colour) }
            g.method_51439(field_22793, rankName(rank), left + 28, y, colour, false)
            // The threshold and bonus appear only for known ranks, so a secret rank reveals
            // neither its position nor its reward.
            if (known(rank)) {
                val from = class_2561.method_43469("screen.tvd-vampires.quality.from", rank.min.roundToInt())
                g.method_51439(field_22793, from, left + 110, y, theme.text, false)
                val gain = if (rank.levelGainPercent > 0) class_2561.method_43469("screen.tvd-vampires.xp.quality_bonus", rank.levelGainPercent)
                else class_2561.method_43471("screen.tvd-vampires.xp.quality_none")
                // Right-aligned 16 px from the panel edge by subtracting the text width.
                g.method_51439(field_22793, gain, right - 16 - field_22793.method_27525(gain), y, theme.text, false)
            }
            y += ROW
        }
        // The hint wraps to the panel width less 32 and starts below the last ladder row, with 10
        // px between lines.
        for ((i, hint) in field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.quality.hint"), PANEL_WIDTH - 32).withIndex()) {
            g.method_35719(field_22793, hint, cx, y + 4 + i * 10, 0xFFB89098.toInt())
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Passing QUALITY marks this tab as the open one.
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.QUALITY)) return true
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() { field_22787?.method_1507(field_22787?.field_1724?.let { class_490(it) }) }
    override fun method_25421() = false

    companion object {
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 232
        /**
         * The height of one ladder row, used both to advance y and to size the row highlight.
         */
        private const val ROW = 16
    }
}
