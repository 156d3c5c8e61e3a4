/*
 * Tests arrow handling for a vampire: catching, throwing, dropping, turning and dodging. shoot()
 * spawns a real arrow aimed at the player's eyes, from the front or from behind. The tests then
 * run three ticks and read the player's health, the client's held-arrow state, the arrows near the
 * player and the chat messages. arrows() counts every arrow within 16 blocks, so the thrown arrow
 * is removed before the next shot is counted.
 */
package name.modid

import name.modid.client.ClientVampire
import name.modid.item.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1299
import net.minecraft.class_1667
import net.minecraft.class_1799
import net.minecraft.class_1802
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ArrowTest : HostTest() {
    /** An arrow flying at the player's eyes from [distance] blocks along its look; a negative distance shoots from behind. */
    private fun shoot(distance: Double): class_1667 {
        val look = player.method_5720()
        // The arrow starts distance blocks along the look from the eyes, and 0.1 lower. Its
        // velocity is the look times −2·sign(distance): with 4.0 it flies back at the face at
        // speed 2, and with −4.0 it starts behind the player and flies forward into their back.
        val from = player.method_33571().method_1019(look.method_1021(distance))
        val arrow = class_1667(class_1299.field_6122, world)
        arrow.method_5814(from.field_1352, from.field_1351 - 0.1, from.field_1350)
        arrow.method_18799(look.method_1021(-2.0 * Math.signum(distance)))
        world.method_8649(arrow)
        return arrow
    }

    private fun arrows() = world.method_8390(class_1667::class.java, player.method_5829().method_1014(16.0)) { true }

    @Test
    fun `a facing vampire catches an arrow, throws it with the attack key and drops the next with the use key`() {
        night()
        // Level 10 is the catch level here: at 9, the next test takes damage instead.
        vampire(10)
        val health = player.method_6032()
        val arrow = shoot(4.0)
        tick(3)
        assertTrue(arrow.method_31481())
        assertEquals(health, player.method_6032())
        assertTrue(ClientVampire.localHoldsArrow())
        assertTrue(ClientVampire.heldArrow(host.client.player).method_31574(class_1802.field_8107))
        assertEquals("You caught an arrow", messages().last())

        tap("attack")
        tick()
        assertFalse(ClientVampire.localHoldsArrow())
        val thrown = arrows().single()
        assertEquals(player, thrown.method_24921())
        // A positive dot product with the look above 1 means the arrow left fast in the direction
        // the player faces.
        assertTrue(thrown.method_18798().method_1026(player.method_5720()) > 1.0)
        thrown.method_31472()

        shoot(4.0)
        tick(3)
        assertTrue(ClientVampire.localHoldsArrow())
        tap("use")
        tick()
        assertFalse(ClientVampire.localHoldsArrow())
        // A dropped arrow moves at under 0.6, which sets it apart from a throw.
        assertTrue(arrows().single().method_18798().method_1033() < 0.6)
    }

    @Test
    fun `arrows are not caught below the catch level or with a full hand, which turns them, and an original dodges one from behind`() {
        night()
        vampire(9)
        var health = player.method_6032()
        shoot(4.0)
        tick(3)
        assertTrue(player.method_6032() < health)
        assertFalse(ClientVampire.localHoldsArrow())

        // A second passes after the hit before the player is raised to level 10.
        tick(20)
        command("tvd vampire level @s 10")
        // With a stake in the main hand the arrow is not caught. Its velocity now points along the
        // look, so it was turned back, and health is unchanged.
        player.method_6122(class_1268.field_5808, class_1799(ModItems.STAKE))
        health = player.method_6032()
        val turned = shoot(4.0)
        tick(3)
        assertFalse(turned.method_31481())
        assertTrue(turned.method_18798().method_1026(player.method_5720()) > 0)
        assertEquals(health, player.method_6032())
        assertFalse(ClientVampire.localHoldsArrow())

        command("tvd vampire original @s")
        health = player.method_6032()
        // The negative distance shoots from behind. After the original command the arrow stays
        // alive and does no damage.
        val missed = shoot(-4.0)
        tick(3)
        assertEquals(health, player.method_6032())
        assertFalse(missed.method_31481())
        assertEquals("You dodged an arrow", messages().last())
    }
}
