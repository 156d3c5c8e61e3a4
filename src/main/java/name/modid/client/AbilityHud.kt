package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.TvdVampires
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireSettings
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2960
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * The vampire HUD: a vertical column of ability slots centred on the screen height, each
 * with its icon, a key tag, a cooldown overlay and a pulsing rim while active.
 *
 * The hud side setting picks the edge: `0` hides the bar, `1` puts it along the left
 * edge, any other value along the right edge.
 */
@Environment(EnvType.CLIENT)
object AbilityHud {

    private val ICONS: class_2960 = TvdVampires.id("textures/gui/ability_icons.png")

    // Icon indices (columns of ability_icons.png).
    const val ICON_HEART_RIP = 0
    const val ICON_NECK_SNAP = 1
    const val ICON_FEED_BLOOD = 2      // blood sharing
    const val ICON_COMPEL = 3
    const val ICON_HEARING = 4         // vampiric super-hearing
    const val ICON_FEED = 5
    const val ICON_SPEED = 6           // super speed
    const val ICON_SETTINGS = 7
    const val ICON_SUPER_JUMP = 8      // super jump
    /**
     * drawIcon passes 16 × this as the sheet width, so it must equal the sheet's column count or
     * every icon samples the wrong region.
     */
    private const val ICON_COUNT = 9

    /**
     * One slot per button. [ability] is the cooldown id, null for the free buttons
     * (Feed/Hearing/Speed/Super Jump). [active] drives the pulsing rim.
     */
    @Environment(EnvType.CLIENT)
    private class Entry(
        val icon: Int,
        val key: () -> class_304,
        val ability: Int?,
        val unlocked: () -> Boolean,
        val active: () -> Boolean = { false },
    )

    /**
     * List order is top-to-bottom slot order; ability ids 0–3 pick the cooldown, and null entries
     * never show a cooldown overlay or strip.
     */
    private val entries = listOf(
        Entry(ICON_FEED, { TvdVampiresClient.feedKey }, null, { true }),
        Entry(ICON_HEART_RIP, { TvdVampiresClient.heartRipKey }, VampireAbilities.ABILITY_HEART_RIP,
            { ClientVampire.level >= VampireStats.HEART_RIP_LEVEL }),
        Entry(ICON_NECK_SNAP, { TvdVampiresClient.neckSnapKey }, VampireAbilities.ABILITY_NECK_SNAP,
            { ClientVampire.level >= VampireStats.NECK_SNAP_LEVEL }),
        Entry(ICON_FEED_BLOOD, { TvdVampiresClient.shareBloodKey }, VampireAbilities.ABILITY_SHARE_BLOOD,
            { ClientVampire.level >= VampireStats.FEED_BLOOD_LEVEL },
            active = { class_310.method_1551().field_1724?.let { Vampirism.hasState(it, VampireConditions.OFFERING or VampireConditions.BOTTLING) } ?: false }),
        Entry(ICON_COMPEL, { TvdVampiresClient.compelKey }, VampireAbilities.ABILITY_COMPEL,
            { ClientVampire.level >= VampireStats.COMPEL_LEVEL },
            active = { CompelMenu.isOpen }),
        Entry(ICON_HEARING, { TvdVampiresClient.hearingKey }, null, { true },
            active = { VampireHearing.isActive(class_310.method_1551()) }),
        Entry(ICON_SPEED, { TvdVampiresClient.speedKey }, null, { true }),
        Entry(ICON_SUPER_JUMP, { TvdVampiresClient.superJumpKey }, null,
            { ClientVampire.level >= VampireStats.SUPER_JUMP_LEVEL || ClientVampire.superJump },
            active = { ClientVampire.superJump }),
    )

    /**
     * A 16 px icon drawn 2 px in leaves a 2 px margin inside each 20 px slot.
     */
    private const val SLOT = 20
    private const val GAP = 3

