/*
 * Fabric mod entry point that, on initialization, calls each feature module's register() in a
 * fixed sequence and then logs one line. It also owns the mod id string, which names the logger
 * and which id() prefixes onto every path to build this mod's namespaced identifiers.
 */
package name.modid

import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.testing.DummyPlayers
import name.modid.vampire.ArrowCatching
import name.modid.vampire.BloodFeeding
import name.modid.vampire.BloodParticles
import name.modid.vampire.BloodQuality
import name.modid.vampire.ModEffects
import name.modid.vampire.ModSounds
import name.modid.vampire.Sunlight
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireCommands
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireFood
import name.modid.vampire.VampireKillXp
import name.modid.vampire.VampireMobs
import name.modid.vampire.VampireNeckSnap
import name.modid.vampire.VampireNpcs
import name.modid.vampire.VampireOriginals
import name.modid.vampire.VampireRegen
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireSires
import name.modid.vampire.VampireStakes
import name.modid.vampire.VampireTurning
import name.modid.vampire.VampireWitnesses
import name.modid.vampire.Vampirism
import name.modid.world.WhiteOakPlacement

import net.fabricmc.api.ModInitializer
import net.minecraft.class_2960

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Mod entry point: registers every feature module in order.
 */
object TvdVampires : ModInitializer {
    /**
     * Every identifier made through id() uses this namespace, so changing it renames all of them,
     * including the white oak block and item registry keys.
     */
    const val MOD_ID = "tvd-vampires"

    /**
     * The logger takes its name from the mod id.
     */
    private val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)

    /** Helper for namespacing this mod's identifiers. */
    fun id(path: String): class_2960 = class_2960(MOD_ID, path)

    /**
     * Fabric's loader runs this when it initializes the mod; the config registers before every
     * other module.
     */
    override fun onInitialize() {
        TvdConfig.register()
        // This first access loads ModBlocks, whose property initializers register the white oak
        // log and leaves with their block items; register() then marks both as flammable.
        ModBlocks.register()
        ModItems.register()
        ModEffects.register()
        BloodParticles.register()
        Vampirism.register()
        BloodFeeding.register()
        Sunlight.register()
        VampireCombat.register()
        VampireRegen.register()
        ArrowCatching.register()
        VampireConditions.register()
        VampireStakes.register()
        VampireTurning.register()
        VampireAbilities.register()
        VampireRip.register()
        VampireNeckSnap.register()
        VampireCompulsion.register()
        VampireKillXp.register()
        VampireCommands.register()
        VampireMobs.register()
        VampireNpcs.register()
        VampireWitnesses.register()
        VampireSires.register()
        VampireOriginals.register()
        WhiteOakPlacement.register()
        VampireFood.register()
        BloodQuality.register()
        ModSounds.register()
        DummyPlayers.register()
        // This line is only reached after every register() call above returns without throwing.
        LOGGER.info("The night belongs to the vampires.")
    }
}
