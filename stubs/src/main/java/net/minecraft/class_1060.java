// Stand-in for Minecraft 1.20.1 TextureManager (intermediary class_1060): registered textures by id; an unknown id gets an empty texture.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    public final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); }
    public class_1044 method_4619(class_2960 id) { return textures.computeIfAbsent(id, i -> new class_1044() {}); }
}
