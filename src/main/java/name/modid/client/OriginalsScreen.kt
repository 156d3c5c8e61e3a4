/*
 * Shows a client screen listing the originals the server reports and 16 fixed gift labels with
 * hover tooltips, over animated ash, smoke and gems. method_25426 centres a 280 by 232 panel, adds
 * refresh and close buttons and asks the server for data. request sends at most one packet per 500
 * ms, and method_25393 calls it again once 3 s have passed. Each render reads
 * ClientVampire.originals afresh, so new data shows up without any call from here. Frame state
 * lives in fields: animate moves the ash before drawBackdrop draws it, and the wheel handler
 * changes scroll, which render then clamps.
 */
package name.modid.client

import java.util.ArrayList

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.vampire.VampireOriginals

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_5819

/** Screen listing the originals and the gifts they share, over drifting ash. */
@Environment(EnvType.CLIENT)
class OriginalsScreen : class_437(class_2561.method_43471("screen.tvd-vampires.originals_title")) {

    /**
     * Panel origin, recomputed by method_25426 from the screen size; every drawing and hit test is
     * an offset from these two values.
     */
    private var left = 0
    private var top = 0
    /**
     * Index of the first visible list entry. The wheel handler can push it out of range, but
     * render clamps it before using it.
     */
    private var scroll = 0
    private val theme = VampireUi.ORIGINAL
    /**
     * Starts at 0, so the first request always passes the 500 ms throttle, because now minus 0 is
     * the whole clock value.
     */
    private var requestedAt = 0L

    /**
     * Fixed when the screen is built; seconds() measures from here and feeds every sine-based
     * pulse, sway and wobble.
     */
    private val openedAt = class_156.method_658()
    private fun seconds(): Float = (class_156.method_658() - openedAt) / 1000f

    /**
     * Zero means no frame has been animated yet, so animate uses a time step of 0 on the first
     * frame instead of the whole clock value.
     */
    private var lastFrame = 0L
    private val random = class_5819.method_43047()

    /**
     * One particle, in screen pixels and pixels per second. life falls from 1 toward 0 and also
     * sets its alpha; ember picks the warmer colour.
     */
    private class Ash(var x: Float, var y: Float, val vx: Float, val vy: Float, var life: Float, val ember: Boolean)
    private val ash = ArrayList<Ash>()

    override fun method_25426() {
        // Centres the panel. For example, a 480 by 270 screen gives left 100 and top 19.
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        method_37063(VampireUi.VampireButton(left + 16, top + PANEL_HEIGHT - 22, 122, 16,
            class_2561.method_43471("screen.tvd-vampires.originals.refresh"), theme) { request() })
        method_37063(VampireUi.VampireButton(left + 20 + 122, top + PANEL_HEIGHT - 22, 122, 16,
            class_5244.field_24334, theme) { method_25419() })
        // Data is asked for as soon as the widgets exist; until it arrives render shows the
        // loading text.
        request()
    }

    private fun request() {
        val now = class_156.method_658()
        // Calls within 500 ms of the last send are dropped. Both the button and the periodic check
        // go through here.
        if (now - requestedAt < 500) return
        requestedAt = now
        ClientPlayNetworking.send(VampireOriginals.REQUEST_PACKET, PacketByteBufs.empty())
    }

    override fun method_25393() {
        val now = class_156.method_658()
        // Re-polls once more than 3000 ms have passed since the last send, which keeps the list
        // current while the screen stays open.
        if (now - requestedAt > 3000) request()
    }

