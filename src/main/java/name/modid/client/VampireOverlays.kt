package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import name.modid.TvdVampires
import name.modid.vampire.VampireConditions
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_4587
import net.minecraft.class_5250
import net.minecraft.class_5819
import net.minecraft.class_746
import net.minecraft.class_7833
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Client screen overlays for vampire powers: Bloodthirst's pulsing veins and
 * hallucinated whispers, Compulsion's crimson gaze rings, Mesmerize's violet
 * rings, Awakening's blood wash, plus sunlight embers, dodge and sprint
 * effects and the heartless darkening.
 */
@Environment(EnvType.CLIENT)
object VampireOverlays {

    private val VEINS: class_2960 = TvdVampires.id("textures/misc/bloodthirst_veins.png")
    private val RING: class_2960 = TvdVampires.id("textures/misc/compel_ring.png")
    /**
     * Whisper keys run 0..11, one translation key each.
     */
    private const val PHRASES = 12

    private val random: class_5819 = class_5819.method_43047()
    private val whispers = ArrayList<Whisper>()
    private val streaks = ArrayList<Streak>()
    private val embers = ArrayList<Mote>()
    private val smoke = ArrayList<Mote>()
    /**
     * -1 means not heartless.
     */
    private var heartlessSince = -1
    private var ticks = 0
    private var nextWhisper = 0

    /** Tick a successful dodge's screen effect starts at. */
    private var dodgedAt = -1_000

    /** 0 = the attack passed on the right, otherwise on the left. */
    private var dodgeSide = 0

    /** Tick the Awakening blood wash started at. */
    private var awakenedAt = -1_000
    fun dodged(side: Int) {
        dodgedAt = ticks
        dodgeSide = side
    }
    fun awakened() {
        awakenedAt = ticks
    }
    private const val DODGE_TICKS = 26f
    private const val AWAKEN_TICKS = 70f

    /** Smoothed fade strengths for the overlays (0..1). */
    private var thirst = 0f
    private var compelling = 0f
    private var entranced = 0f

