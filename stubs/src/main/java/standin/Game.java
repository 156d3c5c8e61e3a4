// Stand-in game main: boots the loader, makes the host (server, overworld, player, client) and plays the lines read from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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
        Messages.listener = m -> {
            if (m.player() == null || m.player().method_7334().getName().equals(name))
                System.out.println((m.overlay() ? "[action bar] " : "[chat] ") + m.text().getString());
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
            default -> System.out.println("[error] unknown input: " + line);
        }
    }

    private static class_1297 entity(String id) {
        class_1297 e = host.entity(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }

    /** Prints the screen that opened (or that it closed) since the last look. */
    private static void screenChange() {
        class_437 now = host.client.client.field_1755;
        if (now != shown) System.out.println(now == null ? "[screen closed]" : "[screen opened] " + now.getClass().getSimpleName());
        shown = now;
    }
}
