/*
 * Builds a sword on the wooden material with the same 2 and -2.4 figures as StakeItem, but with
 * none of its seed handling. StakeItem.isStake also accepts this item, and isWhiteOak accepts only
 * it.
 */
package name.modid.item

import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1829
import net.minecraft.class_1834
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

/**
 * The white-oak stake: a wooden sword with its own tooltip that never shows an
 * enchantment glint.
 */
class WhiteOakStakeItem(properties: class_1792.class_1793) :
	class_1829(class_1834.field_8922, 2, -2.4f, properties) {

	override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
		tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.white_oak_stake.tooltip", class_124.field_1080))
		tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.white_oak_stake.tooltip2", class_124.field_1063))
	}

	/**
	 * Returns false even on enchanted stacks.
	 */
	override fun method_7886(stack: class_1799): Boolean = false
}
