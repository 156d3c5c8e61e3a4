// Stand-in host helper: en_us translations from every assets/<ns>/lang/en_us.json on the class path, with %s / %1$s.
package standin;

import com.google.gson.JsonElement;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.class_2561;

public final class Lang {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static Map<String, String> table;

    public static synchronized String get(String key) {
        if (table == null) table = load();
        return table.getOrDefault(key, key);
    }

    public static String format(String key, Object[] args) {
        String pattern = get(key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0, last = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            if ("%".equals(m.group(2))) { sb.append('%'); continue; }
            if (!"s".equals(m.group(2))) return pattern; // malformed, shown as is
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An index past the arguments gives the text "null" here; Minecraft's own translated
            // text instead treats that as a failed format and shows the translation string
            // unformatted.
            Object arg = i < args.length ? args[i] : null;
            sb.append(arg instanceof class_2561 t ? t.getString() : String.valueOf(arg));
        }
        return sb.append(pattern.substring(last)).toString();
    }

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        for (String ns : namespaces())
            for (JsonElement file : Resources.json("assets/" + ns + "/lang/en_us.json"))
                file.getAsJsonObject().entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
        return out;
    }

    /** The folder names under assets/ in every class-path root (directories and jars). */
    private static TreeSet<String> namespaces() {
        TreeSet<String> out = new TreeSet<>();
        try {
            for (URL url : Collections.list(Resources.loader().getResources("assets"))) {
                if ("jar".equals(url.getProtocol())) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream()
                            .map(e -> e.getName().split("/"))
                            .filter(p -> p.length > 2 && p[0].equals("assets"))
                            .forEach(p -> out.add(p[1]));
                } else {
                    try (Stream<Path> dirs = Files.list(Path.of(url.toURI()))) {
                        dirs.forEach(p -> out.add(p.getFileName().toString()));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
