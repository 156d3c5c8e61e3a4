// Stand-in for Fabric API PlayerLookup: every player in the entity's world except the entity itself tracks it.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    public static Collection<class_3222> tracking(class_1297 entity) {
        Collection<class_3222> out = new ArrayList<>();
        if (entity.method_37908() instanceof class_3218 world)
            for (class_3222 p : world.method_18456()) if (p != entity) out.add(p);
        return out;
    }
}
