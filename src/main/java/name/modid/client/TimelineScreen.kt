/*
 * Draws a panel that shows at which levels the vampire unlocks each ability, with a rail marking
 * the local player's level and one card per milestone. method_25426 stores the panel's top-left
 * corner in left and top, and the drawing, ember and tab-click code all read those fields, so it
 * must run before any of them. Each frame, method_25394 moves the ember particles in animate and
 * draws the panel and embers. It then calls drawContents for the header, rail and cards, which
 * picks at most one hover tooltip. Closing passes a class_490 for the current player, or null when
 * there is none, to field_22787.method_1507.
 */
package name.modid.client

import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

import name.modid.vampire.VampireStats

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_4587
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_5481
import net.minecraft.class_5819

/** The "what happens at each level" timeline - what the vampire unlocks at each level. */
@Environment(EnvType.CLIENT)
class TimelineScreen : class_437(class_2561.method_43471("screen.tvd-vampires.timeline_title")) {

    companion object {
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 232
        private const val CARD_HEIGHT = 18
        private const val LABEL = 0xFFC8B4A0.toInt()

    }

    /**
     * Screen coordinates of the panel's corner; they stay 0 until method_25426 runs.
     */
    private var left = 0
    private var top = 0
    private val theme = VampireUi.EMBER
    private val random: class_5819 = class_5819.method_43047()
    /**
     * A value of 0 means no frame has run yet, so the first animate step uses a dt of 0.
     */
    private var lastFrame = 0L
    /**
     * Set when the object is built, not when method_25426 runs; seconds() counts from here to
     * drive the flicker and pulse.
     */
    private val openedAt = class_156.method_658()

    /**
     * x and y are relative to the panel corner, vx and vy are in pixels per second, and life falls
     * from 1 toward 0.
     */
    private class Ember(var x: Float, var y: Float, val vx: Float, val vy: Float, var life: Float)
    private val embers = ArrayList<Ember>()

    /** Milestones worth showing, limited to levels that exist. */
    private class Milestone(val level: Int, val key: String)
    /**
     * The filter drops entries outside 1..MAX_LEVEL and keeps the written order; nextUp takes the
     * first entry in this order whose level is above the player's.
     */
    private val milestones: List<Milestone> = listOf(
        Milestone(1, "born"),
        Milestone(VampireStats.COMPEL_LEVEL, "compel"),
        Milestone(6, "bloodthirst"),
        Milestone(VampireStats.STAKE_ONE_SHOT_BELOW_LEVEL, "stakes"),
        Milestone(VampireStats.ARROW_CATCH_LEVEL, "arrows"),
        Milestone(VampireStats.HEART_RIP_LEVEL, "hearts"),
        Milestone(VampireStats.WATER_RUN_LEVEL, "water")
    ).filter { it.level in 1..VampireStats.MAX_LEVEL }

    /**
     * Centres the panel, then places the button 26 pixels above the panel's bottom with a 16-pixel
     * inset on each side, so 280 - 32 = 248 pixels wide; its action calls method_25419.
     */
    override fun method_25426() {
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        val bottom = top + PANEL_HEIGHT - 26
        method_37063(VampireUi.VampireButton(
            left + 16, bottom, PANEL_WIDTH - 32, 18, class_5244.field_24334, theme
        ) { method_25419() })
    }

    private fun seconds(): Float = (class_156.method_658() - openedAt) / 1000f

