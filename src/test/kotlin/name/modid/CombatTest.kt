/*
 * Exercises vampire combat on a hosted server: a blow that should kill a turned dummy, then the
 * armour cap and the damage cut for an aged vampire. Each test drives the game through the mod's
 * commands, direct attacks between the player and dummies, and ticks, then reads health and state
 * back.
 */
package name.modid

import name.modid.vampire.Vampirism
import net.minecraft.class_5134
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CombatTest : HostTest() {
    @Test
    fun `a blow that would kill a vampire knocks it out instead, the body can't strike back, more blows don't keep it down, and it rises briefly untouchable`() {
        night()
        val victim = dummy("Downed")
        command("tvd vampire turn Downed")
        // With health at 1 the next blow would be fatal, so reading exactly 1 afterwards shows the
        // blow did no damage at all.
        victim.method_6033(1f)
        player.method_7324(victim)
        assertTrue(victim.method_5805())
        assertEquals(1f, victim.method_6032())
        tick()
        assertTrue(Vampirism.hasState(victim, 32))
        // The downed body's own attack leaves the player at 20, its full starting health.
        victim.method_7324(player)
        assertEquals(20f, player.method_6032())
        tick(50)
        victim.method_6033(1f)
        player.method_7324(victim)
        assertTrue(victim.method_5805())
        // After 100 ticks in all, state 32 is gone, and the blow below must leave health
        // unchanged: the brief untouchable window.
        tick(50)
        assertFalse(Vampirism.hasState(victim, 32))
        val health = victim.method_6032()
        player.method_7324(victim)
        assertEquals(health, victim.method_6032())
        // Thirty more ticks end that window, so a blow at 1 health brings state 32 back.
        tick(30)
        victim.method_6033(1f)
        player.method_7324(victim)
        assertTrue(Vampirism.hasState(victim, 32))
    }

    @Test
    fun `a vampire's armour is capped at five, and an ancient vampire takes half of a blow that cannot kill it`() {
        night()
        player.method_5996(class_5134.field_23724)!!.method_6192(10.0)
        assertEquals(10, player.method_6096())
        vampire()
        // Armour of 10, set through the attribute's base value, reads as 5 once the player is a
        // vampire.
        assertEquals(5, player.method_6096())
        val young = dummy("Young")
        command("tvd vampire turn Young")
        val ancient = dummy("Ancient")
        command("tvd vampire turn Ancient")
        command("tvd vampire age Ancient 100")
        val youngHealth = young.method_6032()
        player.method_7324(young)
        val hit = youngHealth - young.method_6032()
        tick(20)
        val ancientHealth = ancient.method_6032()
        player.method_7324(ancient)
        // The ancient vampire loses half of what the young one lost to the same blow, within 1e-4;
        // for example, a 2-point hit on Young means 1 point off Ancient.
        assertEquals(hit / 2, ancientHealth - ancient.method_6032(), 1e-4f)
    }
}
