/*
 * Draws a client screen that shows the local vampire's age. It has a day count, a bar toward the
 * next reachable tier, a clickable row of moons with one per tier, and a card listing what the
 * chosen tier adds. method_25426 lays out the panel and seeds the decorative stars, cracks and
 * dust. method_25394 then draws each frame in layers: the stone or night backdrop picked by
 * `original`, then drawContents, the widgets and the tabs. The `selected` tier is shared state:
 * drawContents reads it and method_25402 writes it, using the same moon hit boxes. Every animation
 * runs off `seconds`.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import name.modid.vampire.AgeTier
import name.modid.vampire.VampireMobs
import name.modid.vampire.VampireSettings
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_5819
import java.util.Locale

/**
 * The age screen: the vampire's age in days, the progress toward the next tier, the path of tiers
 * and the gifts of the selected tier. Under the original setting the page is drawn as carved stone.
 */
@Environment(EnvType.CLIENT)
class AgeScreen : class_437(class_2561.method_43471("screen.tvd-vampires.age_title")) {

    /**
     * The panel's top-left corner, set in method_25426 from the window size. Every drawing call
     * and hit test offsets from these, so nothing lands in place until method_25426 has run.
     */
    private var left = 0
    private var top = 0

    /** Whether the original setting applies to this (vampire) player. */
    private val original = ClientVampire.original && ClientVampire.localIsVampire()
    /** Palette of the panel and its button. */
    private val theme = if (original) VampireUi.ANCIENT else VampireUi.NIGHT
    /** Accent gold. */
    private val gold = if (original) 0xFFD8C08A.toInt() else GOLD
    /** Shadowed gold, the dim hairlines and unfilled marks. */
    private val goldDark = if (original) 0xFF6E5E44.toInt() else GOLD_DARK
    /** Muted text, the quiet labels. */
    private val label = if (original) 0xFFB8A888.toInt() else LABEL

    // Animation clock: seconds since the screen opened.
    private val openedAt = class_156.method_658()
    /**
     * Wall-clock milliseconds turned into seconds. Animations therefore keep the same speed at any
     * frame rate and never use partialTick.
     */
    private val seconds: Float get() = (class_156.method_658() - openedAt) / 1000f

    @Environment(EnvType.CLIENT)
    private class Star(val x: Int, val y: Int, val phase: Float, val bright: Boolean)
    /**
     * Filled once from a fixed seed in method_25426. x and y are offsets inside the panel, and
     * phase shifts each star's twinkle so they don't pulse together.
     */
    private val stars = ArrayList<Star>()

    @Environment(EnvType.CLIENT)
    private class Mote(var x: Float, var y: Float, val speed: Float, val phase: Float)
    /**
     * Filled only under the original setting. x and y are panel offsets, and y is wrapped around
     * the panel height as the mote falls.
     */
    private val dust = ArrayList<Mote>()

    /** Crack polylines as flat x,y pairs relative to the panel. */
    private val cracks = ArrayList<IntArray>()

    /** The tier shown on the card. */
    private var selected = AgeTier.forDays(ClientVampire.ageDays)

