/*
 * Awakens the drinker as an Original through VampireOriginals.awaken once the drink finishes on
 * the server. A chain of checks can refuse use at right-click. VampireOriginals.refusal is asked
 * again when the 64-tick drink ends, since conditions can change while the button is held.
 */
package name.modid.item

import name.modid.config.TvdConfig
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireOriginals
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

/** A bottle of the Original's blood — right-click + hold to drink it and awaken as an
 *  Original, unless the drink is refused. */
class OriginalBloodItem(properties: class_1792.class_1793) : class_1792(properties) {

    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        // Unlike the blood bottle, being Original is checked before the config switch. So an
        // Original sees already_original even while originals are disabled.
        val reason = when {
            Vampirism.isOriginal(player) -> "already_original"
            Vampirism.hasState(player, VampireConditions.FALLEN or VampireConditions.RISEN) -> "already_transitioning"
            !TvdConfig.ORIGINALS_ALLOWED.value -> "originals_disabled"
            // The refusal is only asked for a server player. On the client this case gives null,
            // so only the server side can refuse for this reason.
            player is class_3222 -> VampireOriginals.refusal(player)
            else -> null
        }
        if (reason != null) {
            if (!level.field_9236) player.method_7353(class_2561.method_43471("message.tvd-vampires.$reason"), true)
            return class_1271.method_22431(player.method_5998(hand))
        }
        return class_5328.method_29282(level, player, hand)
    }

    /**
     * This is 64 ticks, twice the blood bottle's drinking time.
     */
    override fun method_7881(stack: class_1799): Int = 64

    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8946

    override fun method_7861(stack: class_1799, level: class_1937, entity: class_1309): class_1799 {
        if (entity is class_3222) {
            // The criterion and the use statistic fire before the refusal re-check, so a refused
            // drink still counts toward both.
            class_174.field_1198.method_8821(entity, stack)
            entity.method_7259(class_3468.field_15372.method_14956(this))
            // Re-check the refusal once the drink finishes.
            val reason = VampireOriginals.refusal(entity)
            if (reason != null) {
                entity.method_7353(class_2561.method_43471("message.tvd-vampires.$reason"), true)
                // A refusal returns the stack untouched: nothing is consumed and no game event is
                // emitted.
                return stack
            }
            // A drinker who is already an Original passes the re-check but is not awakened again,
            // and the bottle is still consumed.
            if (!Vampirism.isOriginal(entity)) VampireOriginals.awaken(entity)
        }
        entity.method_32876(class_5712.field_28734)
        // Same consumption as the blood bottle: the empty glass bottle is handed back.
        if (entity !is class_1657 || !entity.method_31549().field_7477) {
            stack.method_7934(1)
            if (stack.method_7960()) return class_1799(class_1802.field_8469)
            if (entity is class_1657) entity.method_31548().method_7394(class_1799(class_1802.field_8469))
        }
        return stack
    }

    override fun method_7851(stack: class_1799, level: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836) {
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.original_blood.tooltip", class_124.field_1079, class_124.field_1056))
        tooltip.addAll(ModItems.wrappedTooltip("item.tvd-vampires.original_blood.tooltip2", class_124.field_1080))
    }
}
