/*
 * Turns a player at the end of a drink. method_7836 screens the drinker on right-click. Only when
 * the 32-tick drink finishes does method_7861 call VampireTurning.drinkBottle and swap the bottle
 * for an empty glass bottle. method_7861 checks the player's state again, in a narrower form,
 * since it may change while drinking.
 */
package name.modid.item

import name.modid.config.TvdConfig
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireTurning
import name.modid.vampire.Vampirism
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_174
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1836
import net.minecraft.class_1839
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3468
import net.minecraft.class_5328
import net.minecraft.class_5712

/** A blood bottle that may carry the name of its sire. Drinking it starts turning a
 *  player who is not yet a vampire; refused while turning is disabled or already under way. */
class BloodBottleItem(properties: class_1792.class_1793) : class_1792(properties) {

    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        // The first matching case wins, so a vampire is told turning_disabled while turning is
        // off. Each reason is the suffix of a translation key.
        val reason = when {
            !TvdConfig.TURNING_ALLOWED.value -> "turning_disabled"
            Vampirism.isVampire(player) -> "already_vampire"
            Vampirism.hasState(player, VampireConditions.FALLEN or VampireConditions.RISEN) -> "already_transitioning"
            else -> null
        }
        if (reason != null) {
            // This runs on both sides, but only the server sends the action-bar message, so it
            // shows once.
            if (!level.field_9236) player.method_7353(class_2561.method_43471("message.tvd-vampires.$reason"), true)
            // A fail result keeps the drink from starting.
            return class_1271.method_22431(player.method_5998(hand))
        }
        return class_5328.method_29282(level, player, hand)
    }

    override fun method_7861(stack: class_1799, level: class_1937, entity: class_1309): class_1799 {
        if (entity is class_3222) {
            class_174.field_1198.method_8821(entity, stack)
            entity.method_7259(class_3468.field_15372.method_14956(this))
        }
        // Transition must also be 0. If either check fails once the drink ends, the bottle is
        // still used up without any turning.
        if (entity is class_3222 && !Vampirism.isVampire(entity) && Vampirism.data(entity).transition == 0) {
            VampireTurning.drinkBottle(entity, stack)
        }
        entity.method_32876(class_5712.field_28734)
        // Creative players keep the stack. Otherwise a stack of 3 drops to 2 and a glass bottle
        // goes into the inventory, while a stack of 1 empties and the returned bottle takes its
        // place in the hand.
        if (entity !is class_1657 || !entity.method_31549().field_7477) {
            stack.method_7934(1)
            if (stack.method_7960()) return class_1799(class_1802.field_8469)
            if (entity is class_1657) entity.method_31548().method_7394(class_1799(class_1802.field_8469))
        }
        return stack
    }

    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8946

    override fun method_7881(stack: class_1799): Int = 32

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        // The sire's name sits at the very top of the tooltip, above the hints.
        val sire = stack.method_7969()?.method_10558("Sire") ?: ""
        // A stack with no tag or no Sire key gives an empty name, so only the hint shows.
        if (sire.isNotEmpty()) {
            tooltip.add(class_2561.method_43469("item.tvd-vampires.blood_bottle.of", sire).method_27692(class_124.field_1079))
        }
        tooltip.addAll(
            ModItems.wrappedTooltip(
                "item.tvd-vampires.blood_bottle.hint",
                class_124.field_1080,
                class_124.field_1056,
            ),
        )
    }
}