    private fun animate() {
        val now = class_156.method_658()
        // Seconds since the last frame, capped at 0.1 so a stall cannot make particles jump far.
        val dt = if (lastFrame == 0L) 0f else ((now - lastFrame) / 1000f).coerceAtMost(0.1f)
        lastFrame = now
        // Spawn chance per frame is 9 times dt. At 60 frames per second, dt is about 0.0167,
        // giving about 0.15 per frame, or roughly 9 particles a second. One quarter of the
        // particles are embers.
        if (random.method_43057() < dt * 9f) {
            val ember = random.method_43057() < 0.25f
            ash.add(Ash(
                x = left + 6f + random.method_43057() * (PANEL_WIDTH - 12),
                y = top + 4f,
                vx = (random.method_43057() - 0.5f) * 6f,
                vy = 6f + random.method_43057() * 10f,
                life = 1f,
                ember = ember))
        }
        for (a in ash) {
            a.x += (a.vx + sin(seconds() * 1.3f + a.y * 0.05f) * 3f) * dt
            a.y += a.vy * dt
            // Life drains at 0.12 per second, so a particle lasts at most about 8.3 s. At 6 to 16
            // px per second it usually reaches the bottom cut first.
            a.life -= dt * 0.12f
        }
        // Removes faded particles and those that fall below 6 px above the panel bottom, so the
        // list never grows without bound.
        ash.removeIf { it.life <= 0f || it.y > top + PANEL_HEIGHT - 6 }
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, deltaTicks: Float) {
        method_25420(context)
        animate()
        VampireUi.panel(context, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        context.method_51741 { drawBackdrop(context) }

        /* Title with a dark outline and a pulsing colour. */
        val cx = left + PANEL_WIDTH / 2
        val pose = context.method_51448()
        pose.method_22903()
        // The title is drawn in a translated and 1.6 times scaled pose. The push and pop around it
        // keep that transform away from later drawing.
        pose.method_46416(cx.toFloat(), (top + 7).toFloat(), 0f)
        pose.method_22905(1.6f, 1.6f, 1f)
        val title = field_22785
        // Four black copies offset by one unit left, right, up and down form the outline. The
        // coloured copy is drawn over them.
        for ((dx, dy) in listOf(-1 to 0, 1 to 0, 0 to -1, 0 to 1)) {
            context.method_51439(field_22793, title, -field_22793.method_27525(title) / 2 + dx, dy, 0xFF000000.toInt(), false)
        }
        // flicker runs from 0 to 1; halving it keeps the blend at most halfway toward the paler
        // colour.
        val flicker = 0.5f + 0.5f * sin(seconds() * 2.2f)
        context.method_51439(field_22793, title, -field_22793.method_27525(title) / 2, 0,
            VampireArt.lerp(0xFFE8C46A.toInt(), 0xFFFFF0C0.toInt(), flicker * 0.5f), false)
        pose.method_22909()

        var tooltip: class_2561? = null

        /* Gifts card. */
        val giftsTop = top + 26
        // Eight rows of 9 px plus 16 px of header and padding give 88 px.
        val giftsHeight = GIFT_ROWS * GIFT_ROW + 16
        context.method_51741 {
            VampireArt.card(context, left + 12, giftsTop, PANEL_WIDTH - 24, giftsHeight + 3, theme,
                class_2561.method_43471("screen.tvd-vampires.originals.gifts")) { gx, gy ->
                VampireArt.drop(context, gx + 5, gy + 6, 3, 0xFF9A1A28.toInt(), 0xC0F0D080.toInt())
            }
        }
        val cols = 2
        val colWidth = (PANEL_WIDTH - 16 * 2) / cols
        // Entries fill one column top to bottom, then the next. With 16 gifts and 8 rows, index 9
        // lands in column 1, row 1. colWidth is (280 minus 32) divided by 2, which is 124, so
        // column 1 starts 128 px to the right.
        for ((i, key) in GIFTS.withIndex()) {
            val col = i / GIFT_ROWS
            val row = i % GIFT_ROWS
            val gx = left + 18 + col * (colWidth + 4)
            val gy = giftsTop + 17 + row * GIFT_ROW
            // The hit box spans the column width and one row height, shifted up 1 px to match the
            // text.
            val hovered = mouseX in gx until gx + colWidth && mouseY in (gy - 1) until (gy + GIFT_ROW - 1)
            context.method_51741 { VampireArt.gem(context, gx + 2, gy + 3, 1, if (hovered) 0xFFFFF0C0.toInt() else 0xFFC8A050.toInt()) }
            context.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.originals.gift.$key"),
                gx + 7, gy, if (hovered) 0xFFFFF0C0.toInt() else 0xFFCBB89A.toInt(), false)
            // tooltip keeps the last hovered item in draw order; the unreplaceable note below can
            // still replace it.
            if (hovered) tooltip = class_2561.method_43471("screen.tvd-vampires.originals.gift.$key.tooltip")
        }

        /* Canon list card. */
        val listTop = giftsTop + giftsHeight + 3 + 6
        // With the constants here, listTop is top plus 123, so the list card is 232 minus 38 minus
        // 123, which is 71 px tall.
        val listHeight = PANEL_HEIGHT - 38 - (listTop - top)
        context.method_51741 {
            VampireArt.card(context, left + 12, listTop, PANEL_WIDTH - 24, listHeight, theme,
                class_2561.method_43471("screen.tvd-vampires.originals.list")) { mx, my ->
                for (x in 0 until 7) VampireArt.px(context, mx + 1 + x, my + 8, 0xFFE8C46A.toInt())
                for ((x, y) in listOf(1 to 7, 1 to 6, 1 to 5, 4 to 7, 4 to 6, 4 to 5, 4 to 4,
                    7 to 7, 7 to 6, 7 to 5)) VampireArt.px(context, mx + x, my + y, 0xFFE8C46A.toInt())
                VampireArt.px(context, mx + 4, my + 6, 0xFFC0101C.toInt())
            }
        }

        val data = ClientVampire.originals
        // Visible rows: (71 minus 20) divided by 10, which is 5.
        val rows = (listHeight - 20) / LIST_ROW
        val rowsTop = listTop + 17

        when {
            data == null -> context.method_27534(field_22793,
                class_2561.method_43471("screen.tvd-vampires.sired_loading"), cx, rowsTop + 4, 0xFF9A8A7A.toInt())
            data.list.isEmpty() -> context.method_27534(field_22793,
                class_2561.method_43471("screen.tvd-vampires.originals.none"), cx, rowsTop + 4, 0xFF9A8A7A.toInt())
            else -> {
                // Clamps scroll to between 0 and size minus rows. For example, 12 entries and 5
                // rows allow 0 to 7, and a list shorter than rows forces 0.
                scroll = scroll.coerceIn(0, (data.list.size - rows).coerceAtLeast(0))

                // This clip keeps rows inside the card. It must stay paired with method_44380 below,
                // or later drawing is clipped too.
                context.method_44379(left + 12, rowsTop - 1, left + PANEL_WIDTH - 12, rowsTop + rows * LIST_ROW)
                for ((i, entry) in data.list.drop(scroll).take(rows).withIndex()) {
                    // The absolute index, not the visible slot, is passed on, so stripe parity and
                    // pulse phase stay attached to the entry while scrolling.
                    drawEntry(context, entry, data.today, rowsTop + i * LIST_ROW, i + scroll)
                }
                context.method_44380()

                // The range label is 1-based and capped at the list size. With scroll 7 and 12
                // entries it reads 8, 12 and 12.
                if (data.list.size > rows) {
                    val more = class_2561.method_43469("screen.tvd-vampires.originals.more",
                        scroll + 1, (scroll + rows).coerceAtMost(data.list.size), data.list.size)
                    context.method_51439(field_22793, more,
                        left + PANEL_WIDTH - 18 - field_22793.method_27525(more), listTop + 3, 0xFF9A8A7A.toInt(), false)
                }
            }
        }

        /* Count line: living originals, against the limit. */
        if (data != null) {
            // Living means any status other than deceased.
            val living = data.list.count { it.status != VampireOriginals.STATUS_DECEASED }
            // When data.unreplaceable is set, the number shown against the limit counts deceased
            // entries too. Otherwise only the living are counted.
            val shown = if (data.unreplaceable) data.list.size else living
            // A limit of 0 or less switches to the text without a limit, which always counts the
            // living.
            val countText = if (data.limit > 0) class_2561.method_43469("screen.tvd-vampires.originals.count_limit", shown, data.limit)
                            else class_2561.method_43469("screen.tvd-vampires.originals.count", living)
            val footer = listTop + listHeight + 3
            context.method_51439(field_22793, countText, left + 14, footer, 0xFFE8C46A.toInt(), false)
            if (data.unreplaceable) {
                val note = class_2561.method_43471("screen.tvd-vampires.originals.unreplaceable").method_27692(class_124.field_1056)
                val noteX = left + PANEL_WIDTH - 14 - field_22793.method_27525(note)
                context.method_51439(field_22793, note, noteX, footer, 0xFFB0101C.toInt(), false)
                // The hover box runs from the note's left edge to its right margin and is 10 px
                // tall, matching the drawn text.
                if (mouseX in noteX until left + PANEL_WIDTH - 14 && mouseY in (footer - 1) until (footer + 9))
                    tooltip = class_2561.method_43471("screen.tvd-vampires.originals.unreplaceable.tooltip")
            }
        }

        // The superclass draw and the tabs come after the panel content. The tooltip is drawn last
        // so it sits above all of them.
        super.method_25394(context, mouseX, mouseY, deltaTicks)
        VampireTabs.render(context, left, top, VampireTabs.ORIGINALS, mouseX, mouseY)
        tooltip?.let { context.method_51447(field_22793, field_22793.method_1728(it, 220), mouseX, mouseY) }
    }

