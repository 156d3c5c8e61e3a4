package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1664
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_742

/** Which eye-mask bits a player's skin covers with an opaque hat-layer texel. */
@Environment(EnvType.CLIENT)
object SkinHat {
    private val covered = HashMap<class_2960, Long>()

    /** Mask bits (eye-mask layout) whose hat texel (40+x, 8+y) is opaque; 0 while the hat is hidden. */
    fun covered(player: class_742): Long {
        if (!player.method_7348(class_1664.field_7563)) return 0L
        val skin = player.method_3117()
        return covered.getOrPut(skin) { read(skin) }
    }

    /** Reads the uploaded skin back from the GPU (render thread). */
    private fun read(skin: class_2960): Long {
        val texture = class_310.method_1551().method_1531().method_4619(skin)
        RenderSystem.bindTexture(texture.method_4624())
        class_1011(64, 64, false).use { image ->
            image.method_4327(0, false)
            var bits = 0L
            for (bit in 0 until 64) if (image.method_4315(40 + bit % 8, 8 + bit / 8) ushr 24 != 0) bits = bits or (1L shl bit)
            return bits
        }
    }

    fun clear() = covered.clear()
}
