// Stand-in game main: boots the loader, makes the host (server, overworld, player, client) and plays the lines read from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.fabricmc.loader.impl.launch.TransformingClassLoader;
import net.minecraft.*;

public final class Game {
    private static Host host;
    private static class_437 shown;

    public static void main(String[] args) throws Throwable {
        if (!(Game.class.getClassLoader() instanceof TransformingClassLoader)) {
            System.setProperty("standin.main", Game.class.getName());
            StandInLauncher.main(args); // run again inside the loader, with the same arguments
            return;
        }
        String name = args.length > 0 ? args[0] : "Player";
        Messages.listener = m -> { // the played player's messages plainly, the others' with their name
            String who = m.player() == null || host == null || m.player().method_5667().equals(host.player.method_5667()) ? "" : " " + m.player().method_7334().getName();
            System.out.println((m.overlay() ? "[action bar" : "[chat") + who + "] " + m.text().getString());
        };
        host = new Host(name);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                run(line.trim(), line.trim().split("\\s+"));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("[error] " + e.getMessage());
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
                e.printStackTrace();
            }
            screenChange();
        }
        host.close();
    }

    private static void run(String line, String[] a) {
        ClientHost c = host.client;
        if (line.startsWith("/")) {
            System.out.println("[result] " + host.command(line));
            return;
        }
        switch (a[0]) {
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    host.tick(1);
                    screenChange();
                }
            }
            case "time" -> {
                long t = host.world.method_8532(), at = t - Math.floorMod(t, 24000L) + (a[1].equals("night") ? 13000 : 1000);
                host.world.method_29199(at < t ? at + 24000 : at);
            }
            case "spawn" -> {
                class_1299<?> type = class_7923.field_41177.method_10223(new class_2960(a[1]));
                if (type == null) throw new IllegalArgumentException("no entity type " + a[1]);
                class_3222 p = host.player;
                double yaw = Math.toRadians(p.method_36454());
                class_1297 e = a.length > 4
                        ? host.spawn(type, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]))
                        : host.spawn(type, p.method_23317() - 2 * Math.sin(yaw), p.method_23318(), p.method_23321() + 2 * Math.cos(yaw));
                System.out.println("[spawn] " + e.method_5628());
            }
            case "look" -> host.look(entity(a[1]));
            case "press", "release" -> {
                String key = a[1].matches("[1-9]") ? "hotbar." + a[1] : a[1];
                if (a[0].equals("press")) c.press(key);
                else c.release(key);
            }
            case "scroll" -> c.scroll(Double.parseDouble(a[1]));
            case "give" -> {
                class_1792 item = class_7923.field_41178.method_10223(new class_2960(a[1]));
                if (item == null) throw new IllegalArgumentException("no item " + a[1]);
                host.player.method_31548().method_7394(new class_1799(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
            }
            case "use" -> host.use();
            case "interact" -> host.player.method_7287(entity(a[1]), class_1268.field_5808);
            case "attack" -> host.player.method_7324(entity(a[1]));
            case "inventory" -> c.openInventory();
            case "click" -> c.click(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "screen" -> c.screenText().forEach(l -> System.out.println("[screen] " + l));
            case "hud" -> c.hudText().forEach(l -> System.out.println("[hud] " + l));
            case "view" -> c.client.field_1690.method_31043(a[1].equals("third") ? class_5498.field_26665 : class_5498.field_26664);
            case "frame" -> {
                c.frame().shapes.forEach((what, n) -> System.out.println("[frame gui] " + what + " x" + n));
                c.layers.forEach((layer, n) -> System.out.println("[frame world] " + layer + ": " + n + " vertices"));
            }
            case "play" -> host.play(a[1]);
            case "sneak" -> { for (class_1657 p : new class_1657[] {host.player, c.player}) p.method_5660(on(a[1])); }
            case "sprint" -> host.player.method_5728(on(a[1]));
            case "walk" -> host.player.field_6250 = on(a[1]) ? 1f : 0f;
            case "respawn" -> host.respawn();
            case "jump" -> { // the jump key held for a tick: the player jumps if on the ground
                host.player.method_6100(true);
                host.tick(1);
                host.player.method_6100(false);
            }
            case "tp" -> { // as the teleport command: moved, vertical speed dropped, set on the ground; ticks then let it fall
                class_3222 p = host.player;
                p.field_13987.method_14360(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), p.method_36454(), p.method_36455(), Set.of());
                p.method_18800(p.method_18798().field_1352, 0, p.method_18798().field_1350);
                p.method_24830(true);
            }
            case "setblock" -> {
                class_2248 block = class_7923.field_41175.method_10223(new class_2960(a[4]));
                if (block == null) throw new IllegalArgumentException("no block " + a[4]);
                host.world.method_8652(pos(a), block.method_9564(), 3);
            }
            case "mine" -> {
                class_2338 pos = pos(a);
                class_2960 block = class_7923.field_41175.method_10221(host.world.method_8320(pos).method_26204());
                System.out.println("[mine] " + block + " in " + host.mine(pos) + " ticks");
            }
            case "status" -> status(a.length > 1 ? entity(a[1]) : host.player);
            case "generate" -> {
                int x = Integer.parseInt(a[1]), z = Integer.parseInt(a[2]);
                class_6880<class_1959> biome = host.world.method_14178().method_12129().biome(host.world, x, z);
                Map<String, Integer> placed = host.generate(x, z);
                System.out.println("[generate] chunk " + x + " " + z + " (" + ((class_6880.class_6883<class_1959>) biome).key().method_29177() + "): "
                        + (placed.isEmpty() ? "nothing placed" : placed.toString().replaceAll("[{}]", "")));
            }
            default -> System.out.println("[error] unknown input: " + line);
        }
    }

    private static class_1297 entity(String id) {
        class_1297 e = host.entity(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }

    private static boolean on(String s) {
        if (!s.equals("on") && !s.equals("off")) throw new IllegalArgumentException("on or off, not " + s);
        return s.equals("on");
    }

    private static class_2338 pos(String[] a) { return new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); }

    /** Position, health, food, air, fire ticks, a mob's target, the held item with its NBT and tooltip lines. */
    private static void status(class_1297 e) {
        String s = e.method_5477().getString() + " #" + e.method_5628() + String.format(" at %.2f %.2f %.2f, fire %d", e.method_23317(), e.method_23318(), e.method_23321(), e.method_20802());
        if (e instanceof class_1309 l) s += ", health " + l.method_6032() + " / " + l.method_6063() + ", air " + l.method_5669();
        if (e instanceof class_1657 p) s += ", food " + p.method_7344().method_7586();
        if (e instanceof class_1308 m) s += ", target " + (m.method_5968() == null ? "none" : m.method_5968().method_5477().getString() + " #" + m.method_5968().method_5628());
        System.out.println("[status] " + s);
        class_1799 held = e instanceof class_1309 l ? l.method_6047() : class_1799.field_8037;
        if (held.method_7960()) return;
        System.out.println("[status] held " + held + (held.method_7969() == null ? "" : " " + held.method_7969()));
        List<class_2561> tooltip = new ArrayList<>();
        held.method_7909().method_7851(held, e.method_37908(), tooltip, new class_1836() {});
        tooltip.forEach(t -> System.out.println("[status]   " + t.getString()));
    }

    /** Prints the screen that opened (or that it closed) since the last look. */
    private static void screenChange() {
        class_437 now = host.client.client.field_1755;
        if (now != shown) System.out.println(now == null ? "[screen closed]" : "[screen opened] " + now.getClass().getSimpleName());
        shown = now;
    }
}
