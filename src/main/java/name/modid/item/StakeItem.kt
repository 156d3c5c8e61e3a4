package name.modid.item

import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1829
import net.minecraft.class_1834
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_5819

/**
 * The stake. Its [SEED] is a random value rolled on crafting, or on the first inventory
 * tick of a stake that has none yet. [OLD_VARIANT] is read-only legacy, still mapped to a
 * seed by [seed].
 */
class StakeItem(properties: class_1792.class_1793) :
	class_1829(class_1834.field_8922, 2, -2.4f, properties) {

	override fun method_7843(stack: class_1799, level: class_1937, player: class_1657) {
		super.method_7843(stack, level, player)
		if (!level.field_9236) {
			giveSeed(stack, level.field_9229)
		}
	}

	/**
	 * A legacy stake holding only OLD_VARIANT also lacks SEED, so it is rerolled here and its
	 * variant tag dropped.
	 */
	override fun method_7888(stack: class_1799, level: class_1937, entity: class_1297, slot: Int, selected: Boolean) {
		super.method_7888(stack, level, entity, slot, selected)
		// Skipped when field_9236 is true, so only one side ever rolls and stores a seed.
		if (!level.field_9236) {
			// Any stake that reaches an inventory tick with no seed yet gets a fresh seed.
			if (stack.method_7969()?.method_10545(SEED) != true) {
				giveSeed(stack, level.field_9229)
			}
		}
	}

	override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
		tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.stake.tooltip", class_124.field_1080))
		tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.stake.tooltip2", class_124.field_1063))
	}

	companion object {
		const val SEED = "Seed"
		private const val OLD_VARIANT = "Variant" // legacy only — read, never written

		/**
		 * The stable random seed for [stack]. New stakes carry a [SEED]; legacy ones only
		 * the old [OLD_VARIANT] — both map to a seed; a stake with neither gives 0.
		 */
		@JvmStatic
		fun seed(stack: class_1799): Long {
			val tag = stack.method_7969() ?: return 0L
			return when {
				tag.method_10545(SEED) -> tag.method_10537(SEED)
				// Variant is read as Int and widened before adding, so variant 0 maps to seed 1,
				// and 2147483647 maps to 2147483648 without overflow.
				tag.method_10545(OLD_VARIANT) -> tag.method_10550(OLD_VARIANT) + 1L
				else -> 0L
			}
		}

		/** Rolls and stores a fresh random seed on [stack]. */
		fun giveSeed(stack: class_1799, random: class_5819) {
			val tag = stack.method_7948()
			var s = random.method_43055()
			// 0 is kept for "no seed", which is what seed returns for a stake with neither tag.
			if (s == 0L) s = 1L
			tag.method_10544(SEED, s)
			// After this only SEED is read, so the seed no longer depends on the legacy tag.
			tag.method_10551(OLD_VARIANT)
		}

		/** A fresh stake with a random seed. */
		fun fresh(random: class_5819): class_1799 =
			class_1799(ModItems.STAKE).also { giveSeed(it, random) }

		/** True for a stake item *and* its white-oak variant. */
		@JvmStatic
		fun isStake(stack: class_1799): Boolean =
			stack.method_31574(ModItems.STAKE) || stack.method_31574(ModItems.WHITE_OAK_STAKE)

		/** True for the white-oak variant. */
		@JvmStatic
		fun isWhiteOak(stack: class_1799): Boolean = stack.method_31574(ModItems.WHITE_OAK_STAKE)
	}
}
