// Stand-in for Minecraft 1.20.1 MutableText (intermediary class_5250): literal or translatable content, style, siblings.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    final String literal;
    final String key;
    final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) { return method_10862(styler.apply(style)); }

    public class_5250 method_27692(class_124 formatting) { return method_10862(style.with(formatting)); }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) method_27692(f);
        return this;
    }

    @Override public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args).method_10862(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : standin.Lang.format(key, args));
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public String toString() {
        String content = literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return siblings.isEmpty() ? content : content + siblings;
    }

    /** Minecraft's JSON text form (text/translate/with, colour and decorations, extra), used by the packet codec. */
    static JsonElement toJson(class_2561 text) {
        class_5250 t = (class_5250) text;
        JsonObject o = new JsonObject();
        if (t.literal != null) o.addProperty("text", t.literal);
        else {
            o.addProperty("translate", t.key);
            if (t.args.length > 0) {
                JsonArray with = new JsonArray();
                for (Object a : t.args) {
                    if (a instanceof class_2561 at) with.add(toJson(at));
                    else with.add(String.valueOf(a));
                }
                o.add("with", with);
            }
        }
        class_2583 s = t.style;
        // Always writes the hex form; Minecraft writes a named colour, such as red, by its name.
        if (s.color != null) o.addProperty("color", String.format("#%06X", s.color));
        if (s.bold != null) o.addProperty("bold", s.bold);
        if (s.italic != null) o.addProperty("italic", s.italic);
        if (s.strikethrough != null) o.addProperty("strikethrough", s.strikethrough);
        if (!t.siblings.isEmpty()) {
            JsonArray extra = new JsonArray();
            for (class_2561 sib : t.siblings) extra.add(toJson(sib));
            o.add("extra", extra);
        }
        return o;
    }

    static class_5250 fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return class_2561.method_43470(json.getAsString());
        // A JSON array fails here; Minecraft reads its first element as the text and the rest as
        // siblings.
        JsonObject o = json.getAsJsonObject();
        class_5250 t;
        if (o.has("translate")) {
            JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++)
                args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : fromJson(with.get(i));
            t = class_2561.method_43469(o.get("translate").getAsString(), args);
        } else t = class_2561.method_43470(o.get("text").getAsString());
        // Reads only the # hex form; Minecraft also accepts colour names.
        t.style = new class_2583(o.has("color") ? Integer.parseInt(o.get("color").getAsString().substring(1), 16) : null,
                o.has("bold") ? o.get("bold").getAsBoolean() : null, o.has("italic") ? o.get("italic").getAsBoolean() : null,
                o.has("strikethrough") ? o.get("strikethrough").getAsBoolean() : null);
        if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) t.siblings.add(fromJson(e));
        return t;
    }
}
