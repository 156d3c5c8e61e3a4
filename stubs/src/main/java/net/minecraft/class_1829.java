// Stand-in for Minecraft 1.20.1 SwordItem (intermediary class_1829): durability from the material, attack damage ignored.
package net.minecraft;

public class class_1829 extends class_1792 {
    public class_1829(class_1832 material, int attackDamage, float attackSpeed, class_1792.class_1793 settings) {
        super(settings.method_7898(material.method_8025()));
    }
}
