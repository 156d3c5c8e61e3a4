// Stand-in for Trinkets' TrinketItem: using it moves the held stack into the user's trinket component.
package dev.emi.trinkets.api;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public class TrinketItem extends class_1792 {
    public TrinketItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        equipItem(user, stack);
        return class_1271.method_22427(stack);
    }

    /** The server side equips a copy and empties the stack; the client sees it through the shared component. */
    public static boolean equipItem(class_1309 user, class_1799 stack) {
        if (!user.method_37908().field_9236) {
            TrinketsApi.getTrinketComponent(user).orElseThrow().inventory.equip(stack.method_7972());
            stack.method_7939(0);
        }
        return true;
    }
}
