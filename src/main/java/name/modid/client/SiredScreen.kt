/*
 * Builds the client screen that lists the local vampire's sired members and, for those online,
 * their level, age and position. It asks the server for the list when opened, on the refresh
 * button and about every two seconds while open. A request is dropped if another went out under
 * 500 ms earlier. It reads the answer from ClientVampire.sired, where null means no reply has
 * arrived yet and an empty list means nobody has been sired. Each render first steps the shared
 * mote, bat and drip lists by the real time since the last frame, then draws one of two animated
 * backdrops, the header text and the scrolled rows; the `original` flag, fixed when the screen is
 * built, picks the backdrop, words and colours.
 */
package name.modid.client

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.vampire.AgeTier
import name.modid.vampire.VampireSires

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

/**
 * The vampires you have **sired**, and those they sired in turn. Each entry shows the
 * member's level and age in days and, for those currently online, where they are.
 */
@Environment(EnvType.CLIENT)
class SiredScreen : class_437(class_2561.method_43471("screen.tvd-vampires.sired_title")) {

    /**
     * Top-left corner of the panel in screen pixels; every draw call and particle position is
     * offset from it, so it must be set in init before the first render.
     */
    private var left = 0
    private var top = 0
    /**
     * Index of the first member row shown; the scroll wheel changes it with no bounds and drawList
     * clamps it each frame before using it.
     */
    private var scroll = 0
    /**
     * Read once when the screen is built, so a change to ClientVampire while the screen is open
     * does not switch the skin until it is reopened.
     */
    private val original = ClientVampire.original && ClientVampire.localIsVampire()
    private val theme = if (original) VampireUi.ORIGINAL else VampireUi.BLOODLINE
    /**
     * Time of the last packet sent; starting at 0 lets the first request pass the 500 ms throttle.
     */
    private var requestedAt = 0L

    // ---- animated atmosphere -------------------------------------------------
    private val openedAt = class_156.method_658()
    /**
     * Zero means no frame has been stepped yet, which gives the first animate call a dt of 0
     * instead of a huge jump.
     */
    private var lastFrame = 0L
    private val random = class_5819.method_43047()
    /**
     * Particle lists hold panel-local coordinates that get left/top added only when drawn; drips
     * are only spawned by the original skin, bats by both.
     */
    private val motes = ArrayList<Mote>()
    private val bats = ArrayList<Bat>()
    private val drips = ArrayList<Drip>()

    /**
     * A drifting point; life starts at 1 and drains by 1/9 per second, so it lasts at most about
     * nine seconds unless it leaves the band first.
     */
    private class Mote(var x: Float, var y: Float, val vx: Float, val vy: Float, var life: Float,
                       val gold: Boolean = false)
    /**
     * A bat flies at a fixed height; phase offsets its wing animation from the other bats.
     */
    private class Bat(var x: Float, val y: Float, val speed: Float, val phase: Float)
    /**
     * A blood drop on the left or right edge of the panel; only y moves.
     */
    private class Drip(val right: Boolean, var y: Float, val speed: Float)

    /**
     * Centres the panel and lays out two buttons: half is (280 - 36) / 2 = 122, so refresh spans
     * left+16..left+138 and close spans left+142..left+264, leaving 16 px margins and a 4 px gap.
     */
    override fun method_25426() {
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        val half = (PANEL_WIDTH - 36) / 2
        method_37063(VampireUi.VampireButton(left + 16, top + PANEL_HEIGHT - 26, half, 18,
            class_2561.method_43471("screen.tvd-vampires.sired_refresh"), theme) { request() })
        method_37063(VampireUi.VampireButton(left + 20 + half, top + PANEL_HEIGHT - 26, half, 18,
            class_5244.field_24334, theme) { method_25419() })
        // When init runs again within 500 ms of an earlier request, the throttle drops this one.
        request()
    }

    /**
     * Throttle: at most one request packet per 500 ms, so repeated refresh clicks or a re-init
     * cannot flood the server.
     */
    private fun request() {
        if (class_156.method_658() - requestedAt < 500L) return
        requestedAt = class_156.method_658()
        ClientPlayNetworking.send(VampireSires.REQUEST_PACKET, PacketByteBufs.empty())
    }

    /**
     * Ticks keep the list fresh: once more than 2000 ms have passed since the last request a new
     * one is sent.
     */
    override fun method_25393() {
        // Refresh while it is open so online positions track the hunt.
        if (class_156.method_658() - requestedAt > 2000L) request()
    }

    /**
     * Milliseconds since opening as fractional seconds; the clock behind all the backdrop
     * animation.
     */
    private fun seconds(): Float = (class_156.method_658() - openedAt) / 1000f

