package name.modid.client

import kotlin.jvm.JvmStatic

import name.modid.TvdVampires
import name.modid.vampire.VampireStats

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_5819

/**
 * HUD drawing for vampires: blood drop sprites in place of some vanilla sprites, plus extra rows of drops past 20 points
 */
@Environment(EnvType.CLIENT)
object BloodHud {
    /**
     * Sheet is 27 by 9: empty drop at U 0, full at 9, half at 18.
     */
    private val DROPS = TvdVampires.id("textures/gui/blood_drops.png")

    /**
     * Draws a blood drop in place of the vanilla sprite; returns true when the vanilla draw should be skipped
     * @param u texture U coordinate
     * @param v texture V coordinate
     */
    @JvmStatic
    fun tryDraw(graphics: class_332, x: Int, y: Int, u: Int, v: Int, w: Int, h: Int): Boolean {
        // Only 9 by 9 sprites are replaced, and only while the local player is a vampire.
        if (w != 9 || h != 9 || !ClientVampire.localIsVampire()) return false
        if (v == 18 && (u == 16 || u == 25)) return true // these sprites are not drawn at all
        if (v != 27) return false

        // column of the drop sheet for the vanilla sprite
        val spriteX = when (u) {
            16, 133 -> 0 // empty
            52, 88 -> 9 // full
            61, 97 -> 18 // half
            else -> return false
        }
        // Draws the 9 by 9 cell at spriteX from the 27 by 9 sheet.
        graphics.method_25290(DROPS, x, y, spriteX.toFloat(), 0f, 9, 9, 27, 9)

        return true
    }

    /**
     * Extra rows of drops above the vanilla row
     */
    @JvmStatic
    fun extraRows(): Int {
        if (!ClientVampire.localIsVampire()) return 0
        val blood = VampireStats.maxBloodPoints(ClientVampire.level, ClientVampire.original)
        if (blood <= 20) return 0
        // One icon per two points past 20, rounded up. Blood 45 gives 13 icons, and (13 + 9) / 10
        // gives 2 rows.
        val icons = (blood - 20 + 1) / 2
        return ((icons + 9) / 10)
    }

    /** True while the local player is a vampire */
    @JvmStatic
    fun darkenHearts(): Boolean {
        return ClientVampire.localIsVampire()
    }

    /**
     * Drop icons for blood points past 20, shaking when saturation has run out
     */
    @JvmStatic
    fun drawExtraBlood(graphics: class_332, guiTicks: Int) {
        val player = class_310.method_1551().field_1724 ?: return
        if (!ClientVampire.localIsVampire()) return
        if (player.method_5854() is class_1309) return

        val blood = VampireStats.maxBloodPoints(ClientVampire.level, ClientVampire.original)
        if (blood <= 20) return
        val held = player.method_7344().method_7586()

        // Held at zero, every tick shakes. Higher held values shake less often: at 10, only every
        // 31st tick. The divisor is at least 1 for non-negative held.
        val shaking = player.method_7344().method_7589() <= .0f && guiTicks % (held * 3 + 1) == 0
        // Depends only on guiTicks, so the offsets change from tick to tick rather than from frame
        // to frame.
        val shake = class_5819.method_43049(guiTicks * 312871L + 7)

        val right = graphics.method_51421() / 2 + 91
        // Rows start 49 pixels above the bottom and climb 10 pixels per row. Each row holds ten
        // icons 8 pixels apart, right-aligned to centre + 91.
        var y = graphics.method_51443() - 39 - 10
        val icons = (blood - 20 + 1) / 2
        for (i in 0..<icons) {
            val x = right - (i % 10) * 8 - 9
            val rowY = y - (i / 10) * 10 + if (shaking) shake.method_43048(3) - 1 else 0
            // Icon i covers points 21 + 2i and 22 + 2i. With held 25, icons 0 and 1 are full and
            // icon 2 is half.
            val point = 20 + i * 2
            graphics.method_25290(DROPS, x, rowY, 0f, 0f, 9, 9, 27, 9) // empty drop
            if (held >= point + 2) graphics.method_25290(DROPS, x, rowY, 9f, 0f, 9, 9, 27, 9) // full drop
            else if (held == point + 1) graphics.method_25290(DROPS, x, rowY, 18f, 0f, 9, 9, 27, 9) // half drop
        }
    }
}