    /**
     * Centres the panel: a 480x270 window puts the corner at (100, 19). The isEmpty guards stop
     * the seeded decorations being added again when layout reruns, and the fixed seeds give the
     * same pattern every time.
     */
    override fun method_25426() {
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        /**
         * 248 wide, so it leaves 16 px on each side of the 280 px panel. Pressing it calls
         * method_25419.
         */
        method_37063(VampireUi.VampireButton(left + 16, top + PANEL_HEIGHT - 26, 248, 18,
            class_5244.field_24334, theme) { method_25419() })

        if (original && cracks.isEmpty()) {
            // A fixed seed of 333, so cracks and dust fall in the same places on every opening.
            val rng = class_5819.method_43049(333L)
            repeat(9) {
                // a crack: a zigzag of segments running downward from a random point
                var x = 10 + rng.method_43048(PANEL_WIDTH - 20); var y = 6 + rng.method_43048(PANEL_HEIGHT - 40)
                val pts = ArrayList<Int>(); pts.add(x); pts.add(y)
                // method_43048 draws below its bound, so each crack gets 4 to 8 segments, which is
                // 5 to 9 stored points.
                var n = 4 + rng.method_43048(5)
                while (n-- > 0) {
                    // Each step moves sideways by -6..+6 and always down by 3..9, so cracks run
                    // downward. x and y keep their raw values; only the stored copies are clamped,
                    // which keeps points off the bottom 30 px.
                    x += rng.method_43048(13) - 6; y += 3 + rng.method_43048(7)
                    pts.add(x.coerceIn(4, PANEL_WIDTH - 4)); pts.add(y.coerceIn(4, PANEL_HEIGHT - 30))
                }
                cracks.add(pts.toIntArray())
            }
            repeat(30) {
                // Fall speed is 3 to 9 px per second, and the phase is spread over a full turn of
                // about 2π.
                dust.add(Mote(rng.method_43057() * PANEL_WIDTH, rng.method_43057() * PANEL_HEIGHT,
                    3f + rng.method_43057() * 6f, rng.method_43057() * 6.28f))
            }
        }
        /**
         * 52 stars, about one in five of them bright, seeded with 1997. The bottom 40 px are left
         * free for the button.
         */
        if (stars.isEmpty()) {
            val rng = class_5819.method_43049(1997L)
            repeat(52) {
                stars.add(Star(4 + rng.method_43048(PANEL_WIDTH - 8), 4 + rng.method_43048(PANEL_HEIGHT - 40),
                    rng.method_43057() * 6.28f, rng.method_43057() < 0.2f))
            }
        }
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Layer order matters: screen background, panel, backdrop, contents, then the widgets
        // through super. This keeps the button over the backdrop.
        method_25420(graphics)
        VampireUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        graphics.method_51741 { if (original) drawStone(graphics) else drawBackdrop(graphics) }
        drawContents(graphics, mouseX, mouseY)
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        // The tabs draw after the widgets so they stay on top, and the tab id AGE must match the one
        // in method_25402.
        VampireTabs.render(graphics, left, top, VampireTabs.AGE, mouseX, mouseY)
    }

    /**
     * Night backdrop: a field of stars that twinkle each on its own beat, a moon in the top-right
     * corner and a cobweb in the top-left one.
     */
    private fun drawBackdrop(g: class_332) {
        val x0 = left; val y0 = top; val x1 = left + PANEL_WIDTH
        val t = seconds
        for (star in stars) {
            // tw swings between 0 and 1. Bright stars get alpha 120..255 and dim ones 40..120, and
            // the alpha is shifted into the top byte of a pale colour.
            val tw = 0.5f + 0.5f * sin(t * 1.7f + star.phase)
            val a = if (star.bright) (120 + 135 * tw).roundToInt() else (40 + 80 * tw).roundToInt()
            g.method_25294(x0 + star.x, y0 + star.y, x0 + star.x + 1, y0 + star.y + 1, (a shl 24) or 0xEDE6FF)
        }
        // t / 10 % 1 runs the moon through one full phase cycle every 10 seconds.
        drawMoon(g, x1 - 22, y0 + 20, 9, t / 10f % 1f, true)

        // The cobweb: four strands across the corner and one diagonal.
        val web = 0x50C8C8D8
        // The strand at offset i is 15 - i wide, so the strands shorten toward the bottom of the
        // corner.
        for (i in 0..15 step 5) g.method_25294(x0 + 1, y0 + 1 + i, x0 + 1 + (15 - i), y0 + 2 + i, web)
        for (i in 0 until 15) g.method_25294(x0 + 1 + i, y0 + 1 + i, x0 + 2 + i, y0 + 2 + i, web)

        // The gold hairline on the panel's top edge is drawn last so the backdrop never covers it.
        g.method_25294(x0, y0, x1, y0 + 1, gold)
    }