    /** Step every particle once a frame. */
    private fun animate() {
        val now = class_156.method_658()
        // dt is clamped to 0.1 s so that after a stall the particles move at most a tenth of a
        // second's worth and the spawn chances below stay well under 1.
        val dt = if (lastFrame == 0L) 0f else ((now - lastFrame) / 1000f).coerceAtMost(0.1f)
        lastFrame = now
        if (original) {
            // Embers drifting down from the top, and slow blood-drops falling on the sides.
            if (random.method_43057() < dt * 5f)
                // Spawn chance dt * 5 per frame gives about five embers a second (at 60 fps dt is
                // about 0.0167, a chance near 0.083); each starts at y = 4 somewhere in x 10..270,
                // drifts sideways up to 2 px/s, falls 5..13 px/s, and 30% are gold.
                motes.add(Mote(10f + random.method_43057() * (PANEL_WIDTH - 20), 4f,
                    (random.method_43057() - 0.5f) * 4f, 5f + random.method_43057() * 8f, 1f,
                    gold = random.method_43057() < 0.3f))
            // At most six drips at once, about 1.2 new ones a second, each starting 8..38 px down
            // one side.
            if (drips.size < 6 && random.method_43057() < dt * 1.2f)
                drips.add(Drip(random.method_43056(), 8f + random.method_43057() * 30f,
                    6f + random.method_43057() * 10f))
            // Drips speed up as they fall: the base speed is multiplied by 1 + y/120, so at y =
            // 120 a drip falls twice as fast as when it formed.
            for (d in drips) d.y += d.speed * dt * (1f + d.y / 120f)
            // A drip is discarded once it passes y = 202, above the button row.
            drips.removeIf { it.y > 202f }
        } else {
            // Bloodline: fireflies drifting up, occasional bats.
            if (random.method_43057() < dt * 4f)
                // Fireflies start at y = 202, just inside the band the cull below keeps, and rise
                // at 6..18 px/s.
                motes.add(Mote(10f + random.method_43057() * (PANEL_WIDTH - 20), 202f,
                    (random.method_43057() - 0.5f) * 5f, -(6f + random.method_43057() * 12f), 1f))
        }
        for (m in motes) {
            // sideways progress: free-running vx plus a gentle horizontal wander
            m.x += m.vx * dt + sin(m.y * 0.07f) * 0.1f
            m.y += m.vy * dt
            // Life drains by a ninth per second.
            m.life -= dt / 9f
        }
        // Culls motes that have faded or left the band y 4..204; embers start exactly at 4 and
        // fireflies at 202, so neither is removed on spawn.
        motes.removeIf { it.life <= 0f || it.y < 4f || it.y > PANEL_HEIGHT - 28f }
        // At most two bats, a rare spawn of about 0.15 per second.
        if (bats.size < 2 && random.method_43057() < dt * 0.15f) {
            val fromLeft = random.method_43056()
            // A bat starts 10 px outside the left or right edge at height 6..24 and flies 35..65
            // px/s toward the other side; it is dropped 20 px past either edge, so a pass of about
            // 300 px takes roughly 4.6 to 8.6 s.
            bats.add(Bat(if (fromLeft) -10f else PANEL_WIDTH + 10f, 6f + random.method_43057() * 18f,
                (if (fromLeft) 1f else -1f) * (35f + random.method_43057() * 30f), random.method_43057()))
        }
        for (b in bats) b.x += b.speed * dt
        bats.removeIf { it.x < -20f || it.x > PANEL_WIDTH + 20f }
    }

