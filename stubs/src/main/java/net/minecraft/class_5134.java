// Stand-in for Minecraft 1.20.1 EntityAttributes (intermediary class_5134).
package net.minecraft;

/**
 * Attributes here are only constructed; the game also registers each one in the attribute
 * registry.
 */
public class class_5134 {
    public static final class_1320 field_23716 = new class_1320("attribute.name.generic.max_health", 20, 1, 1024).method_26829(true);
    public static final class_1320 field_23717 = new class_1320("attribute.name.generic.follow_range", 32, 0, 2048);
    public static final class_1320 field_23718 = new class_1320("attribute.name.generic.knockback_resistance", 0, 0, 1);
    public static final class_1320 field_23719 = new class_1320("attribute.name.generic.movement_speed", 0.7, 0, 1024).method_26829(true);
    public static final class_1320 field_23721 = new class_1320("attribute.name.generic.attack_damage", 2, 0, 2048);
    public static final class_1320 field_23724 = new class_1320("attribute.name.generic.armor", 0, 0, 30).method_26829(true);
    public static final class_1320 field_23725 = new class_1320("attribute.name.generic.armor_toughness", 0, 0, 20).method_26829(true);
}
