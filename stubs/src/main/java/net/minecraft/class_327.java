// Stand-in for Minecraft 1.20.1 TextRenderer (intermediary class_327): every character is 6 px wide.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public int method_1727(String text) { return text.length() * 6; }
    public int method_27525(class_5348 text) { return method_1727(text.getString()); }

    public class_5348 method_1714(class_5348 text, int width) {
        String s = text.getString();
        return class_2561.method_43470(s.substring(0, Math.min(s.length(), Math.max(0, width / 6))));
    }

    /** Word-wraps at width; each line is an OrderedText of the plain string. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Breaks only at spaces, so an overlong word overflows and a newline does not break;
        // Minecraft breaks in both cases.
        for (String word : text.getString().split(" ", -1)) {
            if (line.length() > 0 && (line.length() + 1 + word.length()) * 6 > width) {
                String done = line.toString();
                lines.add(() -> done);
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        String last = line.toString();
        lines.add(() -> last);
        return lines;
    }
}
