package name.modid.vampire

import dev.emi.trinkets.api.TrinketsApi
import name.modid.item.ModItems
import net.minecraft.class_1799
import net.minecraft.class_3222

/** The "ring forbidden" compulsion: a compelled vampire cannot keep a daylight ring on. */
object VampireRingCompulsion {

    /** While the ring is forbidden, moves every worn daylight ring into the inventory (or drops it). */
    fun enforce(player: class_3222) {
        if (!Vampirism.data(player).ringForbidden) return
        val trinkets = TrinketsApi.getTrinketComponent(player).orElse(null) ?: return
        for (worn in trinkets.getEquipped(ModItems.DAYLIGHT_RING)) {
            val slot = worn.method_15442()
            slot.inventory().method_5447(slot.index(), class_1799.field_8037)
            player.method_31548().method_7398(worn.method_15441())
        }
    }
}
