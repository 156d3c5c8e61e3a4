/*
 * Registers a "tvd" command tree through Fabric's CommandRegistrationCallback: a "config" branch
 * gated by canEditConfig, and a "vampire" branch whose requirement of method_9259(2) also guards
 * every child node below it. Most vampire subcommands resolve the "targets" argument and call
 * Vampirism, VampireAge, BloodQuality or VampireOriginals for each resolved player. Each then
 * sends one translated feedback message and returns the player count as the command result. The
 * "npc" branch instead goes through spawnNpc, which builds, places, sets up and adds a single
 * VampireNpcs.VAMPIRE entity. The object keeps no state, and the commands exist only once register
 * has been called.
 */
package name.modid.vampire

import com.mojang.brigadier.arguments.BoolArgumentType
import com.mojang.brigadier.arguments.FloatArgumentType
import com.mojang.brigadier.arguments.IntegerArgumentType

import name.modid.config.TvdConfig
import name.modid.testing.DummyPlayers

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3730

object VampireCommands {

    /**
     * Returns 1 when an NPC is added and 0 when method_5883 gives null, in which case nothing is
     * spawned and no feedback is sent. When daylight is true, level is ignored and makeDaylight
     * runs instead of setVampireLevel.
     */
    private fun spawnNpc(source: class_2168, level: Int, huntsHumans: Boolean?, daylight: Boolean = false): Int {
        val world = source.method_9225()
        val npc = VampireNpcs.VAMPIRE.method_5883(world) ?: return 0
        val at = source.method_9222()
        // Places the NPC at the coordinates from method_9222 with yaw from
        // method_9210().field_1342 and a pitch of 0.
        npc.method_5808(at.field_1352, at.field_1351, at.field_1350, source.method_9210().field_1342, 0f)
        // This call runs before the level, daylight and huntsHumans setup, and all of them run
        // before method_8649 adds the NPC to the world.
        npc.method_5943(world, world.method_8404(class_2338.method_49638(at)), class_3730.field_16462, null, null)
        if (daylight) npc.makeDaylight() else npc.setVampireLevel(level)
        // Only an explicit argument overrides huntsHumans; the level-only branch passes null, so
        // the NPC keeps its own value.
        if (huntsHumans != null) npc.huntsHumans = huntsHumans
        world.method_8649(npc)
        // The message reads npc.vampireLevel after setup, so the daylight branch reports whatever
        // level makeDaylight left rather than the 25 passed in.
        source.method_9226(
            {
                class_2561.method_43469(
                    if (daylight) "commands.tvd-vampires.npc_daylight"
                    else "commands.tvd-vampires.npc",
                    npc.vampireLevel,
                )
            },
            true,
        )
        return 1
    }

    /**
     * A source that passes method_9259(2) is allowed straight away; otherwise a player is
     * required, and method_19466 on method_9211() must accept that player's method_7334(). A
     * source with no player is refused.
     */
    private fun canEditConfig(source: class_2168): Boolean {
        if (source.method_9259(2)) return true
        val player = source.method_44023() ?: return false
        return source.method_9211().method_19466(player.method_7334())
    }

