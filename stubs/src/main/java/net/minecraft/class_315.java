// Stand-in for Minecraft 1.20.1 GameOptions (intermediary class_315).
package net.minecraft;

public class class_315 {
    public boolean field_1842; // hudHidden
    public final class_304[] field_1852 = new class_304[9]; // hotbarKeys
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay"); // attackKey
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay"); // useKey
    private class_5498 perspective = class_5498.field_26664;

    public class_315() {
        for (int i = 0; i < 9; i++) field_1852[i] = new class_304("key.hotbar." + (i + 1), class_3675.class_307.field_1668, 49 + i, "key.categories.inventory");
    }

    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
    /**
     * Always full volume here; Minecraft returns the volume set for the category.
     */
    public float method_1630(class_3419 category) { return 1.0f; }
}