    /** Carved-stone backdrop for the original setting; the contents draw over it. */
    private fun drawStone(g: class_332) {
        val x0 = left; val y0 = top; val x1 = left + PANEL_WIDTH; val y1 = top + PANEL_HEIGHT
        val t = seconds

        // Masonry: rows of slabs with the joints of each course set off from the last.
        var row = 0
        // 14 courses of 16 px cover 224 of the panel's 232 px. Odd courses start 22 px in, half a
        // 44 px slab, which staggers the joints, and a joint on the panel's left border is
        // skipped.
        var yy = y0
        while (row < 14) {
            g.method_25294(x0 + 2, yy, x1 - 2, yy + 1, 0x30000000)
            var xx = x0 + if (row % 2 == 0) 0 else 22
            while (xx < x1) {
                if (xx > x0 + 2) g.method_25294(xx, yy, xx + 1, yy + 16, 0x28000000)
                xx += 44
            }
            yy += 16; row++
        }
        // The cracks on top: a dark line with a faint lit edge beside it.
        for (c in cracks) for (i in 0 until (c.size / 2 - 1)) {
            // Points are stored as x at 2i and y at 2i+1. n points make n - 1 segments, so the
            // loop stops one pair early.
            val ax = x0 + c[i * 2]; val ay = y0 + c[i * 2 + 1]
            val bx = x0 + c[i * 2 + 2]; val by = y0 + c[i * 2 + 3]
            VampireArt.line(g, ax, ay, bx, by, 0x70000000)
            // The same segment is drawn 1 px to the right in faint light, so the crack reads as
            // cut into the stone.
            VampireArt.line(g, ax + 1, ay, bx + 1, by, 0x18D8C090)
        }
        // Carvings along the top and bottom ledges.
        for (i in 0 until 16) {
            // 16 carvings spaced 15 px apart, from x0+14 to x0+239. The bottom row sits 30 px
            // above the panel foot, just over the button.
            carved(g, x0 + 14 + i * 15, y0 + 4, i)
            carved(g, x0 + 14 + i * 15, y1 - 30, i + 5)
        }
        // Dark moon in a ring of flickering rays.
        val cx = x1 - 22; val cy = y0 + 20
        // The centre matches the night moon's spot (x1 - 22, y0 + 20), so both settings put their
        // moon in the same corner.
        VampireArt.disc(g, cx, cy, 14, 0x10E0B060)
        for (i in 0 until 16) {
            // 0.3927 is about π/8, so the 16 rays space evenly around the circle and turn slowly
            // at 0.05 rad per second. Each ray starts at radius 10 and reaches 3 to 7 px further,
            // with its own flicker.
            val a = i * 0.3927f + t * 0.05f
            val len = 3 + (4 * (0.5f + 0.5f * sin(t * 1.1f + i * 1.7f))).roundToInt()
            VampireArt.line(g, cx + (cos(a) * 10).roundToInt(), cy + (sin(a) * 10).roundToInt(),
                cx + (cos(a) * (10 + len)).roundToInt(), cy + (sin(a) * (10 + len)).roundToInt(),
                0x80D8A050.toInt())
        }
        VampireArt.ring(g, cx, cy, 10, 1, 0xC0E8C880.toInt())
        // A radius-9 dark disc fills the radius-10 ring, giving the moon a one-pixel lit rim.
        VampireArt.disc(g, cx, cy, 9, 0xFF0A0806.toInt())
        for (m in dust) {
            // Each mote falls m.speed px per second and reappears at the top through %
            // PANEL_HEIGHT. It also sways up to 3 px sideways.
            val py = (m.y + t * m.speed) % PANEL_HEIGHT
            val px = m.x + sin(t * 0.7f + m.phase) * 3f
            // Alpha stays between 64 and 144, so the dust never turns fully opaque.
            val a = (64 + 80 * (0.5f + 0.5f * sin(t * 1.3f + m.phase))).roundToInt()
            VampireArt.px(g, x0 + px.roundToInt(), y0 + py.roundToInt(), VampireArt.argb(a, 0xE8D8B0))
        }
        g.method_25294(x0, y0, x1, y0 + 1, gold)
    }

    /** One ledge carving at [x], [y]: the glyph picked by [salt], each pixel with a lit one below. */
    private fun carved(g: class_332, x: Int, y: Int, salt: Int) {
        // salt is taken modulo the glyph count, so any non-negative salt picks a valid glyph.
        for ((dx, dy) in CARVINGS[salt % CARVINGS.size]) {
            VampireArt.px(g, x + dx, y + dy, 0x90000000.toInt())
            VampireArt.px(g, x + dx, y + dy + 1, 0x30E8D8B0)
        }
    }

    private fun drawMoon(g: class_332, cx: Int, cy: Int, r: Int, phase: Float, glow: Boolean) {
        // Phase 0..1 slides the shadow across the disc and back.
        val shadow = cos(phase * 2f * Math.PI.toFloat()) * r * 2f
        drawMoonShadowed(g, cx, cy, r, shadow, glow)
    }

