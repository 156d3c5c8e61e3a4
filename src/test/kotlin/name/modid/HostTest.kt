package name.modid

import name.modid.vampire.VampireData
import name.modid.vampire.Vampirism
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7923
import net.minecraft.class_8110
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import standin.Host
import standin.Messages

/**
 * Each test gets a fresh host, as the game joins the mod: the loader booted with the mixins
 * applied, a server with its overworld, and a player (op level 4) with its client.
 */
abstract class HostTest {
    lateinit var host: Host
    val player get() = host.player
    val world get() = host.world

    @BeforeEach
    fun open() {
        host = Host("Tester${++count}")
        Messages.SENT.clear()
        DEATHS.clear()
    }

    @AfterEach
    fun close() = host.close()

    fun command(line: String): Int = host.command(line)

    fun tick(n: Int = 1) = host.tick(n)

    fun data(p: class_1657 = player): VampireData = Vampirism.data(p)

    /** Turns the player into a vampire of the given level through the commands. */
    fun vampire(level: Int = 1) {
        command("tvd vampire turn @s")
        if (level > 1) command("tvd vampire level @s $level")
    }

    /** Adds an entity of the vanilla or mod id `distance` blocks in front of the player. */
    fun spawn(id: String, distance: Double = 2.0): class_1297 {
        val yaw = Math.toRadians(player.method_36454().toDouble())
        return host.spawn(
            class_7923.field_41177.method_10223(class_2960(id)),
            player.method_23317() - distance * Math.sin(yaw), player.method_23318(), player.method_23321() + distance * Math.cos(yaw)
        )
    }

    /** Text of every chat and action-bar message sent to the player so far. */
    fun messages(p: class_1657 = player): List<String> =
        Messages.SENT.filter { it.player() === p }.map { it.text().string }

    /** Sends a packet from the player's client, through the receiver the mod registered on the server. */
    fun clientSend(id: class_2960, write: class_2540.() -> Unit) =
        ClientPlayNetworking.send(id, PacketByteBufs.create().apply(write))

    fun night() = world.method_29199(18000)

    fun day() = world.method_29199(6000)

    /** Presses and lets go of a key: one queued click, the key left up. */
    fun tap(key: String) {
        host.client.press(key)
        host.client.release(key)
    }

    /** A dummy player added by the mod's command, two blocks in front of the player and facing it. */
    fun dummy(name: String): class_3222 {
        command("tvd vampire dummy add $name")
        return host.server.method_3760().method_14566(name)!!
    }

    /** The dead player back through the player list's respawn, which fires COPY_FROM and AFTER_RESPAWN. */
    fun respawn(p: class_3222 = player): class_3222 = host.server.method_3760().method_14556(p, false)

    /** Whether the entity died of damage of that type in this test. */
    fun diedOf(entity: class_1297, type: class_5321<class_8110>): Boolean = DEATHS[entity]?.method_49708(type) == true

    companion object {
        private var count = 0
        private val DEATHS = HashMap<class_1297, class_1282>()

        init {
            ServerLivingEntityEvents.AFTER_DEATH.register { entity, source -> DEATHS[entity] = source }
        }
    }
}
