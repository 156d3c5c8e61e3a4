// Stand-in for Minecraft 1.20.1 MinecraftClient (intermediary class_310); made by standin.ClientHost.
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724; // player
    public class_638 field_1687; // world
    public class_437 field_1755; // currentScreen
    public final class_315 field_1690 = new class_315(); // options
    public final class_329 field_1705 = new class_329(); // inGameHud
    public final class_327 field_1772 = new class_327(); // textRenderer
    public final class_757 field_1773 = new class_757(); // gameRenderer
    public final class_312 field_1729 = new class_312(this); // mouse
    private final class_1144 soundManager = new class_1144();
    private final class_918 itemRenderer = new class_918();
    private final class_1060 textureManager = new class_1060();
    private final class_276 framebuffer = new class_276();
    public float tickDelta;

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, class_332.WIDTH, class_332.HEIGHT);
    }

    public float method_1488() { return tickDelta; }

    /** Once a tick without a screen: queued attack and use presses, then holding the attack key mines. */
    public void method_1508() {
        while (field_1690.field_1886.method_1436()) method_1536();
        while (field_1690.field_1904.method_1436()) method_1583();
        method_1590(field_1755 == null && field_1690.field_1886.method_1434());
    }

    /** Attacks the crosshair target; the stand-in has none, so this attacks nothing. */
    private boolean method_1536() { return false; }
    /** Uses the held item; the stand-in host uses items through its own command. */
    private void method_1583() {}
    private void method_1590(boolean breaking) {}
    public class_1144 method_1483() { return soundManager; }
    public class_918 method_1480() { return itemRenderer; }
    public class_1060 method_1531() { return textureManager; }
    public class_276 method_1522() { return framebuffer; }
    public void execute(Runnable task) { task.run(); }
}
