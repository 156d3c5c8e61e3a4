// Stand-in for Satin ShaderEffectRenderCallback (fired by standin.ClientHost.render()).
package ladysnake.satin.api.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

@FunctionalInterface
public interface ShaderEffectRenderCallback {
    Event<ShaderEffectRenderCallback> EVENT = EventFactory.createArrayBacked(ShaderEffectRenderCallback.class, ls -> d -> { for (ShaderEffectRenderCallback l : ls) l.renderShaderEffects(d); });

    void renderShaderEffects(float tickDelta);
}