    // --- Look: two palettes, one geometry. BLOOD for ordinary vampires, ORIGINAL for originals.
    @Environment(EnvType.CLIENT)
    private class Look(
        val slotTop: Int, val slotBottom: Int,
        val rim: Int, val rimLocked: Int, val rimActive: Int, val rimGlow: Int,
        val tagTop: Int, val tagBottom: Int, val tagRim: Int,
        val drop: Int,
        val text: Int, val textActive: Int, val recovering: Int,
    )

    private val BLOOD = Look(
        slotTop = 0xC0300810.toInt(), slotBottom = 0xC0100204.toInt(),
        rim = 0xFF5A0A12.toInt(), rimLocked = 0xFF2E1418.toInt(),
        rimActive = 0xFFB01828.toInt(), rimGlow = 0xFFFF4050.toInt(),
        tagTop = 0xE02A0812.toInt(), tagBottom = 0xE00C0206.toInt(), tagRim = 0xFF6A0A16.toInt(),
        drop = 0xFFB01020.toInt(), text = 0xFFEAD8C8.toInt(), textActive = 0xFFFFE0E4.toInt(),
        recovering = 0xFFC81E2C.toInt(),
    )
    private val ORIGINAL = Look(
        slotTop = 0xD0181008.toInt(), slotBottom = 0xD0050302.toInt(),
        rim = 0xFF8A6A2A.toInt(), rimLocked = 0xFF3A2E1A.toInt(),
        rimActive = 0xFFC89A40.toInt(), rimGlow = 0xFFFFE8A0.toInt(),
        tagTop = 0xE0201408.toInt(), tagBottom = 0xE0080503.toInt(), tagRim = 0xFF8A6A2A.toInt(),
        drop = 0xFF9A0A18.toInt(), text = 0xFFF0E2C0.toInt(), textActive = 0xFFFFF4D8.toInt(),
        recovering = 0xFFE8C060.toInt(),
    )

    private fun look(): Look = if (ClientVampire.original) ORIGINAL else BLOOD

