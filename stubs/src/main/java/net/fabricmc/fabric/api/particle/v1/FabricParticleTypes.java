// Stand-in for Fabric API FabricParticleTypes (as in 1.20.1, complex types have no codec).
package net.fabricmc.fabric.api.particle.v1;

import com.mojang.serialization.Codec;
import net.minecraft.class_2394;
import net.minecraft.class_2396;

public final class FabricParticleTypes {
    private FabricParticleTypes() {}

    public static <T extends class_2394> class_2396<T> complex(class_2394.class_2395<T> factory) {
        return new class_2396<>(false, factory) {
            @Override public Codec<T> method_29138() { return null; }
        };
    }
}