    /**
     * Draws the bloodline skin's backdrop from time since opening plus the current particle lists.
     */
    private fun drawBackdrop(ctx: class_332) {
        val cx = left + PANEL_WIDTH / 2
        val right = left + PANEL_WIDTH
        val bottom = top + PANEL_HEIGHT
        val t = seconds()

        // ---- the sire tree: a trunk rising from the base, branches bent by time
        val trunkTop = bottom - 28
        // Six levels of branch give 63 limbs from a 30 px trunk; ids follow heap numbering (root
        // 1, children 2id and 2id+1), so each limb sways on its own phase.
        branch(ctx, cx, trunkTop, 0f, 30f, 6, 1, t)

        // ---- a slowly turning wheel of lights at the top, spokes to its hub
        val wy = top + 16
        // A 12-spoke wheel centred 16 px below the panel top, under the title.
        VampireArt.disc(ctx, cx, wy, 25, 0x22B040D0)
        VampireArt.ring(ctx, cx, wy, 23, 2, 0xA05A1A6A.toInt())
        for (i in 0 until 12) {
            // Spokes sit 2π/12 apart and the whole wheel turns 0.08 rad per second, one full turn
            // in about 78 s.
            val a = t * 0.08f + i * 6.283f / 12
            // Each light's glow runs 0..1 on its own phase, offset 0.9 rad from its neighbour.
            val glow = sin(t * 1.3f + i * 0.9f) * 0.5f + 0.5f
            val pane = if (i % 2 == 0) 0xB01060 else 0x6A1AC0
            val px = cx + (cos(a) * 15f).roundToInt()
            val py = wy + (sin(a) * 15f).roundToInt()
            // Light alpha runs from 64 to 144 with the glow; even and odd lights alternate between
            // two colours.
            VampireArt.disc(ctx, px, py, 3, VampireArt.argb((64 + 80 * glow).roundToInt(), pane))
            VampireArt.line(ctx, cx, wy, cx + (cos(a) * 21f).roundToInt(),
                wy + (sin(a) * 21f).roundToInt(), 0x70200828)
        }
        VampireArt.disc(ctx, cx, wy, 5, 0x80C01848.toInt())

        // ---- thorned vines up both sides, with roses that bloom and fade ------
        val vine = 0xFF1E0624.toInt()
        val thorn = 0xFF4A1A58.toInt()
        VampireArt.vine(ctx, left + 4, bottom - 6, 0, -1, 192, 5, vine, thorn)
        VampireArt.vine(ctx, right - 5, bottom - 6, 0, -1, 192, 9, vine, thorn)
        // Five roses per side, 38 px apart, starting 30 px above the bottom; the right side's
        // roses sit 19 px higher so the two sides do not line up.
        for (i in 0 until 5) {
            val y = bottom - 30 - i * 38
            // Each rose blooms on its own phase (offset 1 rad per index) between the dark and
            // bright red.
            val bloom = sin(t * 1.1f + i) * 0.5f + 0.5f
            val rose = VampireArt.lerp(0xFF7A0A1E.toInt(), 0xFFC0182E.toInt(), bloom)
            val along = bottom - 6 - y
            // along is the distance up from the vine base, and the sine moves each rose up to 2 px
            // sideways with height.
            VampireArt.disc(ctx, left + 4 + (sin((along + 35) * 0.32f) * 2f).roundToInt(), y, 2, rose)
            VampireArt.disc(ctx, right - 5 + (sin((along + 19 + 63) * 0.32f) * 2f).roundToInt(), y - 19, 2, rose)
        }

        // ---- drifting motes and passing bats ----------------------------------
        for (m in motes) {
            // Alpha stays at 170 while life is 0.3 or more and fades linearly below it; life 0.15
            // gives 85.
            val alpha = (minOf(m.life, 0.3f) / 0.3f * 170).roundToInt()
            VampireArt.px(ctx, left + m.x.roundToInt(), top + m.y.roundToInt(),
                VampireArt.argb(alpha, if (m.life > 0.5f) 0xD080FF else 0x9030C0))
        }
        for (b in bats) VampireArt.bat(ctx, left + b.x.roundToInt(), top + b.y.roundToInt(),
            t * 3f + b.phase, 0xD0100414.toInt())
    }

