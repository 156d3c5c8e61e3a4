// Stand-in for Minecraft 1.20.1 ClientWorld (intermediary class_638): a client view of the server world (shared blocks and entities, own local player).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import standin.ClientHost;

public class class_638 extends class_1937 {
    private final class_3218 server;
    private final ClientHost host;
    /** A client-side player for each other server player, as the game's spawn packets make them. */
    private final Map<class_3222, class_745> others = new HashMap<>();

    public class_638(class_3218 server, ClientHost host) {
        super(server.method_27983(), server.method_30349(), true);
        this.server = server;
        this.host = host;
        syncFromServer();
    }

    /** Time as the server last sent it; the other players as their server players are now (gone ones are dropped). */
    public void syncFromServer() {
        time = server.method_8510();
        timeOfDay = server.method_8532();
        others.keySet().removeIf(p -> p.method_31481() || server.method_8469(p.method_5628()) != p);
        others.forEach((s, c) -> ClientHost.copyFromServer(s, c));
    }

    /** The client's own entity for a server one: its own player, a client-side copy of another player, else the shared entity. */
    private <T> T local(T e) {
        Object p = e == host.serverPlayer ? host.player : e instanceof class_3222 s ? others.computeIfAbsent(s, k -> {
            class_745 c = new class_745(this, s);
            ClientHost.copyFromServer(s, c);
            return c;
        }) : e;
        @SuppressWarnings("unchecked") T t = (T) p;
        return t;
    }

    @Override public class_2680 method_8320(class_2338 pos) { return server.method_8320(pos); }
    @Override public class_3610 method_8316(class_2338 pos) { return server.method_8316(pos); }

    @Override public class_1297 method_8469(int id) { return id == host.player.method_5628() ? host.player : local(server.method_8469(id)); }

    public Iterable<class_1297> method_18112() {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : server.entities.values()) out.add(local(e));
        return out;
    }

    @Override
    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1657 p : server.method_18456()) out.add(local(p));
        return out;
    }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (T e : server.method_8390(type, box, predicate)) out.add(local(e));
        return out;
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : server.method_8333(except == host.player ? host.serverPlayer : except instanceof class_745 ? server.method_8469(except.method_5628()) : except, box, predicate)) out.add(local(e));
        return out;
    }

    @Override
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) { host.addParticle(particle, x, y, z, vx, vy, vz); }

    @Override
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        host.client.method_1483().method_4873(new class_1109(sound, category, volume, pitch, field_9229, x, y, z));
    }

    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        if (except == host.player) method_8486(x, y, z, sound, category, volume, pitch, false);
    }

    /** Daylight 0 (night) to 1 (day); the sky colour's curve rises by 0.5, the sky brightness's by 0.2, so it darkens sooner at dusk. */
    private float daylight(float tickDelta, float rise) {
        return Math.max(0, Math.min(1, (float) Math.cos(method_30274(tickDelta) * 2 * Math.PI) * 2 + rise));
    }

    /** Sky brightness 0.2 (night) to 1 (day). */
    public float method_23783(float tickDelta) { return daylight(tickDelta, 0.2f) * 0.8f + 0.2f; }

    /** Plains sky blue scaled by daylight. */
    public class_243 method_23777(class_243 cameraPos, float tickDelta) {
        float g = daylight(tickDelta, 0.5f);
        return new class_243(0.47 * g, 0.65 * g, g);
    }
}