    /** Advances fades, particles, streaks and whispers once per client tick. */
    fun tick(mc: class_310) {
        ticks++
        val player: class_746 = mc.field_1724 ?: return
        thirst = approach(thirst, Vampirism.hasState(player, VampireConditions.FRENZY), 0.05f)
        compelling = approach(compelling, CompelMenu.isOpen, 0.08f)
        entranced = approach(entranced, Vampirism.hasState(player, VampireConditions.ENTRANCED), 0.06f)

        // Sunlight: embers rising from below, plus smoke while SunGlare's
        // shader is not working.
        val burn = SunGlare.burn
        // Culled by age before moving, so a mote is drawn for ages 0..life.
        embers.removeIf { (ticks - it.born) > it.life }
        smoke.removeIf { (ticks - it.born) > it.life }
        for (e in embers) {
            e.x += e.vx + (random.method_43057() - 0.5f) * 0.004f
            e.y += e.vy
        }
        for (s in smoke) {
            s.x += s.vx
            s.y += s.vy
        }
        if (burn > 0.05f) {
            // For example, burn 0.5 spawns 2 embers, plus a third half of the time.
            repeat((burn * 4f).roundToInt() + (if (random.method_43057() < burn) 1 else 0)) {
                embers.add(
                    Mote(
                        x = random.method_43057(),
                        y = 1.02f,
                        vx = (random.method_43057() - 0.5f) * 0.006f,
                        vy = -(0.006f + random.method_43057() * 0.014f),
                        born = ticks,
                        life = 30 + random.method_43048(40),
                        size = 1f + random.method_43057() * 1.5f
                    )
                )
            }
            // At most 12 smoke puffs at once.
            if (!SunGlare.working && smoke.size < 12 && random.method_43057() < burn * 0.3f) {
                smoke.add(
                    Mote(
                        x = random.method_43057(),
                        y = 1.08f,
                        vx = (random.method_43057() - 0.5f) * 0.002f,
                        vy = -(0.004f + random.method_43057() * 0.004f),
                        born = ticks,
                        life = 60 + random.method_43048(50),
                        size = 0.05f + random.method_43057() * 0.06f
                    )
                )
            }
        }

        // Heartless: remember the tick the state began; the screen darkens
        // from then on for as long as it holds.
        heartlessSince = if (Vampirism.hasState(player, VampireConditions.HEARTLESS)) {
            // Keeps the first tick, so the darkening carries on instead of restarting every tick.
            if (heartlessSince < 0) ticks else heartlessSince
        } else -1

        // Vampire sprint: motion-blur streaks around the screen centre.
        val rush = VampireSpeedEffects.localRush
        // Streaks live 6 ticks, matching the /6 age in speedStreaks.
        streaks.removeIf { (ticks - it.born) > 6 }
        if (rush > 0.2f) {
            repeat((rush * 7).roundToInt()) {
                streaks.add(
                    Streak(
                        angle = random.method_43057() * 6.283f,
                        radius = 0.42f + random.method_43057() * 0.35f,
                        length = 0.08f + random.method_43057() * 0.2f,
                        born = ticks
                    )
                )
            }
        }

        // This returns early, so it must stay after the ember, smoke and streak updates.
        if (!Vampirism.hasState(player, VampireConditions.FRENZY)) {
            whispers.clear()
            return
        }
        whispers.removeIf { (ticks - it.born) > it.life }
        if (ticks >= nextWhisper) {
            // The next whisper comes 25 to 74 ticks later.
            nextWhisper = ticks + 25 + random.method_43048(50)
            whispers.add(
                Whisper(
                    key = random.method_43048(PHRASES),
                    x = 0.08f + random.method_43057() * 0.84f,
                    y = 0.1f + random.method_43057() * 0.75f,
                    born = ticks,
                    life = 50 + random.method_43048(40),
                    scale = 1f + random.method_43057() * 0.8f
                )
            )
        }
    }

    /**
     * Moves one step towards 1 or 0 and clamps there. A step of 0.05 takes 20 ticks from clear to
     * full.
     */
    private fun approach(value: Float, on: Boolean, step: Float) =
        if (on) min(1f, value + step) else max(0f, value - step)