    /** The original-skin backdrop: stone walls, a glow round the panel that beats like a heart,
     *  an ancient tree, an eclipse ringed by sigils, and chains down the sides. */
    private fun drawOriginalBackdrop(ctx: class_332) {
        val cx = left + PANEL_WIDTH / 2
        val right = left + PANEL_WIDTH
        val bottom = top + PANEL_HEIGHT
        val t = seconds()
        // Heartbeat phase advances 0.7 cycles per second, so one lub-dub every ~1.43 s drives the
        // glow, the outline and the eclipse ring.
        val pulse = heartbeat(t * 0.7f)

        // A glow round the panel that pulses with the heartbeat.
        for (r in 1 until 8) {
            // Seven rings, each 2 px further out with base alpha 52 - 4r scaled by 0.7..1 with the
            // pulse; r = 1 gives 34 at rest and 48 on a beat, r = 7 gives 17..24, so the floor of
            // 0 is never reached.
            val alpha = ((52 - r * 4) * (0.7f + 0.3f * pulse)).roundToInt().coerceAtLeast(0)
            ctx.method_49601(left - 3 - r * 2, top - 3 - r * 2, PANEL_WIDTH + 6 + r * 4, PANEL_HEIGHT + 6 + r * 4,
                VampireArt.argb(alpha, if (r % 2 == 0) 0x200004 else 0x3A0008))
        }
        // A 1 px outline hugging the panel whose alpha swings 128..224 with the beat.
        ctx.method_49601(left - 1, top - 1, PANEL_WIDTH + 2, PANEL_HEIGHT + 2,
            VampireArt.argb((128 + 96 * pulse).roundToInt(), 0xD8B060))

        // The stone the walls are built from: mortar courses, broken by block ends.
        for (course in 0 until PANEL_HEIGHT / 18) {
            val y = top + course * 18
            ctx.method_25294(left + 2, y, right - 2, y + 1, 0x24000000)
            val offset = if (course % 2 == 0) 6 else 30
            var x = left + offset
            while (x < right - 2) {
                ctx.method_25294(x, y, x + 1, y + 18, 0x1C000000)
                x += 48
            }
        }

        // ---- the ancient tree: roots spreading at the base, a trunk, and branches
        val rootY = bottom - 28
        for (r in 0 until 7) {                                   // the roots
            // Seven roots fan from -1.26 to 1.26 rad with lengths cycling 26, 34, 42; x is
            // stretched by 1.6 and y squashed to 0.12 so they spread flat along the ground.
            val spread = (r - 3) * 0.42f
            val len = 26f + (r % 3) * 8f
            val rx = cx + (sin(spread) * len * 1.6f).roundToInt()
            val ry = rootY + (cos(spread) * len * 0.12f).roundToInt()
            VampireArt.line(ctx, cx, rootY, rx, ry, 0x605A4420)
            VampireArt.line(ctx, cx, rootY + 1, rx, ry + 1, 0x30140806)
        }
        // A 4 px wide, 34 px tall trunk with a 1 px lighter stripe; the limbs grow from its top.
        ctx.method_25294(cx - 2, rootY - 34, cx + 2, rootY, 0x704A3818)
        ctx.method_25294(cx - 1, rootY - 34, cx, rootY, 0x50A08848)
        bloodBranch(ctx, cx, rootY - 34, 0f, 26f, 6, 1, t)

        // ---- the eclipse: a black disc ringed by a flaring corona
        val moonX = cx
        val moonY = top + 16
        VampireArt.disc(ctx, moonX, moonY, 30, 0x0CE0A040)
        VampireArt.disc(ctx, moonX, moonY, 24, 0x14C02818)
        // a corona: rays that flare, no two alike
        for (i in 0 until 24) {
            // 24 corona rays turning 0.04 rad per second, starting 13 px from the centre.
            val a = i * 6.283f / 24 + t * 0.04f
            val flare = 0.5f + 0.5f * sin(t * 1.2f + i * 2.3f)
            // Ray length is 3 + round(flare * 7 + (i % 3) * 2), so it ranges 3..14; i = 2 at full
            // flare gives 3 + 11 = 14.
            val len = 3 + (flare * 7 + (i % 3) * 2).roundToInt()
            // Rays alternate gold and red, with alpha 80..192 rising with the flare.
            val colour = VampireArt.argb((80 + 112 * flare).roundToInt(), if (i % 2 == 0) 0xF0C060 else 0xD03018)
            VampireArt.line(ctx, moonX + (cos(a) * 13).roundToInt(), moonY + (sin(a) * 13).roundToInt(),
                moonX + (cos(a) * (13 + len)).roundToInt(), moonY + (sin(a) * (13 + len)).roundToInt(), colour)
        }
        // The rim brightens on each beat, at most 60% of the way toward the pale colour.
        VampireArt.ring(ctx, moonX, moonY, 12, 1,
            VampireArt.lerp(0xFFB08A3A.toInt(), 0xFFFFF0B0.toInt(), pulse * 0.6f))
        // The black disc of radius 11 sits inside the 12 px ring, so only the ring's edge and the
        // rays show around it.
        VampireArt.disc(ctx, moonX, moonY, 11, 0xFF050102.toInt())
        // Sigils circling the corona.
        for (i in 0 until 10) {
            // Ten sigils on a 29 px circle turning the other way at 0.02 rad per second; each
            // glyph spans dx 0..2 and dy 0..4, so the -1/-2 offsets centre it on its point.
            val a = i * 6.283f / 10 - t * 0.02f
            sigil(ctx, moonX + (cos(a) * 29f).roundToInt() - 1, moonY + (sin(a) * 29f).roundToInt() - 2, i,
                VampireArt.argb((80 + 64 * (sin(t * 0.9f + i) * 0.5f + 0.5f)).roundToInt(), 0xC8A050))
        }

        // ---- chains hanging down both sides of the banner
        for (side in 0 until 2) {
            // Chains 6 px inside each edge alternate an outlined 3x4 link and a solid 1x4 bar
            // every 3 px, so the pieces overlap; they stop 32 px above the bottom.
            val x = if (side == 0) left + 6 else right - 7
            var y = top + 6
            var n = 0
            while (y < bottom - 32) {
                // The wobble rounds a ±0.6 sine, so each piece shifts by -1, 0 or 1 px.
                val wobble = (sin(t * 0.6f + y * 0.05f + side) * 0.6f).roundToInt()
                if (n % 2 == 0) ctx.method_49601(x - 1 + wobble, y, 3, 4, 0xC03A3430.toInt())
                else ctx.method_25294(x + wobble, y, x + 1 + wobble, y + 4, 0xC05A524A.toInt())
                y += 3
                n++
            }
        }

        // drips forming and falling now and then
        for (drip in drips) {
            // Each drip draws a bright head pixel with a fainter pixel just above it as a trail.
            val dx = if (drip.right) right - 6 else left + 7
            VampireArt.px(ctx, dx, top + drip.y.roundToInt(), 0xE0A0101C.toInt())
            VampireArt.px(ctx, dx, top + drip.y.roundToInt() - 1, 0x90700A14.toInt())
        }

        // ---- embers ------------------------------------------------------------
        for (m in motes) {
            // Same fade as the bloodline motes but capped at 150; colour comes from the gold flag
            // set at spawn rather than from life.
            val alpha = (minOf(m.life, 0.3f) / 0.3f * 150).roundToInt()
            VampireArt.px(ctx, left + m.x.roundToInt(), top + m.y.roundToInt(),
                VampireArt.argb(alpha, if (m.gold) 0xE8B050 else 0x8A8478))
        }

        // ---- bats, each with a red eye ----------------------------------------
        for (b in bats) {
            val bx = left + b.x.roundToInt()
            val by = top + b.y.roundToInt()
            VampireArt.bat(ctx, bx, by, t * 3f + b.phase, 0xE0050102.toInt())
            // The eye pixel is drawn at the bat's anchor point after its body.
            VampireArt.px(ctx, bx, by, 0xFFE0201C.toInt())
        }
    }

