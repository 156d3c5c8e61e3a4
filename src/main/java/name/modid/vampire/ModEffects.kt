package name.modid.vampire

import name.modid.TvdVampires
import net.minecraft.class_1291
import net.minecraft.class_1293
import net.minecraft.class_1322
import net.minecraft.class_2378
import net.minecraft.class_4081
import net.minecraft.class_5134
import net.minecraft.class_7923

/** The mod's status effects, registered under `tvd-vampires:<name>` when the object loads. */
object ModEffects {
    /** From a rib rip: the victim moves 15% slower, as with Slowness I. */
    val BROKEN_RIBS: class_1291 = register("broken_ribs", effect(class_4081.field_18272, 0x8A1C1C)
        .method_5566(class_5134.field_23719, "5d1a2c3e-7f4b-4a8e-9c2d-1e3f5a7b9c0d", -0.15, class_1322.class_1323.field_6331))

    // Legacy effects with no behaviour: still registered so old saves load, and removed on join.
    val RICH_BLOOD: class_1291 = register("rich_blood", effect(class_4081.field_18271, Blood.RED))
    val ROTTEN_BLOOD: class_1291 = register("rotten_blood", effect(class_4081.field_18272, Blood.ROTTEN_BLOOD))
    val BAD_TASTE: class_1291 = register("bad_taste", effect(class_4081.field_18272, 0x6B7A2A))

    private fun effect(category: class_4081, colour: Int): class_1291 = object : class_1291(category, colour) {}

    private fun register(name: String, effect: class_1291): class_1291 =
        class_2378.method_10230(class_7923.field_41174, TvdVampires.id(name), effect)

    /** The effects are registered when the object loads; this only makes sure it has. */
    fun register() = Unit

    /** An instance of [effect] that shows no particles and no icon. */
    fun quiet(effect: class_1291, duration: Int, amplifier: Int = 0): class_1293 =
        class_1293(effect, duration, amplifier, false, false, false)
}
