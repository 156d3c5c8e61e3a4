// Stand-in for Fabric API HudRenderCallback (fired at the end of class_329.method_1753, the HUD render).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_332;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class, ls -> (g, d) -> { for (HudRenderCallback l : ls) l.onHudRender(g, d); });

    void onHudRender(class_332 drawContext, float tickDelta);
}
