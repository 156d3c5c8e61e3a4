/*
 * Builds an options screen that lists every TvdConfig entry under section headings, with a sidebar
 * for jumping between sections. Edits go into copies of the values held in pending, and Save sends
 * them all in one packet. method_25426 sets the panel fields from the window size, and the list
 * getters derive from them, so drawing and click handling share one geometry. Both walk rows from
 * listTop + 4 minus the rounded scroll to find each row. The -/+ buttons call step, a number box
 * opens a text box through startEditing, and commitEdit parses that text back when scrolling,
 * clicking elsewhere, saving or certain keys. Cancel closes without sending, so the current values
 * stay as they were.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.vampire.AgeTier
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1109
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_3417
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_5481
import kotlin.math.roundToInt

/**
 * The options screen. Saved values are sent to the server with [TvdConfig.SAVE_PACKET].
 */
@Environment(EnvType.CLIENT)
class TvdConfigScreen : class_437(class_2561.method_43471("screen.tvd-vampires.config.title")) {

    // The values being edited, separate from the current ones so Cancel can close without saving.
    private val entries = TvdConfig.all
    /**
     * Copies each entry's current value by index, so pending[i] always pairs with entries[i]; the
     * !! throws at construction if any entry has a null value.
     */
    private val pending = Array(entries.size) { entries[it].value!! }

    private var panelLeft = 0; private var panelTop = 0
    private var panelWidth = 0; private var panelHeight = 0
    private var scroll = 0.0
    /**
     * editBox and editing are set and cleared together: editing is the index of the entry whose
     * text box is open, or -1 when editBox is null.
     */
    private var editBox: class_342? = null
    private var editing = -1

    /** One row of the settings list: a section heading or an entry index into [entries]. */
    @Environment(EnvType.CLIENT)
    private class Row(val section: String, val entry: Int)
    /**
     * Flattens the sections into display order: each section's heading row (entry -1), then that
     * section's entries in their order in entries. An entry whose section is not in SECTIONS gets
     * no row and is never shown, though save still sends it.
     */
    private val rows = buildList {
        TvdConfig.SECTIONS.forEach { section ->
            add(Row(section, -1))
            entries.forEachIndexed { i, e -> if (e.section == section) add(Row(section, i)) }
        }
    }
    private fun rowHeight(row: Row) = if (row.entry < 0) HEADING_HEIGHT else ROW_HEIGHT
    /**
     * Height of every row plus 8 pixels of padding; for example, two headings and five entries
     * give 2*26 + 5*20 + 8 = 160.
     */
    private val contentHeight get() = rows.sumOf { rowHeight(it) } + 8
    /**
     * Content height less the visible list height, never below zero, so a list that fits gives 0
     * and no scrollbar is drawn.
     */
    private val maxScroll get() = (contentHeight - (listBottom - listTop)).coerceAtLeast(0).toDouble()

    /**
     * The list sits right of the sidebar and its 1-pixel divider and below the header, and fills
     * the rest of the panel.
     */
    private val listLeft get() = panelLeft + SIDEBAR + 1
    private val listTop get() = panelTop + HEADER
    private val listRight get() = panelLeft + panelWidth
    private val listBottom get() = panelTop + panelHeight

    override fun method_25426() {
        // The panel is the window less a margin, capped at 460 by 320, and centred: an 800-wide
        // window gives width 460 and left 170, and a 300-wide one gives width 260 and left 20.
        panelWidth = (field_22789 - 40).coerceAtMost(460)
        panelHeight = (field_22790 - 30).coerceAtMost(320)
        panelLeft = (field_22789 - panelWidth) / 2
        panelTop = (field_22790 - panelHeight) / 2
        // Any open box is dropped without committing, because its position would be stale, and
        // scroll is clamped again because a new size changes maxScroll.
        editBox = null; editing = -1
        scroll = scroll.coerceIn(0.0, maxScroll)
    }

    // --- layout -----------------------------------------------------------------

    private fun isChanged(i: Int) = pending[i] != entries[i].default

