/*
 * Tests the Original vampire path: drinking ORIGINAL_BLOOD, the rules that refuse it, the saved
 * registry of Originals, and the sired list sent to the client. drinkOriginalBlood puts the item
 * in the main hand and uses it. Results are checked on the server player and its data, in the chat
 * messages, and in ClientVampire after the client sends a request packet and gets the reply.
 */
package name.modid

import name.modid.client.ClientVampire
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.BloodFeeding
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireData
import name.modid.vampire.VampireOriginals
import name.modid.vampire.VampireSires
import name.modid.vampire.Vampirism
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2487
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.util.UUID

class OriginalsTest : HostTest() {
    /**
     * The player's profile name, used to match registry records and client list entries.
     */
    private val name get() = player.method_7334().name

    private fun drinkOriginalBlood() {
        player.method_6122(class_1268.field_5808, class_1799(ModItems.ORIGINAL_BLOOD))
        host.use()
    }

    @Test
    fun `original blood awakens a mortal as an original, entered in the saved registry`() {
        night()
        drinkOriginalBlood()
        assertTrue(Vampirism.isOriginal(player))
        assertEquals(class_1802.field_8469, player.method_6047().method_7909())
        assertEquals(1, data().level)
        assertEquals(40, player.method_7344().method_7586())
        assertEquals(player.method_6063(), player.method_6032())
        assertTrue(ClientVampire.original)
        assertTrue("You awaken as an Original vampire" in messages())

        // The registry is written into a fresh class_2487 and loaded back, and the player's record
        // must keep its name through that round trip.
        val registry = VampireOriginals.registry(host.server)
        assertTrue(registry.method_79())
        val reloaded = VampireOriginals.Registry.load(registry.method_75(class_2487()))
        assertEquals(name, reloaded.records[player.method_5667()]!!.name)
        // The request has an empty body. The reply must fill ClientVampire.originals with this
        // player as its only entry, marked online.
        clientSend(VampireOriginals.REQUEST_PACKET) {}
        val entry = ClientVampire.originals!!.list.single()
        assertEquals(name, entry.name)
        assertEquals(VampireOriginals.STATUS_ONLINE, entry.status)
    }

    @Test
    fun `original blood is refused when the places are taken, to an original, and when originals are off`() {
        // Bob is made an Original first, so with MAX_ORIGINALS at 1 the player finds no place
        // left.
        command("tvd vampire original ${dummy("Bob").method_7334().name}")
        TvdConfig.MAX_ORIGINALS.value = 1
        try {
            drinkOriginalBlood()
            assertFalse(Vampirism.isVampire(player))
            // A refused drink leaves the item in hand with a count of 1, which is why host.use()
            // below can retry without refilling the hand.
            assertEquals(1, player.method_6047().method_7947())
            TvdConfig.MAX_ORIGINALS.value = 2
            host.use()
            assertTrue(Vampirism.isOriginal(player))
            drinkOriginalBlood()
            // The command clears the player's Original status, so the next refusal can only come
            // from ORIGINALS_ALLOWED being false.
            command("tvd vampire original @s false")
            TvdConfig.ORIGINALS_ALLOWED.value = false
            host.use()
            assertFalse(Vampirism.isOriginal(player))
        } finally {
            TvdConfig.MAX_ORIGINALS.reset()
            TvdConfig.ORIGINALS_ALLOWED.reset()
        }
        // The filter keeps only the three refusal messages, and they must appear in the order they
        // were caused.
        assertEquals(
            listOf("There are already as many Originals as this world allows", "You are already an Original", "Originals are disabled on this server"),
            messages().filter { it.startsWith("There") || it.startsWith("You are") || it.startsWith("Originals") },
        )
    }

    @Test
    fun `a vampire's turned progeny is recorded and sent in its sired list until it becomes an original`() {
        night()
        vampire()
        val bob = dummy("Bob")
        // The share-blood ability is aimed at Bob by entity id. Bob then takes 100 damage and 610
        // ticks pass before he feeds on a cow through the feed packet, after which he must be a
        // vampire with the player as sire.
        clientSend(VampireAbilities.ABILITY_PACKET) { method_10804(VampireAbilities.ABILITY_SHARE_BLOOD); method_10804(bob.method_5628()) }
        bob.method_5643(world.method_48963().method_48827(), 100f)
        tick(610)
        val cow = spawn("minecraft:cow", 3.0)
        ServerPlayNetworking.receive(bob, BloodFeeding.FEED_PACKET, PacketByteBufs.create().apply { writeBoolean(true); method_10804(cow.method_5628()) })
        tick(30)
        assertTrue(Vampirism.isVampire(bob))
        assertEquals(player.method_5667(), data(bob).sireUuid)

        clientSend(VampireSires.REQUEST_PACKET) {}
        // single() requires exactly one sired entry, and it must carry Bob's name, the player as
        // sire, generation 1, level 1 and the online flag.
        val sired = ClientVampire.sired!!.single()
        assertEquals(listOf("Bob", name), listOf(sired.name, sired.sireName))
        assertEquals(listOf(1, 1), listOf(sired.generation, sired.level))
        assertTrue(sired.online)

        // Two offline generations Bob turned, the one in between listed first: all below Bob are cut off with him.
        val cara = UUID.randomUUID()
        data().descendants[cara] = VampireData.Descendant("Cara", 2, "Bob", bob.method_5667())
        data().descendants[UUID.randomUUID()] = VampireData.Descendant("Dan", 3, "Cara", cara)
        // Making Bob an Original removes him and the descendants recorded under him, so the reply
        // must be an empty list rather than null.
        command("tvd vampire original Bob")
        clientSend(VampireSires.REQUEST_PACKET) {}
        assertEquals(emptyList<ClientVampire.Sired>(), ClientVampire.sired)
    }
}