    private fun drawEntry(context: class_332, entry: ClientVampire.OriginalEntry,
                          today: Long, y: Int, index: Int) {
        val x0 = left + 16
        val x1 = left + PANEL_WIDTH - 16
        // Every even absolute index gets a faint band 2 px wider than the row on each side, giving
        // alternating stripes.
        if (index % 2 == 0) context.method_25294(x0 - 2, y - 2, x1 + 2, y + LIST_ROW - 2, 0x14F0D080)

        /* Status sigil: ring when offline, pulsing disc when online, slash when deceased. */
        val dead = entry.status == VampireOriginals.STATUS_DECEASED
        context.method_51741 {
            // Any status other than offline or online takes the slash branch, not only deceased.
            when (entry.status) {
                VampireOriginals.STATUS_OFFLINE -> VampireArt.ring(context, x0 + 2, y + 3, 2, 1, 0xFF7A6A50.toInt())
                VampireOriginals.STATUS_ONLINE -> {
                    // Adding the index shifts each online entry's pulse phase, so neighbouring
                    // rows do not pulse in step.
                    val pulse = 0.5f + 0.5f * sin(seconds() * 3f + index)
                    VampireArt.disc(context, x0 + 2, y + 3, 2, VampireArt.lerp(0xFFB08A30.toInt(), 0xFFFFE080.toInt(), pulse))
                }
                else -> {
                    VampireArt.line(context, x0 - 1, y + 6, x0 + 5, y, 0xFFE8E0CC.toInt())
                    VampireArt.px(context, x0 + 5, y, 0xFFFFFFFF.toInt())
                }
            }
        }

        // The chain yields null when there is no client or player, so the match then fails for any
        // non-null name.
        val isYou = entry.name == field_22787?.field_1724?.method_7334()?.name
        val nameColor = when {
            dead -> 0xFF6A6058.toInt()
            isYou -> 0xFFFFF0C0.toInt()
            else -> 0xFFE8D8B0.toInt()
        }
        // Only deceased names get method_36140(true) applied to their style; other names keep the
        // style unchanged.
        val name = class_2561.method_43470(entry.name).method_27694 { if (dead) it.method_36140(true) else it }
        context.method_51439(field_22793, name, x0 + 8, y, nameColor, false)
        // The marker is placed 4 px after the name's measured width, so it follows names of any
        // length.
        if (isYou) context.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.originals.you"),
            x0 + 12 + field_22793.method_27525(name), y, 0xFFB0101C.toInt(), false)