    /** One limb of the ancient tree, recursing into two smaller limbs. */
    private fun bloodBranch(ctx: class_332, x: Int, y: Int, angle: Float, length: Float,
                            depth: Int, id: Int, t: Float) {
        // Sway grows with 7 - depth, from 0.025 rad on the trunk to 0.15 rad at the tips;
        // endpoints use sin for x and minus cos for y, so angle 0 points up and positive angles
        // lean right.
        val sway = sin(t * 0.35f + id * 1.3f) * 0.025f * (7 - depth)
        val a = angle + sway
        val ex = x + (sin(a) * length).roundToInt()
        val ey = y - (cos(a) * length).roundToInt()
        // Alpha 48 + 12 * depth fades the limbs from 120 on the trunk to 60 at the tips.
        val bark = VampireArt.argb(48 + depth * 12, 0x8A6A2A)       // a dull bronze
        VampireArt.line(ctx, x, y, ex, ey, bark)
        if (depth >= 4) VampireArt.line(ctx, x + 1, y, ex + 1, ey, bark)
        // a bead of blood shuttling down the limb
        val f = ((t * 0.25f + id * 0.37f) % 1f).let { 1f - it }
        val px = x + ((ex - x) * f).roundToInt()
        val py = y + ((ey - y) * f).roundToInt()
        // sin(f * π) is 0 at both ends, so the bead is brightest, alpha 192, mid-limb.
        VampireArt.px(ctx, px, py, VampireArt.argb((112 + 80 * sin(f * 3.14f)).roundToInt(), 0xC8101C))
        if (depth <= 1) return
        // Spread is 0.42, 0.49 or 0.56 rad from id * 5 % 3; id 1 gives 5 % 3 = 2, so 0.56.
        val spread = 0.42f + 0.07f * (id * 5 % 3)
        // Each level is 0.76 as long: 26, 19.8, 15, 11.4, 8.7, 6.6 px.
        bloodBranch(ctx, ex, ey, a - spread, length * 0.76f, depth - 1, id * 2, t)
        bloodBranch(ctx, ex, ey, a + spread, length * 0.76f, depth - 1, id * 2 + 1, t)
    }

    private fun sigil(ctx: class_332, x: Int, y: Int, kind: Int, color: Int) {
        // Kind is taken modulo the glyph count, so any index picks a glyph and ten sigils use each
        // of the five twice.
        for ((dx, dy) in SIGILS[kind % SIGILS.size]) VampireArt.px(ctx, x + dx, y + dy, color)
    }

    /** A single, slow lub-dub: two bumps per unit of phase, the second softer. */
    private fun heartbeat(phase: Float): Float {
        // Phase is never negative here, so p lies in 0 until 1.
        val p = phase % 1f
        // The first bump peaks at 1 when p = 0.05 and the second at 0.7 when p = 0.25; elsewhere
        // both are 0, so most of each cycle is still. p = 0.25 gives max(0, 0.7) = 0.7.
        return max(bump(p, 0.05f), bump(p, 0.25f) * 0.7f)
    }

    private fun bump(p: Float, at: Float): Float {
        // d maps ±0.08 of phase onto ±1, and 1 - d² makes a parabola that is 1 at the centre and 0
        // at the edges.
        val d = (p - at) / 0.08f
        return if (d < -1f || d > 1f) 0f else 1f - d * d
    }