    private fun drawMoonShadowed(g: class_332, cx: Int, cy: Int, r: Int, shadowAt: Float, glow: Boolean) {
        if (glow) {
            VampireArt.disc(g, cx, cy, r + 4, 0x14F0E8C0)
            VampireArt.disc(g, cx, cy, r + 2, 0x18F0E8C0)
        }
        for (py in -r..r) for (px in -r..r) {
            // Only pixels inside the disc are drawn. A pixel is shadowed when it also lies within
            // r of (shadowAt, 0).
            if (px * px + py * py > r * r) continue
            val lx = px - shadowAt
            val shadow = lx * lx + py * py <= r * r
            // Two small craters on moons large enough to show them.
            val crater = r >= 6 && ((px + 3) * (px + 3) + (py - 2) * (py - 2) <= 4 ||
                (px - 3) * (px - 3) + (py + 3) * (py + 3) <= 2)
            // Shadow wins over crater and crater over lit, so craters vanish inside the shadowed
            // part. Each case has its own colour for the original setting.
            g.method_25294(cx + px, cy + py, cx + px + 1, cy + py + 1,
                when { shadow -> if (original) 0xFF1C1610.toInt() else 0xFF221A30.toInt()
                    crater -> if (original) 0xFF9A7A48.toInt() else 0xFFC9C0A0.toInt()
                    else -> if (original) 0xFFC8A870.toInt() else 0xFFEDE4C4.toInt() })
        }
    }

    /** A candle in a soft glow with a flickering flame; [salt] offsets its flicker. */
    private fun drawCandle(g: class_332, x: Int, y: Int, salt: Float) {
        // salt shifts the clock, so two candles given different salts flicker out of step.
        val t = seconds + salt
        // Two sines at unrelated rates make an irregular flicker between -1 and 1.
        val flick = sin(t * 9f) * 0.5f + sin(t * 13.7f) * 0.5f
        // glass
        g.method_25294(x - 7, y - 10, x + 9, y + 4, 0x14FFB040)
        g.method_25294(x - 4, y - 7, x + 6, y + 1, 0x18FFB040)
        // wax
        g.method_25294(x - 1, y, x + 3, y + 10, 0xFFE8DCC0.toInt())
        g.method_25294(x - 1, y, x, y + 10, 0xFFC8B898.toInt())
        g.method_25294(x + 2, y + 2, x + 3, y + 5, 0xFFF4ECD8.toInt())
        // pool
        g.method_25294(x - 3, y + 10, x + 5, y + 12, 0xFF6A5030.toInt())
        // flame
        val fh = 4 + (flick * 1.5f).roundToInt()
        // fh is 4 + round(flick * 1.5). Since roundToInt rounds halves upward, the flame stands 3
        // to 6 px above the wick.
        g.method_25294(x, y - fh, x + 2, y, 0xFFFFC040.toInt())
        g.method_25294(x, y - 2, x + 2, y, 0xFFFF7020.toInt())
        // A one-pixel pale tip sits just above the flame's top.
        g.method_25294(x, y - fh - 1, x + 1, y - fh, 0xC0FFF0A0.toInt())
    }

    /**
     * Tiers past AgeTier.oldest still appear on the path but never count as reached, whatever the
     * day count.
     */
    private fun reachable(t: AgeTier) = t.ordinal <= AgeTier.oldest.ordinal

