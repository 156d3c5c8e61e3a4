// Stand-in for Fabric API FabricParticleTypes.
package net.fabricmc.fabric.api.particle.v1;

import net.minecraft.class_2394;
import net.minecraft.class_2396;

public final class FabricParticleTypes {
    public static <T extends class_2394> class_2396<T> complex(class_2394.class_2395<T> factory) {
        return new class_2396<>(false, factory) {};
    }
}
