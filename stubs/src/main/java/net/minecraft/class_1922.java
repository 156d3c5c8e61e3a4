// Stand-in for Minecraft 1.20.1 BlockView (intermediary class_1922), with HeightLimitView's bounds.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);
    class_3610 method_8316(class_2338 pos);
    int method_31600();
    int method_31607();
}
