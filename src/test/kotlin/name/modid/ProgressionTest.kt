/*
 * Tests age tiers with their health and attack bonuses, and the xp a vampire gets from kills. Age
 * is set by command and then moved by changing world time. attackBonus reads the amount of the
 * vampire attack modifier, and kill attacks a victim until it dies.
 */
package name.modid

import name.modid.client.ClientVampire
import name.modid.config.TvdConfig
import name.modid.vampire.AgeTier
import name.modid.vampire.VampireAge
import name.modid.vampire.Vampirism
import net.minecraft.class_1297
import net.minecraft.class_5134
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ProgressionTest : HostTest() {
    private fun attackBonus() = player.method_5996(class_5134.field_23721)!!.method_6199(Vampirism.ATTACK_MODIFIER_ID)!!.method_6186()

    /**
     * Up to 30 swings, 20 ticks apart, each after looking at the victim. Attacks stop once the
     * victim is dead, and the test fails if it is still alive after all of them.
     */
    private fun kill(victim: class_1297) {
        repeat(30) {
            if (victim.method_5805()) {
                host.look(victim)
                player.method_7324(victim)
                tick(20)
            }
        }
        assertFalse(victim.method_5805())
    }

    @Test
    fun `age runs with the clock, its tier brings health and strength, and the configured top caps it`() {
        night()
        vampire()
        // At 60 days the tier must be ELDER, with 47 max health and an attack bonus of 8.2.
        command("tvd vampire age @s 60")
        assertEquals(AgeTier.ELDER, Vampirism.tier(player))
        assertEquals(47f, player.method_6063())
        assertEquals(8.2, attackBonus(), 1e-9)
        assertEquals(AgeTier.ELDER, ClientVampire.tier)

        // Adding 40 days of 24000 ticks raises the age from 60 to 100 days, which must reach
        // ANCIENT.
        world.method_29199(world.method_8532() + 40 * 24000L)
        assertEquals(100, VampireAge.days(player))
        assertEquals(AgeTier.ANCIENT, Vampirism.tier(player))
        // With MAX_AGE capped at the VETERAN ordinal, the reported tier is VETERAN even at 100
        // days.
        TvdConfig.MAX_AGE.value = AgeTier.VETERAN.ordinal
        try {
            assertEquals(AgeTier.VETERAN, Vampirism.tier(player))
        } finally {
            TvdConfig.MAX_AGE.reset()
        }
        // Setting the time back to 18000 brings the count back to 60 days, so days follow the
        // world clock in both directions.
        world.method_29199(18000)
        assertEquals(60, VampireAge.days(player))
    }

    @Test
    fun `a tier reached by days passing brings its health and strength and reaches the client within a tick`() {
        night()
        vampire()
        command("tvd vampire age @s 9")
        val health = player.method_6063()
        val attack = attackBonus()
        // One day takes age 9 to 10, which must reach EXPERIENCED within one tick and add 3 health
        // and 3.0 attack.
        world.method_29199(world.method_8532() + 24000L)
        tick()
        assertEquals(AgeTier.EXPERIENCED, ClientVampire.tier)
        assertEquals(health + 3f, player.method_6063())
        assertEquals(attack + 3.0, attackBonus(), 1e-9)
    }

    @Test
    fun `a vampire's kills give xp by the victim and a kill can level it up`() {
        night()
        vampire(20)
        kill(spawn("minecraft:villager"))
        // A villager kill gives 3 xp and a zombie kill 2, for 5 in total.
        assertEquals(3f, data().xp)
        kill(spawn("minecraft:zombie"))
        assertEquals(5f, data().xp)
        // With xp set to 830, killing Bob must raise level 20 to 21, leave 3 xp, and send the new
        // level and a message to the client.
        command("tvd vampire xp @s 830")
        kill(dummy("Bob"))
        assertEquals(21, data().level)
        assertEquals(3f, data().xp)
        assertEquals(21, ClientVampire.level)
        assertTrue("You reached vampire level 21" in messages())
    }
}
