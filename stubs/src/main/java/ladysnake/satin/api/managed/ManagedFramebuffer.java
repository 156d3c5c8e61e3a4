// Stand-in for Satin ManagedFramebuffer: a post-effect target; its render layer is the base layer, nothing is drawn.
package ladysnake.satin.api.managed;

import net.minecraft.class_1921;
import net.minecraft.class_276;

public final class ManagedFramebuffer {
    ManagedFramebuffer() {}

    public class_1921 getRenderLayer(class_1921 baseLayer) { return baseLayer; }
    public void copyDepthFrom(class_276 buffer) {}
    public void clear() {}
}
