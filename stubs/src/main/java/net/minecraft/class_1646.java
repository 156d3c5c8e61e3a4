// Stand-in for Minecraft 1.20.1 VillagerEntity (intermediary class_1646): its brain's walk target drives its navigation.
package net.minecraft;

public class class_1646 extends class_3988 {
    private final class_4095<class_1646> brain = new class_4095<>(class_4140.field_18445, class_4140.field_18453);

    public class_1646(class_1299<? extends class_1646> type, class_1937 world) { super(type, world); }

    @Override public class_4095<class_1646> method_18868() { return brain; }

    @Override
    protected void method_5958() {
        // Here a walk target goes straight to navigation and is then forgotten; VillagerEntity's
        // brain tasks path to it instead.
        brain.method_18904(class_4140.field_18445).ifPresent(t -> {
            method_5942().method_6337(t.pos.field_1352, t.pos.field_1351, t.pos.field_1350, t.speed);
            brain.method_18875(class_4140.field_18445);
        });
    }
}