    fun register() {
        // The "config" node carries its own requirement, separate from the vampire branch, so a
        // source that passes only canEditConfig can reach "config" but not "vampire".
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            dispatcher.register(
                class_2170.method_9247("tvd")
                    .then(
                        class_2170.method_9247("config")
                            .requires { canEditConfig(it) }
                            .executes { ctx -> TvdConfig.open(ctx.source.method_9207()); 1 },
                    )
                    .then(vampire()),
            )
        }
    }

    /**
     * Argument types enforce the bounds before any executes block runs: level 1 to
     * TvdConfig.MAX_LEVEL.max, xp at least 0, days at least 0, quality 0 to BloodQuality.MAX, and
     * npc level 1 to 20. MAX_LEVEL.max is read when this tree is built, not on each command.
     */
    private fun vampire() = class_2170.method_9247("vampire")
        .requires { it.method_9259(2) }
        .then(
            class_2170.method_9247("turn")
                .then(
                    class_2170.method_9244("targets", class_2186.method_9308())
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                            // Players who are not yet vampires have their sire cleared first, so a
                            // fresh turn starts without one; existing vampires keep their sire,
                            // but makeVampire still runs on them.
                            players.forEach { player ->
                                if (!Vampirism.isVampire(player)) Vampirism.clearSire(player)
                                Vampirism.makeVampire(player)
                            }
                            // Feedback and the result use the same players.size; for example, a
                            // selector matching 3 players reports and returns 3.
                            ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.turn", players.size) }, true)
                            players.size
                        },
                ),
        )
        .then(
            class_2170.method_9247("level")
                .then(
                    class_2170.method_9244("targets", class_2186.method_9308())
                        .then(
                            class_2170.method_9244("level", IntegerArgumentType.integer(1, TvdConfig.MAX_LEVEL.max))
                                .executes { ctx ->
                                    val players = class_2186.method_9312(ctx, "targets")
                                    // The level is applied unchanged to every target, whether or
                                    // not it is already a vampire.
                                    val level = IntegerArgumentType.getInteger(ctx, "level")
                                    players.forEach { Vampirism.setLevel(it, level) }
                                    ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.level", players.size, level) }, true)
                                    players.size
                                },
                        ),
                ),
        )
        .then(
            class_2170.method_9247("xp")
                .then(
                    class_2170.method_9244("targets", class_2186.method_9308())
                        .then(
                            class_2170.method_9244("amount", FloatArgumentType.floatArg(0f))
                                .executes { ctx ->
                                    val players = class_2186.method_9312(ctx, "targets")
                                    val amount = FloatArgumentType.getFloat(ctx, "amount")
                                    players.forEach { Vampirism.addXp(it, amount) }
                                    // Arguments go amount first and count second, the reverse of
                                    // the level, age and quality messages, so each translation key
                                    // must expect its own order.
                                    ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.xp", amount, players.size) }, true)
                                    players.size
                                },
                        ),
                ),
        )
        .then(
            class_2170.method_9247("age")
                .then(
                    class_2170.method_9244("targets", class_2186.method_9308())
                        .then(
                            class_2170.method_9244("days", IntegerArgumentType.integer(0))
                                .executes { ctx ->
                                    val players = class_2186.method_9312(ctx, "targets")
                                    val days = IntegerArgumentType.getInteger(ctx, "days")
                                    // refreshStats runs after VampireAge.set and before sync, so
                                    // the synced state already includes stats recomputed from the
                                    // new age.
                                    players.forEach { VampireAge.set(it, days); Vampirism.refreshStats(it); Vampirism.sync(it) }
                                    ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.age", players.size, days) }, true)
                                    players.size
                                },
                        ),
                ),
        )
        .then(
            class_2170.method_9247("quality")
                .then(
                    class_2170.method_9244("targets", class_2186.method_9308())
                        .then(
                            class_2170.method_9244("quality", IntegerArgumentType.integer(0, BloodQuality.MAX))
                                .executes { ctx ->
                                    val players = class_2186.method_9312(ctx, "targets")
                                    val quality = IntegerArgumentType.getInteger(ctx, "quality")
                                    // Quality is parsed as an integer and stored as a float; for
                                    // example, 3 becomes 3.0f.
                                    players.forEach { BloodQuality.set(it, quality.toFloat()) }
                                    ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.quality", players.size, quality) }, true)
                                    players.size
                                },
                        ),
                ),
        )
        .then(
            class_2170.method_9247("original")
                .then(
                    class_2170.method_9244("targets", class_2186.method_9308())
                        .executes { ctx ->
                            val players = class_2186.method_9312(ctx, "targets")
                            // With no boolean this branch only awakens players; those already
                            // original are skipped but still counted in the result and the
                            // message.
                            players.forEach { p -> if (!Vampirism.isOriginal(p)) VampireOriginals.awaken(p) }
                            ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.original", players.size) }, true)
                            players.size
                        }
                        .then(
                            class_2170.method_9244("original", BoolArgumentType.bool())
                                .executes { ctx ->
                                    val players = class_2186.method_9312(ctx, "targets")
                                    val make = BoolArgumentType.getBool(ctx, "original")
                                    players.forEach { p ->
                                        when {
                                            // The when has no else, so make=true on an original or
                                            // make=false on a non-original does nothing, yet that
                                            // player is still counted.
                                            make && !Vampirism.isOriginal(p) -> VampireOriginals.awaken(p)
                                            !make && Vampirism.isOriginal(p) -> VampireOriginals.revoke(p)
                                        }
                                    }
                                    // The translation key follows make alone, not how many players
                                    // actually changed.
                                    ctx.source.method_9226(
                                        { class_2561.method_43469(if (make) "commands.tvd-vampires.original" else "commands.tvd-vampires.not_original", players.size) },
                                        true,
                                    )
                                    players.size
                                },
                        ),
                ),
        )
        .then(
            class_2170.method_9247("npc")
                .then(
                    class_2170.method_9247("daylight")
                        .executes { ctx -> spawnNpc(ctx.source, 25, false, daylight = true) },
                )
                .then(
                    class_2170.method_9244("level", IntegerArgumentType.integer(1, 20))
                        .executes { ctx -> spawnNpc(ctx.source, IntegerArgumentType.getInteger(ctx, "level"), null) }
                        .then(
                            class_2170.method_9244("huntsHumans", BoolArgumentType.bool())
                                .executes { ctx ->
                                    spawnNpc(ctx.source, IntegerArgumentType.getInteger(ctx, "level"), BoolArgumentType.getBool(ctx, "huntsHumans"))
                                },
                        ),
                ),
        )
        .then(DummyPlayers.command())
}
