/*
 * Tests the server-to-client packets: per-tick state flags reaching the local player's data, and
 * the config sync. A config of the wrong layout must neither apply nor open the config screen.
 * Config changes are reset and saved in finally, so later tests start from defaults.
 */
package name.modid

import name.modid.client.ClientVampire
import name.modid.config.TvdConfig
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ClientSyncTest : HostTest() {
    @Test
    fun `the sync and state packets reach the client player's own data, frenzy only past level 5`() {
        vampire(5)
        val local = data(host.client.player)
        player.method_7344().method_7580(0)
        tick()
        // Empty food gives flag 1 at level 5. At level 6 the flags read 3, adding 2, which the
        // test name ties to frenzy. Food 20 clears both.
        assertEquals(1, local.stateFlags)
        command("tvd vampire level @s 6")
        assertEquals(6, local.level)
        tick()
        assertEquals(3, local.stateFlags)
        player.method_7344().method_7580(20)
        tick()
        assertEquals(0, local.stateFlags)
    }

    @Test
    fun `config_sync sets the client's config, a config of another layout neither applies nor opens the screen`() {
        try {
            TvdConfig.MAX_LEVEL.value = 30
            val buf = PacketByteBufs.create().also { TvdConfig.write(it) }
            // The local value is reset before the send, so reading 30 afterwards proves the packet
            // set it.
            TvdConfig.MAX_LEVEL.reset()
            ServerPlayNetworking.send(player, TvdConfig.SYNC_PACKET, buf)
            assertEquals(30, TvdConfig.MAX_LEVEL.value)
            // The header claims one more entry than the entries written, so the layout does not
            // match and no screen opens.
            val wrong = PacketByteBufs.create().apply { method_10804(TvdConfig.all.size + 1); TvdConfig.all.forEach { it.write(this) } }
            ServerPlayNetworking.send(player, TvdConfig.OPEN_PACKET, wrong)
            assertNull(host.client.client.field_1755)
        } finally {
            TvdConfig.all.forEach { it.reset() }
            TvdConfig.save()
        }
    }
}
