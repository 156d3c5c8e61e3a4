// Stand-in for Fabric API FabricSpriteProvider.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.List;
import net.minecraft.class_1058;

public interface FabricSpriteProvider {
    List<class_1058> getSprites();
}
