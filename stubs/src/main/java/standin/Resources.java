// Stand-in host helper: reads JSON resources (data/, assets/) from the class path, all copies of one name.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Resources {
    public static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : Resources.class.getClassLoader();
    }

    /** Every copy of the named JSON resource on the class path, parsed; empty when there is none. */
    public static List<JsonElement> json(String name) {
        List<JsonElement> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader().getResources(name))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    out.add(JsonParser.parseReader(r));
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out;
    }
}
