// Stand-in for Minecraft 1.20.1 SoundEvents (intermediary class_3417): the vanilla sounds the mod names (ids best effort).
package net.minecraft;

public final class class_3417 {
    public static final class_6880.class_6883<class_3414> field_15015 = reference("ui.button.click");
    public static final class_3414 field_15115 = register("entity.player.hurt");
    public static final class_3414 field_14904 = register("entity.player.death");
    public static final class_3414 field_14807 = register("entity.wolf.whine");
    public static final class_3414 field_16438 = register("entity.cat.hiss");
    public static final class_3414 field_15069 = register("entity.skeleton.hurt");
    public static final class_3414 field_21872 = register("block.bone_block.break");
    public static final class_3414 field_14687 = register("entity.player.attack.strong");
    public static final class_3414 field_20614 = register("entity.generic.eat");
    public static final class_3414 field_19149 = register("entity.player.burp");
    public static final class_3414 field_21076 = register("block.chain.break");
    public static final class_3414 field_15135 = register("entity.shulker.hurt");
    public static final class_3414 field_15109 = register("entity.shulker.death");
    public static final class_3414 field_14792 = register("entity.wither.spawn");
    public static final class_3414 field_15203 = register("entity.elder_guardian.curse");
    public static final class_3414 field_14970 = register("entity.wither.death");
    public static final class_3414 field_15013 = register("entity.lightning_bolt.thunder");
    public static final class_3414 field_15136 = register("block.beacon.deactivate");
    public static final class_3414 field_14572 = register("item.elytra.flying");

    private static class_3414 register(String id) {
        class_2960 name = new class_2960(id);
        return class_2378.method_10230(class_7923.field_41172, name, class_3414.method_47908(name));
    }

    private static class_6880.class_6883<class_3414> reference(String id) {
        class_3414 sound = register(id);
        return (class_6880.class_6883<class_3414>) class_7923.field_41172.method_47983(sound);
    }
}
