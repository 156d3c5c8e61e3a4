package name.modid.item

import name.modid.TvdVampires
import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_2561
import net.minecraft.class_7923

/** The mod's items; loading the object registers each under `tvd-vampires:<name>`. */
object ModItems {
    val STAKE: class_1792 = register("stake", StakeItem(class_1792.class_1793()))
    val WHITE_OAK_STAKE: class_1792 = register("white_oak_stake", WhiteOakStakeItem(class_1792.class_1793()))
    val ORIGINAL_BLOOD: class_1792 = register("original_blood", OriginalBloodItem(class_1792.class_1793()))
    // Stacks to 16, like honey bottles: drinking one from a stack hands the glass bottle to the inventory.
    val BLOOD_BOTTLE: class_1792 = register("blood_bottle", BloodBottleItem(class_1792.class_1793().method_7889(16)))
    val CRACKED_WITHER_SKULL: class_1792 = register("cracked_wither_skull", CrackedWitherSkullItem(class_1792.class_1793()))
    val DAYLIGHT_RING: class_1792 = register("daylight_ring", DaylightRingItem(class_1792.class_1793().method_7889(1)))
    val HEART: class_1792 = register("heart", HeartItem(class_1792.class_1793()))
    val VAMPIRE_HEART: class_1792 = register("vampire_heart", HeartItem(class_1792.class_1793()))
    val ROTTEN_HEART: class_1792 = register("rotten_heart", HeartItem(class_1792.class_1793()))
    val SPIDER_HEART: class_1792 = register("spider_heart", HeartItem(class_1792.class_1793()))
    val ENDER_HEART: class_1792 = register("ender_heart", HeartItem(class_1792.class_1793()))
    val CREEPER_HEART: class_1792 = register("creeper_heart", HeartItem(class_1792.class_1793()))
    val RIB: class_1792 = register("rib", BrokenOffItem(class_1792.class_1793()))
    val WITHER_RIB: class_1792 = register("wither_rib", BrokenOffItem(class_1792.class_1793()))
    val IRON_CHUNK: class_1792 = register("iron_chunk", BrokenOffItem(class_1792.class_1793()))

    private fun register(name: String, item: class_1792): class_1792 =
        class_2378.method_10230(class_7923.field_41178, TvdVampires.id(name), item)

    /** The items are registered when the object loads; this only makes sure it has. */
    fun register() = Unit

    /** The translated text of [key], one tooltip line per `\n`, each styled with [formats]. */
    fun wrappedTooltip(key: String, vararg formats: class_124): List<class_2561> =
        class_2561.method_43471(key).string.split('\n').map { class_2561.method_43470(it).method_27695(*formats) }
}