    /** One limb of the bloodline tree, recursing into two smaller limbs. */
    private fun branch(ctx: class_332, x: Int, y: Int, angle: Float, length: Float, depth: Int,
                       id: Int, t: Float) {
        // The bloodline tree sways more: 0.04 rad on the trunk up to 0.24 at the tips.
        val sway = sin(t * 0.6f + id * 1.3f) * 0.04f * (7 - depth)
        val a = angle + sway
        val ex = x + (sin(a) * length).roundToInt()
        val ey = y - (cos(a) * length).roundToInt()
        // Alpha 40 + 10 * depth, 100 on the trunk down to 50 at the tips.
        val bark = VampireArt.argb(40 + depth * 10, 0x7A1A8A)
        VampireArt.line(ctx, x, y, ex, ey, bark)
        if (depth >= 4) {
            VampireArt.line(ctx, x + 1, y, ex + 1, ey, bark)   // thicken the trunk
        }
        // A bead of life shuttling up the lit limb — the sap rising.
        val f = ((t * 0.35f + id * 0.37f) % 1f)
        val px = x + ((ex - x) * f).roundToInt()
        val py = y + ((ey - y) * f).roundToInt()
        VampireArt.px(ctx, px, py, VampireArt.argb((80 + 64 * sin(f * 3.14f)).roundToInt(), 0xE0203A))
        if (depth <= 1) return
        // Spread 0.38, 0.44 or 0.50 rad, with children 0.74 as long.
        val spread = 0.38f + 0.06f * (id * 7 % 3)
        branch(ctx, ex, ey, a - spread, length * 0.74f, depth - 1, id * 2, t)
        branch(ctx, ex, ey, a + spread, length * 0.74f, depth - 1, id * 2 + 1, t)
    }

