// Stand-in for Trinkets' TrinketInventory: the worn stacks, a list that grows as trinkets are equipped.
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1799;

public final class TrinketInventory {
    private final List<class_1799> stacks = new ArrayList<>();

    public int method_5439() {
        return stacks.size();
    }

    public class_1799 method_5438(int slot) {
        return stacks.get(slot);
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
    }

    /** Into the first empty slot, else a new one. */
    void equip(class_1799 stack) {
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).method_7960()) {
                stacks.set(i, stack);
                return;
            }
        }
        stacks.add(stack);
    }
}