        val statusText = when (entry.status) {
            VampireOriginals.STATUS_OFFLINE -> class_2561.method_43471("screen.tvd-vampires.originals.offline")
                .method_27694 { it.method_36139(0x8A7A60) }
            VampireOriginals.STATUS_ONLINE -> class_2561.method_43471("screen.tvd-vampires.originals.online")
                .method_27694 { it.method_36139(0xF0D080) }
            else -> class_2561.method_43471("screen.tvd-vampires.originals.deceased")
                .method_27694 { it.method_36139(0xC0202A) }
        }
        val since = class_2561.method_43469("screen.tvd-vampires.originals.since",
            (today - entry.sinceDay).coerceAtLeast(0L)).method_27694 { it.method_36139(0x7A6A58) }
        val line = class_2561.method_43473().method_10852(since).method_10852(class_2561.method_43470("  ")).method_10852(statusText)
        // Right-aligns the combined since and status text against x1 by measuring the whole line.
        context.method_51439(field_22793, line, x1 - field_22793.method_27525(line), y, 0xFFFFFFFF.toInt(), false)
    }

    private fun drawBackdrop(context: class_332) {
        val cx = left + PANEL_WIDTH / 2
        val cy = top + 13

        /* Glow rings and a shaded disc behind the title. */
        for (r in 22 downTo 15)
            // The first value passed to argb grows as r shrinks: r 22 gives round(2.75), which is
            // 3, and r 15 gives 22. The rings brighten toward the disc.
            VampireArt.ring(context, cx, cy, r, 1,
                VampireArt.argb(((23 - r) * 22 / 8f).roundToInt(), 0x9A1020))
        VampireArt.shadedDisc(context, cx, cy, 14, 0xFF5A0A12.toInt(), 0xFF22040A.toInt())

        /* Smoke wisps either side of the title, rising and weaving. */
        val s = seconds()
        // Wisps start 8 px beyond 0.8 times the title's unscaled width on each side.
        val half = (field_22793.method_27525(field_22785) * 0.8f).roundToInt()
        for (side in listOf(-1, 1)) {
            var wisp = floatArrayOf((cx + side * (half + 8)).toFloat(), cy + 3f)
            // Each of the 26 steps moves 1 px outward and shifts y by 0.18 plus 0.3 times sin(i
            // times 0.5). Where that sine is below -0.6 the step moves down, which makes the trail
            // weave.
            repeat(26) { i ->
                val (x, y) = wisp
                VampireArt.px(context, x.roundToInt(), y.roundToInt(), 0xFFD8D0BC.toInt())
                // Only the first 12 steps get a darker pixel under them.
                if (i < 12) VampireArt.px(context, x.roundToInt(), y.roundToInt() + 1, 0xFF8A8270.toInt())
                // Steps 4, 12 and 20 get a three-pixel stalk topped by two pixels that sway with
                // time.
                if (i % 8 == 4) {
                    val sway = (sin(s * 1.5f + i + side) * 1.2f).roundToInt()
                    for (j in 1..3) VampireArt.px(context, x.roundToInt(), y.roundToInt() - j, 0xFFC8C0AA.toInt())
                    VampireArt.px(context, x.roundToInt() + sway, y.roundToInt() - 4, 0xFF8AA078.toInt())
                    VampireArt.px(context, x.roundToInt() + side + sway, y.roundToInt() - 4, 0xFF6A8058.toInt())
                }
                wisp[0] = x + side
                wisp[1] = y - (0.18f + 0.3f * sin(i * 0.5f))
            }
        }

        /* Bobbing gems in the margins. */
        for (i in 0 until 4) {
            // The phases of the four gems are about a quarter turn apart. Each bobs by up to 1.5
            // px, and its alpha swings between 64 and 112.
            val wob = s * 0.3f + i * 1.57f
            VampireArt.gem(context, left + 24 + i * 9, top + 11 + (cos(wob) * 1.5f).roundToInt(), 1,
                VampireArt.argb((64 + 48 * (0.5f + 0.5f * sin(wob))).roundToInt(), 0xC8A050))
            VampireArt.gem(context, left + PANEL_WIDTH - 24 - i * 9, top + 11 + (cos(wob) * 1.5f).roundToInt(), 1,
                VampireArt.argb((64 + 48 * (0.5f + 0.5f * sin(wob))).roundToInt(), 0xC8A050))
        }

        /* Drifting ash. */
        for (a in ash) {
            // Alpha follows remaining life, up to 220 for embers and 150 for plain ash, so
            // particles fade as they age.
            val col = if (a.ember) VampireArt.argb((a.life * 220).roundToInt(), 0xF07030)
                      else VampireArt.argb((a.life * 150).roundToInt(), 0x8A8078)
            VampireArt.px(context, a.x.roundToInt(), a.y.roundToInt(), col)
        }
    }

    override fun method_25401(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // Only the sign of the whole-number part of delta counts, so each event moves at most one
        // entry, and deltas between -1 and 1 do not move at all. A positive delta scrolls toward
        // the top.
        scroll -= delta.toInt().coerceIn(-1, 1)
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Clicks on the tab strip are handled by VampireTabs first. Only clicks it does not take
        // reach the buttons.
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.ORIGINALS)) return true
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        val player = field_22787?.field_1724
        // Opens a class_490 built from the player when one exists; otherwise null is passed to
        // method_1507.
        field_22787?.method_1507(if (player != null) class_490(player) else null)
    }

    override fun method_25421(): Boolean = false

    companion object {
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 232
        private const val GIFT_ROWS = 8
        private const val GIFT_ROW = 9
        private const val LIST_ROW = 10

        /**
         * Order sets the layout: the first 8 keys fill the left column and the last 8 the right.
         * Each key names a label and a tooltip translation key.
         */
        private val GIFTS = listOf("strength", "speed", "blood", "cooldowns", "swift", "sun", "white_oak", "progeny",
            "compel", "free", "arrows", "dodge", "knockback", "step", "skulls", "eyes")
    }
}
