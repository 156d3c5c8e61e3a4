package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Eye textures generated from a 64-bit eye mask (bit y*8+x is face pixel x, y, i.e. head texel
 * 8+x, 8+y of a 64x64 skin), registered with the texture manager and kept per mask.
 */
@Environment(EnvType.CLIENT)
object EyeTextures {
    @Environment(EnvType.CLIENT)
    class NewStyle(val veins: class_2960, val core: class_2960)

    @Environment(EnvType.CLIENT)
    class Classic(val core: class_2960, val glow: class_2960)

    private val made = HashMap<String, class_2960>()

    // NativeImage colours are ABGR.
    private const val CORE = 0xFF3A30FF.toInt()
    private const val VEIN = 0xD0100A70.toInt()
    private const val GLOW = 0x602030FF

    fun newStyle(mask: Long) = NewStyle(texture("veins", mask), texture("core", mask))

    fun classic(mask: Long) = Classic(texture("core", mask), texture("glow", mask))

    private fun texture(kind: String, mask: Long): class_2960 = made.getOrPut("$kind/${java.lang.Long.toHexString(mask)}") {
        val image = class_1011(64, 64, true)
        val eye = { x: Int, y: Int -> x in 0..7 && y in 0..7 && mask ushr (y * 8 + x) and 1L != 0L }
        for (y in 0..7) for (x in 0..7) {
            val colour = when {
                eye(x, y) -> if (kind == "veins") 0 else CORE
                // Veins run from each eye pixel down and sideways; the glow rings every eye pixel.
                kind == "veins" -> if (eye(x, y - 1) || eye(x - 1, y - 1) || eye(x + 1, y - 1) || eye(x - 1, y) || eye(x + 1, y) || eye(x, y - 2)) VEIN else 0
                kind == "glow" -> if ((-1..1).any { dx -> (-1..1).any { dy -> eye(x + dx, y + dy) } }) GLOW else 0
                else -> 0
            }
            if (colour != 0) image.method_4305(8 + x, 8 + y, colour)
        }
        TvdVampires.id("eyes/$kind/${java.lang.Long.toHexString(mask)}").also {
            class_310.method_1551().method_1531().method_4616(it, class_1043(image))
        }
    }
}