    /**
     * Embers are drawn after the panel so they show over it but under the text; the tabs are drawn
     * last, on top of everything.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(ctx)
        animate()
        VampireUi.panel(ctx, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        ctx.method_51741 {
            for (e in embers) {
                // Alpha stays at 210 while life is above 0.25, then fades linearly; at life 0.1 it
                // is 0.1 / 0.25 * 210 = 84.
                val a = (e.life.coerceAtMost(0.25f) / 0.25f * 210).roundToInt()
                // Embers are drawn in the brighter colour while life is above 0.6, then switch to
                // the redder one.
                val col = if (e.life > 0.6f) 0xFFC040 else 0xFF5A20
                VampireArt.px(ctx, left + e.x.roundToInt(), top + e.y.roundToInt(), VampireArt.argb(a, col))
            }
        }
        drawContents(ctx, mouseX, mouseY)
        super.method_25394(ctx, mouseX, mouseY, delta) // the Done button
        VampireTabs.render(ctx, left, top, active = VampireTabs.TIMELINE, mouseX, mouseY)
    }

    private fun animate() {
        val now = class_156.method_658()
        // dt is capped at 0.1 s, so a long stall moves embers at most one tenth of a second's
        // travel.
        val dt = if (lastFrame == 0L) 0f else ((now - lastFrame) / 1000f).coerceAtMost(0.1f)
        lastFrame = now
        // Ember positions are relative to the panel's top-left corner.
        if (random.method_43057() < 5f * dt)
            // New embers start 8 to PANEL_WIDTH - 8 pixels across and 28 pixels above the panel's
            // bottom. They rise at 10 to 28 pixels per second and drift up to 3 pixels per second
            // sideways.
            embers.add(Ember(8f + random.method_43057() * (PANEL_WIDTH - 16), PANEL_HEIGHT - 28f,
                (random.method_43057() - 0.5f) * 6f, -(10f + random.method_43057() * 18f), 1f))
        for (e in embers) {
            e.x += e.vx * dt + sin(e.y * 0.1f) * 0.12f
            e.y += e.vy * dt
            // Life drops by 1/7 per second, so an ember lasts at most about 7 seconds.
            e.life -= dt / 7f
        }
        embers.removeAll { it.life <= 0f || it.y < 3f }
    }

    private fun drawContents(ctx: class_332, mouseX: Int, mouseY: Int) {
        val cx = left + PANEL_WIDTH / 2
        val inset = 22
        val trackX = left + inset
        val trackW = PANEL_WIDTH - 2 * inset
        // A level of 0 stands for a human: it hides the rail fill and the flame and leaves every
        // milestone unreached.
        val lvl = if (ClientVampire.localIsVampire()) ClientVampire.level else 0
        val t = seconds()
        val pose: class_4587 = ctx.method_51448()

        // ── Header ─────────────────────────────────────────────────────────────────
        pose.method_22903()
        // The title is drawn at 1.6x scale; the first draw, offset by one scaled unit, acts as a
        // shadow; the push and pop keep the scale from reaching later drawing.
        pose.method_46416(cx.toFloat(), (top + 9).toFloat(), 0f)
        pose.method_22905(1.6f, 1.6f, 1f)
        ctx.method_27534(field_22793, field_22785, 1, 1, 0x80301000.toInt())
        ctx.method_27534(field_22793, field_22785, 0, 0, theme.accent)
        pose.method_22909()
        val status = if (lvl > 0)
            class_2561.method_43469("screen.tvd-vampires.timeline.level", lvl, VampireStats.MAX_LEVEL)
        else class_2561.method_43471("screen.tvd-vampires.timeline.human")
        ctx.method_27534(field_22793, status, cx, top + 27, LABEL)

        // ── The timeline rail: a flame travelling up to the current level ─────────
        val slotY = top + 47
        var hoverHint: class_2561? = null
        ctx.method_51741 {
            ctx.method_25294(trackX, slotY - 1, trackX + trackW + 1, slotY + 2, 0xFF000000.toInt())
            ctx.method_25294(trackX, slotY, trackX + trackW + 1, slotY + 1, 0xFF4A3020.toInt())

            // For level 0, xOf returns a point left of trackX, but the fill below is skipped in
            // that case.
            val filledTo = xOf(trackX, trackW, lvl)
            if (lvl >= 1)
                ctx.method_25296(trackX, slotY - 1, filledTo + 1, slotY + 2, 0xFFF0A050.toInt(), 0xFF8A3A10.toInt())

            for (l in 1..VampireStats.MAX_LEVEL) {
                val x = xOf(trackX, trackW, l)
                val reached = l <= lvl
                val isMilestone = milestones.any { it.level == l }
                // Milestone levels get a gem and other levels a 2x2 dot, each coloured by whether
                // it has been reached.
                if (isMilestone) VampireArt.gem(ctx, x, slotY, 3, if (reached) 0xFFFF7A2A.toInt() else 0xFF5A3A28.toInt())
                else ctx.method_25294(x - 1, slotY - 1, x + 1, slotY + 1, if (reached) 0xFFF0C080.toInt() else 0xFF3A2A20.toInt())
            }
            // The flame at the current level.
            if (lvl >= 1) {
                val fx = xOf(trackX, trackW, lvl)
                // Two sines at different rates give flick a range of -1 to 1, so fh varies between
                // 4 and 7 pixels.
                val flick = 0.5f * sin(t * 9f) + 0.5f * sin(t * 13f)
                val fh = 5 + (flick * 1.5f).roundToInt()
                ctx.method_25294(fx - 1, slotY - 5 - fh, fx + 1, slotY - 5, 0xFFFFC040.toInt())
                ctx.method_25294(fx - 1, slotY - 7, fx + 1, slotY - 5, 0xFFFF6020.toInt())
                VampireArt.px(ctx, fx, slotY - 6 - fh, 0xC0FFF0A0.toInt())
            }
        }
        // Level numbers under the milestones and at both ends of the rail.
        for (l in (milestones.map { it.level } + listOf(1, VampireStats.MAX_LEVEL)).toSet()) {
            pose.method_22903()
            pose.method_46416(xOf(trackX, trackW, l).toFloat(), (slotY + 6).toFloat(), 0f)
            pose.method_22905(0.65f, 0.65f, 1f)
            ctx.method_25300(field_22793, l.toString(), 0, 0,
                if (l <= lvl) 0xFFF0C080.toInt() else 0xFF7A6050.toInt())
            pose.method_22909()
        }
        // The rail hover zone reaches 4 pixels past each end and spans from 10 pixels above to 11
        // pixels below the rail line.
        val onRail = mouseY in (slotY - 10) until (slotY + 12) && mouseX in (trackX - 4) until (trackX + trackW + 4)
        if (onRail) hoverHint = class_2561.method_43471("screen.tvd-vampires.timeline.every_level")

        // ── Milestone cards ────────────────────────────────────────────────────────
        var y = top + 63
        val cardLeft = left + 14
        val cardW = PANEL_WIDTH - 28
        val nextUp = milestones.firstOrNull { it.level > lvl }
        var tip: Milestone? = null
        for (m in milestones) {
            val reached = lvl >= m.level
            // Uses an identity check, because nextUp is one of the same Milestone objects.
            val isNext = m === nextUp
            val hovered = mouseX in cardLeft until (cardLeft + cardW) && mouseY in y until (y + CARD_HEIGHT)
            // Cards do not overlap, so at most one card can set tip.
            if (hovered) tip = m

            // Card shadow and background.
            ctx.method_25294(cardLeft - 1, y - 1, cardLeft + cardW + 1, y + CARD_HEIGHT + 1, 0xC0000000.toInt())
            ctx.method_25296(cardLeft, y, cardLeft + cardW, y + CARD_HEIGHT,
                if (reached) 0x90401808.toInt() else 0x60100804,
                if (reached) 0x90200A04.toInt() else 0x60080402
            )
            // Hover wins over the pulsing next-milestone rim, which wins over the reached rim.
            // sin(t * 3) gives a pulse period of about 2.1 seconds.
            val rim = when {
                hovered -> theme.rimHover
                isNext -> VampireArt.lerp(theme.rim, theme.rimHover, 0.5f + 0.5f * sin(t * 3f))
                reached -> theme.rim
                else -> 0xFF3A2818.toInt()
            }
            ctx.method_49601(cardLeft - 1, y - 1, cardW + 2, CARD_HEIGHT + 2, rim)

            val cardY = y
            ctx.method_51741 {
                VampireArt.disc(ctx, cardLeft + 10, cardY + 9, 8, 0xFF000000.toInt())
                VampireArt.shadedDisc(ctx, cardLeft + 10, cardY + 9, 7,
                    if (reached) 0xFFC06020.toInt() else 0xFF3A2A20.toInt(),
                    if (reached) 0xFF5A1A08.toInt() else 0xFF1A120C.toInt())
            }
            ctx.method_25300(field_22793,
                m.level.toString(), cardLeft + 10, y + 9 - 4,
                if (reached) 0xFFFFF0D8.toInt() else 0xFF7A6A5A.toInt())

            ctx.method_51439(field_22793,
                class_2561.method_43471("screen.tvd-vampires.timeline.${m.key}"),
                cardLeft + 22, y + 1, if (reached) 0xFFFFD8A0.toInt() else 0xFF8A7460.toInt(), false)
            val tag = when {
                reached -> class_2561.method_43471("screen.tvd-vampires.timeline.unlocked")
                // For a milestone at level 6 when the player is level 4, this passes 6 - 4 = 2.
                lvl > 0 -> class_2561.method_43469("screen.tvd-vampires.timeline.in_levels", m.level - lvl)
                else -> class_2561.method_43469("screen.tvd-vampires.at_level", m.level)
            }
            ctx.method_51439(field_22793, tag,
                cardLeft + cardW - 4 - field_22793.method_27525(tag), y + 1,
                if (reached) 0xFF90D070.toInt() else if (isNext) theme.rimHover else 0xFF6A5444.toInt(), false)

            // One-line description under the name.
            pose.method_22903()
            pose.method_46416((cardLeft + 22).toFloat(), (y + 10).toFloat(), 0f)
            pose.method_22905(0.8f, 0.8f, 1f)
            // The wrap width is divided by 0.8 because the text is drawn at 0.8 scale: (252 - 26)
            // / 0.8 gives 282 units. Only the first wrapped line is kept.
            val oneLine: class_5481? = field_22793.method_1728(
                class_2561.method_43471("screen.tvd-vampires.timeline.${m.key}.short"), ((cardW - 26) / 0.8f).toInt()
            ).firstOrNull()
            if (oneLine != null)
                ctx.method_51430(field_22793, oneLine, 0, 0, if (reached) 0xFFD8C4B0.toInt() else 0xFF7A6A5C.toInt(), false)
            pose.method_22909()

            y += CARD_HEIGHT + 2
        }

        // A hovered card replaces the rail hint and draws a ring around its level on the rail.
        tip?.let {
            hoverHint = class_2561.method_43471("screen.tvd-vampires.timeline.${it.key}.tooltip")
            val ringX = xOf(trackX, trackW, it.level)
            ctx.method_51741 { VampireArt.ring(ctx, ringX, slotY, 6, 1, theme.rimHover) }
        }

        // The tooltip is wrapped to 210 units and drawn at the mouse position.
        hoverHint?.let { ctx.method_51447(field_22793, field_22793.method_1728(it, 210), mouseX, mouseY) }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Tab clicks are handled first and consume the click before the button gets it.
        if (VampireTabs.click(mouseX, mouseY, left, top, active = VampireTabs.TIMELINE)) return true
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        val player = field_22787?.field_1724
        field_22787?.method_1507(player?.let { class_490(it) })
    }

    override fun method_25421(): Boolean = false

    /** Position along the rail for a level, from L1 at the left edge to the cap at the right. */
    private fun xOf(trackX: Int, trackW: Int, level: Int): Int =
        trackX + trackW * (level - 1) / (VampireStats.MAX_LEVEL - 1).coerceAtLeast(1)
}
