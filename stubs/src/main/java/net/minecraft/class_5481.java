// Stand-in for Minecraft 1.20.1 OrderedText (intermediary class_5481): here it only carries its plain string.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    String standin$string();
}
