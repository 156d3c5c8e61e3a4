// Stand-in for Minecraft 1.20.1 BipedEntityRenderer (intermediary class_909).
package net.minecraft;

public class class_909<T extends class_1308, M extends class_572<T>> extends class_927<T, M> {
    public class_909(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx, model, shadowRadius);
        // Minecraft also adds elytra and held-item layers here; this stub adds only the head
        // layer.
        method_4046(new class_976<>(this));
    }

    @Override public class_2960 method_3931(T entity) { return new class_2960("textures/entity/" + class_7923.field_41177.method_10221(entity.method_5864()).method_12832() + ".png"); }
}
