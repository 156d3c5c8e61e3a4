/*
 * Registers a vampire entity type and its spawn egg when the object is first used, and register()
 * then wires attributes, a placement check, an overworld spawn-pool entry, a creative tab entry
 * and a stake interaction. The percentage settings for night and day chance feed two places. The
 * biome weight is computed once from the larger chance. canSpawn then rescales each natural roll
 * against that larger chance, so each time of day follows its own setting.
 */
package name.modid.vampire

import kotlin.math.roundToInt
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.StakeItem
import net.fabricmc.fabric.api.biome.v1.BiomeModifications
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors
import net.fabricmc.fabric.api.biome.v1.ModificationPhase
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
import net.fabricmc.fabric.api.`object`.builder.v1.entity.FabricDefaultAttributeRegistry
import net.minecraft.class_1267
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1299
import net.minecraft.class_1311
import net.minecraft.class_1317
import net.minecraft.class_1588
import net.minecraft.class_1792
import net.minecraft.class_1826
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_2902
import net.minecraft.class_3222
import net.minecraft.class_3730
import net.minecraft.class_5425
import net.minecraft.class_5483
import net.minecraft.class_5819
import net.minecraft.class_7706
import net.minecraft.class_7923

object VampireNpcs {

    const val SKIN_COUNT = 12

    /**
     * Built in the object's initializer, so any access to VampireNpcs, including calling
     * register(), registers the type first.
     */
    val VAMPIRE: class_1299<VampireNpc> = class_2378.method_10230(
        class_7923.field_41177, TvdVampires.id("vampire"),
        class_1299.class_1300.method_5903(::VampireNpc, class_1311.field_6302)
            .method_17687(0.6f, 1.8f)
            .method_27299(10)
            .method_5905("vampire"))

    val SPAWN_EGG: class_1792 = class_2378.method_10230(
        class_7923.field_41178, TvdVampires.id("vampire_spawn_egg"),
        class_1826(VAMPIRE, 0x1C0B10, 0xA0101E, class_1792.class_1793()))

    /** Configured spawn chances as fractions (0..1). */
    private fun nightChance() = TvdConfig.NIGHT_VAMPIRE_CHANCE.value.toDouble() / 100.0
    /**
     * Settings are percentages; a value of 25 becomes 0.25.
     */
    private fun dayChance() = TvdConfig.DAY_VAMPIRE_CHANCE.value.toDouble() / 100.0

    /**
     * Spawn weight that gives this spawn roughly [share] of a pool whose other
     * entries weigh [others] in total. Returns 0 when there is nothing to add.
     */
    fun weightFor(others: Int, share: Double): Int {
        // Example: others=100, share=0.2 gives 100*0.2/0.8 = 25, so the vampire holds 25 of 125,
        // which is 20%. The 0.95 cap keeps a share of 1.0 finite (100/0.05 = 2000). The minimum of
        // 1 keeps a tiny share from rounding to no entry.
        if (others <= 0 || share <= 0.0) return 0
        return (others * share / (1.0 - share.coerceAtMost(0.95))).roundToInt().coerceAtLeast(1)
    }

    private fun canSpawn(
        type: class_1299<VampireNpc>,
        level: class_5425,
        reason: class_3730,
        pos: class_2338,
        random: class_5819
    ): Boolean {
        // Spawn reasons other than field_16459 skip the chance rolls and use only the class_1588
        // check.
        if (reason != class_3730.field_16459) return class_1588.method_20680(type, level, reason, pos, random)
        // Natural spawns need open sky outside peaceful. The biome weight is
        // based on the larger chance, so each roll is scaled relative to it.
        if (level.method_8407() != class_1267.field_5801 && level.method_8311(pos)) {
            val night = nightChance()
            val day = dayChance()
            val most = maxOf(night, day)
            // If both chances are zero, natural spawns never happen, and the divisions below never
            // see zero.
            if (most <= 0.0) return false
            // Example: night 40 and day 10 give most = 0.4. When method_8530 is true a roll passes
            // 0.1/0.4 = 25% of the time; otherwise it passes always, but it also needs the
            // class_1588 check.
            return if (level.method_8410().method_8530()) {
                random.method_43058() < day / most
            } else {
                class_1588.method_20680(type, level, reason, pos, random) && random.method_43058() < night / most
            }
        }
        return false
    }

    fun register() {
        FabricDefaultAttributeRegistry.register(VAMPIRE, VampireNpc.createAttributes())
        class_1317.method_20637(VAMPIRE, class_1317.class_1319.field_6317,
            class_2902.class_2903.field_13203,
            ::canSpawn)

        // Inject the vampire into the overworld's monster spawn pool at a
        // weight derived from the larger of the configured night and day chances.
        BiomeModifications.create(TvdVampires.id("vampire_spawns"))
            .add(ModificationPhase.ADDITIONS, BiomeSelectors.foundInOverworld()) { ctx, mods ->
                val monsters = ctx.biome.method_30966().method_31004(class_1311.field_6302).method_34994()
                // This is the summed weight of the biome's existing monster entries. A biome with
                // none gives 0, so no vampire entry is added.
                val baseline = monsters.sumOf { it.method_34979().method_34976() }
                val weight = weightFor(baseline, maxOf(nightChance(), dayChance()))
                if (weight > 0) {
                    mods.spawnSettings.addSpawn(class_1311.field_6302,
                        class_5483.class_1964(VAMPIRE, weight, 1, 1))
                }
            }

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).register { entries ->
            entries.method_45421(SPAWN_EGG)
        }

        // Right-clicking a vampire with a stake in the main hand drives it in.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (entity is VampireNpc && hand == class_1268.field_5808
                && StakeItem.isStake(player.method_6047())) {
                // Only the server, with a class_3222 player, applies the stake. The client returns
                // field_5812 without acting.
                return@register if (!world.field_9236 && player is class_3222) {
                    entity.stakeBy(player, player.method_6047())
                } else {
                    class_1269.field_5812
                }
            }
            // Any other entity, hand or held item falls through with field_5811.
            class_1269.field_5811
        }
    }
}