    fun render(graphics: class_332) {
        val client = class_310.method_1551()
        val side = ClientVampire.settings.hudSide
        // Only render when the bar is switched on, for vampires, and while the HUD is shown.
        if (side == VampireSettings.HUD_OFF || !ClientVampire.localIsVampire() || client.field_1690.field_1842) return
        val font = client.field_1772

        val n = entries.size
        // The last slot has no trailing gap: 8 entries give 8 × 23 − 3 = 181 px.
        val total = n * (SLOT + GAP) - GAP
        // The bar sits vertically centred, hugging the chosen edge.
        var y = (graphics.method_51443() - total) / 2
        val left = side == VampireSettings.HUD_LEFT
        // 4 px from the edge either way; on the right the slot's own 20 px width is subtracted.
        val x = if (left) 4 else graphics.method_51421() - SLOT - 4

        // Milliseconds divided by 1000 give seconds for the sine phases below.
        val time = class_156.method_658() / 1000f
        val look = look()
        val original = ClientVampire.original

        // ORIGINAL ambience: a faint breathing halo around the whole bar.
        if (original) {
            // Maps the sine into 0..1, one breath about every 4.5 s (2π / 1.4).
            val breathe = sin(time * 1.4f) * 0.5f + 0.5f
            // Recomputed rather than using y, since y advances per slot in the loop below.
            val top = (graphics.method_51443() - total) / 2
            for (b in 1..4) {
                // Outer rings are fainter: b = 1 starts at 30, b = 4 at 18, scaled by 0.6–1.0; at
                // b = 4 with breathe 0 that is 11.
                val a = ((0x22 - b * 4) * (0.6f + 0.4f * breathe)).roundToInt().coerceAtLeast(0)
                graphics.method_25294(x - 2 - b * 2, top - 2 - b * 2, x + SLOT + 2 + b * 2, top + total + 2 + b * 2, VampireArt.argb(a, 0x140002))
            }
        }

        for (entry in entries) {
            val unlocked = entry.unlocked()
            val active = entry.active()
            // Pulses about every 1.26 s (2π / 5); stays 0 for inactive slots.
            val glow = if (active) sin(time * 5f) * 0.5f + 0.5f else 0f

            // slot shadow + gradient body
            graphics.method_25294(x - 1, y - 1, x + SLOT + 1, y + SLOT + 1, 0xD0000000.toInt())
            graphics.method_25296(x, y, x + SLOT, y + SLOT, look.slotTop, look.slotBottom)

            // rim: pulses when active, dim if locked, bright if ready
            val rim = when {
                active -> VampireArt.lerp(look.rimActive, look.rimGlow, glow)
                unlocked -> look.rim
                else -> look.rimLocked
            }
            // 1px border, faint top highlight and corner pixels
            graphics.method_49601(x - 1, y - 1, SLOT + 2, SLOT + 2, rim)
            graphics.method_25294(x, y, x + SLOT, y + 1, 0x28FFFFFF)
            // Corner pixels sit diagonally one step outside the 1 px border.
            for ((cx, cy) in listOf(x - 2 to y - 2, x + SLOT + 1 to y - 2, x - 2 to y + SLOT + 1, x + SLOT + 1 to y + SLOT + 1)) {
                VampireArt.px(graphics, cx, cy, rim)
            }
            if (original) {
                // a soft inner ring + a small crest with a drop above the slot
                graphics.method_49601(x + 1, y + 1, SLOT - 2, SLOT - 2, VampireArt.argb(0x50, rim))
                // Three rim pixels form a crest above the slot centre, the middle one overdrawn in
                // the drop colour.
                VampireArt.px(graphics, x + SLOT / 2, y - 3, rim)
                VampireArt.px(graphics, x + SLOT / 2 - 1, y - 2, rim)
                VampireArt.px(graphics, x + SLOT / 2 + 1, y - 2, rim)
                VampireArt.px(graphics, x + SLOT / 2, y - 2, look.drop)
            }

            // Locked abilities still show their icon at 30 % opacity.
            drawIcon(graphics, entry.icon, x + 2, y + 2, if (unlocked) 1f else 0.3f)

            // cooldown: dim the slot from the bottom and print the seconds left over it.
            var cooldownLeft = 0f
            val ability = entry.ability
            if (ability != null) {
                cooldownLeft = ClientVampire.cooldownLeft(ability)
                if (cooldownLeft > 0f) {
                    // cooldownLeft is the fraction of cooldown left; 0.25 covers 5 of the 20 px
                    // from the bottom.
                    val coverH = (SLOT * cooldownLeft).roundToInt()
                    graphics.method_25294(x, y + SLOT - coverH, x + SLOT, y + SLOT, 0xB0000000.toInt())
                    val secs = ClientVampire.cooldownSeconds(ability)
                    // One second or more shows whole seconds, below that one decimal: 0.46 shows
                    // as "0.5".
                    val eta = if (secs >= 1f) secs.roundToInt().toString() else "%.1f".format(secs)
                    graphics.method_25300(font, eta, x + SLOT / 2, y + 6, if (original) 0xFFF0D8A0.toInt() else 0xFFE0C0C4.toInt())
                }
            }

            // key tag on the side of the slot facing away from the screen edge
            drawKeyTag(graphics, font, shortKey(entry.key()), x, y, left, unlocked, active, glow, cooldownLeft)

            y += SLOT + GAP
        }
    }

