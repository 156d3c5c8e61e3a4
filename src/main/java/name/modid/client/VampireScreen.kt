package name.modid.client

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.TvdVampires
import name.modid.item.DaylightRingItem
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireKillXp
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1109
import net.minecraft.class_124
import net.minecraft.class_1299
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_3417
import net.minecraft.class_3532
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_5819

/**
 * The vampire status screen: title, age, level and XP, blood quality and stats, drawn over an
 * animated wall of blood that drips from the top rim, falls, splashes and pools at the bottom.
 *
 * Omens grow with level: vines down the sides from 5, a throbbing border from 10, gems on the
 * vines from 12, bats from 15, runes and embers from 20, and a moon at the level cap. The
 * Original gets its own gold-and-sun set and palette.
 */
@Environment(EnvType.CLIENT)
class VampireScreen : class_437(class_2561.method_43471("screen.tvd-vampires.title")) {
    private var left = 0
    private var top = 0
    private lateinit var eyesButton: VampireUi.VampireButton

    /** Whether the XP breakdown replaces the stat rows. Session-only; off by default. */
    private var showXp = false

    private val random: class_5819 = class_5819.method_43047()

    /** The columns where blood gathers under the rim before a bead drops off. */
    private val drips: MutableList<Drip> = mutableListOf()
    private val drops: MutableList<Drop> = mutableListOf()
    private val spray: MutableList<Spray> = mutableListOf()
    private val ripples: MutableList<Ripple> = mutableListOf()
    private val trickles: MutableList<Trickle> = mutableListOf()
    private val embers: MutableList<Ember> = mutableListOf()
    private val bats: MutableList<Bat> = mutableListOf()
    private var lastFrame = 0L
    /**
     * seconds counts from here, so every wave and pulse starts at the same phase when the screen
     * opens.
     */
    private val openedAt = class_156.method_658()

    /** The Original gets its own theme, palette and omens. */
    private val original = ClientVampire.original && ClientVampire.localIsVampire()
    private val theme = if (original) VampireUi.ORIGINAL else VampireUi.BLOOD
    private val pal = if (original) ORIGINAL_PALETTE else BLOOD_PALETTE

    /** The local vampire's level; 0 for mortals. */
    private val level: Int get() = if (ClientVampire.localIsVampire()) ClientVampire.level else 0

    /** 0 at first level, 1 at the cap: how far gone. Everything bleeds harder with it. */
    private val power: Float
        get() = if (level <= 0) 0f
        else ((level - 1) / (VampireStats.MAX_LEVEL - 1f).coerceAtLeast(1f)).coerceIn(0f, 1f)

    private val seconds get() = (class_156.method_658() - openedAt) / 1000f

    /** The depth of the bottom pool, in pixels: a shallow rim that thickens with power. */
    private val poolHeight get() = POOL_HEIGHT + (power * 3).roundToInt()

    override fun method_25426() {
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        // Three 80-px buttons with 4-px gaps: 16 + 80 + 4 + 80 + 4 + 80 = 264, leaving 16 px on
        // the right to match the left margin.
        val third = 80
        val y = top + PANEL_HEIGHT - 25
        val vampire = ClientVampire.localIsVampire()
        eyesButton = method_37063(VampireUi.VampireButton(left + 16, y, third, 18, eyesLabel(), theme) { toggleEyes() })
        // The eye controls are disabled for mortals; the close button always works.
        eyesButton.field_22763 = vampire
        method_37063(VampireUi.VampireButton(left + 20 + third, y, third, 18, class_2561.method_43471("screen.tvd-vampires.customize_eyes"), theme) {
            field_22787?.method_1507(EyeEditorScreen(this))
        }).field_22763 = vampire
        method_37063(VampireUi.VampireButton(left + 24 + third * 2, y, third, 18, class_5244.field_24334, theme) { method_25419() })
        // If this runs again on the same screen, the columns already built are kept, so the
        // animation carries on instead of restarting.
        if (drips.isNotEmpty()) return
        // Columns spread across the rim; density and load read off the level.
        val gap = (14 - (power * 6).roundToInt()).coerceAtLeast(6)
        var x = 6
        while (x < PANEL_WIDTH - 8) {
            val w = newWidth()
            val max = newMaxLength(w)
            // Each column starts part-grown at a random fraction of its breaking length, so they
            // don't all drop together in the first frames.
            drips += Drip(x, w, random.method_43057() * max, max, fallSpeed(), pick())
            x += w + 4 + random.method_43048(gap)
        }
    }

    /** A column's width, before it sprouts: mostly a line, sometimes a finger, rarely a clot. */
    private fun newWidth(): Int = when (random.method_43048(10)) {
        in 0..4 -> 1       // half a thread
        in 5..8 -> 2       // the usual finger
        else -> 3          // a heavy, slow clot
    }

    /** How long a column grows before it lets go: wider columns and higher power carry more. */
    private fun newMaxLength(w: Int): Float = 3f + random.method_43057() * (8 + w * 4 + power * 10)

    /** The speed a column grows at, faster as power rises. */
    private fun fallSpeed(): Float = (0.8f + random.method_43057() * 3.5f) * (1f + power * 0.8f)

    /** A column's own colour, picked from the palette's shades. */
    private fun pick(): Int = pal.shades[random.method_43048(pal.shades.size)]

    private fun eyesLabel() = class_2561.method_43471(
        if (ClientVampire.glowingEyes) "screen.tvd-vampires.eyes_on" else "screen.tvd-vampires.eyes_off"
    )

    /** Flips the eye glow and tells the server at once. */
    private fun toggleEyes() {
        // The current eye mask is sent along unchanged.
        sendEyeSettings(!ClientVampire.glowingEyes, ClientVampire.eyeMask)
        // Must come after sendEyeSettings: eyesLabel reads ClientVampire.glowingEyes, which that
        // call has just flipped.
        eyesButton.method_25355(eyesLabel())
    }

