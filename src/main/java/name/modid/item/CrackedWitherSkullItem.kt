/*
 * Makes an item worn on the head. method_7685 names the head slot, right-click hands off to
 * method_48576 to put it on, and the tooltip adds one wrapped hint block.
 */
package name.modid.item

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1304
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_5151

class CrackedWitherSkullItem(properties: class_1792.class_1793) : class_1792(properties), class_5151 {
	override fun method_7685(): class_1304 = class_1304.field_6169

	/**
	 * Returns that call's result unchanged, so whether the use succeeds is decided there.
	 */
	override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> =
		this.method_48576(this, level, player, hand)

	override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
		tooltip.addAll(
			ModItems.wrappedTooltip(
				"item.tvd-vampires.cracked_wither_skull.tooltip",
				class_124.field_1080
			)
		)
	}
}
