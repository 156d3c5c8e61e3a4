// Stand-in host helper: the local client of one server player (class_310 + class_638 + class_746), its tick, frame render and input.
package standin;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import ladysnake.satin.api.event.ShaderEffectRenderCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.joml.Matrix4f;

public final class ClientHost {
    /** The one client of this JVM (null until made). */
    public static ClientHost current;
    /** The client side of a player's connection: packets go to the current client (while there is none, they wait on the connection). */
    public static final BiConsumer<class_2960, class_2540> CHANNEL = (id, buf) -> ClientPlayNetworking.receive(current, id, buf);
    /** Shift held for class_437.method_25442 (hasShiftDown). */
    public static boolean shiftDown;

    public final class_3222 serverPlayer;
    public final class_310 client = new class_310();
    public final class_638 world;
    public final class_746 player;
    public final class_634 handler = new class_634();
    public final List<class_703> particles = new ArrayList<>();
    /** The world layers the last frame asked for ("name texture"), with the vertices each got, in the order first asked for. */
    public final Map<String, Integer> layers = new LinkedHashMap<>();
    private final class_4597 consumers = layer -> counted(layer.toString());
    private final class_5617.class_5618 rendererContext = new class_5617.class_5618();
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private class_897<?> playerRenderer;
    private int mouseX = -1, mouseY = -1;

    public ClientHost(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
        world = new class_638(serverPlayer.method_51469(), this);
        player = new class_746(world, serverPlayer);
        client.field_1687 = world;
        client.field_1724 = player;
        current = this;
        serverPlayer.field_13987.field_14127.channel = CHANNEL;
        copyFromServer();
        client.field_1773.field_4012.armRenderer = new class_1007(rendererContext, false); // first-person arms draw no feature layers
        serverPlayer.field_13987.field_14127.waiting.forEach(Runnable::run); // what was sent to the player before its client came
        serverPlayer.field_13987.field_14127.waiting.clear();
    }

    /** Logs the host's player in with this client channel, then makes its client. */
    public static ClientHost join(MinecraftServer server, String name) { return new ClientHost(server.join(name, CHANNEL)); }