    override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(guiGraphics)
        // The simulation advances by wall-clock time before drawing, so speeds are per second
        // whatever the frame rate.
        animate()
        VampireUi.panel(guiGraphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        // Omens and blood are drawn as one managed batch.
        guiGraphics.method_51741 {
            drawOmens(guiGraphics)
            drawBlood(guiGraphics)
        }
        drawContents(guiGraphics, mouseX, mouseY)
        // Widgets draw after the contents, so the buttons sit over the blood and text, and the
        // tabs come last.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick)
        VampireTabs.render(guiGraphics, left, top, VampireTabs.VAMPIRE, mouseX, mouseY)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // The tabs get the click first.
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.VAMPIRE)) return true
        val mc = field_22787
        if (ClientVampire.localIsVampire() && vialHit(mouseX.toInt(), mouseY.toInt())) {
            showXp = !showXp
            mc?.method_1483()?.method_4873(class_1109.method_47978(class_3417.field_15015, 1f))
            return true
        }
        // The breakdown area starts at top + 72, below the divider at top + 70 and the quality
        // line, and stops above the buttons at top + 207.
        if (showXp && mouseX >= left + 12 && mouseX < left + PANEL_WIDTH - 12 && mouseY >= top + 72 && mouseY < top + PANEL_HEIGHT - 28) {
            // Any click in the breakdown closes it.
            showXp = false
            return true
        }
        if (ClientVampire.localIsVampire() && qualityLineHit(mouseX.toInt(), mouseY.toInt())) {
            mc?.method_1507(QualityScreen())
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /** The pool's surface at one x: a calm baseline, gentle waves, and expanding rings. */
    private fun poolSurface(x: Float): Float {
        val base = PANEL_HEIGHT - poolHeight
        var y = base
            .toFloat()
        // The two slow waves move the surface at most 0.6 + 0.5 = 1.1 px either side of the
        // baseline.
        y += sin(x * 0.21f + seconds * 1.7f) * 0.6f + sin(x * 0.07f - seconds * 1.1f) * 0.5f
        for (ripple in ripples) {
            val d = abs(x - ripple.x)
            val dying = exp(-ripple.age * 2.5f)
            // A ripple's shove fades with age as exp(−2.5·age), to about 2% at 1.6 s when it is
            // dropped. It fades with distance as exp(−0.09·d), to about 16% at 20 px. Subtracting
            // raises the surface, since screen y grows downward.
            y -= ripple.strength * dying * exp(-d * 0.09f) * cos(d * 0.7f - ripple.age * 14f)
        }
        return y
    }

    /** One frame of all of it: gather, drop off, fall, splash, ripple, trickle, and the omens' motes. */
    private fun animate() {
        val now = class_156.method_658()
        // The first frame gets a dt of 0, so nothing leaps before a frame time exists. Gaps are
        // capped at 0.1 s: after a 2 s stall everything advances as if 0.1 s had passed, so a drop
        // at its 230 px/s top speed moves at most 23 px in one step.
        val dt = if (lastFrame == 0L) 0f else ((now - lastFrame) / 1000f).coerceAtMost(0.1f)
        lastFrame = now

        // GATHER: a column grows until it reaches its breaking length.
        for (drip in drips) {
            // Each column runs at its own pace; a pulse on the clock keeps them out of step.
            val heavy = (drip.length / drip.maxLength).coerceIn(0f, 1f)
            var growth = drip.speed * dt
            // Growth slows as the column approaches its breaking length.
            growth *= 0.4f + 0.6f * (1f - heavy * 0.7f)
            // The pulse scales growth between 0.4 and 1.0 of the rate.
            growth *= 0.7f + 0.3f * sin(seconds * 2f + drip.x)
            drip.length += growth
            if (drip.length < drip.maxLength) continue
            // PINCH OFF: the bead falls, or near the side rails it may cling and run down as a trickle.
            val size = (drip.width + if (random.method_43057() < 0.3f) 1 else 0).coerceIn(1, 3)
            val nearEdge = drip.x < 12 || drip.x > PANEL_WIDTH - 12
            // Within 12 px of either side, the chance of clinging rises from 35% at power 0 to 65%
            // at power 1. No more than 6 trickles run at once; past that every bead falls.
            if (nearEdge && random.method_43057() < 0.35f + power * 0.3f && trickles.size < 6) {
                // 3 is the rim's depth (drawBlood fills oy to oy + 3), so the trickle starts where
                // the column ended. Its drying line is 40–192 px down: 40 plus up to PANEL_HEIGHT
                // − 80.
                val startY = 3f + drip.length
                trickles += Trickle(
                    drip.x, startY, startY, 40f + random.method_43057() * (PANEL_HEIGHT - 80),
                    0f, 0f, colour = drip.colour
                )
            } else {
                // The drop leaves from the column's centre and foot, already moving at 6–16 px/s.
                drops += Drop(
                    drip.x + drip.width / 2f, 3f + drip.length, vy = 6f + random.method_43057() * 10f,
                    size, drip.colour
                )
            }
            // The column keeps 15–45% of its length after letting go, so it regrows from a stub
            // rather than from the rim.
            drip.length *= 0.15f + random.method_43057() * 0.3f
            drip.maxLength = newMaxLength(drip.width)
            drip.speed = fallSpeed()
            if (random.method_43057() < 0.25f) drip.colour = pick()
        }

        // DROP: gravity, then the splash at the moment of impact.
        val droplets = drops.iterator()
        while (droplets.hasNext()) {
            val drop = droplets.next()
            // Gravity is 260 px/s² up to a terminal 230 px/s, which is reached in under a second.
            drop.vy = (drop.vy + 260f * dt).coerceAtMost(230f)
            drop.y += drop.vy * dt
            val surface = poolSurface(drop.x)
            // Drops are tested against the live surface, waves and ripples included, so one can
            // land early on a crest.
            if (drop.y < surface) continue
            // The splash comes before removal because it reads the drop's speed at impact.
            splash(drop.x, drop.size, drop.colour, drop.vy)
            droplets.remove()
        }

        // FLECK: satellite droplets fly up off the splash, arc, and mostly fall back in.
        val flecks = spray.iterator()
        while (flecks.hasNext()) {
            val fleck = flecks.next()
            fleck.vy += 300f * dt
            fleck.x += fleck.vx * dt
            fleck.y += fleck.vy * dt
            // Only a descending fleck can land. It starts 1 px above the surface moving up, and
            // without the vy check a rising wave could catch it on the way out.
            if (fleck.vy > 0 && fleck.y >= poolSurface(fleck.x)) {
                ripples += Ripple(fleck.x, age = 0f, strength = 0.4f)
                flecks.remove()
            } else if (fleck.x < 1f || fleck.x > PANEL_WIDTH - 1f) {
                flecks.remove()
            }
        }

        // RIPPLE: each impact rings out and dies.
        for (ripple in ripples) ripple.age += dt
        ripples.removeIf { it.age > 1.6f }
        // Ripples are appended, so the front holds the oldest, and those past 40 are cut.
        // poolSurface loops over every ripple for each of the 278 pool columns every frame, and
        // again for each drop and fleck, so this bounds that cost.
        if (ripples.size > 40) ripples.subList(0, ripples.size - 40).clear()

        // TRICKLE: creeps down the rail to its drying line, stumbling, then dries and vanishes.
        val trails = trickles.iterator()
        while (trails.hasNext()) {
            val trickle = trails.next()
            if (trickle.headY < trickle.stopY) {
                // While paused, the head stays put and nothing dries.
                if (trickle.pause > 0f) {
                    trickle.pause -= dt
                    continue
                }
                // The head creeps at 6–28 px/s.
                trickle.headY += (6f + random.method_43057() * 22f) * dt
                // The per-frame chance is 1.2 × dt, so the head stumbles about 1.2 times a second
                // and rests 0.2–1.0 s each time.
                if (random.method_43057() < 1.2f * dt) trickle.pause = 0.2f + random.method_43057() * 0.8f
            } else {
                // Once at its line, the trickle dries over 7 s and is removed when fully dry.
                trickle.dried += dt / 7f
            }
        }
        trickles.removeIf { it.dried >= 1f }

        // From level 20 (or always, for the original) embers drift up out of the pool.
        if (level >= OMEN_RUNES || original) {
            // emberRate counts embers per second. The per-frame chance is rate × dt, so at 60 fps
            // a rate of 10 is about 17% a frame, and no more than one ember spawns per frame.
            val emberRate = if (original) 10f else 3f + power * 6f
            if (random.method_43057() < emberRate * dt) {
                embers += Ember(
                    x = 6f + random.method_43057() * (PANEL_WIDTH - 12),
                    y = (PANEL_HEIGHT - poolHeight - 1).toFloat(),
                    vx = (random.method_43057() - 0.5f) * 5f,
                    vy = -(8f + random.method_43057() * 16f),
                    life = 1f
                )
            }
        }
        for (ember in embers) {
            ember.x += ember.vx * dt
            ember.y += ember.vy * dt
            ember.life -= dt / 5f
        }
        embers.removeIf { it.life <= 0f || it.y < 20f }

        // From level 15 (or always, for the original) bats cross the top of the panel.
        if ((level >= OMEN_BATS || original) && bats.size < 3 && random.method_43057() < 0.25f * dt) {
            val fromLeft = random.method_43056()
            // Each bat starts 10 px outside the panel and is dropped 20 px outside, so it enters
            // and leaves off-panel.
            bats += Bat(
                x = if (fromLeft) -10f else PANEL_WIDTH + 10f,
                y = 18f + random.method_43057() * 40f,
                speed = (if (fromLeft) 1 else -1) * (40f + random.method_43057() * 40f),
                phase = random.method_43057()
            )
        }
        for (bat in bats) bat.x += bat.speed * dt
        bats.removeIf { it.x < -20f || it.x > PANEL_WIDTH + 20f }
    }

    /** Turns a falling drop's impact into a splash: a ring and satellite flecks. */
    private fun splash(x: Float, size: Int, colour: Int, speed: Float) {
        // Ring strength runs from 1.3 at size 1 to 2.3 at size 3, against 0.4 for a fleck landing.
        ripples += Ripple(x, age = 0f, strength = 0.8f + size * 0.5f)
        // A size-3 drop landing at 200 px/s throws 4 + 2 + 0 or 1 flecks; a slow size-1 drop
        // throws none or one.
        val count = (size - 1) * 2 + (if (speed > 120f) 2 else 0) + random.method_43048(2)
        for (i in 0 until count) {
            val side = if (random.method_43056()) 1f else -1f
            // Bigger drops throw higher: upward speed is scaled by 0.85 at size 1 and 1.35 at size
            // 3.
            spray += Spray(
                x = x, y = poolSurface(x) - 1f,
                vx = side * (15f + random.method_43057() * 40f),
                vy = -(40f + random.method_43057() * 50f) * (0.6f + size * 0.25f),
                colour = colour
            )
        }
    }

    /** The whole blood body: drying trickles, the pool, flying flecks, falling drops, then the rim and its columns on top. */
    private fun drawBlood(g: class_332) {
        val ox = left
        val oy = top
        val right = ox + PANEL_WIDTH
        val bottom = oy + PANEL_HEIGHT
        // TRICKLES: wandering runs down the side rails, darkening toward the dry colour with age.
        for (trickle in trickles) {
            val life = 1f - trickle.dried
            val tx = ox + trickle.x
            // Each pixel is coloured by its distance behind the head and is fully the dry colour
            // 60 px back. The whole trail then fades as it dries.
            for (y in trickle.startY.toInt() until trickle.headY.toInt()) {
                val snake = (sin(y * 0.15f + trickle.x) * 0.8f).roundToInt()
                val age = ((trickle.headY - y) / 60f).coerceIn(0f, 1f)
                val c = VampireArt.fade(VampireArt.lerp(trickle.colour, pal.dry, age), life)
                g.method_25294(tx + snake, oy + y, tx + snake + 1, oy + y + 1, c)
            }
            // A still-wet trickle gets a bead at its head.
            if (trickle.dried <= 0f) {
                val hy = oy + trickle.headY.toInt()
                // This is the same wobble formula as the trail, so the bead sits on it.
                val snake = (sin(trickle.headY * 0.15f + trickle.x) * 0.8f).roundToInt()
                g.method_25294(
                    tx + snake - 1, hy, tx + snake + 1, hy + 2,
                    trickle.colour
                )
                VampireArt.px(g, tx + snake - 1, hy, highlight(trickle.colour))
            }
        }

        // POOL: one column at a time: a gradient body, a light hairline on the surface,
        // and the odd glint.
        for (x in 1 until PANEL_WIDTH - 1) {
            val surface = poolSurface(x.toFloat()).roundToInt()
            g.method_25296(
                ox + x, oy + surface, ox + x + 1, bottom - 1,
                pal.blood, pal.dark
            )
            g.method_25294(
                ox + x, oy + surface, ox + x + 1, oy + surface + 1,
                pal.light
            )
            val twinkle = sin(x * 0.09f - seconds * 0.8f) * sin(x * 0.031f + seconds * 0.3f)
            // The product of two drifting sines tops 0.85 only where both are near their peaks, so
            // glints are sparse and wander.
            if (twinkle > 0.85f) {
                val gx = ox + x
                g.method_25294(gx, oy + surface + 1, gx + 1, oy + surface + 2, pal.glint)
            }
        }

        // FLECKS: caught in flight, so they sit on top of the surface they threw up.
        for (fleck in spray) {
            VampireArt.px(
                g, ox + fleck.x.roundToInt(), oy + fleck.y.roundToInt(), fleck.colour
            )
        }

        // DROPS: a capsule, stretched vertically while it falls, with a highlight
        // and the suggestion of a tail behind it.
        for (drop in drops) {
            // This centres the drop on its x: size 3 shifts 1 px left, size 1 not at all.
            val dx = ox + drop.x.roundToInt() - drop.size / 2
            val dy = oy + drop.y.roundToInt()
            // Stretch is speed / 60, capped at 0–4 px; at the 230 px/s terminal speed, 3.83 rounds
            // to 4. The tail appears from stretch 2, at roughly 90 px/s.
            val stretch = (drop.vy / 60f).roundToInt().coerceIn(0, 4)
            val height = drop.size + stretch
            if (stretch >= 2) {
                g.method_25294(
                    dx + drop.size / 2, dy - stretch, dx + drop.size / 2 + 1,
                    dy, VampireArt.fade(drop.colour, 0.35f)
                )
            }
            g.method_25294(dx, dy, dx + drop.size, dy + height, drop.colour)
            if (drop.size >= 2) {
                // -0x1000000 is opaque black as a signed Int, and the lower lip is 30% of the way
                // toward it.
                g.method_25294(dx, dy + height, dx + drop.size, dy + height + 1, VampireArt.lerp(drop.colour, -0x1000000, 0.3f))
            }
            VampireArt.px(g, dx, dy + height / 3, highlight(drop.colour))
        }

        // THE RIM the columns hang from.
        g.method_25294(ox, oy, right, oy + 3, pal.dark)
        g.method_25294(ox, oy, right, oy + 1, pal.light)
        // A few pendant humps, so it reads as wet rock rather than a ruled line.
        for (x in (0 until PANEL_WIDTH step 7)) {
            val sag = (1.5f + sin(x * 0.6f) * 1.5f).roundToInt()
            g.method_25294(ox + x, oy + 3, ox + x + 4, oy + 3 + sag, pal.dark)
        }

        // The gathering columns: a body, a neck, a glint, and a bead hanging under.
        for (drip in drips) {
            val len = drip.length.roundToInt()
            val dx = ox + drip.x
            val heavy = (drip.length / drip.maxLength).coerceIn(0f, 1f)
            val w = drip.width
            // A wide, heavy column narrows below its neck.
            val thick = if (w > 1 && heavy > 0.6f) w - 1 else w
            // The upper 60% of the length is drawn at full width and the rest at the neck's width.
            val taper = (len * 0.6f).roundToInt()
            g.method_25294(dx, oy + 3, dx + w, oy + 3 + taper, drip.colour)
            g.method_25294(
                dx + (w - thick) / 2, oy + 3 + taper, dx + (w - thick) / 2 + thick,
                oy + 3 + len, drip.colour
            )
            VampireArt.px(g, dx, oy + 3, highlight(drip.colour))
            // A light streak runs down the left edge once the column is longer than 2 px.
            if (len > 2) g.method_25294(dx, oy + 4, dx + 1, oy + 3 + taper, VampireArt.fade(highlight(drip.colour), 0.5f))
            // The bead swells as the column nears its breaking length; wider columns swell further.
            val swell = (heavy * (w + 1.2f)).roundToInt()
            val beadW = swell.coerceAtLeast(1)
            val cx = dx + w / 2
            val cy = oy + 3 + len
            // (w + 1) % 2 adds a column for even widths, because cx = dx + w / 2 sits right of an
            // even column's middle.
            g.method_25294(
                cx - beadW / 2, cy - beadW / 2, cx - beadW / 2 + beadW + (w + 1) % 2,
                cy + beadW / 2 + 1, drip.colour
            )
            if (beadW >= 2) VampireArt.px(g, cx - beadW / 2, cy - beadW / 2, highlight(drip.colour))
        }
    }

    /**
     * Level omens: vines from level 5 (with gems from 12), a throbbing border from 10, runes and
     * embers from 20, bats from 15, and a moon over the title at the level cap. The Original
     * gets its own set instead. Skipped for mortals.
     */
    private fun drawOmens(g: class_332) {
        // The level is read once here because the property calls into ClientVampire on every
        // access.
        val level = level
        if (level <= 0) return
        // The Original draws only its own set; none of the level omens below apply to it.
        if (original) return drawOriginal(g)
        val ox = left
        val oy = top
        val right = ox + PANEL_WIDTH
        val bottom = oy + PANEL_HEIGHT
        val beat = heartbeat(seconds)
        if (level >= OMEN_THROB) {
            // A border that throbs with the heartbeat, and darkened side edges.
            val a = ((48 + 112 * beat) * (0.5f + power * 0.5f)).roundToInt()
            g.method_49601(ox - 1, oy - 1, PANEL_WIDTH + 2, PANEL_HEIGHT + 2, VampireArt.argb(a + 64, 0xFF2030))
            g.method_49601(ox - 3, oy - 3, PANEL_WIDTH + 6, PANEL_HEIGHT + 6, VampireArt.argb(a / 2, 0xC00010))
            val edge = VampireArt.argb((40 + 48 * power).roundToInt(), 0x400006)
            g.method_25296(ox + 1, oy + 1, ox + 14, bottom - 1, edge, edge)
            g.method_25296(right - 14, oy + 1, right - 1, bottom - 1, edge, edge)
        }
        // The moon over the title, once the level cap is reached.
        if (level >= OMEN_MOON) {
            val cx = ox + PANEL_WIDTH / 2
            VampireArt.disc(g, cx, oy + 15, 22, 0x10FF2020)
            VampireArt.disc(g, cx, oy + 15, 17, 0x1C7A0010)
            VampireArt.shadedDisc(g, cx, oy + 15, 13, 0x38A01020, 0x30400006)
        }
        if (level >= OMEN_VINES) {
            // Vines are 10 px at level 5, grow 4 px per level, and stop at 80 px from level 23.
            val growth = (10 + (level - OMEN_VINES) * 4).coerceAtMost(80)
            val c = 0xFF2A0A10.toInt()
            val lo = 0xFF6A1A22.toInt()
            VampireArt.vine(g, ox + 3, oy + 6, 0, 1, growth, 1, c, lo)
            VampireArt.vine(g, right - 4, oy + 6, 0, 1, growth, 2, c, lo)
            // The lower pair grows upward at half length.
            VampireArt.vine(g, ox + 3, bottom - 6, 0, -1, growth / 2, 3, c, lo)
            VampireArt.vine(g, right - 4, bottom - 6, 0, -1, growth / 2, 4, c, lo)
            if (level >= 12) {
                // A ruby at the tip of each upper vine.
                val r = 1
                val ruby = 0xFFB01020.toInt()
                // Gems sit at the upper vines' tips, which end growth px below oy + 6.
                val pairs = listOf(ox + 3 to oy + 6 + growth, right - 4 to oy + 6 + growth)
                for ((px, py) in pairs) {
                    VampireArt.gem(g, px, py, r, ruby)
                }
            }
        }
        if (level >= OMEN_RUNES) {
            // Runes walk down both side rails, flickering.
            val count = 6 + (level - OMEN_RUNES) * 2
            for (i in 0 until count) {
                val y = oy + 34 + i * (162 / count)
                val flicker = 0.5f + 0.5f * sin(seconds * 3f + i * 1.7f)
                val colour = VampireArt.argb((80 + 160 * flicker).roundToInt(), 0xFF3A20)
                rune(g, ox + 6, y, i, colour)
                rune(g, right - 9, y, i + 3, colour) // the right rail starts further along the cycle
            }
            // Ember motes drift up out of the pool below and fade as they rise.
            for (ember in embers) {
                // Alpha stays full at 200 until life falls to 0.3, then fades linearly to 0; the
                // colour turns from orange to red below half life.
                val a = (ember.life.coerceAtMost(0.3f) / 0.3f * 200).roundToInt()
                val c = VampireArt.argb(a, if (ember.life > 0.5f) 0xFF8A40 else 0xC01010)
                VampireArt.px(g, ox + ember.x.roundToInt(), oy + ember.y.roundToInt(), c)
            }
        }
        if (level >= OMEN_BATS) {
            for (bat in bats) {
                VampireArt.bat(g, ox + bat.x.roundToInt(), oy + bat.y.roundToInt(), seconds * 3f + bat.phase, 0xE0080206.toInt())
            }
        }
    }

    /**
     * The Original's omens: a layered glowing border, a sun with flaring rays behind the
     * title, gold-braided corners with gems, runes and vines on the rails, bats and embers.
     */
    private fun drawOriginal(g: class_332) {
        val ox = left
        val oy = top
        val right = ox + PANEL_WIDTH
        val bottom = oy + PANEL_HEIGHT
        val s = seconds
        val beat = heartbeat(s * 0.8f)
        // Layered outer glow, pulsing with the heartbeat.
        for (i in 1..7) {
            // Ring i sits 2i px further out, and its alpha falls 4 per ring, from 48 at i = 1 to
            // 24 at i = 7, scaled 0.7–1.0 by the beat.
            val a = ((52 - i * 4) * (0.7f + 0.3f * beat)).roundToInt().coerceAtLeast(0)
            g.method_49601(
                ox - 3 - i * 2, oy - 3 - i * 2, PANEL_WIDTH + 6 + i * 4, PANEL_HEIGHT + 6 + i * 4,
                VampireArt.argb(a, if (i % 2 == 0) 0x200004 else 0x3A0008)
            )
        }
        g.method_49601(ox - 1, oy - 1, PANEL_WIDTH + 2, PANEL_HEIGHT + 2, VampireArt.argb((128 + 96 * beat).roundToInt(), 0xD8B060))
        val faint = VampireArt.argb(64, 0)
        g.method_25296(ox + 1, oy + 1, ox + 16, bottom - 1, faint, faint)
        g.method_25296(right - 16, oy + 1, right - 1, bottom - 1, faint, faint)
        // The sun: a three-stage corona behind the title, and the rays that turn on it.
        val cx = ox + PANEL_WIDTH / 2
        val cy = oy + 15
        VampireArt.disc(g, cx, cy, 30, 0x0CE0A040)
        VampireArt.disc(g, cx, cy, 24, 0x14C02818)
        VampireArt.disc(g, cx, cy, 19, 0x22D07020)
        val rays = 28
        for (i in 0 until rays) {
            // 6.283 is 2π: the rays are evenly spaced around the circle, and the whole set turns
            // at 0.05 rad/s.
            val a = i * 6.283f / rays + s * 0.05f
            val flare = 0.5f + 0.5f * sin(s * 1.3f + i * 2.17f)
            // Rays reach 4 to 17 px beyond the radius-14 ring, and i % 3 lengthens them in a
            // repeating pattern.
            val len = 4 + (flare * 9 + i % 3 * 2).roundToInt()
            val ray = VampireArt.argb((80 + 112 * flare).roundToInt(), if (i % 2 == 0) 0xF0C060 else 0xD03018)
            VampireArt.line(
                g, cx + (cos(a) * 14).roundToInt(), cy + (sin(a) * 14).roundToInt(),
                cx + (cos(a) * (14 + len)).roundToInt(), cy + (sin(a) * (14 + len)).roundToInt(), ray
            )
        }
        VampireArt.ring(g, cx, cy, 14, 1, VampireArt.argb((160 + 80 * beat).roundToInt(), 0xF8D890))
        // Drawn after the rays and the ring, this dark face blacks out the corona's centre so the
        // title sits on near black.
        VampireArt.disc(g, cx, cy, 13, 0xFF030102.toInt())
        // A bright bead circling the ring.
        val wander = s * 0.2f
        VampireArt.disc(
            g, cx + (cos(wander) * 13).roundToInt(), cy + (sin(wander) * 13).roundToInt(), 1, 0xF0FFF4D0.toInt()
        )
        // Gold braiding the four corners, with a small gem at the knot.
        val gold = 0xFFB8903E.toInt()
        val sun = 0xFFF0D080.toInt()
        // dx and dy point inward from each corner, so one loop draws all four.
        for ((ocx, ocy, dx, dy) in listOf(
            Corner(ox + 3, oy + 3, 1, 1), Corner(right - 4, oy + 3, -1, 1),
            Corner(ox + 3, bottom - 4, 1, -1), Corner(right - 4, bottom - 4, -1, -1)
        )) {
            for (i in 0 until 22) {
                // Every fifth pixel of the braid is the brighter gold.
                val braid = if (i % 5 == 0) sun else gold
                VampireArt.px(g, ocx + i * dx, ocy, braid)
                VampireArt.px(g, ocx, ocy + i * dy, braid)
            }
            for (i in 0..10) {
                // 1.6 rad is a little over a quarter turn: an arc of radius 4 around a point 5 px
                // in from the corner.
                val a = i / 10f * 1.6f
                val px = ocx + ((5 + 4 * sin(a)) * dx).roundToInt()
                val py = ocy + ((5 + 4 * cos(a)) * dy).roundToInt()
                VampireArt.px(g, px, py, gold)
            }
            VampireArt.gem(g, ocx + 3 * dx, ocy + 3 * dy, 1, 0xFFB0101C.toInt())
            VampireArt.px(g, ocx + 22 * dx, ocy + dy, sun)
            VampireArt.px(g, ocx + dx, ocy + 22 * dy, sun)
        }
        // Runes down the side rails, brightening with the heartbeat.
        val count = 12
        for (i in 0 until count) {
            // 160 / 12 puts the runes 13 px apart.
            val y = oy + 36 + i * (160 / count)
            val flicker = 0.5f + 0.5f * sin(s * 2.1f + i * 1.3f)
            val colour = VampireArt.lerp(0xFF7A5420.toInt(), 0xFFF8D888.toInt(), flicker * (0.6f + 0.4f * beat))
            rune(g, ox + 6, y, i, colour)
            // The right rail runs two glyphs ahead in the cycle.
            rune(g, right - 9, y, i + 2, colour)
        }
        val vLo = 0xFF140406.toInt()
        val vHi = 0xFF8A6A2A.toInt()
        VampireArt.vine(g, ox + 11, oy + 6, 0, 1, 70, 1, vLo, vHi)
        VampireArt.vine(g, right - 12, oy + 6, 0, 1, 70, 2, vLo, vHi)
        // Bats, then golden embers.
        for (bat in bats) {
            VampireArt.bat(g, ox + bat.x.roundToInt(), oy + bat.y.roundToInt(), s * 3f + bat.phase, 0xF0050203.toInt())
        }
        for (ember in embers) {
            val a = (ember.life.coerceAtMost(0.3f) / 0.3f * 210).roundToInt()
            val c = VampireArt.argb(a, if (ember.life > 0.55f) 0xF8D070 else 0x8A1010)
            VampireArt.px(g, ox + ember.x.roundToInt(), oy + ember.y.roundToInt(), c)
        }
    }

    /** One tiny glyph from [RUNES], picked by [kind] around the cycle. */
    private fun rune(g: class_332, x: Int, y: Int, kind: Int, colour: Int) {
        // kind wraps around the list. It must not be negative, since % would then give a negative
        // index.
        for ((dx, dy) in RUNES[kind % RUNES.size]) VampireArt.px(g, x + dx, y + dy, colour)
    }

    /**
     * The wings that spread beside the title from level 15 (always, for the original): a
     * membrane, a bone edge that pulses with the heartbeat, struts to each finger, and a claw
     * at the wrist, all in whole pixels.
     */
    private fun drawWings(g: class_332, cx: Int, cy: Int, halfText: Int) {
        val beat = heartbeat(seconds)
        val membrane = 0xF0160307.toInt()
        val bone = if (original) VampireArt.lerp(0xFF6A5020.toInt(), 0xFFF0C860.toInt(), beat) else VampireArt.lerp(0xFF4A0810.toInt(), 0xFFC01828.toInt(), beat)
        val span = 30 // how far each wing reaches
        val lift = (sin(seconds * 2.2f) * 1.5f).roundToInt()
        for (side in listOf(-1, 1)) {
            // Each wing begins 4 px beyond half the title's width.
            val shoulder = cx + side * (halfText + 4)
            var prevTop = cy
            for (i in 0..span) {
                val f = i / span.toFloat()
                val x = shoulder + side * i
                // The upper edge rises up to 9 px, peaking near 46% of the span where f·3.4 is
                // π/2. The flap lift is zero at the root and its full ±1.5 px at the tip.
                val top = cy - 1 - (lift * f).roundToInt() - (sin(f * 3.4f).coerceAtLeast(0f) * 9f * (1f - f * 0.35f)).roundToInt()
                val finger = (f * 3f) % 1f // three fingers; the membrane dips between each
                // The lower edge climbs 8 px toward the tip and dips up to 3 px between fingers.
                val bottom = cy + 5 - (f * 8f).roundToInt() - (sin(finger * 3.14f) * 3f).roundToInt()
                // Where the edges cross, no membrane is drawn for that column.
                if (bottom > top) g.method_25294(x, top, x + 1, bottom, membrane)
                // The bone edge, joined to the previous column so it stays unbroken.
                g.method_25294(x, minOf(top, prevTop), x + 1, maxOf(top, prevTop) + 1, bone)
                prevTop = top
            }
            // Struts from the root out to each fingertip, then the hooked claw at the wrist.
            for (k in 1..2) {
                val f = k / 3f
                val tx = shoulder + side * (f * span).roundToInt()
                val ty = cy + 5 - (f * 8f).roundToInt()
                VampireArt.line(g, shoulder, cy - 1, tx, ty, VampireArt.fade(bone, 0.6f))
            }
            // The wrist sits at 42% of the span, 13 px out.
            val ax = shoulder + side * (span * 0.42f).roundToInt()
            VampireArt.px(g, ax, cy - 10 - lift, bone) // the wrist
            VampireArt.px(g, ax + side, cy - 11 - lift, bone)
        }
    }

    /** Lightens a colour toward the palette's highlight. */
    private fun highlight(colour: Int) = VampireArt.lerp(colour, pal.highlight, 0.35f)

    /**
     * The title, then for vampires the age line, level medallion, XP vial, blood quality and
     * stat rows (or the XP breakdown); for everyone else a short note.
     */
    private fun drawContents(g: class_332, mouseX: Int, mouseY: Int) {
        val ox = left
        val oy = top
        val cx = ox + PANEL_WIDTH / 2
        val right = ox + PANEL_WIDTH
        val level = level
        // At power 1 the heart beats 1.4 times as fast.
        val beat = heartbeat(seconds * (1f + power * 0.4f))
        val title = if (original) class_2561.method_43471("screen.tvd-vampires.original_title") else field_22785
        // The wings go in BEFORE the title, so the text floats above their roots.
        if (level >= OMEN_BATS || original) g.method_51741 {
            // halfText is 0.8 of the unscaled width because the title is drawn at 1.6×, and half
            // of 1.6 is 0.8.
            drawWings(g, cx, oy + 12, (field_22793.method_27525(title) * 0.8f).roundToInt())
        }
        // 1. The title, with its glow.
        val pose = g.method_51448()
        pose.method_22903()
        pose.method_46416(cx.toFloat(), (oy + 8).toFloat(), 0f)
        // Offsets and x below are in unscaled units, so the 1-px outline lands 1.6 px out on
        // screen; x = −width / 2 centres the title on cx.
        pose.method_22905(1.6f, 1.6f, 1f)
        // Halo alpha is 32–96 by the beat, raised by up to 60% by power, or fully for the
        // Original. It peaks at 154 and is clamped to a byte either way.
        val halo = ((32 + 64 * beat) * (1f + (if (original) 1f else power) * 0.6f)).roundToInt().coerceIn(0, 255)
        // A wide tinted halo, then a tight dark outline, then the title itself.
        val red = if (original) 0xC00818 else 0xE00818
        // halo / 2 is taken before shl, so the wide glow puts half the halo alpha in the top byte
        // over a fixed red.
        for ((hx, hy) in WIDE_GLOW) g.method_51439(field_22793, title, hx - field_22793.method_27525(title) / 2, hy, (halo / 2 shl 24) or red, false)
        for ((hx, hy) in GLOW_OFFSETS) g.method_51439(field_22793, title, hx - field_22793.method_27525(title) / 2, hy, 0xFF000000.toInt(), false)
        // lerpColor always returns an opaque colour.
        val titleC = if (original) lerpColor(pal.title, 0xFFFFF0C0.toInt(), beat * 0.6f) else lerpColor(VampireArt.lerp(pal.title, 0xFFFF3A48.toInt(), power), 0xFFFF7080.toInt(), beat)
        g.method_51439(field_22793, title, -field_22793.method_27525(title) / 2, 0, titleC, false)
        pose.method_22909()

        val player = field_22787?.field_1724
        // Without a player, or for a mortal, only the note is drawn; ClientVampire.cured picks
        // which note.
        if (player == null || !ClientVampire.localIsVampire()) {
            val key = if (ClientVampire.cured) "screen.tvd-vampires.cured" else "screen.tvd-vampires.not_vampire"
            for ((i, line) in field_22793.method_1728(class_2561.method_43471(key), PANEL_WIDTH - 48).withIndex()) {
                g.method_35719(field_22793, line, cx, oy + 60 + i * 11, pal.label)
            }
            return
        }

        // 2. Age tier and days.
        val tier = ClientVampire.tier
        val ageLine = class_2561.method_43473()
        // The Original gets its own prefix.
        if (original) ageLine.method_10852(class_2561.method_43471("screen.tvd-vampires.original").method_27694 { it.method_36139(0xF0C860) })
            .method_10852(class_2561.method_43470("  ·  ").method_27692(class_124.field_1063))
        ageLine.method_10852(class_2561.method_43471("screen.tvd-vampires.age.${tier.key}"))
            .method_10852(class_2561.method_43470("  ·  ").method_27692(class_124.field_1063))
            .method_10852(class_2561.method_43469("screen.tvd-vampires.age_days_short", ClientVampire.ageDays))
        g.method_27534(field_22793, ageLine, cx, oy + 23, AgeScreen.tierColor(tier))

        // 3. The level medallion and the XP vial; clicking the vial shows where XP comes from.
        medallion(g, ox + 30, oy + 45, level)
        val vx = ox + 50
        val barRight = right - 18
        val barY = oy + 37
        // At the cap the vial shows full and the label switches to the max-level text.
        val xp = if (level >= VampireStats.MAX_LEVEL) 1f else (ClientVampire.xp / VampireStats.xpToNextLevel(level)).coerceIn(0f, 1f)
        val hot = vialHit(mouseX, mouseY)
        drawVial(g, vx, barY, barRight, barY + 8, xp)
        if (hot || showXp) g.method_49601(vx - 3, barY - 3, barRight - vx + 6, 14, if (showXp) pal.value else pal.light)
        val xpLabel = if (level >= VampireStats.MAX_LEVEL) class_2561.method_43471("screen.tvd-vampires.max_level")
        else class_2561.method_43469("screen.tvd-vampires.progress", ClientVampire.xp.toInt(), VampireStats.xpToNextLevel(level))
        // -1 is opaque white.
        g.method_51439(field_22793, xpLabel, vx, barY + 11, if (hot) -1 else pal.label, false)
        val hint = class_2561.method_43471(if (showXp) "screen.tvd-vampires.xp.hide" else "screen.tvd-vampires.xp.show")
        g.method_51439(field_22793, hint, barRight - field_22793.method_27525(hint), barY + 11, if (hot) pal.value else 0xFF6A5A5E.toInt(), false)
        // The quality line, which opens the quality screen when clicked.
        val rank = ClientVampire.qualityRank
        val qualityLine = class_2561.method_43469(
            "screen.tvd-vampires.quality_line",
            class_2561.method_43471("screen.tvd-vampires.quality.${rank.key}"),
            floor(ClientVampire.bloodQuality).toInt()
        )
        val qualityLineX = cx - field_22793.method_27525(qualityLine) / 2
        val onLine = qualityLineHit(mouseX, mouseY)
        g.method_51741 { VampireArt.gem(g, qualityLineX - 7, oy + 62, 2, rank.colour) }
        // Underlined on hover.
        g.method_51439(field_22793, qualityLine, qualityLineX, oy + 58, if (onLine) -1 else rank.colour, false)
        // The 1-px underline lies inside the click band, top + 56 to top + 67.
        if (onLine) g.method_25294(qualityLineX, oy + 67, qualityLineX + field_22793.method_27525(qualityLine), oy + 68, rank.colour)

        VampireUi.divider(g, ox + 16, right - 16, oy + 70, theme)

        // 4. The stat rows, or the XP breakdown in their place.
        if (showXp) return drawXpSources(g)
        val ringWorn = DaylightRingItem.isWorn(player)
        val step = ClientVampire.speedStage
        val settings = ClientVampire.settings
        val boost = Vampirism.bloodBoost(player)
        val data = Vampirism.data(player)

        val blood = class_2561.method_43470("${player.method_7344().method_7586()} / ${VampireStats.maxBloodPoints(level, original)}")
        // Only one state tag is shown; the first check wins when both hold.
        if (data.has(VampireConditions.DESICCATED)) blood.method_27693(" ").method_10852(
            class_2561.method_43471("screen.tvd-vampires.state.desiccated").method_27692(class_124.field_1080)
        ) else if (data.has(VampireConditions.FRENZY)) blood.method_27693(" ").method_10852(
            class_2561.method_43471("screen.tvd-vampires.state.frenzy").method_27692(class_124.field_1079)
        )
        val jump = Vampirism.jumpMultiplier(player) - 1.0
        // VANILLA_SAFE_FALL is the base distance, with level, tier and boost adding to it.
        val fallSafe = VampireStats.VANILLA_SAFE_FALL + VampireStats.extraSafeFall(level, tier, boost)

        val rows = listOf(
            "blood" to blood,
            "health" to class_2561.method_43470("${player.method_6063().roundToInt()}"),
            "attack" to class_2561.method_43470("+${format(VampireStats.attackBonus(level, tier, boost, original) * settings.damageLimit / 100.0)}"),
            "speed" to class_2561.method_43469(
                "screen.tvd-vampires.speed_value",
                (VampireStats.speedBonus(level, tier, boost, original) * VampireStats.stageFraction(step, settings) * 100).roundToInt(),
                step + 1,
                VampireStats.SPEED_STAGES
            ),
            "regen" to class_2561.method_43469("screen.tvd-vampires.regen_value", format(VampireStats.regenPerSecond(level, tier, boost, original))),
            "fall" to class_2561.method_43469("screen.tvd-vampires.fall_value", fallSafe),
            "jump" to if (ClientVampire.superJump) class_2561.method_43469(
                "screen.tvd-vampires.super_jump_value", (jump * 100).roundToInt()
            ) else class_2561.method_43470("+${(jump * 100).roundToInt()}%"),
            "mining" to class_2561.method_43470("x${format(1.0 + VampireStats.miningBonus(level, boost, original) * settings.miningBoost / 100.0)}"),
            "bite" to class_2561.method_43470(format(VampireStats.drainPerSip(level, tier, boost))),
            "strength" to class_2561.method_43470(format(VampireStats.feedingStrength(level, tier, boost, original))),
            "hearing" to class_2561.method_43469("screen.tvd-vampires.hearing_value", VampireHearing.range()),
            "arrows" to if (level >= VampireStats.ARROW_CATCH_LEVEL) class_2561.method_43471("screen.tvd-vampires.unlocked")
            else class_2561.method_43469("screen.tvd-vampires.at_level", VampireStats.ARROW_CATCH_LEVEL),
            "sire" to if (ClientVampire.sireName.isNotEmpty()) class_2561.method_43470(ClientVampire.sireName)
            else class_2561.method_43471("screen.tvd-vampires.sire_unknown"),
            "sun" to class_2561.method_43471(
                if (ClientVampire.ringForbidden) "screen.tvd-vampires.sun_forbidden"
                else if (ringWorn) "screen.tvd-vampires.sun_safe" else "screen.tvd-vampires.sun_burns"
            )
        )
        // 14 rows of 9 px run from top + 75 to top + 201. The divider after them lands at top +
        // 202, above the buttons at top + 207.
        var y = oy + 75
        var tooltip: class_2561? = if (onLine) class_2561.method_43471("screen.tvd-vampires.quality_line.tooltip") else null
        for ((i, row) in rows.withIndex()) {
            val (key, value) = row
            if (i % 2 == 0) g.method_25294(ox + 12, y - 1, right - 12, y + ROW_HEIGHT - 1, 0x18FFFFFF)
            // A blood-drop icon beside each label.
            g.method_25290(DROPS, ox + 14, y - 1, 9f, 0f, 9, 9, 27, 9)
            g.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.$key"), ox + 26, y, pal.label, false)
            g.method_51439(field_22793, value, right - 16 - field_22793.method_27525(value), y, pal.value, false)
            if (mouseX in (ox + 12) until (right - 12) && mouseY in (y - 1) until (y + ROW_HEIGHT - 1)) {
                // 256 is PANEL_WIDTH minus the 12-px margin on each side, matching the stripe.
                g.method_49601(ox + 12, y - 1, 256, ROW_HEIGHT, 0x60E0303C)
                // Every row's tooltip gets the three key names as arguments, so any row's text can
                // name them by position.
                tooltip = class_2561.method_43469(
                    "screen.tvd-vampires.$key.tooltip", TvdVampiresClient.speedKey.method_16007(),
                    TvdVampiresClient.hearingKey.method_16007(),
                    TvdVampiresClient.superJumpKey.method_16007()
                )
            }
            y += ROW_HEIGHT
        }
        VampireUi.divider(g, ox + 16, right - 16, y + 1, theme)
        // The tooltip is drawn last, over everything; a hovered row replaces the quality-line
        // tooltip.
        tooltip?.let { g.method_51447(field_22793, field_22793.method_1728(it, 200), mouseX, mouseY) }
    }

    /** The vial and its label, padded a touch. */
    private fun vialHit(mouseX: Int, mouseY: Int) =
        mouseX in (left + 47) until (left + PANEL_WIDTH - 15) && mouseY in (top + 34)..(top + 56)

    /** Where XP comes from, and the quality rank's bonus to it. */
    private fun drawXpSources(g: class_332) {
        val right = left + PANEL_WIDTH
        var y = top + 75

        fun heading(key: String) {
            g.method_51439(field_22793, class_2561.method_43471(key).method_27692(class_124.field_1067), left + 16, y, pal.title, false)
            y += ROW_HEIGHT
        }

        fun line(label: class_2561, value: class_2561, stripe: Boolean) {
            if (stripe) g.method_25294(left + 12, y - 1, right - 12, y + ROW_HEIGHT - 1, 0x18FFFFFF)
            g.method_25290(DROPS, left + 14, y - 1, 9f, 0f, 9, 9, 27, 9)
            g.method_51439(field_22793, label, left + 26, y, pal.label, false)
            g.method_51439(field_22793, value, right - 16 - field_22793.method_27525(value), y, pal.value, false)
            y += ROW_HEIGHT
        }
        fun xpValue(amount: Float) = class_2561.method_43469("screen.tvd-vampires.xp.amount", format(amount.toDouble()))
        line(class_2561.method_43471("screen.tvd-vampires.xp.blood"), class_2561.method_43471("screen.tvd-vampires.xp.per_point"), true)
        line(class_2561.method_43471("screen.tvd-vampires.xp.hearts"), class_2561.method_43471("screen.tvd-vampires.xp.per_point"), false)
        y += 2
        heading("screen.tvd-vampires.xp.killing")
        val fixed = VampireKillXp.fixed
        // Types missing from the fixed table show as 0.
        fun xpOf(type: class_1299<*>) = fixed[type] ?: 0f
        val kills = listOf(
            class_2561.method_43471("screen.tvd-vampires.xp.vampires") to VampireKillXp.VAMPIRE_XP,
            class_2561.method_43471("screen.tvd-vampires.xp.players") to 8f,
            class_2561.method_43471("screen.tvd-vampires.xp.villagers") to xpOf(class_1299.field_6077),
            class_2561.method_43471("screen.tvd-vampires.xp.undead") to xpOf(class_1299.field_6051),
            class_1299.field_6134.method_5897() to xpOf(class_1299.field_6134),
            class_1299.field_6086.method_5897() to xpOf(class_1299.field_6086),
            class_1299.field_38095.method_5897() to xpOf(class_1299.field_38095),
            class_1299.field_6116.method_5897() to xpOf(class_1299.field_6116),
            class_1299.field_6119.method_5897() to xpOf(class_1299.field_6119)
        )
        for ((i, row) in kills.withIndex()) line(row.first, xpValue(row.second), i % 2 == 0)
        // The closing row keeps the stripes alternating as if it were row kills.size.
        line(
            class_2561.method_43471("screen.tvd-vampires.xp.others"),
            class_2561.method_43471("screen.tvd-vampires.xp.by_strength"), kills.size % 2 == 0
        )
        y += 2
        // The quality rank's bonus to level gain.
        val rank = ClientVampire.qualityRank
        // A rank without a bonus shows the quality_none text instead of a zero.
        val uplift = if (rank.levelGainPercent > 0) class_2561.method_43469("screen.tvd-vampires.xp.quality_bonus", rank.levelGainPercent)
        else class_2561.method_43471("screen.tvd-vampires.xp.quality_none")
        g.method_51439(
            field_22793, class_2561.method_43469("screen.tvd-vampires.xp.quality", class_2561.method_43471("screen.tvd-vampires.quality.${rank.key}")),
            left + 16, y, rank.colour, false
        )
        g.method_51439(field_22793, uplift, right - 16 - field_22793.method_27525(uplift), y, rank.colour, false)
    }

    /** The quality line's click area, padded beyond the text. */
    private fun qualityLineHit(mouseX: Int, mouseY: Int): Boolean {
        val cx = left + PANEL_WIDTH / 2
        // The band is 140 px wide around the centre and runs from top + 56 to top + 67, covering
        // the text at top + 58 and its underline at top + 67.
        return mouseX in (cx - 70) until (cx + 70) && mouseY in (top + 56) until (top + 68)
    }

    /**
     * The level medallion: a domed disc with the level on it, ringed from level 5 by slowly
     * turning spikes (a full crown at the level cap, or for the original).
     */
    private fun medallion(g: class_332, cx: Int, cy: Int, level: Int) {
        val r = 14
        // The medallion's geometry, crown included, is drawn as one managed batch.
        g.method_51741 {
            if (level >= OMEN_VINES || original) {
                // The spikes turn slowly around the rim; only their tips are lit.
                val full = level >= VampireStats.MAX_LEVEL || original
                // Below the cap there are two spikes per full 5 levels: 2 at level 5, 4 at 10 and
                // 6 at 15.
                val spikes = if (full) 12 else (level / OMEN_VINES) * 2
                val reach = if (full) 6 else 3
                val turn = seconds * 0.15f
                for (i in 0 until spikes) {
                    val a = turn + i * 6.283f / spikes
                    for (d in 0 until reach) {
                        val px = cx + (cos(a) * (r + 1 + d)).roundToInt()
                        val py = cy + (sin(a) * (r + 1 + d)).roundToInt()
                        // Only the outermost pixel of each spike takes the light colour.
                        val tip = d == reach - 1
                        VampireArt.px(g, px, py, if (tip) (if (original) 0xFFF0D080.toInt() else pal.light) else 0xFF2A0408.toInt())
                    }
                }
            }
            for (dy in -r..r) {
                // The dome: a rim lit from above, a dark ring, and a shaded iron face.
                val dx = class_3532.method_15355((r * r - dy * dy).toFloat() + r * 0.8f).toInt()
                // Each face is drawn over the last: the rim, then a black ring 2 px in, then the
                // iron face 3 px in. -1 marks a row the face doesn't reach.
                val inner = if (dy * dy <= (r - 2) * (r - 2)) class_3532.method_15355(((r - 2) * (r - 2) - dy * dy).toFloat() + (r - 2) * 0.8f).toInt() else -1
                val iron = if (dy * dy <= (r - 3) * (r - 3)) class_3532.method_15355(((r - 3) * (r - 3) - dy * dy).toFloat() + (r - 3) * 0.8f).toInt() else -1
                val rim = if (original) if (dy < 0) 0xFFF0D080.toInt() else 0xFF8A6A2A.toInt() else if (dy < 0) pal.light else pal.blood
                g.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, rim)
                if (inner >= 0) g.method_25294(cx - inner, cy + dy, cx + inner + 1, cy + dy + 1, 0xFF000000.toInt())
                if (iron >= 0) g.method_25294(
                    cx - iron, cy + dy, cx + iron + 1, cy + dy + 1,
                    lerpColor(0xFF3A1016.toInt(), 0xFF12040A.toInt(), class_3532.method_15363((dy + r) / (2f * r), 0f, 1f))
                )
            }
        }
        // The level number, scaled up and centred on the medallion.
        val s = level.toString()
        val mat = g.method_51448()
        mat.method_22903()
        mat.method_46416(cx.toFloat(), (cy - 5).toFloat(), 0f)
        mat.method_22905(1.3f, 1.3f, 1f)
        g.method_25300(field_22793, s, 0, 0, 0xFFFFE0E4.toInt())
        mat.method_22909()
    }

    /** The XP vial: a glass tube, a blood fill, and a wobbling seam of light at the meniscus. */
    private fun drawVial(g: class_332, x0: Int, y0: Int, x1: Int, y1: Int, fraction: Float) {
        // The frame is layered: a 2-px black border, a 1-px grey one, then the dark interior.
        g.method_25294(x0 - 2, y0 - 2, x1 + 2, y1 + 2, 0xFF000000.toInt())
        g.method_25294(x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0xFF5A4650.toInt())
        g.method_25294(x0, y0, x1, y1, 0xFF140406.toInt())
        val fillX = x0 + ((x1 - x0) * fraction).roundToInt()
        // A fraction of 0 draws no fill, and 1 fills the tube.
        if (fillX > x0) {
            g.method_25296(x0, y0, fillX, y1, 0xFFD3202E.toInt(), 0xFF5E000C.toInt())
            // The seam: a brighter line that hangs at the meniscus and follows the fill.
            val seam = (sin(class_156.method_658() / 180f) * 1.2f).roundToInt()
            g.method_25294(
                (fillX - 1 + seam).coerceIn(x0, x1 - 1),
                y0, (fillX + seam).coerceIn(x0 + 1, x1),
                y1, pal.light
            )
        }
        // Glass: a cool highlight along the top edge.
        g.method_25294(x0, y0 + 1, x1, y0 + 2, 0x40FFFFFF)
    }

    /** A quick double-beat, rested on between pulses. */
    private fun heartbeat(seconds: Float): Float {
        // The cycle is 1.2 s, 50 beats a minute; seconds is never negative here, so t stays within
        // 0–1.2.
        val t = seconds % 1.2f
        // There are two bumps, at 0.10 s and 0.32 s, each about 1/22 s wide; the second is 60% as
        // tall, and the rest of the cycle stays near 0.
        val first = exp(-((t - 0.10f) * 22f) * ((t - 0.10f) * 22f))
        val second = 0.6f * exp(-((t - 0.32f) * 22f) * ((t - 0.32f) * 22f))
        return (first + second).coerceAtMost(1f)
    }

    private fun lerpColor(a: Int, b: Int, t: Float): Int {
        // Each channel is interpolated on its own and masked to a byte. Both inputs' alpha are
        // ignored, and the result is always opaque.
        fun ch(shift: Int) = (((a shr shift) and 0xFF) +
                (((b shr shift) and 0xFF) - ((a shr shift) and 0xFF)) * t).roundToInt().and(0xFF)
        return 0xFF000000.toInt() or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }

    private fun format(value: Float) = format(value.toDouble())
    private fun format(value: Double): String =
        if (value == value.roundToInt().toDouble()) value.roundToInt().toString() else "%.1f".format(value)

    override fun method_25419() {
        val mc = this.field_22787
        val player = mc?.field_1724
        // With a player this opens a class_490 for them; with none it sets no screen.
        mc?.method_1507(
            if (player != null) class_490(player) else null
        )
    }

    override fun method_25421() = false

    /**
     * A data class so the corner loop can destructure it.
     */
    @Environment(EnvType.CLIENT)
    private data class Corner(val x: Int, val y: Int, val dx: Int, val dy: Int)

    /** One column gathering under the rim, growing toward the length at which it drops a bead. */
    @Environment(EnvType.CLIENT)
    private class Drip(val x: Int, val width: Int, var length: Float, var maxLength: Float, var speed: Float, var colour: Int)

    /** A falling drop; its speed stretches it and sets how hard it splashes. */
    @Environment(EnvType.CLIENT)
    private class Drop(val x: Float, var y: Float, var vy: Float, val size: Int, val colour: Int)

    /** An expanding ring on the pool, and how big its shove is; it fades with age. */
    @Environment(EnvType.CLIENT)
    private class Ripple(val x: Float, var age: Float, val strength: Float)

    /** A satellite fleck thrown up by a splash. */
    @Environment(EnvType.CLIENT)
    private class Spray(var x: Float, var y: Float, var vx: Float, var vy: Float, val colour: Int)

    /** A run down a side rail: a head creeping to its drying line, and its darkening tail. */
    @Environment(EnvType.CLIENT)
    private class Trickle(
        val x: Int,
        val startY: Float,
        var headY: Float,
        val stopY: Float,
        var pause: Float,
        var dried: Float,
        val colour: Int
    )

    /**
     * An ember's life runs from 1 to 0 over 5 s.
     */
    @Environment(EnvType.CLIENT)
    private class Ember(var x: Float, var y: Float, val vx: Float, val vy: Float, var life: Float)

    /** One bat crossing the top of the panel. */
    @Environment(EnvType.CLIENT)
    private class Bat(var x: Float, val y: Float, val speed: Float, val phase: Float)

    companion object {
        private val DROPS = TvdVampires.id("textures/gui/blood_drops.png")
        const val PANEL_WIDTH = 280
        const val PANEL_HEIGHT = 232
        private const val ROW_HEIGHT = 9
        private const val POOL_HEIGHT = 5
        private const val OMEN_VINES = 5
        private const val OMEN_THROB = 10
        private const val OMEN_BATS = 15
        private const val OMEN_RUNES = 20
        /**
         * A getter, so the moon always follows MAX_LEVEL.
         */
        private val OMEN_MOON: Int get() = VampireStats.MAX_LEVEL

        /** Outline offsets for the title's dark edge: the four compass points. */
        private val GLOW_OFFSETS = listOf(-1 to 0, 1 to 0, 0 to -1, 0 to 1)

        /** The title's wider halo: a 2px ring of offsets around the glyphs. */
        private val WIDE_GLOW = listOf(-2 to 0, 2 to 0, 0 to -2, 0 to 2, -1 to -1, 1 to 1, -1 to 1, 1 to -1)

        /** Sends the eye settings: both GUIs go through this. */
        fun sendEyeSettings(glowing: Boolean, mask: Long, style: Int = ClientVampire.eyeStyle) {
            // The local copy is set before sending, so the label refreshed in toggleEyes shows the
            // new state without waiting for the server.
            ClientVampire.glowingEyes = glowing
            ClientVampire.eyeMask = mask
            ClientVampire.eyeStyle = style
            val buf = PacketByteBufs.create()
            // Fields go out as the boolean, the long mask, then the style; whatever reads
            // EYE_SETTINGS_PACKET must read them in that order.
            buf.writeBoolean(glowing)
            // Glow, mask and style travel in one packet.
            buf.writeLong(mask)
            buf.method_10804(style)
            ClientPlayNetworking.send(Vampirism.EYE_SETTINGS_PACKET, buf)
        }

        /** The colours of one theme: text, the blood body and its surface, and the drip shades. */
        @Environment(EnvType.CLIENT)
        class Palette(
            /** The colour headings and the title start from. */
            val title: Int,
            val label: Int,
            val value: Int,
            /** The body of the pool. */
            val blood: Int,
            /** The pool's depths and the rim the columns hang from. */
            val dark: Int,
            /** The pool's surface hairline, the rim's top edge and the vial's seam. */
            val light: Int,
            /** What an aging trickle darkens toward. */
            val dry: Int,
            /** The colours a column can be, picked per column. */
            val shades: IntArray,
            /** A glint on the surface. */
            val glint: Int,
            /** What highlights are lerped toward. */
            val highlight: Int
        )

        /** The blood palette: deep reds, dark to bright. */
        private val BLOOD_PALETTE = Palette(
            title = 0xFFD8202E.toInt(), label = 0xFFB9A9AB.toInt(), value = 0xFFF05A66.toInt(),
            blood = 0xFF8E0A16.toInt(), dark = 0xFF4A030A.toInt(), light = 0xFFC8303C.toInt(), dry = 0xFF3A0A0E.toInt(),
            shades = intArrayOf(
                0xFF7A0812.toInt(), 0xFF8E0A16.toInt(), 0xFF6A0410.toInt(), 0xFF96101E.toInt(),
                0xFF5C030C.toInt(), 0xFFB0142A.toInt(), 0xFF84101A.toInt()
            ),
            glint = 0x60FFD0D4,
            highlight = 0xFFFFC8CC.toInt()
        )

        /** The Original's palette: darker blood under golden text and highlights. */
        private val ORIGINAL_PALETTE = Palette(
            title = 0xFFE8C46A.toInt(), label = 0xFFCBB89A.toInt(), value = 0xFFF0CC78.toInt(),
            blood = 0xFF4E0410.toInt(), dark = 0xFF180103.toInt(), light = 0xFF9A1A28.toInt(), dry = 0xFF22060A.toInt(),
            shades = intArrayOf(
                0xFF3E030A.toInt(), 0xFF4E0410.toInt(), 0xFF2E0206.toInt(), 0xFF5A0812.toInt(),
                0xFF26020A.toInt(), 0xFF6E0A18.toInt(), 0xFF440610.toInt()
            ),
            glint = 0x70F0C870,
            highlight = 0xFFF0D090.toInt()
        )

        /** Small glyphs for the side rails. */
        private val RUNES = listOf(
            // each rune: points on a 3x5 grid
            listOf(1 to 0, 1 to 1, 1 to 2, 1 to 3, 1 to 4, 0 to 1, 2 to 3),
            listOf(0 to 0, 1 to 1, 2 to 2, 1 to 3, 0 to 4, 2 to 0),
            listOf(0 to 0, 0 to 1, 0 to 2, 0 to 3, 0 to 4, 1 to 2, 2 to 1, 2 to 3),
            listOf(1 to 0, 0 to 1, 2 to 1, 1 to 2, 1 to 3, 1 to 4),
            listOf(0 to 0, 2 to 0, 1 to 1, 1 to 2, 0 to 3, 2 to 3, 1 to 4)
        )
    }
}
