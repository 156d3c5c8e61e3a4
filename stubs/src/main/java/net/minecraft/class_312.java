// Stand-in for Minecraft 1.20.1 Mouse (intermediary class_312): wheel input goes to the open screen, else scrolls the hotbar.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    public double field_1795, field_1794; // x, y
    public double field_1789, field_1787; // cursorDeltaX, cursorDeltaY: movement since the last frame

    public class_312(class_310 client) { this.client = client; }

    /** Each frame: the mouse movement since the last frame turns the player. */
    public void method_1606() {
        if (client.field_1724 != null && client.field_1755 == null) client.field_1724.method_5872(field_1789, field_1787);
        field_1789 = field_1787 = 0;
    }

    public void method_1598(long window, double horizontal, double vertical) {
        if (client.field_1755 != null) {
            client.field_1755.method_25401(field_1795, field_1794, vertical);
        } else if (client.field_1724 != null) {
            client.field_1724.method_31548().method_7373(vertical);
        }
    }
}
