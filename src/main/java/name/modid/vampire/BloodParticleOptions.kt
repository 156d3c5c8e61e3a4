/*
 * Parameters for the blood particle type, in network and command forms. method_10294 writes colour
 * as an int, kind as a byte and size as a float. Factory reads them back in the same order.
 * method_10293 gives the registry id followed by the three values, the text form that Factory's
 * string reader parses.
 */
package name.modid.vampire

import com.mojang.brigadier.StringReader
import net.minecraft.class_2394
import net.minecraft.class_2396
import net.minecraft.class_2540
import net.minecraft.class_7923

/** A blood particle: [colour] as 0xRRGGBB, [kind] (0 hangs then drips, 1 sprays, 2 drops) and [size]. */
class BloodParticleOptions(val colour: Int, val kind: Int, val size: Float) : class_2394 {
    override fun method_10295(): class_2396<*> = BloodParticles.BLOOD

    override fun method_10294(buf: class_2540) {
        buf.writeInt(colour)
        // Kind is sent as one byte and read back sign-extended, so it arrives unchanged only
        // within −128 to 127.
        buf.writeByte(kind)
        buf.writeFloat(size)
    }

    override fun method_10293(): String = "${class_7923.field_41180.method_10221(method_10295())} $colour $kind $size"

    /** Reads the network form, or the command form `<colour> <kind> <size>`. */
    object Factory : class_2394.class_2395<BloodParticleOptions> {
        override fun method_10296(type: class_2396<BloodParticleOptions>, reader: StringReader): BloodParticleOptions {
            // Each value must be preceded by exactly one space, for example " 16711680 1 1.5".
            reader.expect(' ')
            val colour = reader.readInt()
            reader.expect(' ')
            val kind = reader.readInt()
            reader.expect(' ')
            return BloodParticleOptions(colour, kind, reader.readFloat())
        }

        override fun method_10297(type: class_2396<BloodParticleOptions>, buf: class_2540): BloodParticleOptions =
            BloodParticleOptions(buf.readInt(), buf.readByte().toInt(), buf.readFloat())
    }
}
