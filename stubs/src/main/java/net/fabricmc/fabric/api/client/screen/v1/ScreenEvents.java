// Stand-in for Fabric API ScreenEvents (AFTER_INIT fired by class_437.method_25423, beforeRender by class_437.renderWithEvents).
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class, ls -> (c, s, w, h) -> { for (AfterInit l : ls) l.afterInit(c, s, w, h); });
    private static final Map<class_437, Event<BeforeRender>> BEFORE_RENDER = new WeakHashMap<>();

    /**
     * A null screen gets its own event here, since WeakHashMap takes a null key, whereas Fabric
     * API throws on a null screen.
     */
    public static Event<BeforeRender> beforeRender(class_437 screen) {
        return BEFORE_RENDER.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(BeforeRender.class, ls -> (sc, g, x, y, d) -> { for (BeforeRender l : ls) l.beforeRender(sc, g, x, y, d); }));
    }

    @FunctionalInterface public interface AfterInit { void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight); }
    @FunctionalInterface public interface BeforeRender { void beforeRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta); }
}
