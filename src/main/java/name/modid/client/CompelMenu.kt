/*
 * Runs a client-side numbered menu of compulsion commands aimed at one entity and turns each
 * choice into a packet for the server. open and onKillOptions push state in from outside.
 * entries() rebuilds the rows from the current page and state flags on every call, and choose and
 * render both read that list, so a number always picks the row drawn beside it. tick closes the
 * menu once the target is lost and forwards number-key presses to choose. The kill command runs in
 * three steps: requestKillOptions, then onKillOptions, then sendKill.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireStats

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
object CompelMenu {
    /**
     * The action runs only from choose, and only when the entry is not locked; kill-page entries
     * keep the default level 0, so they are unlocked whenever ClientVampire.level is 0 or more.
     */
    private class Entry(val label: class_2561, val level: Int = 0, val action: () -> Unit) {
        val locked: Boolean get() = level > ClientVampire.level
    }

    /**
     * Kind 1 options show count in their label and offer several counts on the next page; kind 0
     * offers only a count of 1.
     */
    class KillOption(val kind: Int, val id: String, val name: class_2561, val count: Int)

    private enum class Page { COMMANDS, KILL_WHO, KILL_HOW_MANY }

    /**
     * -1 marks the menu as closed; isOpen and every sending method rely on this id.
     */
    private var targetId = -1
    private var targetName: class_2561 = class_2561.method_43473()
    /**
     * A bitmask of VampireCompulsion flags, read through has() to decide which toggle direction
     * and which extra rows are offered.
     */
    private var state = 0
    private var page = Page.COMMANDS
    private var options: List<KillOption> = emptyList()
    private var chosen: KillOption? = null
    /**
     * Reset only when a different target is opened, so the grow-in animation in render does not
     * replay on refreshes for the same target.
     */
    private var openedAt = 0L

    /**
     * Maps level onto 0..1 for the visuals, with the divisor kept at 1 or more: level 1 gives 0
     * and level MAX_LEVEL gives 1, and the Original always gets 1.
     */
    private val power: Float
        get() = if (ClientVampire.original) 1f
        else ((ClientVampire.level - 1) / (VampireStats.MAX_LEVEL - 1f).coerceAtLeast(1f)).coerceIn(0f, 1f)

    private val original: Boolean get() = ClientVampire.original

    val isOpen: Boolean get() = targetId >= 0

    fun open(targetId: Int, name: class_2561, state: Int) {
        // A new target resets the page and restarts the open animation; a repeat open for the same
        // target keeps both.
        if (targetId != this.targetId) {
            page = Page.COMMANDS
            openedAt = class_156.method_658()
        }
        this.targetId = targetId
        targetName = name
        this.state = state
        // Keeps the kill pages when the same target is refreshed, so state updates from the server
        // do not throw the player back mid-selection.
        if (page != Page.KILL_WHO && page != Page.KILL_HOW_MANY) {
            page = Page.COMMANDS
        }
    }

    fun onKillOptions(targetId: Int, list: List<KillOption>) {
        // Replies for a target that is no longer open are dropped.
        if (targetId != this.targetId) return
        options = list
        page = Page.KILL_WHO
    }

    fun close(letGo: Boolean = true) {
        // With letGo false no gaze-end packet is sent; commands 4 and 11 close this way right
        // after sending their own command.
        if (isOpen && letGo && class_310.method_1551().field_1724 != null) {
            ClientPlayNetworking.send(VampireCompulsion.GAZE_END_PACKET, PacketByteBufs.empty())
        }
        targetId = -1
        page = Page.COMMANDS
    }

    private fun has(flag: Int) = (state and flag) != 0

    private fun say(command: Int) = class_2561.method_43471("compel.tvd-vampires.say.$command")

    /**
     * Offers the off command while flag is set, otherwise the on command; for example, with STILL
     * set, toggle(0, 1, STILL) shows and sends command 1.
     */
    private fun toggle(on: Int, off: Int, flag: Int): Entry =
        if (has(flag)) Entry(say(off), VampireCompulsion.levelFor(off)) { send(off) }
        else Entry(say(on), VampireCompulsion.levelFor(on)) { send(on) }

    /**
     * then runs after the packet is queued, which is how a command can also close the menu.
     */
    private fun command(command: Int, then: () -> Unit = {}): Entry =
        Entry(say(command), VampireCompulsion.levelFor(command)) {
            send(command)
            then()
        }

    private fun entries(): List<Entry> = when (page) {
        // toggle(on, off, flag): while the state flag is set, the "off" command is offered.
        Page.COMMANDS -> buildList {
            add(toggle(0, 1, VampireCompulsion.STILL))
            add(toggle(2, 3, VampireCompulsion.FOLLOW))
            add(toggle(16, 17, VampireCompulsion.TRANCE))
            if (has(VampireCompulsion.CAN_STAKE)) {
                add(command(4) { close(false) })
            }
            add(toggle(5, 6, VampireCompulsion.BREATHLESS))
            // With KILLING set, command 8 takes this slot. Otherwise the entry first asks the
            // server for targets. It is gated by the level of command 7, the one sendKill finally
            // sends.
            add(
                if (has(VampireCompulsion.KILLING)) command(8)
                else Entry(class_2561.method_43471("compel.tvd-vampires.menu.kill"),
                    VampireCompulsion.levelFor(7)) {
                    requestKillOptions()
                }
            )
            add(toggle(9, 10, VampireCompulsion.PEACE))
            // These entries appear only with VAMPIRE. When both BARE_HANDED and ARMED are set, only
            // command 15 is offered.
            if (has(VampireCompulsion.VAMPIRE)) {
                add(toggle(12, 13, VampireCompulsion.RING_FORBIDDEN))
                if (has(VampireCompulsion.BARE_HANDED)) {
                    add(command(15))
                } else if (has(VampireCompulsion.ARMED)) {
                    add(command(14))
                }
            }
            add(command(11) { close(false) })
        }
        // Each option becomes a row leading to the count page, and Back is always last, so with an
        // empty options list Back is the only row.
        Page.KILL_WHO -> options.map { option ->
            val label = if (option.kind == 1)
                class_2561.method_43469("compel.tvd-vampires.menu.option_type", option.name, option.count)
            else
                option.name
            Entry(label) {
                chosen = option
                page = Page.KILL_HOW_MANY
            }
        } + Entry(class_2561.method_43471("compel.tvd-vampires.menu.back")) { page = Page.COMMANDS }
        Page.KILL_HOW_MANY -> {
            val option = chosen
            // A count of 4 filters 1, 3, 5, -1 down to 1, 3, -1; -1 is always kept and maps to
            // count_all below.
            val counts = if (option == null || option.kind == 0) listOf(1)
            else listOf(1, 3, 5, -1).filter { it == -1 || it <= option.count }.distinct()
            counts.map { count ->
                val key = when (count) {
                    1 -> "count_one"
                    3 -> "count_three"
                    5 -> "count_five"
                    else -> "count_all"
                }
                Entry(class_2561.method_43471("compel.tvd-vampires.menu.$key")) {
                    // The page returns to COMMANDS even if chosen was null and nothing was sent.
                    if (option != null) sendKill(option, count)
                    page = Page.COMMANDS
                }
            } + Entry(class_2561.method_43471("compel.tvd-vampires.menu.back")) { page = Page.KILL_WHO }
        }
    }

    /** Picks a numbered entry; also used for the keyboard digits. */
    fun choose(number: Int) {
        // Numbers are 1-based; anything outside the current list is ignored without feedback.
        val entry = entries().getOrNull(number - 1) ?: return
        // A locked row shows the level it needs on the action bar instead of running.
        if (entry.locked) {
            VampireActionBar.show(
                class_2561.method_43469("message.tvd-vampires.compel_command_level", entry.level))
            return
        }
        entry.action()
    }

    private fun send(command: Int) {
        val buf = PacketByteBufs.create()
        // The target id is written before the command, and the server reads the same order off
        // COMMAND_PACKET.
        buf.method_10804(targetId)
        buf.method_10804(command)
        ClientPlayNetworking.send(VampireCompulsion.COMMAND_PACKET, buf)
    }

    /**
     * Same packet as send with command 7, followed by kind, id and count in that order; a count of
     * -1 stands for the count_all row.
     */
    private fun sendKill(option: KillOption, count: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(targetId)
        buf.method_10804(7)
        buf.method_10804(option.kind)
        buf.method_10814(option.id)
        buf.method_10804(count)
        ClientPlayNetworking.send(VampireCompulsion.COMMAND_PACKET, buf)
    }

    private fun requestKillOptions() {
        val buf = PacketByteBufs.create()
        buf.method_10804(targetId)
        ClientPlayNetworking.send(VampireCompulsion.KILL_OPTIONS_REQUEST, buf)
    }

    /** Closes on its own once the target vanishes or strays out of reach. */
    fun tick(mc: class_310) {
        if (!isOpen) return
        val player = mc.field_1724
        val target = mc.field_1687?.method_8469(targetId)
        // Closes, and sends gaze-end, when there is no player, the id resolves to nothing, the
        // target's method_5805 check is false, method_5739 to it exceeds 10, or field_1755 is set.
        if (player == null || target == null || !target.method_5805() || player.method_5739(target) > 10f
            || mc.field_1755 != null
        ) {
            close()
            return
        }
        // The hotbar number keys pick the matching entry.
        for (i in 0 until 9) {
            // The while loop drains every queued press of a key, and each choose can change the
            // page, so later presses in the same tick act on the new rows.
            while (mc.field_1690.field_1852[i].method_1436()) choose(i + 1)
        }
    }

    // -- Drawing -----------------------------------------------------------

    /** Level-dependent decorations: a red border, veins and flickering runes. */
    private fun drawOmens(ctx: class_332, x: Int, y: Int, w: Int, h: Int, time: Float, pulse: Float) {
        if (original) {
            drawOriginalOmens(ctx, x, y, w, h, time, pulse)
            return
        }
        val level = ClientVampire.level

        // A red border from level 6 on.
        if (level >= 6) {
            // Alpha is 64 + 144 * pulse * power, so at full power it swings between 64 and 208.
            ctx.method_49601(x - 1, y - 1, w + 2, h + 2,
                VampireArt.argb((64 + 144 * pulse * power).roundToInt(), 0xFF2030))
        }
        if (level >= 10) {
            // Vines lengthen 2 pixels per level from 8 at level 10 and reach the cap of 36 at
            // level 24.
            val len = (8 + (level - 10) * 2).coerceAtMost(36)
            val a = 0xFF2A0A10.toInt()
            val b = 0xFF7A1A22.toInt()
            VampireArt.vine(ctx, x + 2, y + h - 3, 1, 0, len, 3, a, b)
            VampireArt.vine(ctx, x + w - 3, y + 3, 0, 1, len, 6, a, b)
        }
        if (level >= 18) {
            // Runes climb the spine under the eye.
            for (i in 0 until (h - 34) / 9) {
                val flare = 0.5f + 0.5f * sin(time * 3f + i * 1.9f)
                val colour = VampireArt.argb((64 + 176 * flare * power).roundToInt(), 0xFF3A20)
                val sx = x + 3
                val sy = y + 30 + i * 9
                VampireArt.px(ctx, sx, sy, colour)
                VampireArt.px(ctx, sx, sy + 2, colour)
                VampireArt.px(ctx, sx + 1, sy + 1, colour)
            }
        }
    }

    /**
     * The Original's decorations: two pulsing borders, two veins and a
     * column of flickering glyphs.
     */
    private fun drawOriginalOmens(
        ctx: class_332, x: Int, y: Int, w: Int, h: Int, time: Float, pulse: Float,
    ) {
        val a = 0xFF0C0204.toInt()
        val b = 0xFFB08A3A.toInt()

        // Two borders beat with the menu's pulse.
        ctx.method_49601(x - 1, y - 1, w + 2, h + 2,
            VampireArt.argb((112 + 128 * pulse).roundToInt(), 0xE8C060))
        ctx.method_49601(x - 3, y - 3, w + 6, h + 6,
            VampireArt.argb((48 + 64 * pulse).roundToInt(), 0x9A0A18))

        // Veins along the bottom and the right edge.
        VampireArt.vine(ctx, x + 2, y + h - 3, 1, 0, 40, 3, a, b)
        VampireArt.vine(ctx, x + w - 3, y + 3, 0, 1, 40, 6, a, b)

        // Glyphs flicker down the left side.
        for (i in 0 until (h - 34) / 9) {
            // The phase offset of 1.9 per index keeps neighbouring glyphs out of step.
            val flare = 0.5f + 0.5f * sin(time * 2.4f + i * 1.9f)
            val colour = VampireArt.lerp(0xFF6A4A1A.toInt(), 0xFFF8D888.toInt(), flare)
            val sx = x + 3
            val sy = y + 30 + i * 9
            VampireArt.px(ctx, sx, sy, colour)
            VampireArt.px(ctx, sx, sy + 2, colour)
            VampireArt.px(ctx, sx + 1, sy + 1, colour)
            // One pixel more than the plain runes, to the left of centre, so each glyph forms a
            // diamond.
            VampireArt.px(ctx, sx - 1, sy + 1, colour)
        }
    }

    /**
     * The Original's eye: rotating rays, a thin golden iris ring, a dark void
     * and a red slit.
     */
    private fun drawOriginalEye(ctx: class_332, cx: Int, cy: Int, time: Float, pulse: Float) {
        // Faint glow behind the whole eye.
        VampireArt.disc(ctx, cx, cy, 11, VampireArt.argb((24 + 32 * pulse).roundToInt(), 0xE0A040))

        // Rays rotating around the eye, alternating in colour.
        for (i in 0 until 16) {
            // 16 rays spaced 0.3927 radians apart cover the full circle and turn slowly with time.
            val angle = time * 0.4f + i * 0.3927f
            val flare = 0.5f + 0.5f * sin(time * 2f + i * 2.3f)
            // Ray tips reach from radius 9 up to 14 (9 + round(3 + 1.5)), while every ray starts
            // at radius 7.
            val r1 = 9 + (flare * 3 + pulse * 1.5f).roundToInt()
            val colour = VampireArt.argb(
                (112 + 128 * flare).roundToInt(),
                if (i % 2 == 0) 0xF0C860 else 0xC02018)
            VampireArt.line(ctx,
                cx + (cos(angle) * 7).roundToInt(), cy + (sin(angle) * 7).roundToInt(),
                cx + (cos(angle) * r1).roundToInt(), cy + (sin(angle) * r1).roundToInt(),
                colour)
        }

        val iris = VampireArt.lerp(0xFFB08A3A.toInt(), 0xFFFFF0B0.toInt(), pulse)
        // A thin golden iris ring.
        VampireArt.ring(ctx, cx, cy, 7, 1, iris)
        // The void.
        VampireArt.disc(ctx, cx, cy, 6, 0xFF040102.toInt())
        // A red slit and a highlight pixel.
        ctx.method_25294(cx, cy - 4, cx + 1, cy + 5, VampireArt.lerp(0xFF8A0612.toInt(), 0xFFFF3A30.toInt(), pulse))
        VampireArt.px(ctx, cx - 3, cy - 4, 0xE0FFF4D0.toInt())
    }

    private fun drawEye(ctx: class_332, cx: Int, cy: Int, time: Float, pulse: Float) {
        // At full power and pulse this gives 48 + 80 * 1.5 = 168, and the 208 cap bounds it.
        val glow = (48 + 80 * pulse * (0.5f + power)).roundToInt().coerceAtMost(208)
        val core = 0xC01020

        // Soft halo, then rays that only stream out at high power.
        VampireArt.disc(ctx, cx, cy, 9, VampireArt.argb(glow / 2, core))
        if (power > 0.75f) {
            for (i in 0 until 8) {
                val angle = time * 0.6f + i * 0.785f
                val r0 = 8
                val r1 = 11 + (pulse * 2).roundToInt()
                VampireArt.line(ctx,
                    cx + (cos(angle) * r0).roundToInt(), cy + (sin(angle) * r0).roundToInt(),
                    cx + (cos(angle) * r1).roundToInt(), cy + (sin(angle) * r1).roundToInt(),
                    VampireArt.argb(glow, 0xFF4030))
            }
        }

        // The eye shape, drawn row by row...
        for (dy in -5..5) {
            // The eye opens wider as power grows.
            val fullness = 1f - (dy / (2.5f + 2.5f * power + 0.5f)) * (dy / (2.5f + 2.5f * power + 0.5f))
            if (fullness > 0f) {
                val half = (8f * sqrt(fullness)).roundToInt()
                ctx.method_25294(cx - half, cy + dy, cx + half + 1, cy + dy + 1, 0xFF2A0006.toInt())
            }
        }
        // ...a blood red iris...
        VampireArt.disc(ctx, cx, cy, 3, VampireArt.lerp(0xFFB01020.toInt(), 0xFFFF6040.toInt(), pulse))
        // ...and a black slit at higher power. Below that, a dark core.
        if (power > 0.4f) {
            ctx.method_25294(cx, cy - 3, cx + 1, cy + 4, 0xFF000000.toInt())
        } else {
            VampireArt.disc(ctx, cx, cy, 1, 0xFF000000.toInt())
        }
        VampireArt.px(ctx, cx - 2, cy - 2, 0xC0FFE0C0.toInt())
    }

    fun render(ctx: class_332) {
        if (!isOpen) return
        val mc = class_310.method_1551()
        val font = mc.field_1772
        // Built once per frame and used for both sizing and drawing, so the rows match what choose
        // will act on.
        val list = entries()

        val title = when (page) {
            Page.COMMANDS -> class_2561.method_43469("compel.tvd-vampires.menu.title", targetName)
            Page.KILL_WHO -> class_2561.method_43471("compel.tvd-vampires.menu.kill_who")
            Page.KILL_HOW_MANY -> class_2561.method_43471("compel.tvd-vampires.menu.kill_how_many")
        }
        val hint = class_2561.method_43469(
            "compel.tvd-vampires.menu.hint", TvdVampiresClient.compelKeyName())

        // Rows reserve 28 pixels for the plate and text offset plus 8 of margin, and 30 more when
        // locked for the required-level text.
        val width = maxOf(
            font.method_27525(title) + 30,
            font.method_27525(hint) + 16,
            list.maxOfOrNull { font.method_27525(it.label) + 28 + 8 + if (it.locked) 30 else 0 } ?: 0,
        )
        val rowH = 13
        // The kill page with no one nearby keeps its first row for that message.
        val note = if (page == Page.KILL_WHO && options.isEmpty()) rowH else 0
        // A 30-pixel header, 13 pixels per row, and a 16-pixel footer for the hint. Rows start at
        // y + 31 (below the note, if any) to match.
        val height = 30 + note + list.size * rowH + 16
        val x = 10
        // On a 240-high screen, 240 / 6 = 40 is capped to 240 - 150 - 60 = 30, and the result
        // never goes below 6.
        val y = (ctx.method_51443() / 6).coerceAtMost(ctx.method_51443() - height - 60)
            .coerceAtLeast(6)
        val theme = if (original) VampireUi.ORIGINAL else VampireUi.BLOOD

        // The panel grows downward over the first moments.
        val grow = ((class_156.method_658() - openedAt) / 180f).coerceIn(0f, 1f)
        // At least 12 pixels are shown, so the panel is never fully hidden on the first frame.
        val shown = (height * grow).roundToInt().coerceAtLeast(12)

        val time = class_156.method_658() / 1000f
        val pulse = 0.5f + 0.5f * sin(time * (2f + 2f * power))

        // The evil rim, growing with power.
        if (power > 0.05f) {
            ctx.method_51741 {
                for (i in 1..6) {
                    // Each larger layer is fainter: at full power and pulse, layer 1 gets alpha 33
                    // and layer 6 gets 5; layers that round to 0 are skipped.
                    val a = (38 * power * (1f - i / 7f) * (0.65f + 0.35f * pulse)).roundToInt()
                    if (a <= 0) continue
                    val rim = if (original) 0x2A0006 else 0x7A0010
                    ctx.method_25294(x - i * 2, y - i * 2, x + width + i * 2, y + shown + i * 2, VampireArt.argb(a, rim))
                }
            }
        }

        // Paired with method_44380 at the end; its bounds follow shown rather than height, so this
        // rectangle is what makes the panel grow downward.
        ctx.method_44379(x - 4, y - 4, x + width + 4, y + shown + 4)
        // The panel itself is sized by the full height; only the bounds above cut it.
        VampireUi.panel(ctx, x, y, width, height, theme)
        ctx.method_51741 { drawOmens(ctx, x, y, width, height, time, pulse) }
        ctx.method_51741 {
            if (original) drawOriginalEye(ctx, x + 14, y + 14, time, pulse)
            else drawEye(ctx, x + 14, y + 14, time, pulse)
        }

        // Above some power the title gets a glow behind it.
        val titleCol = if (original)
            VampireArt.lerp(0xFFE8C46A.toInt(), 0xFFFFF0C0.toInt(), pulse * 0.4f)
        else
            VampireArt.lerp(0xFFE8303C.toInt(), 0xFFFF2030.toInt(), power)
        // The shadow copy sits one pixel right and down, with alpha 32 plus up to 96 scaled by
        // power and pulse.
        if (power > 0.3f) {
            ctx.method_51439(font, title, x + 28, y + 11,
                VampireArt.argb((96 * power * pulse).roundToInt() + 32,
                    if (original) 0x8A0010 else 0xC00010), false)
        }
        ctx.method_51439(font, title, x + 27, y + 10, titleCol, false)

        VampireUi.divider(ctx, x + 6, x + width - 6, y + 26, theme)

        // This message sits in the row reserved by note, just above where the Back row starts.
        if (note > 0) {
            ctx.method_27535(font,
                class_2561.method_43471("compel.tvd-vampires.menu.none_nearby").method_27692(class_124.field_1080),
                x + 10, y + 32, 0xFFAAAAAA.toInt())
        }
        list.forEachIndexed { i, entry ->
            val rowY = y + 31 + note + i * rowH
            // The number plate in front of each row.
            if (original) {
                ctx.method_25294(x + 8, rowY - 1, x + 20, rowY + 10,
                    VampireArt.lerp(0xFF6A5020.toInt(), 0xFFE8C060.toInt(), 0.4f + 0.4f * pulse))
                ctx.method_25294(x + 9, rowY, x + 19, rowY + 9, 0xFF120806.toInt())
            } else {
                ctx.method_25294(x + 8, rowY - 1, x + 20, rowY + 10,
                    VampireArt.lerp(0xFF000000.toInt(), 0xFF8A0A18.toInt(), power * (0.5f + 0.5f * pulse)))
                ctx.method_25294(x + 9, rowY, x + 19, rowY + 9, 0xFF4A0810.toInt())
            }
            ctx.method_25300(font, "${i + 1}", x + 14, rowY + 1,
                if (entry.locked) 0xFF7A6A6C.toInt() else if (original) 0xFFF8DC90.toInt() else 0xFFFFC0C4.toInt())
            // Locked entries are greyed and show the level they need.
            ctx.method_51439(font, entry.label, x + 25, rowY + 1,
                if (entry.locked) 0xFF6A5A5C.toInt() else if (original) 0xFFF0E2C0.toInt() else 0xFFEAD8D8.toInt(),
                false)
            if (entry.locked) {
                val req = class_2561.method_43469("compel.tvd-vampires.menu.locked", entry.level)
                // Right-aligned 8 pixels in from the panel edge, inside the 30 extra pixels that
                // width reserved for locked rows.
                ctx.method_51439(font, req, x + width - 8 - font.method_27525(req), rowY + 1,
                    0xFF8A2A32.toInt(), false)
            }
        }

        // Placed 12 pixels above the bottom, inside the 16-pixel footer counted in height.
        ctx.method_51439(font, hint.method_27692(class_124.field_1063), x + 8, y + height - 12,
            0xFF8A7A7C.toInt(), false)
        ctx.method_44380()
    }
}