    /**
     * Content runs from x0 to x1, the panel minus a 14 px margin on each side (252 px).
     * Non-vampires get an early return after the title. The hover tooltip is drawn last so it
     * covers the card.
     */
    private fun drawContents(g: class_332, mx: Int, my: Int) {
        val cx = left + PANEL_WIDTH / 2
        val x0 = left + 14
        val x1 = left + PANEL_WIDTH - 14
        val days = ClientVampire.ageDays
        // Recomputed every frame from the day count. It is separate from selected, which only
        // changes on a click.
        val tier = AgeTier.forDays(days)

        val pose = g.method_51448()
        val title = if (original) class_2561.method_43471("screen.tvd-vampires.age_title_original") else this.field_22785
        // The title is scaled 1.5x around its centre point. A dark copy 1 px down-right acts as
        // its shadow.
        pose.method_22903(); pose.method_46416(cx.toFloat(), (top + 9).toFloat(), 0f); pose.method_22905(1.5f, 1.5f, 1f)
        g.method_27534(field_22793, title, 1, 1, 0x80301000.toInt())
        g.method_27534(field_22793, title, 0, 0, gold); pose.method_22909()
        // Candles either side of the title.
        val halfTitle = (field_22793.method_27525(title) * 0.75f).roundToInt()
        g.method_51741 {
            drawCandle(g, cx - halfTitle - 14, top + 10, 0f)
            drawCandle(g, cx + halfTitle + 12, top + 10, 1.7f)
        }

        // Non-vampires see only the title, the candles and this message. method_25394 still draws
        // the button and tabs.
        if (!ClientVampire.localIsVampire()) {
            g.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.not_vampire"), cx, top + 50, label)
            return
        }

        // The count, and beside it the tier the count has earned.
        val header = class_2561.method_43469("screen.tvd-vampires.age_days", days)
            .method_27693("  ·  ")
            .method_10852(class_2561.method_43471("screen.tvd-vampires.age.${tier.key}")
                .method_27694 { it.method_36139(tierColor(tier) and 0xFFFFFF) })
        // `and 0xFFFFFF` passes only the RGB part of the tier colour to the text style.
        g.method_27534(field_22793, header, cx, top + 27, if (original) 0xFFE6D8B8.toInt() else 0xFFE8E0F0.toInt())

        // Progress toward the next reachable tier.
        val barTop = top + 40
        // The bar runs from left+40 to left+240, 200 px wide.
        val barLeft = x0 + 26; val barRight = x1 - 26
        g.method_25294(barLeft - 1, barTop - 1, barRight + 1, barTop + 4, 0xFF000000.toInt())
        g.method_25294(barLeft, barTop, barRight, barTop + 3, 0xFF1E1028.toInt())
        // null at the last tier, or when the following tier is beyond oldest. In that case the bar
        // is filled gold and the max caption shows.
        val next = tier.next?.takeIf { reachable(it) }
        val caption = if (next == null) {
            g.method_25294(barLeft, barTop, barRight, barTop + 3, gold)
            class_2561.method_43471("screen.tvd-vampires.age_max")
        } else {
            val span = next.minDays - tier.minDays
            // Example: a tier starting at day 10 and the next at day 25, on day 16, gives frac
            // 6/15 = 0.4, which fills 80 of the 200 px.
            val frac = ((days - tier.minDays).toFloat() / span).coerceIn(0f, 1f)
            g.method_25296(barLeft, barTop, barLeft + ((barRight - barLeft) * frac).roundToInt(),
                barTop + 3, gold, goldDark)
            class_2561.method_43469("screen.tvd-vampires.age_next",
                next.minDays - days, class_2561.method_43471("screen.tvd-vampires.age.${next.key}"))
        }
        // The caption is drawn at 0.8x, centred under the bar.
        pose.method_22903(); pose.method_46416(cx.toFloat(), (barTop + 6).toFloat(), 0f); pose.method_22905(0.8f, 0.8f, 1f)
        g.method_27534(field_22793, caption, 0, 0, label); pose.method_22909()

        // The path of tiers, one moon per tier.
        val trackTop = top + 64
        val trackLeft = x0 + 22; val trackRight = x1 - 22
        // The exhaustive when in tierColor names seven tiers, so rung is 208 / 6 = 34 by integer
        // division. The moons sit 0, 34 … 204 px from trackLeft, so the last one is 4 px short of
        // trackRight.
        val rung = (trackRight - trackLeft) / (AgeTier.entries.size - 1)
        var hint: class_2561? = null
        g.method_51741 {
            g.method_25294(trackLeft, trackTop, trackRight, trackTop + 1, goldDark)
            // The gold part of the track reaches the current tier's moon, not the selected one.
            g.method_25294(trackLeft, trackTop, trackLeft + rung * tier.ordinal, trackTop + 1, gold)
            for (t in AgeTier.entries) {
                val rx = trackLeft + rung * t.ordinal
                val reached = reachable(t) && days >= t.minDays
                // The selected ring pulses between a 0 and 0.5 blend toward white, three radians a
                // second.
                if (t == selected) VampireArt.ring(g, rx, trackTop, 11, 1,
                    VampireArt.lerp(gold, 0xFFFFFFFF.toInt(), 0.25f + 0.25f * sin(seconds * 3f)))
                // Each tier's moon waxes with its rank; tiers not yet reached are dimmed.
                VampireArt.disc(g, rx, trackTop, 9, 0xFF000000.toInt())
                // shadowAt is 7 * (0.45 + 1.6 * ordinal / 6). The first tier gets 3.15, mostly
                // dark; the last gets 14.35, past 2r = 14, so it is fully lit.
                drawMoonShadowed(g, rx, trackTop, 7,
                    (7f * (0.45f + 1.6f * t.ordinal / (AgeTier.entries.size - 1))), false)
                // A translucent dark disc over the moon marks tiers not yet reached.
                if (!reached) VampireArt.disc(g, rx, trackTop, 8, 0xA0080410.toInt())
            }
        }
        // Labels and hover checks run in a second pass over the same positions. Each label shows
        // the tier's minDays at 0.7x, in the tier colour once reached.
        for (t in AgeTier.entries) {
            val rx = trackLeft + rung * t.ordinal
            val reached = reachable(t) && days >= t.minDays
            pose.method_22903(); pose.method_46416(rx.toFloat(), (trackTop + 12).toFloat(), 0f); pose.method_22905(0.7f, 0.7f, 1f)
            g.method_27534(field_22793, class_2561.method_43469("screen.tvd-vampires.age.day_short", t.minDays),
                0, 0, if (reached) tierColor(t) else 0xFF5A5466.toInt())
            pose.method_22909()
            // The box is 22 px wide and runs from 11 px above the moon to 18 px below it, so it
            // covers the label. It must match the box in method_25402. Moons 34 px apart never
            // overlap.
            if (mx in (rx - 11) until (rx + 11) && my in (trackTop - 11) until (trackTop + 18))
                hint = class_2561.method_43469("screen.tvd-vampires.age.pick",
                    class_2561.method_43471("screen.tvd-vampires.age.${t.key}"))
        }

        // Card for the selected tier.
        val cardTop = top + 86
        val cardLeft = x0; val cardRight = x1
        // The card is 114 px tall, from top+86 to top+200, which leaves the button at top+206
        // clear.
        val cardHeight = 200 - cardTop + top
        val reached = reachable(selected) && days >= selected.minDays
        g.method_25294(cardLeft - 1, cardTop - 1, cardRight + 1, cardTop + cardHeight + 1, 0xC0000000.toInt())
        g.method_25296(cardLeft, cardTop, cardRight, cardTop + cardHeight,
            if (original) 0xA0201810.toInt() else 0x80140A22.toInt(),
            if (original) 0xA00A0806.toInt() else 0x80060310.toInt())
        g.method_49601(cardLeft - 1, cardTop - 1, cardRight - cardLeft + 2, cardHeight + 2,
            if (reached) goldDark else 0xFF3A3046.toInt())
        val rungLabel = class_2561.method_43471("screen.tvd-vampires.age.${selected.key}")
        g.method_51439(field_22793, rungLabel, cardLeft + 6, cardTop + 5,
            if (reached) tierColor(selected) else 0xFF7A7088.toInt(), true)
        // Three cases: a reached tier shows the day it began, a tier past oldest shows the beyond
        // text, and a locked tier shows the days still to go.
        val since = if (reached) class_2561.method_43469("screen.tvd-vampires.age.since", selected.minDays)
            else if (!reachable(selected)) class_2561.method_43471("screen.tvd-vampires.age.beyond")
            else class_2561.method_43469("screen.tvd-vampires.age.locked", selected.minDays - days)
        // Right-aligned by subtracting the measured width from cardRight - 6.
        g.method_51439(field_22793, since, cardRight - 6 - field_22793.method_27525(since), cardTop + 5,
            if (reached) label else 0xFF7A7088.toInt(), false)
        g.method_25294(cardLeft + 6, cardTop + 16, cardRight - 6, cardTop + 17, if (reached) goldDark else 0xFF3A3046.toInt())

        val gifts = giftsOf(selected)
        // Shrink the list to fit the card when it would overflow, but no smaller than 70%.
        val giftsTop = cardTop + 21
        val textWidth = cardRight - cardLeft - 22
        // Each gift costs 10 px per wrapped line plus a 2 px gap. It is measured at full width
        // before any shrinking.
        val needed = gifts.sumOf { field_22793.method_1728(it, textWidth).size * 10 + 2 }
        val room = cardHeight - 30
        // room is 114 - 30 = 84. A need of 100 gives 0.84, while a need of 120 would give exactly
        // 0.7, the floor.
        val shrink = if (needed > room) (room.toFloat() / needed).coerceAtLeast(0.7f) else 1f
        var gy = giftsTop
        for (gift in gifts) {
            // Wrapping at textWidth / shrink makes the scaled lines still span about textWidth. At
            // 0.84 the text wraps at 230 / 0.84, about 273 px.
            val wrapped = field_22793.method_1728(gift, (textWidth / shrink).toInt())
            g.method_51741 {
                // The gem's offset is scaled too, so it stays level with the gift's first line.
                VampireArt.gem(g, cardLeft + 9, gy + (3 * shrink).roundToInt(), 2,
                    if (reached) gold else 0xFF4A4058.toInt())
            }
            pose.method_22903(); pose.method_46416((cardLeft + 16).toFloat(), gy.toFloat(), 0f); pose.method_22905(shrink, shrink, 1f)
            wrapped.forEachIndexed { li, line ->
                g.method_51430(field_22793, line, 0, li * 10,
                    if (reached) 0xFFE4DAF0.toInt() else 0xFF8A8098.toInt(), false)
            }
            pose.method_22909()
            // The next gift starts after this one's scaled height, rounded to whole pixels.
            gy += ((wrapped.size * 10 + 2) * shrink).roundToInt()
        }

        // Note at the foot of the card under the original setting.
        if (original) {
            // This note shares its baseline with the keeps note. One is left-aligned and the other
            // right-aligned, so both can show at once.
            pose.method_22903(); pose.method_46416((cardLeft + 6).toFloat(), (cardTop + cardHeight - 9).toFloat(), 0f); pose.method_22905(0.75f, 0.75f, 1f)
            g.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.age.original_note"),
                0, 0, 0xFFD8B070.toInt(), false); pose.method_22909()
        }