    /**
     * The value control's x positions, shared by drawing and hit-testing. The age entry shows a
     * tier name rather than a number, so its value box is wider than every other entry's.
     */
    @Environment(EnvType.CLIENT)
    private class Controls(val minusX: Int, val valueLeft: Int, val valueRight: Int, val plusX: Int)

    /**
     * Lays the number controls out from the right. The + button is 14 wide and ends 14 pixels
     * before listRight, the value box ends 3 pixels left of +, and - starts 17 left of the box (14
     * wide plus a 3-pixel gap). With listRight 400 this gives plusX 372, valueRight 369, valueLeft
     * 307 (265 for the age) and minusX 290.
     */
    private fun controls(i: Int): Controls {
        val plusX = listRight - 14 - 14
        val valueRight = plusX - 3
        val valueWidth = if (entries[i] == TvdConfig.MAX_AGE) WIDE_VALUE_WIDTH else VALUE_WIDTH
        val valueLeft = valueRight - valueWidth
        return Controls(valueLeft - 17, valueLeft, valueRight, plusX)
    }

    /**
     * Left edge of the row's control, used to clip the name. For a switch it is the 26-pixel
     * switch ending 14 from the right, less a 6-pixel gap and the width of the off word; drawEntry
     * draws the on or off word in that reserved space.
     */
    private fun controlsLeft(i: Int) =
        if (entries[i] is TvdConfig.BoolEntry) listRight - 14 - 26 - 6 - field_22793.method_27525(class_2561.method_43471("screen.tvd-vampires.config.off"))
        else controls(i).minusX

    /** Plays the button click sound. */
    private fun click() =
        field_22787?.method_1483()?.method_4873(class_1109.method_47978(class_3417.field_15015, 1f))

    private fun valueText(i: Int): class_2561 {
        val entry = entries[i]; val value = pending[i]
        // The stored age is clamped into AgeTier's index range before the lookup, so an
        // out-of-range number shows the first or last tier rather than throwing.
        if (entry == TvdConfig.MAX_AGE) {
            // The age is shown by its tier's name rather than the stored number.
            val tier = AgeTier.entries[(value as Int).coerceIn(0, AgeTier.entries.size - 1)]
            return class_2561.method_43471("screen.tvd-vampires.age.${tier.key}")
        }
        return when (entry) {
            is TvdConfig.IntEntry -> // A 0 that stands for something says so.
                if (value == 0 && entry.zeroMeans != null)
                    class_2561.method_43471("config.tvd-vampires.zero.${entry.zeroMeans}")
                else class_2561.method_43470(value.toString())
            is TvdConfig.DoubleEntry ->
                if ((value as Double) == 0.0 && entry.zeroMeans != null)
                    class_2561.method_43471("config.tvd-vampires.zero.${entry.zeroMeans}")
                else class_2561.method_43470(trim(value))
            else -> class_2561.method_43470(value.toString())
        }
    }
    /**
     * Rounds to two decimals and drops the .0 of a whole number: 2.0 shows as 2, and 1.236 becomes
     * 123.6, rounds to 124, and shows as 1.24.
     */
    private fun trim(value: Double): String {
        val v = (value * 100).roundToInt() / 100.0
        return if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()
    }

    /**
     * Moves an entry by one step in the given direction, or by ten steps while
     * class_437.method_25442() is true, and clamps the result to the entry's range; a switch just
     * flips. An IntEntry with max 5 at value 3 goes to 5, not 13, under the multiplier.
     */
    private fun step(i: Int, direction: Int) {
        val mult = if (class_437.method_25442()) 10 else 1
        when (val entry = entries[i]) {
            is TvdConfig.IntEntry -> pending[i] = (pending[i] as Int + direction * mult).coerceIn(entry.min, entry.max)
            is TvdConfig.DoubleEntry -> {
                val v = pending[i] as Double + direction * mult * entry.step
                // The sum is snapped to a whole multiple of entry.step, counted from zero rather
                // than from min, which removes floating-point drift: with step 0.1, 0.3 + 0.1
                // gives 0.4000000000000001, which rounds to 4 steps, and 4 * 0.1 is 0.4.
                pending[i] = (Math.round(v / entry.step) * entry.step).coerceIn(entry.min, entry.max)
            }
            is TvdConfig.BoolEntry -> pending[i] = !(pending[i] as Boolean)
        }
    }

