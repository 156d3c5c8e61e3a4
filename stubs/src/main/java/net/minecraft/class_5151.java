// Stand-in for Minecraft 1.20.1 Equipment (intermediary class_5151): an item worn in one slot, equipped by using it.
package net.minecraft;

public interface class_5151 {
    class_1304 method_7685();

    default class_1271<class_1799> method_48576(class_1792 item, class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_1304 slot = method_7685();
        class_1799 current = user.method_6118(slot);
        if (class_1799.method_7973(stack, current)) return class_1271.method_22431(stack);
        user.method_5673(slot, stack.method_7972());
        stack.method_7939(0);
        return class_1271.method_22427(current.method_7960() ? class_1799.field_8037 : current.method_7972());
    }
}