    /** Draws every active overlay for this frame. */
    fun render(graphics: class_332, partialTick: Float) {
        val mc = class_310.method_1551()
        val player: class_746 = mc.field_1724 ?: return
        val w = graphics.method_51421()
        val h = graphics.method_51443()

        // Sunlight: smoke and embers.
        if (smoke.isNotEmpty() || embers.isNotEmpty()) {
            burning(graphics, w, h, partialTick)
        }

        // Dodge: red edge strips on the passing side, a streak and an arrow.
        val dodgeAge = (ticks - dodgedAt) + partialTick
        if (dodgeAge < DODGE_TICKS) {
            dodge(graphics, w, h, dodgeAge)
        }

        // Blood Moon Awakening: the blood wash rolling over the screen.
        val awakenAge = (ticks - awakenedAt) + partialTick
        if (awakenAge < AWAKEN_TICKS) {
            awaken(graphics, w, h, awakenAge)
        }

        // Heartless: black edge vignettes (unless VampireSenses' shader is
        // working), then a black fill once past 60%.
        if (heartlessSince >= 0) {
            // Darkening ramps over 50 ticks. Vignette i reaches full at t = (1 + 0.2i) / 1.4, so
            // the third only starts at t ≈ 0.29.
            val t = (((ticks - heartlessSince) + partialTick) / 50f).coerceIn(0f, 1f)
            if (!VampireSenses.working) {
                repeat(3) { i ->
                    val a = (255 * (t * 1.4f - i * 0.2f).coerceIn(0f, 1f)).roundToInt()
                    vignette(graphics, w, h, a shl 24)
                }
            }
            if (t > 0.6f) {
                // The black fill climbs from 0 at t = 0.6 (30 ticks) to opaque at t = 1 (50
                // ticks).
                val flat = ((t - 0.6f) / 0.4f * 255).roundToInt().coerceIn(0, 255)
                graphics.method_25294(0, 0, w, h, flat shl 24)
            }
        }

        // Sprint: motion streaks, skipped while VampireBlur's shader is working.
        if (VampireSpeedEffects.localRush > 0f && !VampireBlur.working) {
            speedStreaks(graphics, w, h, partialTick)
        }

        // With VampireSenses' shader working, the flat vignettes are skipped
        // and the gaze rings are drawn weaker.
        val shader = VampireSenses.working
        if (compelling > 0f) {
            compelGaze(graphics, w, h, partialTick, compelling, 0xb01030, if (shader) 0.4f else 0.55f)
        }
        if (entranced > 0f) {
            // Mesmerize: dark violet vignette and violet rings.
            if (!shader) vignette(graphics, w, h, (0xd0 * entranced).roundToInt() shl 24 or 0x08000a)
            compelGaze(graphics, w, h, partialTick, entranced, 0x7a2ab0, if (shader) 0.7f else 1f)
        }

        // Grey washout and vignette, skipped when the shader is working.
        if (Vampirism.hasState(player, VampireConditions.DESICCATED) && !shader) {
            graphics.method_25294(0, 0, w, h, 0x38464646)
            // The literal exceeds Int's range and is a Long, hence toInt().
            vignette(graphics, w, h, 0x9a2a2a2a.toInt())
        }
        if (thirst <= 0f) return

        // Double-heartbeat pulse curve, 24-tick cycle: lub-dub, rest.
        val t = ((ticks + partialTick) % 24f) / 24f
        fun beat(center: Float): Float {
            val d = (t - center) * 18f
            return exp(-d * d)
        }
        val pulse = beat(0.08f) + beat(0.28f) * 0.6f
        // A pulse near 1 gives alpha 176 × thirst; at rest it gives 80 × thirst. The two beats sit
        // far enough apart that their sum stays near 1.
        val alpha = (80 + 96 * pulse).let { (it * thirst).roundToInt().coerceIn(0, 255) }
        if (!shader) vignette(graphics, w, h, alpha shl 24 or 0x6a0008)

        // The vein texture, pulsing with the heartbeat.
        RenderSystem.enableBlend()
        RenderSystem.setShaderColor(1f, 1f, 1f, (0.55f + 0.45f * pulse) * thirst)
        graphics.method_25293(VEINS, 0, 0, w, h, 0f, 0f, 256, 256, 256, 256)
        // Shader colour is global render state; it must go back to white, or every later draw this
        // frame stays tinted and faded.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.disableBlend()

        val font: class_327 = mc.field_1772
        for (whisper in whispers) {
            val age = (ticks - whisper.born) + partialTick
            // Fades in over 12 ticks and out over the last 15, scaled by thirst.
            val fade = min(age / 12f, (whisper.life - age) / 15f).coerceIn(0f, 1f) * thirst
            if (fade <= 0.02f) continue
            val text: class_5250 = class_2561.method_43471("hallucination.tvd-vampires.${whisper.key}")
            // Re-rolled every frame, so whispers jitter by up to ±0.8 px.
            val jx = (random.method_43057() - 0.5f) * 1.6f
            val jy = (random.method_43057() - 0.5f) * 1.6f
            val pose: class_4587 = graphics.method_51448()
            pose.method_22903()
            pose.method_46416(whisper.x * w + jx, whisper.y * h + jy, 0f)
            pose.method_22905(whisper.scale, whisper.scale, 1f)
            // Flicker: now and then a frame is drawn dimmer.
            val flicker = if (random.method_43057() < 0.08f) 0.4f else 1f
            // The floor of 4 matters: the text renderer treats a colour whose top six alpha bits
            // are all zero as fully opaque, so a fading whisper would flash solid.
            val a = (fade * flicker * 230).roundToInt().coerceIn(4, 255)
            // Offset by key, so whispers sway out of step, ±3 px.
            val drift = sin((ticks + partialTick) * 0.15f + whisper.key) * 3f
            graphics.method_27534(font, text, drift.roundToInt(), 0, a shl 24 or 0xc81020)
            pose.method_22909()
        }
    }

