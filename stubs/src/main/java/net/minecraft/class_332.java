// Stand-in for Minecraft 1.20.1 DrawContext (intermediary class_332): draws nothing, keeps drawn text with its position and counts sprites and fills.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_332 {
    /**
     * Fixed here, whereas the game reports the window's scaled width and height, which change with
     * the window size and the GUI scale.
     */
    public static final int WIDTH = 427, HEIGHT = 240;
    public record Drawn(int x, int y, String text) {}
    public final List<Drawn> drawn = new ArrayList<>();
    /** Sprites by texture and fills by colour ("fill #AARRGGBB"), with how many of each were drawn, in the order first drawn. */
    public final Map<String, Integer> shapes = new LinkedHashMap<>();
    private final class_4587 matrices = new class_4587();

    public int method_51421() { return WIDTH; }
    public int method_51443() { return HEIGHT; }
    public class_4587 method_51448() { return matrices; }
    public void method_51741(Runnable drawer) { drawer.run(); }

    private void count(String shape) { shapes.merge(shape, 1, Integer::sum); }
    private static String colour(int color) { return String.format("#%08X", color); }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { count("fill " + colour(color)); }
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) { count("fill " + colour(colorStart) + ".." + colour(colorEnd)); }
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }
    /**
     * Scissor calls are ignored in this stub, unlike the game, which clips later drawing to the
     * rectangle, so text drawn outside it is still kept.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {}
    public void method_44380() {}
    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) { count(texture.toString()); }
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { count(texture.toString()); }
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) { count(texture.toString()); }

    /** Keeps text at its position moved by the current matrix translation. */
    private int keep(class_327 font, String text, int x, int y) {
        org.joml.Vector3f at = matrices.method_23760().method_23761().transformPosition(x, y, 0, new org.joml.Vector3f());
        drawn.add(new Drawn(Math.round(at.x), Math.round(at.y), text));
        return x + font.method_1727(text);
    }

    private static String plain(class_5481 text) { return text.standin$string(); }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) { return keep(font, text, x, y); }
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) { return keep(font, text.getString(), x, y); }
    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) { return keep(font, plain(text), x, y); }
    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) { return keep(font, text.getString(), x, y); }
    public void method_25300(class_327 font, String text, int cx, int y, int color) { keep(font, text, cx - font.method_1727(text) / 2, y); }
    public void method_27534(class_327 font, class_2561 text, int cx, int y, int color) { method_25300(font, text.getString(), cx, y, color); }
    public void method_35719(class_327 font, class_5481 text, int cx, int y, int color) { method_25300(font, plain(text), cx, y, color); }
    /**
     * Tooltip text is kept at a fixed offset of 12 and a 10-pixel line step, and no background is
     * drawn, unlike the game, which draws a box and shifts it to stay on screen.
     */
    public void method_51438(class_327 font, class_2561 text, int x, int y) { keep(font, text.getString(), x + 12, y - 12); }
    public void method_51447(class_327 font, List<? extends class_5481> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) keep(font, plain(lines.get(i)), x + 12, y - 12 + i * 10);
    }

    /** The kept text as lines: entries sorted by y then x, entries on the same y joined by two spaces. */
    public List<String> lines() {
        List<Drawn> sorted = new ArrayList<>(drawn);
        sorted.sort((a, b) -> a.y != b.y ? Integer.compare(a.y, b.y) : Integer.compare(a.x, b.x));
        List<String> out = new ArrayList<>();
        int y = Integer.MIN_VALUE;
        for (Drawn d : sorted) {
            if (d.text.isBlank()) continue;
            if (d.y == y) out.set(out.size() - 1, out.get(out.size() - 1) + "  " + d.text);
            else out.add(d.text);
            y = d.y;
        }
        return out;
    }
}
