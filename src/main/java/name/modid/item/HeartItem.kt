/*
 * An edible heart whose stack NBT, written by create, holds blood amount, game time, victim name
 * and blood source. Use starts eating regardless of hunger. When eating finishes, method_7861
 * reads Blood back and adds it to the eater. For a vampire it also passes the same amount to XP
 * and to BloodQuality, with the source decoded from Source. The Name tag feeds the tooltip.
 */
package name.modid.item

import name.modid.vampire.Blood
import name.modid.vampire.BloodQuality
import name.modid.vampire.Vampirism
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_174
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1839
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3468
import net.minecraft.class_5328
import net.minecraft.class_5712

/**
 * A ripped-out heart holding the victim's blood. Eating it gives that blood; a vampire also
 * gains XP per blood point and the blood's quality, as when drinking from the victim.
 */
class HeartItem(properties: class_1792.class_1793) : class_1792(properties) {

    /** Eaten at any hunger, by vampires too: canConsume never gates it. */
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> =
        class_5328.method_29282(level, player, hand)

    override fun method_7861(stack: class_1799, level: class_1937, entity: class_1309): class_1799 {
        // A stack with no NBT gives 0 blood.
        val blood = stack.method_7969()?.method_10583(BLOOD) ?: 0f
        // Blood, the stat, XP and the criterion apply only to a server player. On the client, or
        // for any other eater, only the event and the stack shrink below run.
        if (entity is class_3222) {
            class_174.field_1198.method_8821(entity, stack)
            entity.method_7259(class_3468.field_15372.method_14956(this))
            // No cap is applied here. For example, 12 + 4 sets 16, and any limit is whatever
            // Blood.set enforces.
            Blood.set(entity, Blood.get(entity) + blood)
            if (Vampirism.isVampire(entity)) {
                Vampirism.addXp(entity, blood)
                BloodQuality.onDrink(entity, source(stack), blood)
            }
        }
        entity.method_32876(class_5712.field_28735)
        // One heart is consumed unless the eater is a player whose abilities flag field_7477 is
        // set.
        if (entity !is class_1657 || !entity.method_31549().field_7477) stack.method_7934(1)
        return stack
    }

    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8950

    /**
     * The use lasts 32 ticks before method_7861 runs.
     */
    override fun method_7881(stack: class_1799): Int = 32

    /** The victim's name. */
    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        // With no NBT the default is empty, and the tooltip stays unchanged.
        val name = stack.method_7969()?.method_10558(NAME) ?: ""
        if (name.isNotEmpty()) tooltip.add(class_2561.method_43470(name).method_27692(class_124.field_1080))
    }

    companion object {
        /**
         * NBT keys shared by create and the readers below.
         */
        private const val BLOOD = "Blood"
        private const val TIME = "Time"
        private const val NAME = "Name"
        private const val SOURCE = "Source"

        /** A heart of [item] holding [blood], taken at game time [time] from the victim [name]. */
        fun create(item: class_1792, blood: Float, time: Long, name: class_2561, source: BloodQuality.Source): class_1799 {
            val stack = class_1799(item)
            val tag = stack.method_7948()
            tag.method_10548(BLOOD, blood)
            tag.method_10544(TIME, time)
            // Only the plain string of the text is stored, so the tooltip shows it without the
            // passed text's styling.
            tag.method_10582(NAME, name.string)
            tag.method_10582(SOURCE, source.name)
            return stack
        }

        private fun source(stack: class_1799): BloodQuality.Source {
            val name = stack.method_7969()?.method_10558(SOURCE)
            // Decoded by enum constant name. A missing tag, or a name no constant has, falls back
            // to NONE.
            return BloodQuality.Source.entries.firstOrNull { it.name == name } ?: BloodQuality.Source.NONE
        }
    }
}