    /**
     * Blood Moon Awakening: a blood haze over the screen and a red pulse at
     * the edges, both beating and fading in and out over the effect.
     */
    private fun awaken(graphics: class_332, w: Int, h: Int, t: Float) {
        val p = t / AWAKEN_TICKS
        // Reaches full within the first 8% (5.6 ticks) and fades over the last half; for example,
        // p = 0.75 gives 0.5.
        val envelope = min(p / 0.08f, (1f - p) / 0.5f).coerceIn(0f, 1f)

        // The blood wash, beating like a heart on a 23-tick cycle.
        val beat = (t % 23f) / 23f
        fun pulse(center: Float): Float {
            val d = (beat - center) * 14f
            return exp(-d * d)
        }
        val washBeat = pulse(0.1f) + pulse(0.3f) * 0.7f
        val wash = ((64 + 112 * washBeat) * envelope).roundToInt().coerceIn(0, 255)
        graphics.method_25294(0, 0, w, h, wash shl 24 or 0x3a0006)

        // The scarlet rim, heavier.
        val rim = ((192 + 48 * washBeat) * envelope).roundToInt().coerceIn(0, 255)
        vignette(graphics, w, h, rim shl 24 or 0x080002)
    }

    /**
     * Gaze rings: four staggered rings shrink from beyond the screen edges
     * towards the centre, tinted with [color]. [weight] softens the pass
     * when a shader owns the screen.
     */
    private fun compelGaze(
        graphics: class_332, w: Int, h: Int, partialTick: Float,
        level: Float, color: Int, weight: Float
    ) {
        // Ring size from the shorter screen side, so the rings stay round.
        val r0 = min(w, h).toFloat()
        val cx = w / 2f
        val cy = h / 2f
        // Masking each channel to 0x3f keeps the vignette a dark shade of the ring colour.
        vignette(graphics, w, h, ((0x90 * level * weight).roundToInt() shl 24) or (color and 0x3f3f3f))

        // Four rings, a quarter cycle apart, fading in and out as they travel.
        val clock = (ticks + partialTick) / 20f
        RenderSystem.enableBlend()
        for (i in 0 until 4) {
            // One pass takes 1/0.35 ≈ 2.9 s (about 57 ticks); the rings are spaced a quarter pass
            // apart.
            val phase = (clock * 0.35f + i / 4f) % 1f
            // Half-size shrinks from 1.15 × r0 to 0.4 × r0; the ring is drawn 2d wide around the
            // centre.
            val size = r0 * (1.15f - 0.75f * phase)
            // Zero at both ends of a pass, so the wrap from small back to large is never seen.
            val fade = sin(phase * Math.PI.toFloat()) * level * weight
            if (fade <= 0.02f) continue
            RenderSystem.setShaderColor(
                (color shr 16 and 0xff) / 255f,
                (color shr 8 and 0xff) / 255f,
                (color and 0xff) / 255f,
                0.45f * fade
            )
            val d = size.roundToInt()
            graphics.method_25293(RING, (cx - d).roundToInt(), (cy - d).roundToInt(), d * 2, d * 2, 0f, 0f, 128, 128, 128, 128)
        }
        // Reset once after the loop, for the same reason as after the veins.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.disableBlend()
    }

