/*
 * Drives every `tvd vampire` subcommand through the command line and checks three things: the
 * server data, the client's synced copy and the feedback text. Bounds are checked by commands that
 * return 0 and leave the data as it was. The npc and dummy subcommands are checked by the entities
 * and player list they leave behind.
 */
package name.modid

import name.modid.client.ClientVampire
import name.modid.config.TvdConfig
import name.modid.vampire.AgeTier
import name.modid.vampire.VampireAge
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireOriginals
import name.modid.vampire.Vampirism
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class CommandsTest : HostTest() {
    @Test
    fun `the vampire commands turn, set level, give xp, set age and quality, and make or unmake an original`() {
        night()
        assertEquals(1, command("tvd vampire turn @s"))
        assertTrue(Vampirism.isVampire(player))
        // Turning sets max health to 40, and level 10 then makes it 49, one point for each level
        // above 1.
        assertEquals(40f, player.method_6063())
        assertTrue(ClientVampire.isVampire)

        assertEquals(1, command("tvd vampire level @s 10"))
        assertEquals(49f, player.method_6063())
        assertEquals(10, ClientVampire.level)

        command("tvd vampire quality @s 95")
        assertEquals(95f, ClientVampire.bloodQuality)
        // Giving 100 XP leaves 130 in the pool, so 30 were already held at level 10.
        command("tvd vampire xp @s 100")
        assertEquals(130f, data().xp)
        // 200 more makes 330. Reaching level 11 leaves 60 on the client, so the level-up took 270.
        command("tvd vampire xp @s 200")
        assertEquals(11, data().level)
        assertEquals(60f, ClientVampire.xp)

        command("tvd vampire age @s 30")
        assertEquals(AgeTier.VETERAN, Vampirism.tier(player))
        assertEquals(30, ClientVampire.ageDays)

        // Making an original resets the level to 1 and records the player's UUID in the server's
        // originals registry. Undoing it removes that record and clears the client flag.
        command("tvd vampire original @s")
        assertTrue(Vampirism.isOriginal(player))
        assertEquals(1, data().level)
        assertTrue(player.method_5667() in VampireOriginals.registry(host.server).records)
        command("tvd vampire original @s false")
        assertFalse(ClientVampire.original)
        assertFalse(player.method_5667() in VampireOriginals.registry(host.server).records)

        // The message list is the failure text, so a missing line shows what was actually sent.
        assertTrue(messages().containsAll(listOf(
            "Turned 1 player(s) into vampires", "Set the vampire level of 1 player(s) to 10",
            "Gave 100.0 vampire XP to 1 player(s)", "You reached vampire level 11",
            "Set the vampire age of 1 player(s) to 30 days", "Set the blood quality of 1 player(s) to 95",
            "Made 1 player(s) Original vampires", "1 player(s) are no longer Original vampires",
        )), messages().toString())
    }

    @Test
    fun `arguments out of bounds are refused and a level is held to the configured maximum`() {
        vampire()
        // Each line lies just outside a bound: level 0 and 101, negative xp or age, quality 151,
        // npc 0 and 21. Every one must return 0.
        for (line in listOf("level @s 0", "level @s 101", "xp @s -1", "age @s -1", "quality @s 151", "npc 0", "npc 21")) {
            assertEquals(0, command("tvd vampire $line"), line)
        }
        // No refused command touched the data: the level is still 1 and blood quality still its
        // starting 50.
        assertEquals(1, data().level)
        assertEquals(50f, data().bloodQuality)

        // The argument's bound accepts 100, yet the level is held to the configured maximum, 25 at
        // defaults.
        assertEquals(1, command("tvd vampire level @s 100"))
        assertEquals(25, data().level)
        // XP given at the maximum level does not carry over: the level stays 25 and the pool reads
        // 0.
        command("tvd vampire xp @s 1000")
        assertEquals(25, data().level)
        assertEquals(0f, data().xp)
    }

    @Test
    fun `the npc command summons a vampire of the level, a daylight one at its own level`() {
        // The trailing boolean shows up as huntsHumans: true here, false for the third npc.
        assertEquals(1, command("tvd vampire npc 7 true"))
        // With no number given, the daylight npc comes out at level 25.
        assertEquals(1, command("tvd vampire npc daylight"))
        // Lowering the maximum to 5 holds the level-7 request to 5. The finally block restores the
        // default even if the command throws.
        TvdConfig.MAX_LEVEL.value = 5
        try {
            command("tvd vampire npc 7 false")
        } finally {
            TvdConfig.MAX_LEVEL.reset()
        }
        // NPCs within two blocks of the player's box, sorted by entity id so the list follows
        // summon order.
        val npcs = world.method_8390(VampireNpc::class.java, player.method_5829().method_1014(2.0)) { true }.sortedBy { it.method_5628() }
        assertEquals(listOf(7, 25, 5), npcs.map { it.vampireLevel })
        assertEquals(listOf(false, true, false), npcs.map { it.isDaylight })
        assertEquals(listOf(true, false, false), npcs.map { it.huntsHumans })
        assertTrue(messages().containsAll(listOf(
            "Summoned a vampire of level 7", "Summoned a daylight vampire of level 25", "Summoned a vampire of level 5",
        )), messages().toString())
    }

    @Test
    fun `a dummy joins in front of the player, is a player to the commands, and leaves on removal or server stop`() {
        val bob = dummy("Bob")
        // The dummy joins two blocks from the player.
        assertEquals(2.0, bob.method_5739(player).toDouble(), 1e-3)
        assertEquals(1, command("tvd vampire turn Bob"))
        assertTrue(Vampirism.isVampire(bob))
        // A second add named "bob", differing only in case from Bob, is refused with 0.
        assertEquals(0, command("tvd vampire dummy add bob"))
        dummy("Cid")
        // @a also matches the real player, yet only the two dummies are removed and counted.
        assertEquals(2, command("tvd vampire dummy remove @a"))
        assertEquals(listOf(player), host.server.method_3760().method_14571())
        assertTrue(messages().containsAll(listOf("Added dummy player Bob", "Removed 2 dummy player(s)")), messages().toString())

        dummy("Dan")
        // Stopping the server drops the dummy still present, leaving only the real player listed.
        host.server.stop()
        assertEquals(listOf(player), host.server.method_3760().method_14571())
    }
}
