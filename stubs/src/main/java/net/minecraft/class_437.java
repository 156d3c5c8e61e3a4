// Stand-in for Minecraft 1.20.1 Screen (intermediary class_437).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public abstract class class_437 {
    protected final class_2561 field_22785; // title
    protected class_310 field_22787; // client
    protected class_327 field_22793; // textRenderer
    public int field_22789, field_22790; // width, height
    /** The widgets added by method_37063 (Fabric's Screens.getButtons view). */
    public final List<class_339> field_22786 = new ArrayList<>();

    protected class_437(class_2561 title) { field_22785 = title; }

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        field_22786.clear();
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_41843() {
        field_22786.clear();
        method_25426();
    }

    protected void method_25426() {}
    public void method_25393() {}
    public void method_25432() {}
    public boolean method_25421() { return true; }
    public void method_25419() { field_22787.method_1507(null); }

    protected <T extends class_339> T method_37063(T widget) {
        field_22786.add(widget);
        return widget;
    }

    public void method_25395(class_339 focused) {}

    /**
     * Draws nothing here, whereas the game darkens the screen or draws a background texture.
     */
    public void method_25420(class_332 context) {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 w : new ArrayList<>(field_22786)) w.method_25394(context, mouseX, mouseY, delta);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 w : new ArrayList<>(field_22786)) if (w.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    /**
     * Always false here, whereas the game closes the screen on Escape when method_25421 allows it
     * and passes other keys to the focused child.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean method_25400(char chr, int modifiers) { return false; }

    public static boolean method_25442() { return standin.ClientHost.shiftDown; }
}