    /**
     * Sunlight: smoke drawn as stacked discs in a managed batch, then the
     * embers as small squares.
     */
    private fun burning(graphics: class_332, w: Int, h: Int, partialTick: Float) {
        graphics.method_51741 {
            for (s in smoke) {
                val age = ((ticks - s.born) + partialTick) / s.life
                // Smoke alpha swells and fades over its life.
                val alpha = (sin(age * Math.PI.toFloat()) * 22 * max(SunGlare.burn, 0.3f))
                    .roundToInt().coerceIn(0, 255)
                if (alpha > 1) {
                    // Grows from 0.5 to 1.2 × size × h over its life, never under 2 px.
                    val r = (s.size * h * (0.5f + 0.7f * age)).roundToInt().coerceAtLeast(2)
                    // Three nested discs, denser towards the middle.
                    for (k in 0 until 3) {
                        val oy = ((s.y + s.vy * partialTick) * h).roundToInt()
                        // Radii 1, 0.72 and 0.44 × r at one alpha; the overlap makes the centre
                        // denser.
                        VampireArt.disc(graphics, (s.x * w).roundToInt(), oy, (r * (1f - k * 0.28f)).roundToInt(),
                            VampireArt.argb(alpha, 0x24201e))
                    }
                }
            }
        }
        for (e in embers) {
            val age = ((ticks - e.born) + partialTick) / e.life
            val alpha = ((1f - age) * 255).roundToInt().coerceIn(0, 255)
            // Fire-colour ramp: gold -> orange -> red as it ages.
            val rgb = when {
                age < 0.4f -> 0xffc040
                age < 0.75f -> 0xff6a1a
                else -> 0xb01808
            }
            val x = (e.x * w).roundToInt()
            // Only y is interpolated by partialTick; x drift is not.
            val y = ((e.y + e.vy * partialTick) * h).roundToInt()
            val s = e.size.roundToInt().coerceAtLeast(1)
            graphics.method_25294(x, y, x + s, y + s, alpha shl 24 or rgb)
        }
    }

    /**
     * Sprint: a faint dark rim and short radial streaks drawn outward from
     * the screen centre at random angles.
     */
    private fun speedStreaks(graphics: class_332, w: Int, h: Int, partialTick: Float) {
        val rush = VampireSpeedEffects.localRush
        val cx = w / 2f
        val cy = h / 2f
        // Half the longer side, so streaks reach the far corners.
        val r0 = max(w, h) / 2f
        vignette(graphics, w, h, (0x38 * rush).roundToInt() shl 24 or 0x101014)

        val pose: class_4587 = graphics.method_51448()
        for (s in streaks) {
            val age = ((ticks - s.born) + partialTick) / 6f
            val alpha = ((1f - age) * 140 * rush).roundToInt().coerceIn(0, 255)
            if (alpha <= 4) continue
            pose.method_22903()
            pose.method_46416(cx, cy, 0f)
            // Rotates about the screen centre; each streak is then a 1-pixel-high bar along +x.
            pose.method_22907(class_7833.field_40718.rotation(s.angle))
            // Slides outward by 0.25 × r0 over its 6-tick life.
            val startR = (s.radius + age * 0.25f) * r0
            graphics.method_25294(
                startR.roundToInt(), 0,
                (startR + s.length * r0).roundToInt(), 1,
                alpha shl 24 or 0xe8e4ec
            )
            pose.method_22909()
        }
    }

