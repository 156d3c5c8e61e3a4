/*
 * Tests the heart rip ability, which is triggered either by the key or by ability packet 0
 * carrying the victim's entity id. What the rip produces depends on the victim: a heart from a
 * cow, a rib from a skeleton, iron from a golem, a repulse from a strong vampire, a heart from a
 * weak one, and a skull when the ripper is an Original. Level 20 is required.
 */
package name.modid

import name.modid.item.ModItems
import name.modid.vampire.ModEffects
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireRip
import net.minecraft.class_1268
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1802
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RipTest : HostTest() {
    /** Heart rip (ability 0) on the victim through the ability packet, then [ticks] ticks. */
    private fun rip(victim: class_1297, ticks: Int = 21) {
        // Looking at the victim first puts it in view before the packet is sent.
        host.look(victim)
        clientSend(VampireAbilities.ABILITY_PACKET) { method_10804(0); method_10804(victim.method_5628()) }
        tick(ticks)
    }

    @Test
    fun `the heart rip key tears a cow's heart into the empty hand, the heartless cow dies and the heart feeds the vampire`() {
        vampire(20)
        night()
        // Food is set to 10 so that eating the heart later shows up as the rise to 28.
        player.method_7344().method_7580(10)
        val cow = spawn("minecraft:cow") as class_1309
        host.look(cow)
        // This test uses the key binding, while the other test goes through the packet helper.
        tap("heart_rip")
        tick(21)
        assertEquals(ModItems.HEART, player.method_6047().method_7909())
        assertTrue(cow.method_5805())
        assertTrue(VampireRip.isHeartless(cow))
        // The heartless cow must die within 50 more ticks, with HEART_RIP as the cause.
        tick(50)
        assertFalse(cow.method_5805())
        assertTrue(diedOf(cow, VampireCombat.HEART_RIP))
        // Using the heart must empty the hand, raise food from 10 to 28, and give 18 xp.
        host.use()
        assertTrue(player.method_6047().method_7960())
        assertEquals(28, player.method_7344().method_7586())
        assertEquals(18f, data().xp)
    }

    @Test
    fun `the victim decides the outcome, level gate, a skeleton's rib, a golem's iron, a strong vampire's repulse, a weak one's heart, a skull for an original`() {
        vampire(19)
        night()
        val skeleton = spawn("minecraft:skeleton") as class_1309
        // At level 19 the refusal message needs only one tick.
        rip(skeleton, 1)
        assertEquals("Heart Rip needs vampire level 20", messages().last())
        command("tvd vampire level @s 20")
        rip(skeleton)
        assertEquals(ModItems.RIB, player.method_6047().method_7909())
        // The skeleton survives at 17 health with the broken-ribs effect and the ribless tag.
        assertEquals(17f, skeleton.method_6032())
        assertTrue(skeleton.method_6059(ModEffects.BROKEN_RIBS))
        assertTrue(VampireRip.TAG_RIBLESS in skeleton.method_5752())
        assertEquals("You ripped a rib out of Skeleton", messages().last())
        // Between outcomes the victim is removed, the hand is emptied and 200 ticks pass, because
        // each product must land in an empty hand.
        skeleton.method_31472()
        player.method_6122(class_1268.field_5808, class_1799.field_8037)
        tick(200)
        val golem = spawn("minecraft:iron_golem") as class_1309
        rip(golem)
        assertEquals(ModItems.IRON_CHUNK, player.method_6047().method_7909())
        assertEquals(15f, golem.method_6032())
        golem.method_31472()
        player.method_6122(class_1268.field_5808, class_1799.field_8037)
        tick(200)
        val elder = dummy("Rival")
        command("tvd vampire turn Rival")
        command("tvd vampire level Rival 25")
        // The position is saved so the player can be put back after being thrown off by the
        // level-25 rival.
        val at = player.method_19538()
        rip(elder)
        assertTrue("Rival threw you off" in messages())
        assertTrue(player.method_6047().method_7960())
        tick(200)
        player.method_33574(at)
        // At 10 health the rival counts as weak, and 71 ticks let the rip finish with a vampire
        // heart and a HEART_RIP death.
        elder.method_6033(10f)
        rip(elder, 71)
        assertEquals(ModItems.VAMPIRE_HEART, player.method_6047().method_7909())
        assertTrue(diedOf(elder, VampireCombat.HEART_RIP))
        player.method_6122(class_1268.field_5808, class_1799.field_8037)
        tick(130)
        // As an Original at level 20, a rip on a skeleton must give field_8398 within 14 ticks,
        // and the skeleton dies of HEAD_RIP within 50 more.
        command("tvd vampire original @s")
        command("tvd vampire level @s 20")
        val other = spawn("minecraft:skeleton") as class_1309
        rip(other, 14)
        assertEquals(class_1802.field_8398, player.method_6047().method_7909())
        assertEquals("You tore the head off Skeleton", messages().last())
        tick(50)
        assertTrue(diedOf(other, VampireCombat.HEAD_RIP))
    }
}