    /**
     * Order matters: particles are stepped once per frame before drawing, the backdrop lies over
     * the panel's fill, and text comes after both.
     */
    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        animate()
        VampireUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)

        // The living backdrop — under the text and the widgets.
        graphics.method_51741 { if (original) drawOriginalBackdrop(graphics) else drawBackdrop(graphics) }

        val cx = left + PANEL_WIDTH / 2
        val pose = graphics.method_51448()
        // The two skins share this panel; only the words and colours change.
        val title = if (original) class_2561.method_43471("screen.tvd-vampires.sired_title_original") else field_22785
        // The origin moves to the panel centre 10 px down and is scaled 1.6x; the shadow copy is
        // drawn 1 unit (1.6 px) offset first, then the title over it, and the pop restores the
        // matrix.
        pose.method_22903()
        pose.method_46416(cx.toFloat(), top + 10f, 0f)
        pose.method_22905(1.6f, 1.6f, 1.0f)
        graphics.method_27534(field_22793, title, 1, 1, if (original) 0xC0400008.toInt() else 0x80200020.toInt())
        graphics.method_27534(field_22793, title, 0, 0, if (original) GOLD else theme.accent)
        pose.method_22909()

        // Who sired the local vampire; an original has no sire to name.
        if (ClientVampire.localIsVampire()) {
            // An original with no sire name gets its own line; anyone with a sire name, an
            // original included, gets that name; the rest get the no-sire line.
            val sireLine = when {
                original && ClientVampire.sireName.isEmpty() ->
                    class_2561.method_43471("screen.tvd-vampires.sired_by_original")
                ClientVampire.sireName.isNotEmpty() ->
                    class_2561.method_43469("screen.tvd-vampires.sired_by", ClientVampire.sireName)
                else -> class_2561.method_43471("screen.tvd-vampires.sired_by_none")
            }
            // tx centres the line on the panel, and the drop sits 7 px left of it.
            val tx = cx - field_22793.method_27525(sireLine) / 2
            graphics.method_51741 {
                VampireArt.drop(graphics, tx - 7, top + 32, 2, 0xFFB0102A.toInt(), 0xC0FFC0C8.toInt())
            }
            graphics.method_51439(field_22793, sireLine, tx, top + 29,
                if (original) 0xFFE6D2A8.toInt() else 0xFFE0C8EC.toInt(), false)
        }
        // The original note wins over the tier check; otherwise ANCIENT or above picks the
        // can-compel text.
        val note = when {
            original -> "screen.tvd-vampires.sired_original"
            ClientVampire.tier.atLeast(AgeTier.ANCIENT) -> "screen.tvd-vampires.sired_can_compel"
            else -> "screen.tvd-vampires.sired_cannot_compel"
        }
        // Wrapping at 295 in 0.8-scaled space is about 236 px on screen; take(2) drops any further
        // lines.
        val noteLines = field_22793.method_1728(class_2561.method_43471(note).method_27692(class_124.field_1056), 295)
        pose.method_22903()
        pose.method_46416(cx.toFloat(), top + 41f, 0f)
        pose.method_22905(0.8f, 0.8f, 1.0f)
        noteLines.take(2).forEachIndexed { i, line ->
            graphics.method_35719(field_22793, line, 0, i * 10,
                if (original) 0xFFC8B088.toInt() else 0xFFB8A0C4.toInt())
        }
        pose.method_22909()
        VampireUi.divider(graphics, left + 16, left + PANEL_WIDTH - 16, top + 60, theme)

        // Data states: null means no reply yet (loading), an empty list means none sired, anything
        // else is drawn as rows.
        val data = ClientVampire.sired
        // The list runs from top+68 to top+198: 130 px / 27 = 4 full rows.
        val listTop = top + 68
        val listBottom = top + PANEL_HEIGHT - 34
        val dim = if (original) 0xFFB8A888.toInt() else LABEL
        when {
            !ClientVampire.localIsVampire() -> graphics.method_27534(field_22793,
                class_2561.method_43471("screen.tvd-vampires.not_vampire"), cx, listTop + 20, dim)
            data == null -> graphics.method_27534(field_22793,
                class_2561.method_43471("screen.tvd-vampires.sired_loading"), cx, listTop + 20, dim)
            data.isEmpty() -> {
                field_22793.method_1728(class_2561.method_43471("screen.tvd-vampires.sired_none"), 230).forEachIndexed { i, line ->
                    graphics.method_35719(field_22793, line, cx, listTop + 20 + i * 10, dim)
                }
            }
            else -> drawList(graphics, data, listTop, listBottom)
        }
        // The parent render draws the added buttons over everything drawn so far.
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        // After the widgets, so the tabs draw on top of them.
        VampireTabs.render(graphics, left, top, VampireTabs.SIRED, mouseX, mouseY)
    }

    private fun drawList(ctx: class_332, data: List<ClientVampire.Sired>, listTop: Int, listBottom: Int) {
        val visible = (listBottom - listTop) / ROW
        // Clamp before anything uses scroll: the highest start is size - visible, so 7 members
        // with 4 visible allow 0..3, and a list that fits allows only 0.
        scroll = scroll.coerceIn(0, (data.size - visible).coerceAtLeast(0))
        // A single thread runs down the left — each branch hangs off it at a depth.
        val thread = left + 22
        val now = class_156.method_658() / 1000f
        val threadColour = if (original) 0xFF8A6A2A.toInt() else 0xFF6A0A16.toInt()
        // The thread ends 13 px above the end of the last drawn row, level with the bottom of its
        // leaf (row y + 14), and never below listBottom.
        val threadBottom = (listTop + min(visible, data.size - scroll) * ROW - 13).coerceAtMost(listBottom)
        if (original) {
            // The original's thread is a chain of links.
            for (y in listTop - 6 until threadBottom step 3) ctx.method_49601(thread - 1, y, 4, 4, threadColour)
        } else {
            ctx.method_25294(thread, listTop - 6, thread + 2, threadBottom, threadColour)
        }
        // i is the on-screen row, so row y positions restart at listTop whatever the scroll.
        for ((i, member) in data.drop(scroll).take(visible).withIndex()) {
            val y = listTop + i * ROW
            // Eight pixels of indent per generation past the first, capped at 32, so generation 1
            // sits flush and generation 5 and deeper share one indent.
            val indent = ((member.generation - 1) * INDENT).coerceAtMost(MAX_INDENT)
            // A short branch off the thread into this member.
            ctx.method_25294(thread + 2, y + 9, thread + 12 + indent, y + 10, threadColour)
            // The member lives: a glowing leaf for the online, a withered one for the lost.
            val pulse = if (member.online) 0.5f + 0.5f * sin(now * 3f + i) else 0f
            val leaf = thread + indent
            if (original) {
                // A framed node.
                ctx.method_25294(leaf - 3, y + 6, leaf + 5, y + 14, 0xFF8A6A2A.toInt())
                ctx.method_25294(leaf - 2, y + 7, leaf + 4, y + 13,
                    if (member.online) lerp(0xFF6A0612.toInt(), 0xFFE0283A.toInt(), pulse) else 0xFF201814.toInt())
            } else {
                ctx.method_25294(leaf - 2, y + 7, leaf + 4, y + 13,
                    if (member.online) lerp(0xFF8E0A16.toInt(), 0xFFFF4050.toInt(), pulse) else 0xFF3A2A30.toInt())
            }

            // Row box from left+38+indent to 14 px short of the panel's right edge, 24 px tall,
            // leaving a 3 px gap between rows.
            ctx.method_25294(left + 38 + indent, y, left + PANEL_WIDTH - 14, y + ROW - 3, 0x30000000)
            // Outline in the theme's rim colour, half transparent.
            ctx.method_49601(left + 38 + indent, y, left + PANEL_WIDTH - 14 - (left + 38 + indent), 24,
                theme.rim and 0xFFFFFF or (0x80 shl 24))
            val nameColor = if (member.online) theme.text else 0xFF8A7A8E.toInt()
            ctx.method_51433(field_22793, member.name, left + 44 + indent, y + 3, nameColor, false)
            // The lineage: a vampire sired by someone shows WHO (scaled down, in the free space),
            // and deeper members further down the tree are marked by their indentation.
            val detail = when {
                // Only online members get a level/age readout; offline ones get null, which skips
                // both the readout and the location below.
                member.online -> class_2561.method_43469("screen.tvd-vampires.sired_details", member.level, member.days)
                else -> null
            }
            // Right-aligned detail (level · age), with the location beneath.
            val dx = left + PANEL_WIDTH - 20 - (detail?.let { field_22793.method_27525(it) } ?: 0)
            // The bloodline: who this fledgling was sired by, tucked into the free space between the
            // name and the readout — small enough not to crowd either.
            if (member.generation > 1) {
                // Generation 2 and deeper show their sire 4 px after the name at 0.75 scale, and
                // only when that fits at least 4 px before dx; otherwise it is left out, not cut
                // short.
                val through = class_2561.method_43469("screen.tvd-vampires.sired_through", member.sireName)
                val tx = left + 44 + indent + field_22793.method_1727(member.name) + 4
                if (tx + field_22793.method_27525(through) * 0.75f < dx - 4) {
                    ctx.method_51448().method_22903()
                    ctx.method_51448().method_46416(tx.toFloat(), y + 4f, 0f)
                    ctx.method_51448().method_22905(0.75f, 0.75f, 1f)
                    ctx.method_51439(field_22793, through, 0, 0,
                        if (original) 0xFF9A8460.toInt() else 0xFF8A7A9E.toInt(), false)
                    ctx.method_51448().method_22909()
                }
            }

            if (detail != null) {
                ctx.method_51439(field_22793, detail, dx, y + 3,
                    if (original) 0xFFC8B088.toInt() else 0xFFB8A0C4.toInt(), false)
                // The location line sits under the name and lists the coordinates followed by the
                // dimension's display name.
                val where = class_2561.method_43469("screen.tvd-vampires.sired_at", member.x, member.y, member.z,
                    dimensionName(member.dimension))
                ctx.method_51439(field_22793, where, left + 44 + indent, y + 14,
                    if (original) 0xFFD84A50.toInt() else 0xFFE05A70.toInt(), false)
            } else {
                // Offline members show a fixed offline line in the same place.
                ctx.method_51439(field_22793,
                    class_2561.method_43471("screen.tvd-vampires.sired_offline"),
                    left + 44 + indent, y + 14, 0xFF6A5A70.toInt(), false)
            }
        }
        if (data.size > visible) {
            // A 1-based range of the rows shown: scroll 3 with 4 visible of 7 reads "4-7 / 7".
            ctx.method_25300(field_22793,
                "${scroll + 1}-${min(data.size, scroll + visible)} / ${data.size}",
                left + PANEL_WIDTH / 2, listBottom - 2, 0xFF8A7A8E.toInt())
        }
    }

    /**
     * The three vanilla dimension ids get translated names; any other id is shown as its raw
     * string.
     */
    private fun dimensionName(id: String): class_2561 = when (id) {
        "minecraft:the_nether" -> class_2561.method_43471("screen.tvd-vampires.dim.nether")
        "minecraft:overworld" -> class_2561.method_43471("screen.tvd-vampires.dim.overworld")
        "minecraft:the_end" -> class_2561.method_43471("screen.tvd-vampires.dim.end")
        else -> class_2561.method_43470(id)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // delta.toInt() truncates, so a fractional scroll under 1 does nothing; a positive delta
        // lowers scroll toward the start, and drawList clamps the result.
        scroll -= delta.toInt()
        return true
    }

    /** Hop to another tab. */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Tab clicks are handled first, and a hit consumes the click before the buttons see it.
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.SIRED)) return true
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        val player = field_22787?.field_1724
        // Closing opens class_490 for the local player in this screen's place, or passes null when
        // there is no player.
        field_22787?.method_1507(player?.let { class_490(it) })
    }

    /**
     * Returns false, so opening this screen does not pause the game.
     */
    override fun method_25421(): Boolean = false

    /**
     * Interpolates each RGB channel separately and forces alpha to FF, ignoring the alphas of a
     * and b; halfway from 0x8E to 0xFF red gives 198.5, rounded to 199.
     */
    private fun lerp(a: Int, b: Int, t: Float): Int {
        fun ch(shift: Int) = ((a shr shift) and 0xFF).let { x ->
            (x + (((b shr shift) and 0xFF) - x) * t).roundToInt() and 0xFF
        }
        return (0xFF shl 24) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }

    companion object {
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 232
        /**
         * Height of one member row; the last 3 px are the gap below its box.
         */
        private const val ROW = 27
        private const val LABEL = 0xFFB0A6BC.toInt()
        private const val GOLD = 0xFFE8C46A.toInt()
        private const val INDENT = 8
        /**
         * Cap on indent: 32 / 8 = four steps, so generation 5 and deeper line up.
         */
        private const val MAX_INDENT = 32

        /** Pixel glyphs, as (dx to dy) offsets, drawn around the eclipse. */
        private val SIGILS = listOf(
            listOf(1 to 0, 1 to 1, 1 to 2, 1 to 3, 1 to 4, 0 to 1, 2 to 1),
            listOf(0 to 0, 2 to 0, 1 to 1, 1 to 2, 0 to 3, 2 to 4),
            listOf(0 to 0, 1 to 0, 2 to 0, 2 to 1, 1 to 2, 0 to 3, 0 to 4, 1 to 4, 2 to 4),
            listOf(1 to 0, 0 to 1, 2 to 1, 1 to 2, 1 to 3, 0 to 4, 2 to 4),
            listOf(0 to 0, 0 to 1, 0 to 2, 1 to 2, 2 to 2, 2 to 3, 2 to 4),
        )
    }
}