    private fun dodge(graphics: class_332, w: Int, h: Int, t: Float) {
        val right = dodgeSide == 0
        // Squared for a quick drop-off: at half time the flash is 0.25.
        val a0 = (1f - t / DODGE_TICKS).coerceIn(0f, 1f)
        val flash = a0 * a0

        graphics.method_51741 {
            // Red strips on the side the attack passed, fading inward.
            val corridor = w / 5
            for (i in 0 until corridor step 2) {
                val c = 1f - i.toFloat() / corridor
                val lineAlpha = (144 * flash * (c * c)).roundToInt()
                if (lineAlpha > 0) {
                    // Strips step inward from the right edge when right, from the left edge
                    // otherwise.
                    val x = if (right) w - i - 2 else i
                    graphics.method_25294(x, 0, x + 2, h, (lineAlpha shl 24) or 0xc0101c)
                }
            }

            // Red tint rising from the bottom edge.
            graphics.method_25296(0, h - h / 6, w, h, 0xc0101c, (112 * flash).roundToInt() shl 24 or 0x8a0814)

            // A pale streak sweeping in from the bottom corner of the passing side.
            val k1 = (t / 7f).coerceIn(0f, 1f)
            if (k1 < 1f) {
                val sx = if (right) w * 1.02f else w * -0.02f
                val sy = h * 0.95f
                val ex = w * (if (right) 0.62f else 0.38f)
                val ey = h * 0.42f
                val head = 0.25f + 0.75f * (1f - (1f - k1) * (1f - k1))
                // The tail trails 0.45 of the path behind the head.
                val tail = (head - 0.45f).coerceAtLeast(0f)
                val steps = 28
                for (i in 0..steps) {
                    val f = tail + (head - tail) * i / steps
                    val x = sx + (ex - sx) * f
                    val y = sy + (ey - sy) * f
                    val along = i.toFloat() / steps
                    // Brightest at the head end, dimming to 40% as the sweep ends.
                    val alpha = (along * 230 * (1f - k1 * 0.6f)).roundToInt().coerceIn(0, 255)
                    // Dots run from about 3 px near the start corner to 1 px near the end.
                    val s = (1f + 2.5f * (1f - f)).roundToInt()
                    graphics.method_25294(
                        x.roundToInt() - s / 2, y.roundToInt() - s / 2,
                        x.roundToInt() + s / 2 + 1, y.roundToInt() + s / 2 + 1,
                        alpha shl 24 or 0xf0ece4
                    )
                }
            }
        }

        // The arrow marker, pulsing as it fades.
        val font: class_327 = class_310.method_1551().field_1772
        val pulse = 0.6f + 0.4f * sin(t * 1.3f)
        val arrowAlpha = (255 * flash * pulse).roundToInt().coerceIn(0, 255)
        if (arrowAlpha > 8) {
            val pose: class_4587 = graphics.method_51448()
            pose.method_22903()
            // Centred 64 px above the bottom and drawn at double size.
            pose.method_46416(w / 2f, h - 64f, 0f)
            pose.method_22905(2f, 2f, 1f)
            graphics.method_25300(font, "\u25bc", 0, 0, (arrowAlpha shl 24) or 0xe01828)
            pose.method_22909()
        }
    }

    private fun vignette(graphics: class_332, w: Int, h: Int, color: Int) {
        // The same colour at zero alpha, so the gradients fade out without drifting towards black.
        val clear = color and 0x00ffffff
        val v = h / 4
        graphics.method_25296(0, 0, w, v, color, clear)
        graphics.method_25296(0, h - v, w, h, clear, color)
        val hband = w / 6
        // Fading columns at the sides via thin vertical strips.
        for (i in 0 until hband step 2) {
            // ushr keeps the alpha byte unsigned; with shr, a colour whose alpha is 0x80 or more
            // would read negative. Each 2-pixel column loses alpha linearly towards w/6.
            val a = (((color ushr 24) * (1f - i.toFloat() / hband)).roundToInt() shl 24) or (color and 0x00ffffff)
            graphics.method_25294(i, 0, i + 2, h, a)
            graphics.method_25294(w - i - 2, 0, w - i, h, a)
        }
    }

    @Environment(EnvType.CLIENT)
    private class Whisper(val key: Int, val x: Float, val y: Float, val born: Int, val life: Int, val scale: Float)

    @Environment(EnvType.CLIENT)
    private class Streak(val angle: Float, val radius: Float, val length: Float, val born: Int)

    @Environment(EnvType.CLIENT)
    private class Mote(var x: Float, var y: Float, val vx: Float, val vy: Float, val born: Int, val life: Int, val size: Float)
}
