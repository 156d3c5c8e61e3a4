// Stand-in for Minecraft 1.20.1 PersistentProjectileEntity (intermediary class_1665): flies, hits the first living entity on its path.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    public class_1666 field_7572 = class_1666.field_7593; // pickupType
    private double damage = 2.0;
    private boolean inGround, leftOwner;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) { super(type, world); }

    protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world) {
        this(type, world);
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
        method_7432(owner);
        if (owner instanceof class_1657) field_7572 = class_1666.field_7592;
    }

    public void method_7438(double damage) { this.damage = damage; }

    protected abstract class_1799 method_7445();

    protected boolean method_26958(class_1297 entity) {
        return entity.method_5805() && entity.method_5863() && !(entity instanceof class_1657 p && p.method_7325())
            && (leftOwner || entity != method_24921());
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (inGround || method_37908().field_9236) return;
        class_243 from = method_19538(), v = method_18798(), to = from.method_1019(v);
        class_1297 owner = method_24921();
        if (owner != null && !owner.method_5829().method_994(method_5829())) leftOwner = true;
        class_1297 hit = null;
        double best = Double.MAX_VALUE;
        for (class_1297 e : method_37908().method_8333(this, method_5829().method_18804(v).method_1014(1.0), this::method_26958)) {
            var at = e.method_5829().method_1014(0.3).method_992(from, to);
            if (at.isPresent() && from.method_1025(at.get()) < best) { best = from.method_1025(at.get()); hit = e; }
        }
        if (hit != null) {
            method_7454(new class_3966(hit));
            if (method_31481()) return;
            v = method_18798(); // the hit may have turned the arrow: it flies on with its new velocity
            to = from.method_1019(v);
        }
        // Only the block holding the end point is checked in this stub; PersistentProjectileEntity
        // raycasts block shapes along the whole step, so here a fast arrow can pass a thin wall.
        if (!method_37908().method_8320(class_2338.method_49637(to.field_1352, to.field_1351, to.field_1350)).method_26215()) {
            inGround = true;
            method_18799(class_243.field_1353);
            return;
        }
        method_33574(to);
        // No water drag in this stub; PersistentProjectileEntity uses its water drag, 0.6 for
        // arrows, instead of 0.99 while in water.
        method_18800(v.field_1352 * 0.99, v.field_1351 * 0.99 - 0.05, v.field_1350 * 0.99);
    }

    protected void method_7454(class_3966 hit) {
        class_1297 target = hit.method_17782();
        int amount = (int) Math.ceil(Math.max(method_18798().method_1033() * damage, 0));
        class_1282 source = method_37908().method_48963().method_48803(this, method_24921() == null ? this : method_24921());
        if (target.method_5643(source, amount)) {
            method_31472();
        } else {
            method_18799(method_18798().method_1021(-0.1));
            method_36456(method_36454() + 180f);
            field_5982 += 180f;
        }
    }

    /** PersistentProjectileEntity.PickupPermission: DISALLOWED, ALLOWED, CREATIVE_ONLY. */
    public enum class_1666 { field_7593, field_7592, field_7594 }
}
