// Stand-in for Trinkets' TrinketComponent: what an entity wears, one plain inventory without slot groups.
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3545;

/**
 * A final class here, while in Trinkets it is an interface that an entity component implements.
 */
public final class TrinketComponent {
    final TrinketInventory inventory = new TrinketInventory();

    public boolean isEquipped(class_1792 item) {
        return !getEquipped(item).isEmpty();
    }

    public List<class_3545<SlotReference, class_1799>> getEquipped(class_1792 item) {
        List<class_3545<SlotReference, class_1799>> equipped = new ArrayList<>();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == item) equipped.add(new class_3545<>(new SlotReference(inventory, i), stack));
        }
        return equipped;
    }
}
