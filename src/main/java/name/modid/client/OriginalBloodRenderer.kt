/*
 * Draws a bowl of glowing liquid with rising mist as a model built fresh on every render call. The
 * bowl's walls are made by spinning the OUTSIDE and INSIDE profiles around a vertical axis; a rim
 * ring and a foot disc close the gaps between them. The liquid top is a disc with a slowly turning
 * texture, and a second disc on it brightens with a double-pulse heartbeat. Three pairs of crossed
 * sheets drift over the liquid as mist. Every helper works in 16-units-per-block pixels around the
 * centre (8, 8), is split into SIDES segments, and sends its points through vertex.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.sin

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_156
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_765
import net.minecraft.class_811
import org.joml.Matrix3f
import org.joml.Matrix4f

@Environment(EnvType.CLIENT)
object OriginalBloodRenderer : BuiltinItemRendererRegistry.DynamicItemRenderer {
    /**
     * Texture ids for the bowl body, liquid surface, glow layer and mist sheets, each drawn
     * through its own buffer in render.
     */
    private val BOWL: class_2960 = TvdVampires.id("textures/item/original_blood_bowl.png")
    private val SURFACE: class_2960 = TvdVampires.id("textures/item/original_blood_surface.png")
    private val GLOW: class_2960 = TvdVampires.id("textures/item/original_blood_glow.png")
    private val MIST: class_2960 = TvdVampires.id("textures/item/original_blood_mist.png")

    /**
     * Number of segments around the axis for every revolved, ring or disc shape.
     */
    private const val SIDES = 24

    // Lathe profiles as (radius, height, v in texture pixels); units are pixels.
    private val OUTSIDE = arrayOf(
        floatArrayOf(7.05f, 10.80f, 0.00f),
        floatArrayOf(7.15f, 10.30f, 2.00f),
        floatArrayOf(6.95f, 9.40f, 3.50f),
        floatArrayOf(6.45f, 8.30f, 4.00f),
        floatArrayOf(5.70f, 7.20f, 10.50f),
        floatArrayOf(4.60f, 6.20f, 11.50f),
        floatArrayOf(3.30f, 5.40f, 13.00f),
        floatArrayOf(2.60f, 4.95f, 14.00f),
        floatArrayOf(2.90f, 4.60f, 14.60f),
        floatArrayOf(3.50f, 4.20f, 15.30f),
        floatArrayOf(3.50f, 3.50f, 16.00f)
    )
    /**
     * Continues the bowl texture's v from 16, where OUTSIDE ends, to 24; divided by 32 this is 0.5
     * to 0.75.
     */
    private val INSIDE = arrayOf(
        floatArrayOf(6.35f, 10.80f, 16.00f),
        floatArrayOf(6.20f, 10.25f, 19.00f),
        floatArrayOf(6.05f, 9.85f, 24.00f)
    )
    /**
     * The rim ring covers the flat top from the first INSIDE radius (6.35) to the first OUTSIDE
     * radius (7.05) at their shared height 10.80.
     */
    private const val RIM_IN = 6.35f
    private const val RIM_OUT = 7.05f
    private const val RIM_Y = 10.80f
    private const val BLOOD_Y = 9.85f // level with the end of the inside profile
    /**
     * Equals the last INSIDE radius, so the liquid disc meets the inner wall exactly.
     */
    private const val BLOOD_R = 6.05f
    /**
     * Equals the last OUTSIDE point (3.5, 3.5), so the foot disc closes the bottom of the outer
     * wall.
     */
    private const val FOOT_Y = 3.5f
    private const val FOOT_R = 3.5f

    override fun render(
        stack: class_1799,
        mode: class_811,
        pose: class_4587,
        buffers: class_4597,
        light: Int,
        overlay: Int
    ) {
        // Milliseconds wrap every hour into seconds from 0 to under 3600, which drives every
        // animation below.
        val t = (class_156.method_658() % 3_600_000L) / 1000f
        val entry = pose.method_23760()
        val m = entry.method_23761()
        val n = entry.method_23762()

        val bowl = buffers.getBuffer(class_1921.method_23578(BOWL))
        lathe(bowl, m, n, OUTSIDE, light, overlay, outward = true)
        lathe(bowl, m, n, INSIDE, light, overlay, outward = false)
        ring(bowl, m, n, RIM_IN, RIM_OUT, RIM_Y, 0f, 1.6f, light, overlay, up = true)
        // Foot pad, facing down.
        disc(bowl, m, n, FOOT_R, FOOT_Y, 0f, 0.5f, 0.859375f, 0.1f, 0.75f, 0.96875f, light, overlay, up = false)

        // Splits the packed light into its two parts, raises the first to at least 5 and packs it
        // again, so the liquid surface never goes fully dark.
        val bright = class_765.method_23687(
            maxOf(class_765.method_24186(light), 5),
            class_765.method_24187(light)
        )
        val surface = buffers.getBuffer(class_1921.method_23578(SURFACE))
        // Passing t * 0.18 as the turn rotates the surface texture about 0.18 radians per second.
        disc(surface, m, n, BLOOD_R, BLOOD_Y, t * 0.18f, 0.5f, 0.5f, 0.5f, 0f, 1f, bright, overlay, up = true)

        val beat = heartbeat(t)
        val glow = buffers.getBuffer(class_1921.method_23026(GLOW))
        // Slightly smaller and 0.02 pixels higher than the surface, so it lies just above it
        // rather than in the same plane; it turns the other way, and its tint runs from 0.35 to
        // 1.0 with the beat.
        disc(glow, m, n, BLOOD_R * 0.98f, BLOOD_Y + 0.02f, -t * 0.31f, 0.5f, 0.5f, 0.5f, 0f, 1f, light, overlay, up = true, white = 0.35f + 0.65f * beat)

        val mist = buffers.getBuffer(class_1921.method_23580(MIST))
        for (i in 0 until 3) {
            // Steps of 2.094 radians space the three wisps evenly, and their radius swings between
            // 1.4 and 3.0 pixels.
            val ang = t * 0.35f + i * (2.094f) // thirds of a turn
            val r = 2.2f + sin(t * 0.5f + i) * 0.8f
            mist(mist, m, n, 8f + cos(ang) * r, 8f + sin(ang) * r, ang * 1.3f, t * 0.4f + i * 0.33f, 0.55f + 0.25f * beat, light, overlay)
        }
    }

    /**
     * Returns a 2.5-second pulse made of two bell curves, a full one at 0.15 s and a 0.65 one at
     * 0.5 s, capped at 1; at cyc 0.15 it gives about 1.0, at cyc 0.5 about 0.65, and near 0 for
     * most of the cycle.
     */
    private fun heartbeat(t: Float): Float {
        val cyc = t % 2.5f
        fun beat(x: Float) = exp(-(x * x))
        return (beat((cyc - 0.15f) * 9f) + 0.65f * beat((cyc - 0.5f) * 9f)).coerceAtMost(1f)
    }

    /**
     * Spins each pair of neighbouring profile rows into a band of SIDES quads; second 0 picks the
     * upper row a and 1 picks row b, and reversing the corner order for the inside turns its faces
     * toward the axis.
     */
    private fun lathe(c: class_4588, m: Matrix4f, n: Matrix3f, profile: Array<FloatArray>, light: Int, overlay: Int, outward: Boolean) {
        for (p in 0 until profile.size - 1) {
            val a = profile[p]
            val b = profile[p + 1]
            val na = profileNormal(profile, p, outward)
            val nb = profileNormal(profile, p + 1, outward)
            for (i in 0 until SIDES) {
                val u0 = i / SIDES.toFloat()
                val u1 = (i + 1) / SIDES.toFloat()
                val quad = arrayOf(floatArrayOf(u0, 0f), floatArrayOf(u0, 1f), floatArrayOf(u1, 1f), floatArrayOf(u1, 0f))
                for ((u, second) in if (outward) quad else quad.reversedArray()) {
                    val q = if (second == 0f) a else b
                    val nm = if (second == 0f) na else nb
                    val ang = u * 2f * PI.toFloat()
                    val cos = cos(ang)
                    val sin = sin(ang)
                    // The 2D profile normal (radial, vertical) is turned by the segment angle; u
                    // is the fraction of the turn and v is the profile's pixel v over 32.
                    vertex(c, m, n, 8f + cos * q[0], q[1], 8f + sin * q[0], u, q[2] / 32f, nm[0] * cos, nm[1], nm[0] * sin, light, overlay)
                }
            }
        }
    }

    /**
     * Uses the clamped neighbours p-1 and p+1, so end rows use a one-sided slope; for OUTSIDE row
     * 0, dr=0.10, dy=-0.50 gives an outward normal of about (0.98, 0.20). The 0.0001 floor stops a
     * divide by zero when neighbours coincide.
     */
    private fun profileNormal(profile: Array<FloatArray>, p: Int, outward: Boolean): FloatArray {
        val a = profile[(p - 1).coerceAtLeast(0)]
        val b = profile[(p + 1).coerceAtMost(profile.size - 1)]
        var dr = b[0] - a[0]
        var dy = b[1] - a[1]
        val length = hypot(dr, dy).coerceAtLeast(0.0001f)
        dr /= length
        dy /= length
        return if (outward) floatArrayOf(-dy, dr) else floatArrayOf(dy, -dr)
    }

    /**
     * Builds a flat annulus at height y; the inner edge takes v1 and the outer edge v0, each over
     * 32, and the corners are reversed for a downward face.
     */
    private fun ring(c: class_4588, m: Matrix4f, n: Matrix3f, inner: Float, outer: Float, y: Float, v0: Float, v1: Float, light: Int, overlay: Int, up: Boolean) {
        for (i in 0 until SIDES) {
            val a0 = i / SIDES.toFloat() * 2f * PI.toFloat()
            val a1 = (i + 1) / SIDES.toFloat() * 2f * PI.toFloat()
            val u0 = i / SIDES.toFloat()
            val u1 = (i + 1) / SIDES.toFloat()
            val quad = arrayOf(
                floatArrayOf(cos(a0) * inner, sin(a0) * inner, u0, v1),
                floatArrayOf(cos(a1) * inner, sin(a1) * inner, u1, v1),
                floatArrayOf(cos(a1) * outer, sin(a1) * outer, u1, v0),
                floatArrayOf(cos(a0) * outer, sin(a0) * outer, u0, v0)
            )
            for (v in if (up) quad else quad.reversedArray()) {
                vertex(c, m, n, 8f + v[0], y, 8f + v[1], v[2], v[3] / 32f, 0f, if (up) 1f else -1f, 0f, light, overlay)
            }
        }
    }

    /**
     * Builds a disc as a fan: each segment is a quad whose first two corners are both the centre,
     * so it draws as a triangle.
     */
    private fun disc(
        c: class_4588, m: Matrix4f, n: Matrix3f,
        r: Float, y: Float, turn: Float,
        cu: Float, cv: Float, half: Float, vLo: Float, vHi: Float,
        light: Int, overlay: Int, up: Boolean, white: Float = 1f
    ) {
        val nyOut = if (up) 1f else -1f
        for (i in 0 until SIDES) {
            val a0 = i / SIDES.toFloat() * 2f * PI.toFloat()
            val a1 = (i + 1) / SIDES.toFloat() * 2f * PI.toFloat()
            // discUv maps an edge angle plus turn onto a circle of radius half around (cu, cv) in
            // the texture, so changing turn spins the image; k 0 gives the centre.
            val center = discUv(cu, turn, half, cv, vLo, vHi, 0f, 0f)
            val uv0 = discUv(cu, turn, half, cv, vLo, vHi, a0, 1f)
            val uv1 = discUv(cu, turn, half, cv, vLo, vHi, a1, 1f)
            val quad = arrayOf(
                floatArrayOf(0f, 0f, center[0], center[1]),
                floatArrayOf(0f, 0f, center[0], center[1]),
                floatArrayOf(cos(a1) * r, sin(a1) * r, uv1[0], uv1[1]),
                floatArrayOf(cos(a0) * r, sin(a0) * r, uv0[0], uv0[1])
            )
            for (v in if (up) quad else quad.reversedArray()) {
                vertex(c, m, n, 8f + v[0], y, 8f + v[1], v[2], v[3], 0f, nyOut, 0f, light, overlay, white)
            }
        }
    }

    private fun discUv(cu: Float, turn: Float, half: Float, cv: Float, vLo: Float, vHi: Float, a: Float, k: Float): FloatArray = floatArrayOf(
        cu + cos(a + turn) * half * k,
        (cv + sin(a + turn) * half * k).coerceIn(vLo, vHi)
    )

    /**
     * Draws two vertical sheets 3.2 pixels wide, set at right angles, at (x, z).
     */
    private fun mist(c: class_4588, m: Matrix4f, n: Matrix3f, x: Float, z: Float, turn: Float, flow: Float, strength: Float, light: Int, overlay: Int) {
        val half = 1.6f
        // Three bands from the liquid top up to 15.85; alpha is 0 at the bottom and top and peaks
        // at 0.55, so each wisp fades in and out, scaled by strength.
        val heights = floatArrayOf(BLOOD_Y, 11.25f, 13.450001f, 15.85f)
        val alphas = floatArrayOf(0f, 0.55f, 0.35f, 0f)
        for (sheet in 0 until 2) {
            val a = turn + sheet * (PI.toFloat() / 2f)
            val dx = cos(a) * half
            val dz = sin(a) * half
            for (k in 0 until heights.size - 1) {
                val y0 = heights[k]
                val y1 = heights[k + 1]
                // v falls with height and rises with flow, so the texture scrolls as time passes.
                val v0 = flow - y0 / 8f
                val v1 = flow - y1 / 8f
                val a0 = alphas[k] * strength
                val a1 = alphas[k + 1] * strength
                vertex(c, m, n, x - dx, y0, z - dz, 0f, v0, 0f, 0f, 1f, light, overlay, a = a0)
                vertex(c, m, n, x + dx, y0, z + dz, 1f, v0, 0f, 0f, 1f, light, overlay, a = a0)
                vertex(c, m, n, x + dx, y1, z + dz, 1f, v1, 0f, 0f, 1f, light, overlay, a = a1)
                vertex(c, m, n, x - dx, y1, z - dz, 0f, v1, 0f, 0f, 1f, light, overlay, a = a1)
            }
        }
    }

    private fun vertex(c: class_4588, m: Matrix4f, n: Matrix3f, x: Float, y: Float, z: Float, u: Float, v: Float, nx: Float, ny: Float, nz: Float, light: Int, overlay: Int, tint: Float = 1f, a: Float = 1f) {
        // Dividing by 16 turns pixels into block units; tint fills the three colour channels and a
        // sets alpha.
        c.method_22918(m, x / 16f, y / 16f, z / 16f).method_22915(tint, tint, tint, a).method_22913(u, v).method_22922(overlay).method_22916(light).method_23763(n, nx, ny, nz).method_1344()
    }
}
