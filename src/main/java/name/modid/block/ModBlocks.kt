package name.modid.block

import name.modid.TvdVampires

import net.fabricmc.fabric.api.registry.FlammableBlockRegistry
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1814
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2350
import net.minecraft.class_2378
import net.minecraft.class_2397
import net.minecraft.class_2465
import net.minecraft.class_3620
import net.minecraft.class_4970
import net.minecraft.class_7923

object ModBlocks {

    /**
     * White oak log, copied from the oak log; its map colour depends on which way
     * the log lies.
     */
    val WHITE_OAK_LOG: class_2248 = register(
        name = "white_oak_log",
        block = class_2465(
            class_4970.class_2251.method_9630(class_2246.field_10431).method_51520 { state ->
                if (state.method_11654(class_2465.field_11459) == class_2350.class_2351.field_11052) class_3620.field_15986
                else class_3620.field_16025
            }
        ),
        rarity = class_1814.field_8907,
    )

    /**
     * White oak leaves, copied from the oak leaves with their own map colour.
     */
    val WHITE_OAK_LEAVES: class_2248 = register(
        name = "white_oak_leaves",
        block = class_2397(
            class_4970.class_2251.method_9630(class_2246.field_10503).method_31710(class_3620.field_15999)
        ),
        rarity = class_1814.field_8906,
    )

    /**
     * Registers a block **and** its block item, giving the item the given rarity.
     */
    private fun register(name: String, block: class_2248, rarity: class_1814): class_2248 {
        // The block goes in first and the item under the same id follows, so each white oak block
        // always has a matching block item.
        class_2378.method_10230(
            class_7923.field_41175,
            TvdVampires.id(name),
            block,
        )
        class_2378.method_10230(
            class_7923.field_41178,
            TvdVampires.id(name),
            class_1747(
                block,
                class_1792.class_1793().method_7894(rarity),
            ),
        )
        // Returning the block lets each property hold the registered instance.
        return block
    }

    fun register() {
        // Logs get burn and spread odds of 5 and 5; leaves get 30 and 60, so leaves catch and
        // spread fire far more readily.
        FlammableBlockRegistry.getDefaultInstance().add(WHITE_OAK_LOG, 5, 5)
        FlammableBlockRegistry.getDefaultInstance().add(WHITE_OAK_LEAVES, 30, 60)
    }
}
