/*
 * Checks how the JSON config file and the save packet keep the settings. Firing the
 * server-starting event reloads the file, and the file is read back as JSON to see what was
 * stored. Each test ends by deleting the file and reloading, so the next one starts from defaults.
 */
package name.modid

import com.google.gson.JsonParser
import name.modid.config.TvdConfig
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.loader.api.FabricLoader
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.nio.file.Files

class ConfigTest : HostTest() {
    /**
     * The path is resolved on every access, under the loader's config directory.
     */
    private val file get() = FabricLoader.getInstance().configDir.resolve("tvd-vampires.json")

    private fun saved() = JsonParser.parseString(Files.readString(file)).asJsonObject

    /**
     * Fires the server-starting event directly, which is when the file is read.
     */
    private fun serverStarts() = ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(host.server)

    /** The save packet the config screen sends: every value as it is, max_level changed. */
    private fun values(maxLevel: Int, count: Int = TvdConfig.all.size) = PacketByteBufs.create().apply {
        // A count comes first, then each setting in TvdConfig.all order. Any count other than
        // all.size makes the whole save be ignored.
        method_10804(count)
        TvdConfig.all.forEach { if (it === TvdConfig.MAX_LEVEL) method_10804(maxLevel) else it.write(this) }
    }

    @AfterEach
    fun defaults() {
        Files.deleteIfExists(file)
        TvdConfig.load()
    }

    @Test
    fun `the config file is read at server start, out-of-range values clamped, and written back whole unless it could not be read`() {
        // 150 becomes 100, -4 becomes 0 and 3.6 reads as 4. Keys left out keep their defaults,
        // such as 25.
        Files.writeString(file, """{"max_level": 150, "stake_damage": -4, "compel_level": 3.6, "turning_allowed": false}""")
        serverStarts()
        assertEquals(100, TvdConfig.MAX_LEVEL.value)
        assertEquals(0.0, TvdConfig.STAKE_DAMAGE.value)
        assertEquals(4, TvdConfig.COMPEL_LEVEL.value)
        assertFalse(TvdConfig.TURNING_ALLOWED.value)
        assertEquals(25, TvdConfig.STAKE_FRONT_HEALTH.value)
        assertEquals(100, saved()["max_level"].asInt)
        // The rewritten file holds one key for every setting, not just the four given.
        assertEquals(TvdConfig.all.size, saved().size())

        Files.writeString(file, "{ not json")
        serverStarts()
        // An unreadable file leaves every value at its default and the file itself unchanged.
        assertEquals(25, TvdConfig.MAX_LEVEL.value)
        assertTrue(TvdConfig.TURNING_ALLOWED.value)
        // A file that can't be read, or holds a value of the wrong type, is left for its owner to mend.
        assertEquals("{ not json", Files.readString(file))
        val wrongType = """{"max_level": 40, "stake_damage": "lots"}"""
        Files.writeString(file, wrongType)
        serverStarts()
        assertEquals(wrongType, Files.readString(file))
    }

    @Test
    fun `only an op or the host may edit the config, and a save of another layout changes nothing, one above a bound is clamped and stored`() {
        val bob = dummy("Bob")
        // Bob lacks permission, so the command returns 0 and his save packet changes nothing.
        assertEquals(0, host.server.method_3734().method_44252(bob.method_5671(), "tvd config"))
        ServerPlayNetworking.receive(bob, TvdConfig.SAVE_PACKET, values(40))
        assertEquals(25, TvdConfig.MAX_LEVEL.value)

        // One value more than the settings count: the save is ignored, and the stored file keeps
        // 25.
        ClientPlayNetworking.send(TvdConfig.SAVE_PACKET, values(40, TvdConfig.all.size + 1))
        assertEquals(25, TvdConfig.MAX_LEVEL.value)
        assertEquals(25, saved()["max_level"].asInt)

        // At permission level 0 the host player may still open the config, but the vampire
        // commands refuse it.
        player.permissionLevel = 0
        assertEquals(1, command("tvd config"))
        assertEquals(0, command("tvd vampire turn @s"))
        // 150 is clamped to 100 and stored. The other values are written back as sent, such as
        // feed_blood_cooldown 2.0.
        ClientPlayNetworking.send(TvdConfig.SAVE_PACKET, values(150))
        assertEquals(100, TvdConfig.MAX_LEVEL.value)
        assertEquals(100, saved()["max_level"].asInt)
        assertEquals(2.0, saved()["feed_blood_cooldown"].asDouble)
    }
}
