// Stand-in for Minecraft 1.20.1 InGameHud (intermediary class_329): status bars as icon sprites, then HudRenderCallback.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_329 {
    private static final class_2960 ICONS = new class_2960("textures/gui/icons.png");
    private int field_2042; // ticks

    public void method_1758(class_2561 message, boolean tinted) { standin.ClientHost.overlay(message); }

    public int method_1738() { return field_2042; }

    /** One client tick. */
    public void method_39191(boolean paused) { if (!paused) field_2042++; }

    /** One frame: status bars, the held item's name, then the Fabric HUD callback. */
    public void method_1753(class_332 context, float tickDelta) {
        if (class_310.method_1551().field_1724 != null) method_1760(context);
        method_1749(context);
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta);
    }

    /** Hearts on the left; on the right food (sprites v 27: empty u 16, full 52, half 61), and air bubbles (v 18) under water. */
    private void method_1760(class_332 context) {
        class_1657 player = class_310.method_1551().field_1724;
        int left = context.method_51421() / 2 - 91, right = context.method_51421() / 2 + 91, y = context.method_51443() - 39;
        int health = (int) Math.ceil(player.method_6032());
        method_37298(context, player, left, y, 10, -1, player.method_6063(), health, health, 0, false);
        int food = player.method_7344().method_7586();
        for (int i = 0; i < 10; i++) {
            int x = right - i * 8 - 9;
            context.method_25302(ICONS, x, y, 16, 27, 9, 9);
            if (i * 2 + 1 < food) context.method_25302(ICONS, x, y, 52, 27, 9, 9);
            else if (i * 2 + 1 == food) context.method_25302(ICONS, x, y, 61, 27, 9, 9);
        }
        int air = player.method_5669();
        if (air < 300) for (int i = 0; i < (air + 29) / 30; i++) context.method_25302(ICONS, right - i * 8 - 9, y - 10, 16, 18, 9, 9);
    }

    private void method_37298(class_332 context, class_1657 player, int x, int y, int lines, int regeneratingHeartIndex, float maxHealth,
                              int lastHealth, int health, int absorption, boolean blinking) {
        for (int i = 0; i < Math.ceil(maxHealth / 2); i++) {
            context.method_25302(ICONS, x + i * 8, y, 16, 0, 9, 9);
            if (i * 2 + 1 < health) context.method_25302(ICONS, x + i * 8, y, 52, 0, 9, 9);
            else if (i * 2 + 1 == health) context.method_25302(ICONS, x + i * 8, y, 61, 0, 9, 9);
        }
    }

    /** The held item's name; the stand-in shows none. */
    private void method_1749(class_332 context) {}
}
