// Stand-in for Minecraft 1.20.1 PlayerInventory (intermediary class_1661): 36 main slots, 4 armor, 1 offhand.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public final List<class_1799> field_7547 = stacks(36), field_7548 = stacks(4), field_7544 = stacks(1);
    public int field_7545; // selectedSlot
    public final class_1657 field_7546;

    public class_1661(class_1657 player) { field_7546 = player; }

    private static List<class_1799> stacks(int n) { return new ArrayList<>(Collections.nCopies(n, class_1799.field_8037)); }

    /**
     * Slots above 40 fall to the offhand here; Minecraft reads them as empty and ignores writes.
     */
    private List<class_1799> list(int slot) { return slot < 36 ? field_7547 : slot < 40 ? field_7548 : field_7544; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }

    public int method_5439() { return 41; }
    public class_1799 method_5438(int slot) { return list(slot).get(index(slot)); }
    public void method_5447(int slot, class_1799 stack) { list(slot).set(index(slot), stack); }
    public class_1799 method_7391() { return field_7547.get(field_7545); }
    public void method_7373(double scrollAmount) { field_7545 = Math.floorMod(field_7545 - (int) Math.signum(scrollAmount), 9); }

    /** Merges into matching stacks, then fills empty main slots; true when anything went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        // Only main slots, in order; Minecraft tries the selected slot and offhand first and voids
        // leftovers in creative mode.
        for (class_1799 s : field_7547) {
            if (stack.method_7960()) break;
            if (!s.method_7960() && class_1799.method_31577(s, stack)) {
                int move = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
                s.method_7933(move);
                stack.method_7934(move);
            }
        }
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            if (!field_7547.get(i).method_7960()) continue;
            field_7547.set(i, stack.method_7972());
            stack.method_7939(0);
        }
        return stack.method_7947() < before;
    }

    public void method_7398(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) field_7546.method_7328(stack, false);
    }
}
