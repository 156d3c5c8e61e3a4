package name.modid.item

import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1792
import net.minecraft.class_1799

/** A part broken off a victim by a rip: a rib, a wither rib or a chunk of an iron golem. */
class BrokenOffItem(properties: class_1792.class_1793) : class_1792(properties) {
    companion object {
        /** The rib torn from [victim]: a wither rib from a wither skeleton, a plain rib otherwise. */
        fun rib(victim: class_1309): class_1799 =
            class_1799(if (victim.method_5864() == class_1299.field_6076) ModItems.WITHER_RIB else ModItems.RIB)
    }
}
