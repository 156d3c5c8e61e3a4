// Stand-in for Minecraft 1.20.1 TextFieldWidget (intermediary class_342): holds text, typing appends, backspace deletes.
package net.minecraft;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }
    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public String method_1882() { return text; }
    public void method_25365(boolean focused) {}
    public void method_1872() {}
    public void method_1884(int index) {}
    public void method_1865() {}

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 259 || text.isEmpty()) return false;
        text = text.substring(0, text.length() - 1);
        return true;
    }

    /**
     * Each char is appended at the end, with no focus check, cursor or character filter, unlike
     * the game's insertion at the cursor.
     */
    public boolean method_25400(char chr, int modifiers) {
        method_1852(text + chr);
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51433(font, text, method_46426() + 4, method_46427() + 3, -1, true);
    }
}