        // Right-aligned note at the foot of the card for the tiers above the second.
        if (selected.ordinal > 1) {
            // Shown from the third tier upward, since ordinals start at 0.
            val keepsNote = class_2561.method_43471("screen.tvd-vampires.age.keeps")
            pose.method_22903(); pose.method_46416((cardRight - 6).toFloat(), (cardTop + cardHeight - 9).toFloat(), 0f)
                pose.method_22905(0.75f, 0.75f, 1f)
                // After moving to the card's right edge, the text is drawn at minus its width, so
                // it ends at cardRight - 6. Width and drawing both use the scaled units.
                g.method_51439(field_22793, keepsNote, -field_22793.method_27525(keepsNote), 0, 0xFF8A7E9A.toInt(), false); pose.method_22909()
        }
        // Set only when the pointer is over a moon's box, and drawn after the card so it is not
        // covered.
        hint?.let { g.method_51438(field_22793, it, mx, my) }
    }

    /** What reaching [t] adds, each bonus relative to the tier below. */
    private fun giftsOf(t: AgeTier): List<class_2561> {
        // Builds the gift lines for one tier. Each entry compares the tier with the one below it,
        // so only what this tier adds is listed.
        val out = ArrayList<class_2561>()
        // null for the first tier, where the baselines become 0, 1.0 or false.
        val prev = AgeTier.entries.getOrNull(t.ordinal - 1)
        val hp = t.healthBonus - (prev?.healthBonus ?: 0.0)
        if (hp > 0) out.add(class_2561.method_43469("screen.tvd-vampires.age.gift.health", hp.roundToInt()))
        val dmg = t.attackBonus - (prev?.attackBonus ?: 0.0)
        if (dmg > 0) out.add(class_2561.method_43469("screen.tvd-vampires.age.gift.attack", dmg.roundToInt()))
        // Example: a multiplier of 1.25 over 1.10 shows +15% with 25% in total. The 0.001
        // threshold ignores floating-point leftovers.
        val sm = t.statMultiplier - (prev?.statMultiplier ?: 1.0)
        if (sm > 0.001) out.add(class_2561.method_43469("screen.tvd-vampires.age.gift.stats",
            (sm * 100).roundToInt(), ((t.statMultiplier - 1) * 100).roundToInt()))
        val rg = (t.extraRegen - (prev?.extraRegen ?: 0f)) * 0.6f
        // A regen difference of 2 shows as 1.2. Locale.ROOT keeps a dot as the separator, and a
        // whole value such as 3.0 is shown as 3.
        if (rg > 0) out.add(class_2561.method_43469("screen.tvd-vampires.age.gift.regen", "%.1f".format(Locale.ROOT, rg).removeSuffix(".0")))
        if (t.stakeReduction > (prev?.stakeReduction ?: 0f)) out.add(class_2561.method_43469("screen.tvd-vampires.age.gift.stakes", t.stakeReduction.roundToInt()))
        if (t.trickster && !(prev?.trickster ?: false)) out.add(class_2561.method_43471("screen.tvd-vampires.age.gift.trickster"))
        // ELDER always lists this gift, whatever the tier below grants.
        if (t == AgeTier.ELDER) out.add(class_2561.method_43471("screen.tvd-vampires.age.gift.step"))
        if (t.strongerImmortality && !(prev?.strongerImmortality ?: false)) out.add(class_2561.method_43471("screen.tvd-vampires.age.gift.immortality"))
        // Becoming knowledgeable adds two lines.
        if (t.knowledgeable && !(prev?.knowledgeable ?: false)) {
            out.add(class_2561.method_43471("screen.tvd-vampires.age.gift.knowledge"))
            out.add(class_2561.method_43471("screen.tvd-vampires.age.gift.compel_sired"))
        }
        // Shadow form and golems open at day 25; they are listed on the tier whose span holds that day.
        val spanStart = t.minDays
        // The top tier's span is open-ended, so any threshold at or past its start lands there.
        val spanEnd = t.next?.minDays ?: Int.MAX_VALUE
        // Spans are half-open, so a threshold that falls exactly on a tier's start day is listed
        // on that tier alone.
        if (spanStart <= VampireSettings.STEALTH_AGE && VampireSettings.STEALTH_AGE < spanEnd) out.add(class_2561.method_43471("screen.tvd-vampires.age.gift.stealth"))
        if (spanStart <= VampireMobs.GOLEM_IGNORES_AGE && VampireMobs.GOLEM_IGNORES_AGE < spanEnd) out.add(class_2561.method_43471("screen.tvd-vampires.age.gift.golems"))
        // The list is never empty, so the card always has at least one line.
        if (out.isEmpty()) out.add(class_2561.method_43471("screen.tvd-vampires.age.gift.none"))
        return out
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Tabs are checked first, then the moon boxes. left+36 equals drawContents' x0+22, and 208
        // equals its trackRight - trackLeft, so clicks land on the drawn moons.
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.AGE)) return true
        val trackTop = top + 64; val trackLeft = left + 36; val rung = 208 / (AgeTier.entries.size - 1)
        for (t in AgeTier.entries) {
            val rx = trackLeft + rung * t.ordinal
            if (mouseX >= rx - 11 && mouseX < rx + 11 && mouseY >= trackTop - 11 && mouseY < trackTop + 18) {
                // Taking the click here consumes it. The new card appears on the next frame.
                selected = t; return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Replaces this screen with a class_490 built from field_1724, or with null when field_1724 is
     * absent.
     */
    override fun method_25419() { field_22787?.method_1507(field_22787?.field_1724?.let { class_490(it) }) }
    override fun method_25421() = false

    companion object {
        /**
         * Panel size shared by layout, decorations and hit tests. Both hard-coded offsets in
         * method_25402 depend on 280.
         */
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 232
        private const val GOLD = 0xFFE0B860.toInt()
        private const val GOLD_DARK = 0xFF7A5A28.toInt()
        private const val LABEL = 0xFFB0A6BC.toInt()

        /** Ledge carvings as little glyph shapes, picked by index. */
        private val CARVINGS: List<List<Pair<Int, Int>>> = listOf(
            listOf(Pair(1, 0), Pair(1, 1), Pair(1, 2), Pair(1, 3), Pair(0, 1), Pair(2, 1)),
            listOf(Pair(0, 0), Pair(2, 0), Pair(1, 1), Pair(1, 2), Pair(0, 3), Pair(2, 3)),
            listOf(Pair(0, 0), Pair(0, 1), Pair(0, 2), Pair(0, 3), Pair(1, 0), Pair(2, 1), Pair(1, 2)),
            listOf(Pair(1, 0), Pair(0, 1), Pair(2, 1), Pair(1, 2), Pair(1, 3)),
            listOf(Pair(0, 0), Pair(1, 0), Pair(2, 0), Pair(1, 1), Pair(1, 2), Pair(0, 3), Pair(2, 3)))

        /** The accent colour of each tier. */
        fun tierColor(tier: AgeTier): Int = when (tier) {
            // The when names each tier with no else branch, so adding a tier means adding its
            // colour here. The header keeps only the RGB part, while labels use the full ARGB
            // value.
            AgeTier.FRESHLY_TURNED -> 0xFFC8B8C8.toInt()
            AgeTier.EXPERIENCED -> 0xFFE07070.toInt()
            AgeTier.VETERAN -> 0xFFE03040.toInt()
            AgeTier.ELDER -> 0xFFB070E0.toInt()
            AgeTier.ANCIENT -> 0xFFE0B860.toInt()
            AgeTier.IMMORTAL -> 0xFFE4ECFF.toInt()
            AgeTier.PRIMORDIAL -> 0xFFFF3A4A.toInt()
        }
    }
}