    /** Drops the connection: closes the screen and fires DISCONNECT. */
    public void disconnect() {
        client.method_1507(null);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, client);
        client.field_1724 = null;
        client.field_1687 = null;
        serverPlayer.field_13987.field_14127.channel = null;
        current = null;
    }

    /** The server player's state as the client sees it (what the game syncs each tick). */
    private void copyFromServer() { copyFromServer(serverPlayer, player); }

    /** A server player's state onto its client-side player (this client's own, or another player's copy in its world). */
    public static void copyFromServer(class_3222 s, class_742 player) {
        player.method_38785(); // where it was is the previous place
        player.method_5814(s.method_23317(), s.method_23318(), s.method_23321());
        player.method_36456(s.method_36454());
        player.method_36457(s.method_36455());
        player.field_6283 = s.field_6283;
        player.field_6241 = s.field_6241;
        player.method_18799(s.method_18798());
        player.method_24830(s.method_24828());
        player.method_5728(s.method_5624());
        for (class_1324 a : s.method_6127().tracked()) player.method_5996(a.method_6198()).copyFrom(a); // tracked attributes first: max health bounds health
        player.method_6033(s.method_6032());
        player.method_7344().method_7580(s.method_7344().method_7586());
        player.method_7344().method_7581(s.method_7344().method_7589());
        class_1661 from = s.method_31548(), to = player.method_31548();
        to.field_7545 = from.field_7545;
        for (int i = 0; i < from.method_5439(); i++) to.method_5447(i, from.method_5438(i).method_7972());
        player.field_6012 = s.field_6012;
        player.field_6213 = s.field_6213;
        player.field_6235 = s.field_6235;
        for (class_1293 e : new ArrayList<>(player.method_6026())) if (s.method_6112(e.method_5579()) != e) player.method_6016(e.method_5579());
        for (class_1293 e : s.method_6026()) if (player.method_6112(e.method_5579()) != e) player.method_6092(e);
    }

    /** One client tick: START_CLIENT_TICK, the open screen, the world (END_WORLD_TICK), particles, sounds, END_CLIENT_TICK; the view turns reach the server. */
    public void tick() {
        world.syncFromServer();
        copyFromServer();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        if (client.field_1755 != null) client.field_1755.method_25393();
        client.field_1705.method_39191(false);
        if (client.field_1755 == null) { // in play, hotbar keys pick the slot; an open screen handles keys itself
            for (int i = 0; i < 9; i++)
                while (client.field_1690.field_1852[i].method_1436()) serverPlayer.method_31548().field_7545 = player.method_31548().field_7545 = i;
            client.method_1508();
        }
        if (client.field_1687 != null) ClientTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        for (class_703 p : new ArrayList<>(particles)) p.method_3070();
        particles.removeIf(p -> !p.method_3086());
        client.method_1483().tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        serverPlayer.method_36456(player.method_36454()); // the client owns its view, as its move packet says
        serverPlayer.method_36457(player.method_36455());
        serverPlayer.field_6241 = player.field_6241;
    }

    /** One frame: camera, fog, living entities through their renderers, particles, world-render events, shaders, then HUD text. */
    public class_332 render(float tickDelta) {
        client.tickDelta = tickDelta;
        layers.clear();
        client.field_1729.method_1606();
        class_4587 matrices = new class_4587();
        class_4184 camera = client.field_1773.method_19418();
        WorldRenderContext ctx = new WorldRenderContext() {
            final Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), class_332.WIDTH / (float) class_332.HEIGHT, 0.05f, 256f);
            public class_4184 camera() { return camera; }
            public Matrix4f projectionMatrix() { return projection; }
            public class_4587 matrixStack() { return matrices; }
            public class_4597 consumers() { return consumers; }
        };
        WorldRenderEvents.START.invoker().onStart(ctx);
        boolean thirdPerson = !client.field_1690.method_31044().method_31034();
        camera.method_19321(world, player, thirdPerson, false, tickDelta);
        class_758.method_3210(camera, tickDelta, world, 12, 0.0f);
        WorldRenderEvents.BEFORE_ENTITIES.invoker().beforeEntities(ctx);
        for (class_1297 e : world.method_18112()) {
            if (!(e instanceof class_1309 living) || (e == player && !thirdPerson) || e.method_5858(player) > 64 * 64) continue;
            renderEntity(living, tickDelta, matrices);
        }
        for (class_703 p : particles) p.method_3074(counted("particles minecraft:textures/atlas/particles.png"), camera, tickDelta); // one sheet for every particle here
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(ctx);
        WorldRenderEvents.LAST.invoker().onLast(ctx);
        WorldRenderEvents.END.invoker().onEnd(ctx);
        if (!thirdPerson) client.field_1773.field_4012.method_22976(tickDelta, new class_4587(), consumers, player, class_765.field_32767);
        ShaderEffectRenderCallback.EVENT.invoker().renderShaderEffects(tickDelta);
        class_332 hud = new class_332();
        if (!client.field_1690.field_1842) client.field_1705.method_1753(hud, tickDelta);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        return hud;
    }

    /** A buffer that counts the vertices sent to the layer of that key. */
    private class_4588 counted(String key) {
        layers.putIfAbsent(key, 0);
        return new class_4588() {
            @Override public void method_1344() { layers.merge(key, 1, Integer::sum); }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntity(class_1309 entity, float tickDelta, class_4587 matrices) {
        class_897 r = entity instanceof class_742 ? playerRenderer() : renderers.computeIfAbsent(entity.method_5864(), t -> makeRenderer(entity));
        if (r == null) return;
        matrices.method_22903();
        class_243 cam = client.field_1773.method_19418().method_19326();
        matrices.method_22904(entity.method_23317() - cam.field_1352, entity.method_23318() - cam.field_1351, entity.method_23321() - cam.field_1350);
        r.method_3936(entity, entity.method_36454(), tickDelta, matrices, consumers, class_765.field_32767);
        matrices.method_22909();
    }

    private class_897<?> playerRenderer() {
        if (playerRenderer == null) playerRenderer = withFeatures(class_1299.field_6097, new class_1007(rendererContext, false));
        return playerRenderer;
    }

    /** A renderer for a mob: the one registered through Fabric, else a vanilla-like one with a model of the mob's shape. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_897<?> makeRenderer(class_1309 entity) {
        class_1299<?> type = entity.method_5864();
        class_5617 factory = EntityRendererRegistry.FACTORIES.get(type);
        if (factory != null) return withFeatures(type, factory.create(rendererContext));
        if (!(entity instanceof class_1308)) return null;
        class_630 root = rendererContext.method_32167(class_5602.field_27577);
        class_897<?> r;
        if (entity instanceof class_1547) r = new class_946(rendererContext);
        else if (entity instanceof class_1548) r = mob(new class_562<>(root));
        else if (entity instanceof class_1543) r = mob(new class_575<>(root));
        else if (entity instanceof class_3988) r = mob(new class_620<>(root));
        else r = new class_909(rendererContext, new class_572<>(root), 0.5f);
        return withFeatures(type, r);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_897<?> mob(class_583 model) {
        return new class_927(rendererContext, model, 0.5f) {
            @Override public class_2960 method_3931(class_1297 entity) { return new class_2960("textures/entity/" + class_7923.field_41177.method_10221(entity.method_5864()).method_12832() + ".png"); }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_897<?> withFeatures(class_1299<?> type, class_897<?> renderer) {
        if (renderer instanceof class_922 living) {
            LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers((class_1299) type, living,
                    new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                        public void register(class_3887 feature) { living.method_4046(feature); }
                    }, rendererContext);
        }
        return renderer;
    }

    /** A particle added to the client world, made by its registered factory (types without one are not shown). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addParticle(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_707 factory = net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry.getInstance().factory((class_2396) effect.method_10295());
        class_703 p = factory == null ? null : factory.method_3090(effect, world, x, y, z, vx, vy, vz);
        if (p != null) particles.add(p);
    }

    /** The text the open screen draws this frame; empty without a screen. */
    public List<String> screenText() {
        class_332 g = new class_332();
        drawScreen(g);
        return g.lines();
    }

    /** The open screen, if any, draws into g (beforeRender listeners first). */
    private void drawScreen(class_332 g) {
        class_437 screen = client.field_1755;
        if (screen == null) return;
        ScreenEvents.beforeRender(screen).invoker().beforeRender(screen, g, mouseX, mouseY, client.tickDelta);
        screen.method_25394(g, mouseX, mouseY, client.tickDelta);
    }

    /** One whole frame: the world and the HUD, then the open screen; the world layers it drew are in layers. */
    public class_332 frame() {
        class_332 g = render(client.tickDelta);
        drawScreen(g);
        return g;
    }

    /** The text the HUD draws in a frame. */
    public List<String> hudText() { return render(client.tickDelta).lines(); }

    public void openInventory() { client.method_1507(new class_490(player)); }

    /** A left click on the open screen at x, y (the mouse stays there). */
    public boolean click(int x, int y) {
        client.field_1729.field_1795 = mouseX = x;
        client.field_1729.field_1794 = mouseY = y;
        return client.field_1755 != null && client.field_1755.method_25402(x, y, 0);
    }

    /** The mouse wheel: the open screen's mouseScrolled, else the in-game scroll (a hotbar change reaches the server, as its packet would). */
    public void scroll(double amount) {
        client.field_1729.method_1598(0L, 0.0, amount);
        serverPlayer.method_31548().field_7545 = player.method_31548().field_7545;
    }

    public void press(String name) { binding(name).method_23481(true); }
    public void release(String name) { binding(name).method_23481(false); }

    /** A key binding by translation key, or by short name: "feed" = key.tvd-vampires.feed, "hotbar.1" = key.hotbar.1. */
    public static class_304 binding(String name) {
        for (String key : new String[] {name, "key.tvd-vampires." + name, "key." + name}) {
            class_304 b = class_304.ALL.get(key);
            if (b != null) return b;
        }
        throw new IllegalArgumentException("no key binding " + name);
    }

    /** The in-game HUD overlay message: shown as an action-bar message of the local player. */
    public static void overlay(class_2561 message) {
        if (current != null) Messages.send(current.serverPlayer, message, true);
    }
}