    /**
     * Draw a compact key-hint plate beside the slot, on the side facing away from the screen
     * edge, with a pointer toward the slot, a blood drop at the far end and a cooldown strip
     * along the bottom. Color-coded by state; drop-shadow on the letters.
     */
    private fun drawKeyTag(
        graphics: class_332,
        font: class_327,
        key: String,
        slotX: Int,
        slotY: Int,
        left: Boolean,
        unlocked: Boolean,
        active: Boolean,
        glow: Float,
        recovering: Float,
    ) {
        val keyWidth = font.method_1727(key)
        // Plate is the key width plus 10 px and 12 px tall, from 4 to 16 px below the slot top.
        val plateW = keyWidth + 10
        val plateTop = slotY + 4
        val plateBottom = slotY + 16

        // The plate starts just past the slot and extends away from it.
        val near = if (left) slotX + SLOT + 3 else slotX - 3
        val far = if (left) near + plateW else near - plateW
        // On the right side far is less than near, so the two are sorted before drawing.
        val x0 = min(near, far)
        val x1 = max(near, far)

        val look = look()
        val rim = when {
            active -> VampireArt.lerp(look.rimActive, look.rimGlow, glow)
            unlocked -> look.tagRim
            else -> look.rimLocked
        }

        graphics.method_51741 {
            graphics.method_25294(x0 - 1, plateTop - 1, x1 + 1, plateBottom + 1, 0xC0000000.toInt())
            graphics.method_25296(x0, plateTop, x1, plateBottom, look.tagTop, look.tagBottom)
            graphics.method_49601(x0 - 1, plateTop - 1, x1 - x0 + 2, plateBottom - plateTop + 2, rim)
            graphics.method_25294(x0, plateTop, x1, plateTop + 1, 0x30FFFFFF)

            // pointer notch toward the slot
            val dir = if (left) -1 else 1
            for (i in 0 until 2) {
                // Two 1 px columns in the 3 px gap, 8 then 6 px tall, tapering toward the slot.
                graphics.method_25294(near + dir * (i + 1) - (if (left) 1 else 0), plateTop + 2 + i,
                    near + dir * (i + 1) + (if (left) 0 else 1), plateBottom - 2 - i, rim)
            }

            // droplet hanging below the far end of the plate
            val dropX = far - dir * 2
            VampireArt.drop(graphics, dropX, plateBottom + 2, 1, if (unlocked) look.drop else 0xFF3A1A1E.toInt(), 0x80FFC0C8.toInt())

            // strip along the plate bottom that fills up as the cooldown recovers
            if (recovering > 0f) {
                // The fill grows as the cooldown runs out, inside 2 px margins: a 26 px inner
                // width at 0.25 left fills 20 px.
                val fillW = ((x1 - x0 - 4) * (1f - recovering)).roundToInt()
                graphics.method_25294(x0 + 2, plateBottom - 2, x1 - 2, plateBottom - 1, 0x80000000.toInt())
                graphics.method_25294(x0 + 2, plateBottom - 2, x0 + 2 + fillW, plateBottom - 1, look.recovering)
            }
        }

        val textX = (x0 + x1) / 2 - keyWidth / 2
        // Locked wins over cooldown, which wins over active.
        val colour = when {
            !unlocked -> 0xFF6A5A5C.toInt()
            recovering > 0f -> 0xFFA89090.toInt()
            active -> look.textActive
            else -> look.text
        }
        graphics.method_51433(font, key, textX, plateTop + 2, colour, true)
    }

    /** Compact key label: "Left "/"Right " become "L"/"R", spaces go, at most six characters. */
    private fun shortKey(key: class_304): String {
        val s = key.method_16007().string
        // "Left Shift" becomes "LShift"; "Right Control" becomes "RControl", then is cut to
        // "RContr".
        val cleaned = s.replace("Left ", "L").replace("Right ", "R").replace(" ", "")
        return if (cleaned.length > 6) cleaned.substring(0, 6) else cleaned
    }

    /** Draws icon index [icon] from the ability icon sheet at ([x], [y]), faded by [alpha]. */
    fun drawIcon(graphics: class_332, icon: Int, x: Int, y: Int, alpha: Float = 1f) {
        // Blend and shader colour change only for faded icons, and are reset afterwards so later
        // draws are not tinted.
        if (alpha < 1f) {
            RenderSystem.enableBlend()
            RenderSystem.setShaderColor(1f, 1f, 1f, alpha)
        }
        // Column icon × 16 of a sheet 16 × ICON_COUNT wide and 16 tall.
        graphics.method_25290(ICONS, x, y, icon * 16f, 0f, 16, 16, 16 * ICON_COUNT, 16)
        if (alpha < 1f) {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
            RenderSystem.disableBlend()
        }
    }
}
