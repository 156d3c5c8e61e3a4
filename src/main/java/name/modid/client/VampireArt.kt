package name.modid.client

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/** Pixel-art primitives for the vampire screens, all drawn with fills; colours are ARGB. */
@Environment(EnvType.CLIENT)
object VampireArt {
    /** [rgb] with [alpha] (clamped to 0..255) as its top byte. */
    fun argb(alpha: Int, rgb: Int): Int = (alpha.coerceIn(0, 255) shl 24) or (rgb and 0xFFFFFF)

    /** Blends each channel, alpha included, from [a] to [b]. */
    fun lerp(a: Int, b: Int, t: Float): Int {
        val k = t.coerceIn(0f, 1f)
        fun ch(s: Int) = ((a ushr s and 255) + ((b ushr s and 255) - (a ushr s and 255)) * k).roundToInt() and 255
        return (ch(24) shl 24) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }

    /** [colour] with its alpha scaled by [factor]. */
    fun fade(colour: Int, factor: Float): Int = argb(((colour ushr 24) * factor).roundToInt(), colour)

    fun px(g: class_332, x: Int, y: Int, colour: Int) = g.method_25294(x, y, x + 1, y + 1, colour)

    /** Bresenham line, both ends included. */
    fun line(g: class_332, x0: Int, y0: Int, x1: Int, y1: Int, colour: Int) {
        var x = x0; var y = y0
        val dx = abs(x1 - x0); val dy = -abs(y1 - y0)
        val sx = if (x0 < x1) 1 else -1; val sy = if (y0 < y1) 1 else -1
        var err = dx + dy
        while (true) {
            px(g, x, y, colour)
            if (x == x1 && y == y1) return
            val e2 = 2 * err
            if (e2 >= dy) { err += dy; x += sx }
            if (e2 <= dx) { err += dx; y += sy }
        }
    }

    private fun half(r: Int, dy: Int) = sqrt((r * r - dy * dy).toFloat()).toInt()

    fun disc(g: class_332, cx: Int, cy: Int, r: Int, colour: Int) = shadedDisc(g, cx, cy, r, colour, colour)

    /** A disc shaded from [light] at the top to [dark] at the bottom. */
    fun shadedDisc(g: class_332, cx: Int, cy: Int, r: Int, light: Int, dark: Int) {
        for (dy in -r..r) g.method_25294(cx - half(r, dy), cy + dy, cx + half(r, dy) + 1, cy + dy + 1,
            lerp(light, dark, (dy + r) / (2f * r).coerceAtLeast(1f)))
    }

    fun ring(g: class_332, cx: Int, cy: Int, r: Int, thickness: Int, colour: Int) {
        val inner = r - thickness
        for (dy in -r..r) {
            val outer = half(r, dy)
            if (abs(dy) > inner) { g.method_25294(cx - outer, cy + dy, cx + outer + 1, cy + dy + 1, colour); continue }
            val hole = half(inner, dy)
            g.method_25294(cx - outer, cy + dy, cx - hole, cy + dy + 1, colour)
            g.method_25294(cx + hole + 1, cy + dy, cx + outer + 1, cy + dy + 1, colour)
        }
    }

    /** A diamond of radius [size] with a lit facet. */
    fun gem(g: class_332, x: Int, y: Int, size: Int, colour: Int) {
        for (dy in -size..size) {
            val w = size - abs(dy)
            g.method_25294(x - w, y + dy, x + w + 1, y + dy + 1, colour)
        }
        px(g, x - size / 2, y - (size + 1) / 2, lerp(colour, -1, 0.55f))
    }

    /** A droplet: a round belly of radius [size] under a tapering tip, with a [highlight] glint. */
    fun drop(g: class_332, x: Int, y: Int, size: Int, colour: Int, highlight: Int) {
        disc(g, x, y, size, colour)
        for (k in 1..size + 1) {
            val w = (size + 1 - k) * size / (size + 1)
            g.method_25294(x - w, y - size - k + 1, x + w + 1, y - size - k + 2, colour)
        }
        px(g, x - size / 2, y - size / 2, highlight)
    }

    /** A wavy vine [length] px along ([dx], [dy]) with thorns in [light] where [seed] puts them. */
    fun vine(g: class_332, x: Int, y: Int, dx: Int, dy: Int, length: Int, seed: Int, dark: Int, light: Int) {
        for (i in 0 until length) {
            val sway = (sin(i * 0.35f + seed) * 1.5f).roundToInt()
            val vx = x + dx * i - dy * sway
            val vy = y + dy * i + dx * sway
            px(g, vx, vy, dark)
            if ((i + seed * 3) % 7 == 0) px(g, vx - dy * (if (sway >= 0) 1 else -1), vy + dx * (if (sway >= 0) 1 else -1), light)
        }
    }

    /** A framed card; with a [title] it gets a 16 px header holding the [icon] (at x + 4, y + 2) and the title. */
    fun card(g: class_332, x: Int, y: Int, w: Int, h: Int, theme: VampireUi.Theme, title: class_2561?, icon: ((Int, Int) -> Unit)? = null) {
        g.method_25294(x, y, x + w, y + h, 0x90000000.toInt())
        g.method_49601(x, y, w, h, theme.rim)
        if (title == null) return
        g.method_25296(x + 1, y + 1, x + w - 1, y + 15, theme.top, theme.panelTop)
        g.method_25294(x + 1, y + 15, x + w - 1, y + 16, theme.rim)
        icon?.invoke(x + 4, y + 2)
        g.method_51439(class_310.method_1551().field_1772, title, x + if (icon != null) 18 else 6, y + 4, theme.text, false)
    }

    /** A cog of radius [r] with [teeth] teeth turned by [angle] (radians) and a [hole] in the middle. */
    fun gear(g: class_332, cx: Int, cy: Int, r: Int, teeth: Int, angle: Float, colour: Int, hole: Int) {
        for (dy in -r - 1..r + 1) for (dx in -r - 1..r + 1) {
            val d = sqrt((dx * dx + dy * dy).toFloat())
            val edge = if (cos((atan2(dy.toFloat(), dx.toFloat()) - angle) * teeth) > 0.2f) r + 0.5f else r - 1.2f
            if (d <= edge) px(g, cx + dx, cy + dy, if (d <= r / 3f) hole else colour)
        }
    }

    /** A 2×2 rivet, lit top-left and shaded bottom-right. */
    fun rivet(g: class_332, x: Int, y: Int, colour: Int) {
        g.method_25294(x, y, x + 2, y + 2, colour)
        px(g, x, y, lerp(colour, -1, 0.5f))
        px(g, x + 1, y + 1, lerp(colour, 0xFF000000.toInt(), 0.5f))
    }

    /** A bat with a 2×2 body at (x, y); its wings are up or down by [phase]. */
    fun bat(g: class_332, x: Int, y: Int, phase: Float, colour: Int) {
        g.method_25294(x, y, x + 2, y + 2, colour)
        px(g, x, y - 1, colour); px(g, x + 1, y - 1, colour)
        val lift = if (sin(phase) > 0f) -1 else 1
        for (i in 1..4) {
            val wy = y + lift * (i / 2)
            px(g, x - i, wy, colour); px(g, x + 1 + i, wy, colour)
            if (i < 3) { px(g, x - i, wy + 1, colour); px(g, x + 1 + i, wy + 1, colour) }
        }
    }
}
