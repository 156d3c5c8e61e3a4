package name.modid.testing

import com.mojang.authlib.GameProfile
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.ArgumentBuilder
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2535
import net.minecraft.class_2561
import net.minecraft.class_2598
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import java.util.UUID
import kotlin.math.cos
import kotlin.math.sin

/**
 * Test helper: named dummy players that join through the server's player list like a login, so
 * that one person can try the player-on-player jobs (feeding on, staking, compelling, turning).
 * `/tvd vampire dummy add <name> | remove <targets>`. Dummies leave on removal and when the
 * server stops.
 */
object DummyPlayers {
    private val dummies = LinkedHashSet<UUID>()

    fun register() {
        ServerLifecycleEvents.SERVER_STOPPING.register { server -> online(server).forEach { remove(it) } }
    }

    fun command(): ArgumentBuilder<class_2168, *> = class_2170.method_9247("dummy")
        .then(
            class_2170.method_9247("add").then(
                class_2170.method_9244("name", StringArgumentType.word())
                    .executes { ctx -> add(ctx.source, StringArgumentType.getString(ctx, "name")) },
            ),
        )
        .then(
            class_2170.method_9247("remove").then(
                class_2170.method_9244("targets", class_2186.method_9308()).executes { ctx ->
                    // Real players among the targets are left alone.
                    val gone = class_2186.method_9312(ctx, "targets").filter { it.method_5667() in dummies }
                    gone.forEach { remove(it) }
                    ctx.source.method_9226({ class_2561.method_43469("commands.tvd-vampires.dummy.removed", gone.size) }, true)
                    gone.size
                },
            ),
        )

    /** Logs a dummy in under [name] and puts it two blocks in front of the caller, facing it. */
    private fun add(source: class_2168, name: String): Int {
        val server = source.method_9211()
        val players = server.method_3760()
        if (players.method_14566(name) != null) {
            source.method_9213(class_2561.method_43469("commands.tvd-vampires.dummy.invalid", name))
            return 0
        }
        val world = source.method_9225()
        // The offline-mode id, so a dummy added again under the same name gets its saved data back.
        val profile = GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray(Charsets.UTF_8)), name)
        val dummy = class_3222(server, world, profile)
        dummies.add(dummy.method_5667())
        // A connection with no channel: packets to the dummy wait on it until a client takes the dummy over.
        players.method_14570(class_2535(class_2598.field_11941), dummy)
        val at = source.method_9222()
        val yaw = source.method_9210().field_1342
        val rad = Math.toRadians(yaw.toDouble())
        dummy.method_14251(world, at.field_1352 - sin(rad) * 2.0, at.field_1351, at.field_1350 + cos(rad) * 2.0, yaw + 180f, 0f)
        source.method_9226({ class_2561.method_43469("commands.tvd-vampires.dummy.added", name) }, true)
        return 1
    }

    /** Logs the dummy out the way a lost connection does, so disconnect handlers run and its data is saved. */
    private fun remove(dummy: class_3222) {
        dummies.remove(dummy.method_5667())
        dummy.field_13987.method_10839(class_2561.method_43470("Dummy removed"))
    }

    private fun online(server: MinecraftServer): List<class_3222> =
        dummies.mapNotNull { server.method_3760().method_14602(it) }
}