    /**
     * Commits any box that is already open, then opens a 14-high box over the value area, filled
     * with the pending value (doubles formatted through trim). Setting editing makes drawEntry
     * skip that row's value box.
     */
    private fun startEditing(i: Int, x: Int, y: Int, w: Int) {
        commitEdit()
        val box = class_342(field_22793, x, y, w, 14, class_2561.method_43473())
        box.method_1880(12)
        box.method_1852(pending[i].let { if (it is Double) trim(it) else it.toString() })
        box.method_25365(true)
        box.method_1872()
        box.method_1884(0)
        editBox = box; editing = i
        method_25395(box)
    }

    /**
     * editBox and editing are reset before parsing, so each box is committed at most once and a
     * call with no box open does nothing. Text that does not parse as a number leaves pending
     * unchanged, so the old value returns. Int entries accept decimals and round them, so 7.6
     * becomes 8, and then clamp to the entry's range.
     */
    private fun commitEdit() {
        val box = editBox ?: return; val i = editing
        editBox = null; editing = -1; method_25395(null)
        val text = box.method_1882().trim()
        when (val entry = entries[i]) {
            is TvdConfig.IntEntry -> text.toDoubleOrNull()?.let { pending[i] = it.roundToInt().coerceIn(entry.min, entry.max) }
            is TvdConfig.DoubleEntry -> text.toDoubleOrNull()?.let { pending[i] = it.coerceIn(entry.min, entry.max) }
            is TvdConfig.BoolEntry -> {}
        }
    }

    // --- actions ----------------------------------------------------------------

    private fun save() {
        // Commits an open box first so typed text is included in the packet.
        commitEdit()
        val buf = PacketByteBufs.create()
        // The payload is the entry count, then each pending value in entries order, each written
        // according to its entry type, so the receiver must read the same count, order and types.
        buf.method_10804(entries.size)
        entries.forEachIndexed { i, entry ->
            when (entry) {
                is TvdConfig.BoolEntry -> buf.writeBoolean(pending[i] as Boolean)
                is TvdConfig.IntEntry -> buf.method_10804(pending[i] as Int)
                is TvdConfig.DoubleEntry -> buf.writeDouble(pending[i] as Double)
            }
        }
        ClientPlayNetworking.send(TvdConfig.SAVE_PACKET, buf)
        field_22787?.method_1507(null)
    }

