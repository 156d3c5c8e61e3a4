// Stand-in for Minecraft 1.20.1 ModelPredicateProviderRegistry (intermediary class_5272); item models are not drawn here.
package net.minecraft;

public class class_5272 {
    public static void method_27879(class_1792 item, class_2960 id, class_6395 provider) {}
}
