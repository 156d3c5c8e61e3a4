/*
 * Builds a two-page vampire settings screen. method_25426 centres a fixed 280 by 232 panel and
 * builds the current page's widgets, which are the powers or the display page. It then adds two
 * page buttons and a done button. Every widget writes straight into the working copy `settings`
 * and then calls changed(), which mirrors the copy into ClientVampire.settings and stamps
 * dirtySince. method_25393 sends the packet once edits pause for 300 ms, and method_25432 sends
 * whatever is still pending. The chosen page lives in the companion object, so rebuilding or
 * reopening the screen keeps it.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.TvdVampires
import name.modid.client.VampireUi.VampireButton
import name.modid.client.VampireUi.VampireCycler
import name.modid.client.VampireUi.VampireSlider
import name.modid.client.VampireUi.VampireToggle
import name.modid.vampire.VampireSettings
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_7919

@Environment(EnvType.CLIENT)
class SettingsScreen : class_437(class_2561.method_43471("screen.tvd-vampires.settings_title")) {

    /**
     * Top-left corner of the panel, computed in method_25426 before any widget is built, because
     * leftX, rightX and all row positions are derived from it.
     */
    private var left = 0
    private var top = 0
    private val theme = VampireUi.IRON

    /** Working copy; changes are sent to the server shortly after editing and on close. */
    val settings: VampireSettings = VampireSettings().also { it.copyFrom(ClientVampire.settings) }
    /**
     * Time of the latest edit from class_156.method_658, or 0 when nothing waits to be sent. Zero
     * is the clean marker that send() and method_25393 test.
     */
    private var dirtySince = 0L

    /**
     * Left-column widgets start 16 pixels into the panel and right-column widgets start at 24 +
     * COLUMN. For left = 100 these are 116 and 248.
     */
    private val leftX get() = left + 16
    /**
     * Widgets are 116 wide, which leaves 4 pixels of margin on each side inside the 124-wide cards
     * drawn at left + 12 and left + 20 + COLUMN.
     */
    private val columnWidth get() = 116
    private val rightX get() = left + 24 + COLUMN

    /**
     * Centres the panel: a 480-wide window gives left = (480 - 280) / 2 = 100. Only the current
     * page's widgets are built, so switching pages has to rerun this through method_41843.
     */
    override fun method_25426() {
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2

        if (page == PAGE_POWERS) initPowers() else initDisplay()

        // The tab row has three 80-wide buttons with 4-pixel gaps at left + 16, left + 100 and
        // left + 184, ending at left + 264. This mirrors the 16-pixel left margin and sits 22
        // pixels above the panel bottom.
        val third = 80
        val tabY = top + PANEL_HEIGHT - 22
        method_37063(pageButton(left + 16, tabY, third, PAGE_POWERS, "screen.tvd-vampires.setting.page_powers"))
        method_37063(pageButton(left + 20 + third, tabY, third, PAGE_DISPLAY, "screen.tvd-vampires.setting.page_display"))
        // The done button calls method_25419, which this class overrides to open class_490 for the
        // player instead of just closing.
        method_37063(VampireButton(left + 24 + third * 2, tabY, third, 16, class_5244.field_24334, theme) { method_25419() })
    }

    /**
     * Pressing a page button stores its target in the shared page and rebuilds every widget. The
     * button for the page already shown gets field_22763 false, so only the other page's button
     * can be pressed.
     */
    private fun pageButton(x: Int, y: Int, width: Int, target: Int, key: String): VampireButton {
        return VampireButton(x, y, width, 16, class_2561.method_43471(key), theme) {
            page = target
            method_41843()
        }.also { it.field_22763 = page != target }
    }

    /** A 0-100% slider bound to a settings field. */
    private fun percentSlider(
        x: Int, y: Int, key: String, get: () -> Int, set: (Int) -> Unit,
        tooltip: class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.$key.tooltip"),
    ): class_339 {
        // Maps a stored 0..100 integer onto the slider's 0..1 field_22753. Stored 35 starts at
        // 0.35, and a drag to 0.347 is read back as 35 by percent().
        return object : VampireSlider(x, y, columnWidth, WIDGET, get().toDouble() / 100.0, theme) {
            private fun percent() = (field_22753 * 100).roundToInt()
            override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.$key.label")
            override fun valueText(): class_2561 = class_2561.method_43470("${percent()}%")
            override fun method_25346() {
                method_25355(class_2561.method_43469("screen.tvd-vampires.setting.$key", percent()))
            }
            /**
             * Each applied value is rounded back to an integer percent before it reaches the
             * settings field, then changed() mirrors and schedules the send.
             */
            override fun method_25344() {
                set(percent()); changed()
            }
        }.also { it.method_47400(class_7919.method_47407(tooltip)) }
    }

    /**
     * The left column stacks three percent sliders, the stealth toggle, the return-arrows toggle
     * and the ground-grip slider. The right column has one slider per speed stage and a reset
     * button. Each column advances by ROW per widget.
     */
    private fun initPowers() {
        val vampire = ClientVampire.localIsVampire()
        var cy = top + CARD_TOP + 16
        // Each triple is (key stem, getter, setter). The stem selects the label, message and
        // tooltip keys inside percentSlider. Every slider is usable only when the local player is
        // a vampire.
        listOf(
            Triple("jump", { settings.jumpBoost }, { v: Int -> settings.jumpBoost = v }),
            Triple("damage", { settings.damageLimit }, { v: Int -> settings.damageLimit = v }),
            Triple("mining", { settings.miningBoost }, { v: Int -> settings.miningBoost = v }),
        ).forEach { (key, get, set) ->
            method_37063(percentSlider(leftX, cy, key, get, set)).field_22763 = vampire
            // ROW is 18, two pixels more than the 16-pixel WIDGET height, which leaves a 2-pixel
            // gap between rows.
            cy += ROW
        }
        // Stealth unlocks at 25 days of age; return arrows need an original vampire.
        val oldEnough = ClientVampire.ageDays >= VampireSettings.STEALTH_AGE
        // Stealth needs both vampirism and enough age. When the player is too young, the tooltip
        // switches to the locked key, and STEALTH_AGE is passed as the argument to either key.
        method_37063(VampireToggle(
            leftX, cy, columnWidth, WIDGET,
            class_2561.method_43471("screen.tvd-vampires.setting.stealth.label"), theme,
            { settings.stealth },
        ) {
            settings.stealth = !settings.stealth; changed()
        }).apply {
            this.field_22763 = vampire && oldEnough
            method_47400(class_7919.method_47407(class_2561.method_43469(
                if (oldEnough) "screen.tvd-vampires.setting.stealth.tooltip" else "screen.tvd-vampires.setting.stealth.locked", VampireSettings.STEALTH_AGE)))
        }
        cy += ROW
        // Shared by the return-arrows toggle and the ground-grip slider: both are usable only when
        // the player is a vampire and ClientVampire.original is true, and both show a locked
        // tooltip otherwise.
        val originalRole = vampire && ClientVampire.original
        method_37063(VampireToggle(
            leftX, cy, columnWidth, WIDGET,
            class_2561.method_43471("screen.tvd-vampires.setting.return_arrows.label"), theme,
            { settings.returnArrows },
        ) {
            settings.returnArrows = !settings.returnArrows; changed()
        }).apply {
            field_22763 = originalRole
            method_47400(class_7919.method_47407(class_2561.method_43471(if (originalRole) "screen.tvd-vampires.setting.return_arrows.tooltip" else "screen.tvd-vampires.setting.return_arrows.locked")))
        }
        cy += ROW
        val maxGrip = VampireSettings.MAX_GROUND_GRIP
        // Stored grip is in whole blocks and is scaled by MAX_GROUND_GRIP. A grip equal to the
        // maximum starts at 1.0 and half of it starts at 0.5.
        method_37063(object : VampireSlider(
            leftX, cy, columnWidth, WIDGET, settings.groundGrip.toDouble() / maxGrip, theme,
        ) {
            // blocks is a getter, so the value text, the message and the applied value all re-read
            // the current slider position and round it to whole blocks.
            private val blocks get() = (field_22753 * maxGrip).roundToInt()
            override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.ground_grip.label")
            override fun valueText(): class_2561 = class_2561.method_43469("screen.tvd-vampires.setting.ground_grip.value", blocks)
            override fun method_25346() { method_25355(class_2561.method_43469("screen.tvd-vampires.setting.ground_grip", blocks)) }
            override fun method_25344() { settings.groundGrip = blocks; changed() }
        }).apply {
            this.field_22763 = originalRole
            method_47400(class_7919.method_47407(class_2561.method_43471(
                if (originalRole) "screen.tvd-vampires.setting.ground_grip.tooltip"
                else "screen.tvd-vampires.setting.ground_grip.locked",
            )))
        }

        var stageY = top + CARD_TOP + 16
        // One slider per speed stage. The loop variable is captured per iteration, so each slider
        // reads and writes only its own element of settings.stages. Labels show the stage 1-based,
        // so index 0 reads as stage 1.
        for (stage in 0 until VampireStats.SPEED_STAGES) {
            method_37063(object : VampireSlider(
                rightX, stageY, columnWidth, WIDGET, settings.stages[stage] / 100.0, theme,
            ) {
                override fun label(): class_2561 =
                    class_2561.method_43469("screen.tvd-vampires.setting.stage.label", stage + 1)
                override fun valueText(): class_2561 = class_2561.method_43470("${(field_22753 * 100).roundToInt()}%")
                override fun method_25346() {
                    method_25355(class_2561.method_43469("screen.tvd-vampires.setting.stage", stage + 1, (field_22753 * 100).roundToInt()))
                }
                override fun method_25344() {
                    settings.stages[stage] = (field_22753 * 100).roundToInt(); changed()
                }
            }).apply {
                field_22763 = vampire
                // The tooltip receives the current key binding text of TvdVampiresClient.speedKey,
                // so it names whatever key the player has bound.
                method_47400(class_7919.method_47407(class_2561.method_43469("screen.tvd-vampires.setting.stage.tooltip", TvdVampiresClient.speedKey.method_16007())))
            }
            stageY += ROW
        }
        // Resets only the jump, damage, mining, ground-grip and stage values, taking them from a
        // fresh VampireSettings. Stealth, return arrows and all display-page values are left
        // unchanged.
        method_37063(VampireButton(rightX, stageY, columnWidth, WIDGET, class_2561.method_43471("screen.tvd-vampires.setting.reset"), theme) {
            val defaults = VampireSettings()
            settings.jumpBoost = defaults.jumpBoost; settings.damageLimit = defaults.damageLimit; settings.miningBoost = defaults.miningBoost
            settings.groundGrip = defaults.groundGrip
            // copyInto overwrites the existing stages array element by element, so the array the
            // stage sliders index keeps its identity.
            defaults.stages.copyInto(settings.stages)
            changed()
            // Sliders take their position only when constructed, so the widgets are rebuilt to
            // show the reset values.
            method_41843()
        }).field_22763 = vampire
    }

    /**
     * The left column holds four cyclers and the trail slider. The right column holds the hearing
     * card (hearing range, heart opacity, heartbeat volume) and, from SIGHT_TOP, the sight card
     * (night vision, eye glow).
     */
    private fun initDisplay() {
        val vampire = ClientVampire.localIsVampire()
        var cy = top + CARD_TOP + 16

        // Local helper that advances the enclosing cy after each cycler. With forVampires false, a
        // cycler stays usable for non-vampires, as the ring and notifications cyclers do.
        fun cycler(key: String, value: () -> class_2561, forVampires: Boolean, onPress: () -> Unit) {
            method_37063(VampireCycler(
                leftX, cy, columnWidth, WIDGET,
                class_2561.method_43471("screen.tvd-vampires.setting.$key.label"), theme,
                value,
            ) {
                onPress(); changed()
            }).apply {
                field_22763 = vampire || !forVampires
                method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.setting.$key.tooltip")))
            }
            cy += ROW
        }

        // hudSide cycles 0, 1, 2 and back to 0 through % 3. hudValue shows HUD_LEFT, HUD_RIGHT,
        // and every other value as off.
        cycler("hud", { hudValue() }, true) { settings.hudSide = (settings.hudSide + 1) % 3 }
        cycler("sounds", { soundsValue() }, true) {
            // Any style other than SOUNDS_NEW switches to SOUNDS_NEW. The preview then plays
            // before changed() runs.
            settings.soundStyle = if (settings.soundStyle == VampireSettings.SOUNDS_NEW) VampireSettings.SOUNDS_CLASSIC else VampireSettings.SOUNDS_NEW
            ClientSounds.preview()
        }
        cycler("ring", { ringValue() }, false) {
            settings.ringHand = if (settings.ringHand == VampireSettings.RING_RIGHT) VampireSettings.RING_LEFT else VampireSettings.RING_RIGHT
        }
        cycler("notifications", { notificationsValue() }, false) {
            settings.notificationsOverChat = !settings.notificationsOverChat
        }
        // The trail slider gets no field_22763 assignment, unlike its neighbours, so it keeps the
        // widget's own default.
        method_37063(percentSlider(leftX, cy, "trail", { settings.trailLength }, { v -> settings.trailLength = v }))

        var hcy = top + CARD_TOP + 16
        // Hearing range maps onto 5..max; a stored range of 0 or less starts the slider at full.
        val hearingMax = VampireStats.hearingRange(ClientVampire.level, ClientVampire.original)
        // Example: with hearingMax 45, a stored 25 starts at (25 - 5) / 40 = 0.5, and a stored 3
        // gives a negative ratio that is clamped to 0.
        val hearingValue = if (settings.hearingRange <= 0) 1.0
        else ((settings.hearingRange - 5).toDouble() / (hearingMax - 5)).coerceIn(0.0, 1.0)
        method_37063(object : VampireSlider(rightX, hcy, columnWidth, WIDGET, hearingValue, theme) {
            // Inverse of the mapping above: position 0.5 with hearingMax 45 gives 5 + 20 = 25, and
            // the ends give 5 and hearingMax.
            private fun range() = 5 + (field_22753 * (hearingMax - 5)).roundToInt()
            override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.hearing.label")
            override fun valueText(): class_2561 = class_2561.method_43470("${range()}")
            override fun method_25346() {
                method_25355(class_2561.method_43469("screen.tvd-vampires.setting.hearing", range()))
            }
            override fun method_25344() {
                settings.hearingRange = range(); changed()
            }
        }).apply {
            // The tooltip is passed hearingMax, the ceiling computed from ClientVampire.level and
            // ClientVampire.original when the page was built.
            method_47400(class_7919.method_47407(class_2561.method_43469("screen.tvd-vampires.setting.hearing.tooltip", hearingMax)))
            field_22763 = vampire
        }
        hcy += ROW
        method_37063(percentSlider(rightX, hcy, "hearts", { settings.heartOpacity }, { v -> settings.heartOpacity = v })).field_22763 = vampire
        hcy += ROW
        method_37063(percentSlider(rightX, hcy, "heartbeats", { settings.heartbeatVolume }, { v -> settings.heartbeatVolume = v })).field_22763 = vampire

        // The sight card begins at SIGHT_TOP, 101. The hearing card spans CARD_TOP 24 plus a
        // height of 71, ending at 95, which leaves a 6-pixel gap.
        var scy = top + SIGHT_TOP + 16
        method_37063(VampireToggle(
            rightX, scy, columnWidth, WIDGET,
            class_2561.method_43471("screen.tvd-vampires.setting.night_vision.label"), theme,
            { settings.nightVision },
        ) {
            settings.nightVision = !settings.nightVision; changed()
        }).apply {
            field_22763 = vampire
            method_47400(class_7919.method_47407(class_2561.method_43471("screen.tvd-vampires.setting.night_vision.tooltip")))
        }
        scy += ROW
        // Glow is an original-vampire power; it ramps 100 -> 300 in steps of 10.
        val originalRole = vampire && ClientVampire.original
        val glowRange = 200
        method_37063(object : VampireSlider(
            rightX, scy, columnWidth, WIDGET,
            (settings.eyeGlow - 100).toDouble() / glowRange, theme,
        ) {
            // Snaps to steps of 10 between 100 and 300. Position 0.37 gives 0.37 * 20 = 7.4,
            // rounded to 7, so 170. A stored 180 starts at 80 / 200 = 0.4.
            private val percent get() = 100 + (field_22753 * glowRange / 10.0).roundToInt() * 10
            override fun label(): class_2561 = class_2561.method_43471("screen.tvd-vampires.setting.eye_glow.label")
            override fun valueText(): class_2561 = class_2561.method_43470("$percent%")
            override fun method_25346() {
                method_25355(class_2561.method_43469("screen.tvd-vampires.setting.eye_glow", percent))
            }
            override fun method_25344() {
                settings.eyeGlow = percent; changed()
            }
        }).apply {
            field_22763 = originalRole
            method_47400(class_7919.method_47407(class_2561.method_43471(
                if (originalRole) "screen.tvd-vampires.setting.eye_glow.tooltip"
                else "screen.tvd-vampires.setting.eye_glow.locked",
            )))
        }
    }

    /**
     * Any value other than SOUNDS_CLASSIC is labelled new, matching how the sounds cycler flips.
     */
    private fun soundsValue(): class_2561 = class_2561.method_43471(
        if (settings.soundStyle == VampireSettings.SOUNDS_CLASSIC) "screen.tvd-vampires.setting.sounds_classic"
        else "screen.tvd-vampires.setting.sounds_new",
    )

    /**
     * Any value other than RING_LEFT is labelled right, matching the ring cycler.
     */
    private fun ringValue(): class_2561 = class_2561.method_43471(
        if (settings.ringHand == VampireSettings.RING_LEFT) "screen.tvd-vampires.setting.ring_left_short"
        else "screen.tvd-vampires.setting.ring_right_short",
    )

    private fun notificationsValue(): class_2561 = class_2561.method_43471(
        if (settings.notificationsOverChat) "screen.tvd-vampires.setting.notifications_over"
        else "screen.tvd-vampires.setting.notifications_under",
    )

    private fun hudValue(): class_2561 = class_2561.method_43471(
        when (settings.hudSide) {
            VampireSettings.HUD_LEFT -> "screen.tvd-vampires.setting.hud_left"
            VampireSettings.HUD_RIGHT -> "screen.tvd-vampires.setting.hud_right"
            else -> "screen.tvd-vampires.setting.hud_off"
        },
    )

    /** Apply locally at once; the server is sent the settings from tick() or when the screen closes. */
    fun changed() {
        // The local copy is updated and pushed at once, so effects show while editing. Only the
        // packet to the server is delayed.
        ClientVampire.settings.copyFrom(settings)
        ClientVampire.pushToPlayer()
        // Each edit restamps the time, so continuous dragging keeps pushing the send back until
        // edits pause.
        dirtySince = class_156.method_658()
    }

    /**
     * dirtySince is cleared before writing, so a later call with no new edit returns early. For
     * example, closing right after a tick-driven send sends nothing. The packet carries the
     * working copy.
     */
    private fun send() {
        if (dirtySince == 0L) return
        dirtySince = 0L
        val buf = PacketByteBufs.create()
        settings.write(buf)
        ClientPlayNetworking.send(Vampirism.SETTINGS_PACKET, buf)
    }

    override fun method_25393() {
        // Sends only after more than 300 ms with no new edit. An edit at time 1000 is sent on the
        // first tick after 1300.
        if (dirtySince != 0L && class_156.method_658() - dirtySince > 300) send()
    }

    /**
     * Flushes any edit still inside the 300 ms window when the screen is removed.
     */
    override fun method_25432() = send()

    /**
     * Draw order: background, panel, batched shading and ornaments, the scaled title, page cards,
     * page-specific extras, then widgets via super and tabs last. Each later layer draws over the
     * earlier ones.
     */
    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)

        VampireUi.panel(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, theme)
        val cx = left + PANEL_WIDTH / 2
        val rightCard = left + 20 + COLUMN
        val leftCard = left + 12

        graphics.method_51741 {
            // Faint per-row shading noise across the panel.
            for (i in 0 until PANEL_HEIGHT step 3) {
                // Takes the fractional part of a sine product as a fixed pseudo-random value per
                // row. Kotlin's % keeps the sign, so the + 1 and second % 1 fold negative
                // remainders into 0..1. The resulting alpha lies between 6 and 16.
                val shade = (sin(i * 12.9898f) * 43758.547f % 1f + 1f) % 1f
                val alpha = (6 + shade * 10).roundToInt()
                graphics.method_25294(left + 3, top + i, left + PANEL_WIDTH - 3, top + i + 1, VampireArt.argb(alpha, 0xC8D0E0))
            }

            // Gears flanking the title.
            val halfTitle = (field_22793.method_27525(field_22785) * 0.8f).roundToInt()
            // The title is drawn at 1.6 scale and centred, so 0.8 of its unscaled width is half
            // its on-screen width. The gears sit 14 and 24 pixels beyond it. Each pair turns in
            // opposite directions, and the small gears turn 1.7 times faster.
            val spin = seconds * 0.8f
            VampireArt.gear(graphics, cx - halfTitle - 14, top + 13, 7, 8, spin, 0xFF5A606C.toInt(), 0xFF1C1E24.toInt())
            VampireArt.gear(graphics, cx - halfTitle - 24, top + 19, 4, 6, -spin * 1.7f, 0xFF4A4E5A.toInt(), 0xFF1C1E24.toInt())
            VampireArt.gear(graphics, cx + halfTitle + 14, top + 13, 7, 8, -spin, 0xFF5A606C.toInt(), 0xFF1C1E24.toInt())
            VampireArt.gear(graphics, cx + halfTitle + 24, top + 19, 4, 6, spin * 1.7f, 0xFF4A4E5A.toInt(), 0xFF1C1E24.toInt())

            // Rivets in the corners.
            for (rx in listOf(left + 4, left + PANEL_WIDTH - 6)) {
                for (ry in listOf(top + 4, top + PANEL_HEIGHT - 6)) {
                    VampireArt.rivet(graphics, rx, ry, 0xFF5A606C.toInt())
                }
            }
        }

        val pose = graphics.method_51448()
        pose.method_22903()
        // After the translate and scale, draw coordinates are in scaled units. The shadow pass at
        // (1, 1) therefore lands 1.6 pixels off. Int.MIN_VALUE as ARGB is alpha 0x80 with zero
        // colour channels, which gives a half-transparent black.
        pose.method_46416(cx.toFloat(), (top + 8).toFloat(), 0f)
        pose.method_22905(1.6f, 1.6f, 1f)
        graphics.method_27534(field_22793, field_22785, 1, 1, Int.MIN_VALUE)
        graphics.method_27534(field_22793, field_22785, 0, 0, theme.text)
        pose.method_22909()

        graphics.method_51741 {
            if (page == PAGE_POWERS) {
                VampireArt.card(graphics, leftCard, top + CARD_TOP, COLUMN, 125, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.powers")) { ix, iy ->
                    VampireArt.drop(graphics, ix + 5, iy + 6, 3, 0xFFC81E2C.toInt(), 0xC0FFC0C8.toInt())
                }
                VampireArt.card(graphics, rightCard, top + CARD_TOP, COLUMN, 125, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.stages")) { ix, iy ->
                    VampireArt.line(graphics, ix + 1, iy + 8, ix + 4, iy + 2, 0xFFC81E2C.toInt())
                    VampireArt.line(graphics, ix + 4, iy + 8, ix + 7, iy + 2, 0xFFC81E2C.toInt())
                    VampireArt.line(graphics, ix + 7, iy + 8, ix + 10, iy + 2, 0xFFE04050.toInt())
                }
                // The dial card begins 130 pixels below CARD_TOP, just under the 125-tall powers
                // card. Its height works out to 232 - 154 - 28 = 50, so it ends 6 pixels above the
                // tab row. The dial pivot is at its horizontal middle, 62 of 124.
                val dialTop = top + CARD_TOP + 16 + 108 + 6
                VampireArt.card(graphics, leftCard, dialTop, COLUMN, top + PANEL_HEIGHT - dialTop - 22 - 6, theme, null)
                drawDial(graphics, leftCard + 62, dialTop + 27, 20)
            } else {
                VampireArt.card(graphics, leftCard, top + CARD_TOP, COLUMN, 16 + 91, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.interface")) { ix, iy ->
                    VampireArt.gear(graphics, ix + 5, iy + 5, 4, 6, seconds * 0.5f, 0xFFB8C0D0.toInt(), 0xFF1C1E24.toInt())
                }
                // The hearing card draws no icon here; its heart texture is drawn afterwards.
                VampireArt.card(graphics, rightCard, top + CARD_TOP, COLUMN, 16 + 55, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.hearing_card")) { _, _ -> }
                VampireArt.card(graphics, rightCard, top + SIGHT_TOP, COLUMN, 16 + 37, theme,
                    class_2561.method_43471("screen.tvd-vampires.setting.sight_card")) { ix, iy ->
                    VampireArt.line(graphics, ix + 1, iy + 5, ix + 5, iy + 3, 0xFFB8C0D0.toInt())
                    VampireArt.line(graphics, ix + 5, iy + 3, ix + 9, iy + 5, 0xFFB8C0D0.toInt())
                    VampireArt.line(graphics, ix + 1, iy + 5, ix + 5, iy + 7, 0xFFB8C0D0.toInt())
                    VampireArt.line(graphics, ix + 5, iy + 7, ix + 9, iy + 5, 0xFFB8C0D0.toInt())
                    VampireArt.disc(graphics, ix + 5, iy + 5, 1, 0xFFFF3040.toInt())
                }
            }
        }
        if (page == PAGE_DISPLAY) {
            // Drawn with blending so the texture's transparency shows.
            RenderSystem.enableBlend()
            // Samples the whole 32 by 32 texture into a 10 by 10 square at the hearing card's icon
            // corner.
            graphics.method_25293(HEART, rightCard + 4, top + CARD_TOP + 2, 10, 10,
                0f, 0f, 32, 32, 32, 32)
            RenderSystem.disableBlend()
        } else {
            val stage = ClientVampire.speedStage
            // Must match dialTop in the batched block above. The caption sits 5 pixels below the
            // needle pivot and shows the active stage 1-based with its percent.
            val dialTop = top + CARD_TOP + 16 + 108 + 6
            graphics.method_27534(field_22793,
                class_2561.method_43469("screen.tvd-vampires.setting.dial", stage + 1, settings.stages[stage]),
                leftCard + 62, dialTop + 32, theme.text,
            )
        }

        // Widgets are drawn after the cards so they appear on top of them, and the tabs are drawn
        // after the widgets.
        super.method_25394(graphics, mouseX, mouseY, partialTick)
        VampireTabs.render(graphics, left, top, VampireTabs.SETTINGS, mouseX, mouseY)
    }

    /** The speed dial: a tick arc and a needle that trembles above half speed. */
    private fun drawDial(graphics: class_332, cx: Int, cy: Int, r: Int) {
        // Draws eleven ticks at angle π * (1 - i / 10), sweeping from the left (i = 0) over the
        // top to the right (i = 10), since y subtracts the sine. Colour fades from grey to red.
        // Ticks 0, 5 and 10 are 5 pixels long, the others 3.
        for (i in 0..10) {
            val ratio = 1f - i / 10f
            val angle = PI.toFloat() * ratio
            val colour = VampireArt.lerp(0xFF8A909C.toInt(), 0xFFE02030.toInt(), i / 10f)
            for (t in (if (i % 5 == 0) r - 5 else r - 3)..r) {
                VampireArt.px(graphics,
                    cx + (cos(angle) * t).roundToInt(),
                    cy - (sin(angle) * t).roundToInt(),
                    colour,
                )
            }
        }
        // Example: a stage at 80% gives fraction 0.8 and an angle of 0.2π, to the right of top.
        // Above 0.5, the needle trembles by up to 0.02 * fraction half-turns, oscillating at 40
        // radians per second.
        val fraction = settings.stages[ClientVampire.speedStage] / 100f
        val shake = if (fraction > 0.5f) sin(seconds * 40f) * 0.02f * fraction else 0f
        val angle = PI.toFloat() * (1f - fraction + shake)
        VampireArt.line(graphics, cx, cy,
            cx + (cos(angle) * (r - 4)).roundToInt(),
            cy - (sin(angle) * (r - 4)).roundToInt(),
            0xFFFF4050.toInt())
        VampireArt.disc(graphics, cx, cy, 2, 0xFFB8C0D0.toInt())
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Tab clicks are checked before widgets, so a click on a tab never reaches a widget under
        // it.
        if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.SETTINGS)) return true
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        // Opens class_490 for the current player, or passes null when field_1724 is null.
        field_22787?.method_1507(field_22787?.field_1724?.let { class_490(it) })
    }

    override fun method_25421() = false

    companion object {
        private const val PANEL_WIDTH = 280
        private const val PANEL_HEIGHT = 232
        private const val COLUMN = 124
        private const val CARD_TOP = 24
        private const val WIDGET = 16
        private const val ROW = 18
        private const val POWER_ROWS = 6
        private const val SIGHT_TOP = 101
        private const val PAGE_POWERS = 0
        private const val PAGE_DISPLAY = 1
        /**
         * page is shared by every instance and outlives the screen, so a newly opened settings
         * screen starts on the last page viewed.
         */
        private var page = PAGE_POWERS

        private val HEART: class_2960 = TvdVampires.id("textures/misc/hearing_heart.png")
    }

    /**
     * openedAt is declared below, but seconds is a getter that only runs during rendering, after
     * construction has set openedAt. It drives the gear spin and needle tremble.
     */
    private val seconds get() = (class_156.method_658() - openedAt) / 1000f
    private val openedAt = class_156.method_658()
}