    // --- rendering --------------------------------------------------------------

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Draws the panel, the header buttons, the sidebar, the scissored list and the scrollbar,
        // then the open box and the tooltip last so that they sit on top.
        method_25420(graphics)
        // Shadow, then the panel with its border and header.
        graphics.method_25294(panelLeft + 3, panelTop + 3, panelLeft + panelWidth + 3, panelTop + panelHeight + 3, 0x50000000)
        graphics.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, BG)
        graphics.method_49601(panelLeft, panelTop, panelWidth, panelHeight, BORDER)
        graphics.method_25294(panelLeft + 1, panelTop + 1, panelLeft + panelWidth - 1, panelTop + HEADER, HEADER_BG)
        graphics.method_25294(panelLeft + 1, panelTop + HEADER - 1, panelLeft + panelWidth - 1, panelTop + HEADER, BORDER)
        // A mark in the accent colour beside the title.
        graphics.method_25294(panelLeft + 10, panelTop + 9, panelLeft + 13, panelTop + 21, ACCENT)

        // The buttons first, to learn how wide the title may run before it meets them.
        var rightEdge = panelLeft + panelWidth - 10
        // Lays the buttons out right to left from 10 pixels inside the panel edge, each 16 wider
        // than its label with 6 pixels between, so Save ends up rightmost. method_25402 repeats
        // this arithmetic for hit-testing, so the two must change together.
        val buttons = listOf("save", "cancel", "reset").map { key ->
            val label = class_2561.method_43471("screen.tvd-vampires.config.$key")
            val w = field_22793.method_27525(label) + 16
            rightEdge -= w
            Triple(rightEdge, w, key).also { rightEdge -= 6 }
        }
        // rightEdge is now 6 left of the leftmost button; the title and subtitle start at
        // panelLeft + 18 and keep 4 more pixels clear, and fit shortens them to this width.
        val available = rightEdge - (panelLeft + 18) - 4

        graphics.method_51430(field_22793, fit(field_22785, available), panelLeft + 18, panelTop + 8, TEXT, false)
        val subtitle = class_2561.method_43471("screen.tvd-vampires.config.subtitle")
        graphics.method_51430(field_22793, fit(subtitle, available), panelLeft + 18, panelTop + 19, MUTED, false)

        buttons.forEachIndexed { idx, (x, w, key) ->
            val label = class_2561.method_43471("screen.tvd-vampires.config.$key")
            val hovered = mouseX in x until x + w && mouseY in (panelTop + 8) until (panelTop + 24)
            // Only the first button, Save, uses the accent colours.
            val bg = when {
                idx == 0 && hovered -> ACCENT_HOVER
                idx == 0 -> ACCENT
                hovered -> 0xFF3A3F4A.toInt()
                else -> 0xFF2A2E36.toInt()
            }
            graphics.method_25294(x, panelTop + 8, x + w, panelTop + 24, bg)
            graphics.method_51439(field_22793, label, x + 8, panelTop + 12, TEXT, false)
        }

        // Sidebar of sections.
        graphics.method_25294(panelLeft + 1, listTop, panelLeft + SIDEBAR, listBottom - 1, SIDEBAR_BG)
        graphics.method_25294(panelLeft + SIDEBAR, listTop, panelLeft + SIDEBAR + 1, listBottom - 1, BORDER)
        val current = currentSection()
        TvdConfig.SECTIONS.forEachIndexed { i, section ->
            val y = listTop + 8 + i * 20
            val hovered = mouseX in (panelLeft + 1) until (panelLeft + SIDEBAR) && mouseY in (y - 4) until (y + 14)
            if (section == current) {
                graphics.method_25294(panelLeft + 1, y - 4, panelLeft + SIDEBAR, y + 14, 0x20FFFFFF)
                graphics.method_25294(panelLeft + 1, y - 4, panelLeft + 3, y + 14, ACCENT)
            } else if (hovered) graphics.method_25294(panelLeft + 1, y - 4, panelLeft + SIDEBAR, y + 14, 0x10FFFFFF)
            graphics.method_51439(field_22793, class_2561.method_43471("config.tvd-vampires.section.$section"),
                panelLeft + 10, y + 1, if (section == current) TEXT else MUTED, false)
        }

        // The list itself, scissored so scrolled rows vanish under the header instead of
        // bleeding over it.
        var tooltip: class_2561? = null
        graphics.method_44379(listLeft, listTop, listRight - 1, listBottom - 1)
        var y = listTop + 4 - scroll.roundToInt()
        for (row in rows) {
            val h = rowHeight(row)
            // A row is drawn only if some part of it can fall inside the list area. A later row's
            // tooltip replaces an earlier one, and a null result keeps the previous tooltip.
            if (y + h >= listTop && y <= listBottom) {
                if (row.entry < 0) drawHeading(graphics, row.section, y)
                else tooltip = drawEntry(graphics, row.entry, y, mouseX, mouseY) ?: tooltip
            }
            y += h
        }
        graphics.method_44380()

        if (maxScroll > 0) {
            val trackTop = listTop + 2; val trackHeight = listBottom - listTop - 4
            // The knob is the visible share of the content applied to the track, at least 16
            // pixels: a 200-pixel list (track 196) with 400 pixels of content gives a knob of 98.
            val knobHeight = ((trackHeight * (listBottom - listTop)).toDouble() / contentHeight).roundToInt().coerceAtLeast(16)
            // The knob moves across the track's free length in proportion to scroll / maxScroll.
            val knobTop = trackTop + ((trackHeight - knobHeight) * (scroll / maxScroll)).roundToInt()
            graphics.method_25294(listRight - 5, knobTop, listRight - 2, knobTop + knobHeight, 0x60FFFFFF)
        }

        // The box is drawn after the scissor is removed and over the row's value area, which
        // drawEntry leaves empty while it is open.
        editBox?.method_25394(graphics, mouseX, mouseY, partialTick)
        // The tooltip wraps at 240 pixels and follows the cursor.
        tooltip?.let { graphics.method_51447(field_22793, field_22793.method_1728(it, 240), mouseX, mouseY) }
    }

    private fun drawHeading(graphics: class_332, section: String, y: Int) {
        graphics.method_51439(field_22793, class_2561.method_43471("config.tvd-vampires.section.$section"),
            listLeft + 12, y + 10, ACCENT_TEXT, false)
        // Heading rows are 26 high, with the title 10 pixels down and a 1-pixel rule at 21.
        graphics.method_25294(listLeft + 12, y + 21, listRight - 12, y + 22, BORDER)
    }

    /** Returns the row's tooltip when the cursor is over its name or its changed marker. */
    private fun drawEntry(graphics: class_332, i: Int, y: Int, mouseX: Int, mouseY: Int): class_2561? {
        val entry = entries[i]
        // Every hover test also requires inList, so rows scrolled under the header or past the
        // bottom edge do not react to the cursor.
        val inList = mouseY in listTop until listBottom
        val hovered = inList && mouseX in listLeft until listRight &&
            y <= mouseY && mouseY < y + ROW_HEIGHT
        if (hovered) graphics.method_25294(listLeft + 6, y, listRight - 8, y + ROW_HEIGHT, 0x0CFFFFFF)

        // The name is clipped at the control's left edge, so a long one can never run under
        // the +/- or the switch.
        val label = class_2561.method_43471(entry.translationKey)
        val labelX = listLeft + 22
        // The name may run from its x to the control's left edge, less a 6-pixel gap.
        val labelSpace = controlsLeft(i) - labelX - 6
        graphics.method_51430(field_22793, fit(label, labelSpace), labelX, y + 7, TEXT, false)

        // "Changed from default" marker; hovering it shows the default.
        var dotTip: class_2561? = null
        if (isChanged(i)) {
            // The dot's hover area (x offsets 8 to 18, 12 pixels tall) is larger than the 4-pixel
            // square drawn; method_25402 tests the same x span when a click resets the entry.
            val onDot = inList && mouseY in (y + 4) until (y + 16) && mouseX in (listLeft + 8) until (listLeft + 18)
            graphics.method_25294(listLeft + 11, y + 8, listLeft + 15, y + 12, if (onDot) ACCENT_HOVER else ACCENT)
            if (onDot) dotTip = class_2561.method_43469(
                "screen.tvd-vampires.config.reset_one", valueTextOfDefault(i))
        }

        val controlRight = listRight - 14
        // The switch is 26 wide and ends 14 pixels from the right. Its 9-pixel knob sits at the
        // left when off and at left + 16 when on, and the word is right-aligned 6 pixels before
        // it.
        if (entry is TvdConfig.BoolEntry) {
            val on = pending[i] as Boolean
            val left = controlRight - 26
            graphics.method_25294(left, y + 5, left + 26, y + 15, if (on) ACCENT else 0xFF3A3F4A.toInt())
            val knobX = if (on) left + 16 else left + 1
            graphics.method_25294(knobX, y + 6, knobX + 9, y + 14, TEXT)
            val word = class_2561.method_43471(if (on) "screen.tvd-vampires.config.on" else "screen.tvd-vampires.config.off")
            graphics.method_51439(field_22793, word, left - 6 - field_22793.method_27525(word), y + 7, if (on) TEXT else MUTED, false)
        } else {
            val c = controls(i)
            val minusX = c.minusX; val valueLeft = c.valueLeft; val valueRight = c.valueRight; val plusX = c.plusX
            listOf(minusX to "-", plusX to "+").forEach { (x, sign) ->
                val over = inList && mouseX in x until (x + 14) && mouseY in (y + 3) until (y + 17)
                graphics.method_25294(x, y + 3, x + 14, y + 17, if (over) 0xFF3A3F4A.toInt() else 0xFF2A2E36.toInt())
                graphics.method_25300(field_22793, sign, x + 7, y + 6, TEXT)
            }
            // While this row's box is open, no value box is drawn, because method_25394 draws the
            // edit box in that place afterwards.
            if (editing != i) {
                val over = inList && mouseX in valueLeft until valueRight && mouseY in (y + 3) until (y + 17)
                graphics.method_25294(valueLeft, y + 3, valueRight, y + 17, if (over) 0xFF2A2E36.toInt() else 0xFF20232A.toInt())
                graphics.method_27534(field_22793, valueText(i), (valueLeft + valueRight) / 2, y + 6, TEXT)
            }
        }

        // Tooltip on the name: the name highlighted, its description in grey below.
        return dotTip ?: if (inList && mouseX in labelX until (labelX + minOf(field_22793.method_27525(label), labelSpace)) &&
            mouseY in (y + 4) until (y + 16))
            class_2561.method_43473()
                .method_10852(label.method_27661().method_27692(class_124.field_1068))
                .method_27693("\n")
                .method_10852(class_2561.method_43471("${entry.translationKey}.tooltip").method_27692(class_124.field_1080))
        else null
    }

    /**
     * Puts the default into pending[i] for a moment and then restores it, so valueText formats the
     * default the same way as an edited value. Switches are handled apart because valueText would
     * print the raw boolean rather than the on or off words.
     */
    private fun valueTextOfDefault(i: Int): class_2561 {
        val saved = pending[i]; pending[i] = entries[i].default!!
        val text = if (entries[i] is TvdConfig.BoolEntry)
            class_2561.method_43471(if (pending[i] as Boolean) "screen.tvd-vampires.config.on" else "screen.tvd-vampires.config.off")
        else valueText(i)
        pending[i] = saved
        return text
    }

    /** The section whose heading has scrolled to the top of the list. */
    private fun currentSection(): String {
        // Walks the rows in content coordinates and keeps the last heading that starts no more
        // than 10 pixels below the scroll offset. At scroll 0 the first heading wins; once a later
        // heading is within 10 pixels of the top, it becomes current.
        var y = 0
        var current = TvdConfig.SECTIONS.first()
        for (row in rows) {
            if (row.entry < 0 && y <= scroll + 10) current = row.section
            y += rowHeight(row)
        }
        return current
    }

    // --- input ------------------------------------------------------------------

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        // An open box takes the click when the cursor is over it; any other click commits the box
        // and then carries on as usual.
        editBox?.let { box ->
            if (box.method_25405(mouseX, mouseY)) return box.method_25402(mouseX, mouseY, button)
            commitEdit()
        }

        // Header buttons.
        var rightEdge = panelLeft + panelWidth - 10
        // The same right-to-left layout as in method_25394, so these hit areas match the drawn
        // buttons.
        for (key in listOf("save", "cancel", "reset")) {
            val w = field_22793.method_27525(class_2561.method_43471("screen.tvd-vampires.config.$key")) + 16
            rightEdge -= w
            if (mx in rightEdge until (rightEdge + w) && my in (panelTop + 8) until (panelTop + 24)) {
                click()
                // Reset only refills pending with defaults; nothing is sent until Save.
                when (key) {
                    "save" -> save()
                    "cancel" -> method_25419()
                    else -> entries.indices.forEach { pending[it] = entries[it].default!! }
                }
                return true
            }
            rightEdge -= 6
        }

        // Sidebar sections.
        if (mx in (panelLeft + 1) until (panelLeft + SIDEBAR)) {
            // Any click in the sidebar's x range is consumed, even one between items.
            TvdConfig.SECTIONS.forEachIndexed { i, section ->
                val y = listTop + 8 + i * 20
                if (my in (y - 4) until (y + 14)) {
                    // Scroll to the section's heading.
                    var top = 0
                    for (row in rows) {
                        if (row.entry < 0 && row.section == section) break
                        top += rowHeight(row)
                    }
                    // Clamped, so a late section's heading scrolls as far as possible but never
                    // past the end of the content.
                    scroll = top.toDouble().coerceIn(0.0, maxScroll)
                    click()
                    return true
                }
            }
            return true
        }

        // The list rows.
        if (my !in listTop until listBottom || mx !in listLeft until listRight) return super.method_25402(mouseX, mouseY, button)
        // The same row walk as drawing uses, so clicks land on the rows that are drawn; clicks on
        // heading rows fall through the loop.
        var y = listTop + 4 - scroll.roundToInt()
        for (row in rows) {
            val h = rowHeight(row)
            if (row.entry >= 0 && my in y until (y + h)) {
                val i = row.entry
                // The changed marker is tested before the controls, and a click on it resets the
                // entry to its default.
                if (isChanged(i) && mx in (listLeft + 8) until (listLeft + 18)) {
                    pending[i] = entries[i].default!!; click(); return true
                }
                // A switch flips on a click anywhere on its row. Number rows react only to -, + or
                // the value box, and every click on an entry row is consumed.
                when (val entry = entries[i]) {
                    is TvdConfig.BoolEntry -> { step(i, 1); click() }
                    is TvdConfig.IntEntry, is TvdConfig.DoubleEntry -> {
                        val c = controls(i)
                        when {
                            mx in c.minusX until (c.minusX + 14) -> { step(i, -1); click() }
                            mx in c.plusX until (c.plusX + 14) -> { step(i, 1); click() }
                            // The age is changed with -/+ only.
                            mx in c.valueLeft until c.valueRight && entry != TvdConfig.MAX_AGE ->
                                startEditing(i, c.valueLeft, y + 3, c.valueRight - c.valueLeft)
                        }
                    }
                }
                return true
            }
            y += h
        }
        // Clicks on headings or below the last row are consumed as well.
        return true
    }

    override fun method_25401(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // Commits an open box first, because the box would otherwise stay in place while its row
        // moves. Each unit of delta scrolls 24 pixels, clamped to the range.
        commitEdit()
        scroll = (scroll - delta * 24).coerceIn(0.0, maxScroll)
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        val box = editBox
        // While a box is open, every key goes to it except these three, which never reach the
        // superclass; 257 and 335 commit the edit.
        if (box != null) return when (keyCode) {
            256 -> { editBox = null; editing = -1; method_25395(null); true } // escape cancels the edit
            257, 335 -> { commitEdit(); true }
            else -> box.method_25404(keyCode, scanCode, modifiers)
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * While a box is open, only digits, '.' and '-' reach it; every other character is swallowed
     * and returns true. With no box open, the superclass handles characters.
     */
    override fun method_25400(codePoint: Char, modifiers: Int): Boolean =
        if (editBox != null && (Character.isDigit(codePoint) || codePoint == '.' || codePoint == '-'))
            editBox!!.method_25400(codePoint, modifiers) else editBox?.let { true } ?: super.method_25400(codePoint, modifiers)

    override fun method_25393() {
        editBox?.method_1865()
    }

    /**
     * Returns the text unchanged when it fits; otherwise cuts it to the width less the width of
     * "..." and appends the ellipsis, so the result fits in width.
     */
    private fun fit(text: class_2561, width: Int): class_5481 =
        if (field_22793.method_27525(text) <= width) text.method_30937()
        else class_2561.method_43470(field_22793.method_1714(text, width - field_22793.method_1727("...")).string + "...").method_30937()

    override fun method_25421(): Boolean = false

    /**
     * Pixel sizes and colours of the layout. HEADER and SIDEBAR set where the list begins, and
     * ROW_HEIGHT and HEADING_HEIGHT drive both drawing and click testing.
     */
    companion object {
        private const val HEADER = 32
        private const val SIDEBAR = 96
        private const val ROW_HEIGHT = 20
        private const val HEADING_HEIGHT = 26
        private const val VALUE_WIDTH = 62
        private const val WIDE_VALUE_WIDTH = 104
        private const val BG = 0xF0181A1F.toInt()
        private const val HEADER_BG = 0xFF1E2127.toInt()
        private const val SIDEBAR_BG = 0xFF15171B.toInt()
        private const val BORDER = 0xFF2E323B.toInt()
        private const val TEXT = 0xFFE8EAEE.toInt()
        private const val MUTED = 0xFF8C93A1.toInt()
        private const val ACCENT = 0xFFC0303C.toInt()
        private const val ACCENT_HOVER = 0xFFD8414E.toInt()
        private const val ACCENT_TEXT = 0xFFE86A74.toInt()
    }
}
