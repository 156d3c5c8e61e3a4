package name.modid.item

import dev.emi.trinkets.api.TrinketItem
import dev.emi.trinkets.api.TrinketsApi
import name.modid.vampire.Vampirism
import net.minecraft.class_1657
import net.minecraft.class_1792

/** A ring worn in a Trinkets ring slot that keeps the sun from burning its vampire. */
class DaylightRingItem(properties: class_1792.class_1793) : TrinketItem(properties) {
    companion object {
        /**
         * True when [player] wears a daylight ring (read from the Trinkets component, so it
         * works on both sides) and is not forbidden to use it.
         */
        @JvmStatic
        fun isWorn(player: class_1657): Boolean =
            TrinketsApi.getTrinketComponent(player).map { it.isEquipped(ModItems.DAYLIGHT_RING) }.orElse(false) &&
                !Vampirism.data(player).ringForbidden
    }
}
