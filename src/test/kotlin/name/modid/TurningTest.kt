/*
 * Tests the share_blood ability and the turning of mortals by tapping keys through HostTest and
 * reading blood, player data, client state and chat. What share_blood does depends on the case: a
 * player in view is infused, looking straight up offers the wrist, and holding a
 * class_1802.field_8469 stack bottles blood. An infused mortal survives a lethal hit and becomes
 * the sire's progeny on its first feed; one that never feeds dies of FAILED_TRANSITION.
 */
package name.modid

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.Blood
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireCombat
import name.modid.vampire.Vampirism
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TurningTest : HostTest() {
    private val name get() = player.method_7334().name
    private val client get() = host.client.player

    /**
     * Scans inventory slots 0 to 35 and gives the first stack that method_31574 matches with
     * BLOOD_BOTTLE, or null when none does.
     */
    private fun bottleOf(p: class_3222): class_1799? =
        (0 until 36).map { p.method_31548().method_5438(it) }.firstOrNull { it.method_31574(ModItems.BLOOD_BOTTLE) }

    private fun hold(p: class_3222, stack: class_1799) = p.method_6122(class_1268.field_5808, stack)

    /**
     * Uses the bottle in the main hand, then ticks until method_6115 turns false, so the drink's
     * result is in place when this returns.
     */
    private fun drink(p: class_3222, bottle: class_1799) {
        hold(p, bottle)
        p.useItem(class_1268.field_5808)
        while (p.method_6115()) tick()
    }

    /**
     * Sets -90 through method_36457 on both the server and the client player; after this,
     * share_blood offers the wrist instead of infusing someone in view.
     */
    private fun lookUp() = listOf(player, client).forEach { it.method_36457(-90f) }

    @Test
    fun `share blood infuses the looked-at player, offers a wrist to drink from, and fills an empty bottle`() {
        night()
        vampire()
        val mortal = dummy("Drinker")
        host.look(mortal)
        var blood = Blood.get(player)
        tap("share_blood")
        tick()
        // Each share costs 4 blood, and the infusion records the sharer's name as sire.
        assertEquals(name, data(mortal).infusionSire)
        assertEquals(blood - 4, Blood.get(player))
        assertTrue("Drinker drinks your blood" in messages())
        assertTrue("The blood of $name runs in your veins" in messages(mortal))
        // Tapped 1 and 32 ticks after the share, the ability still reports its cooldown; ten ticks
        // after that it works again.
        tap("share_blood")
        tick(31)
        tap("share_blood")
        tick()
        assertTrue(messages().last().startsWith("Share Blood is ready in"))

        tick(10)
        lookUp()
        tap("share_blood")
        tick(2)
        assertTrue(data().offering)
        assertTrue(Vampirism.hasState(client, 16))
        blood = Blood.get(player)
        // The dummy's method_7287 on the offering player ends the offer and takes another 4 blood.
        mortal.method_7287(player, class_1268.field_5808)
        assertFalse(data().offering)
        assertEquals(blood - 4, Blood.get(player))

        tick(40)
        // Holding this stack makes share_blood bottle; the 2 plus 40 ticks that follow are enough
        // to fill it.
        hold(player, class_1799(class_1802.field_8469))
        tap("share_blood")
        tick(2)
        assertTrue(Vampirism.hasState(client, 2048))
        tick(40)
        assertTrue(player.method_6047().method_31574(ModItems.BLOOD_BOTTLE))
        assertEquals(name, player.method_6047().method_7969()!!.method_10558("Sire"))
        // blood was read before the wrist drink, so 8 is that drink's 4 plus the bottle's 4.
        assertEquals(blood - 8, Blood.get(player))
        assertTrue("You filled a bottle with your blood" in messages())
    }

    @Test
    fun `share blood is refused to mortals, below its level and without blood, and pressed again it lowers the wrist or stops bottling`() {
        // Each refusal is reached by clearing the one before: becoming a vampire, then restoring
        // the level, then giving method_7580 a value of 20.
        tap("share_blood")
        tick()
        assertEquals("You are not a vampire", messages().last())
        vampire()
        lookUp()
        val level = TvdConfig.FEED_BLOOD_LEVEL.value
        TvdConfig.FEED_BLOOD_LEVEL.value = 3
        // The changed level is restored in finally so a failing tap does not leave it at 3 for
        // later tests.
        try {
            tap("share_blood")
            tick()
        } finally {
            TvdConfig.FEED_BLOOD_LEVEL.value = level
        }
        assertEquals("Share Blood needs vampire level 3", messages().last())
        player.method_7344().method_7580(3)
        tap("share_blood")
        tick()
        assertEquals("You have too little blood to share", messages().last())
        assertFalse(data().offering)

        player.method_7344().method_7580(20)
        tap("share_blood")
        tick()
        assertTrue(data().offering)
        tap("share_blood")
        tick()
        assertEquals("You lowered your wrist", messages().last())
        assertFalse(data().offering)

        tick(40)
        hold(player, class_1799(class_1802.field_8469))
        tap("share_blood")
        tick()
        tap("share_blood")
        // 45 ticks outlast the 42 that fill a bottle elsewhere, so the missing bottle shows the
        // second tap stopped bottling.
        tick(45)
        assertTrue("You stopped bottling your blood" in messages())
        assertNull(bottleOf(player))
        assertTrue(player.method_6047().method_31574(class_1802.field_8469))
    }

    @Test
    fun `a mortal with a vampire's blood falls instead of dying, rises, and turns into its progeny on the first feed`() {
        night()
        val sire = dummy("Sire")
        command("tvd vampire turn Sire")
        // The sire's share request goes straight to the server receiver: the ability id, then the
        // target's method_5628.
        ServerPlayNetworking.receive(sire, VampireAbilities.ABILITY_PACKET, PacketByteBufs.create().apply {
            method_10804(VampireAbilities.ABILITY_SHARE_BLOOD)
            method_10804(player.method_5628())
        })
        assertTrue("The blood of Sire runs in your veins" in messages())

        // 100 damage from method_48827's source leaves the infused player alive, with client state
        // 8.
        player.method_5643(world.method_48963().method_48827(), 100f)
        tick(2)
        assertTrue(player.method_5805())
        assertTrue(Vampirism.hasState(client, 8))
        assertTrue("You should be dead, but the blood of Sire holds you" in messages())
        tick(600)
        assertTrue(Vampirism.hasState(client, 64))
        assertEquals(player.method_6063(), player.method_6032())

        val cow = spawn("minecraft:cow")
        host.look(cow)
        host.client.press("feed")
        try {
            // At most 100 ticks, with ticking stopping once the player turns; the key is released
            // in finally so it is not left held.
            for (i in 0 until 100) if (!Vampirism.isVampire(player)) tick()
        } finally {
            host.client.release("feed")
        }
        assertTrue(Vampirism.isVampire(player))
        assertEquals("Sire", data().sireName)
        assertEquals(name, data(sire).progeny[player.method_5667()])
        assertTrue("You fed and became a vampire of the bloodline of Sire" in messages())
        assertTrue("$name has risen as your progeny" in messages(sire))
    }

    @Test
    fun `a sire's bottle turns a mortal who dies when the transition fails, while vampires, the turning and a disabled config refuse it`() {
        night()
        vampire()
        hold(player, class_1799(class_1802.field_8469))
        tap("share_blood")
        tick(42)
        // The bottle is kept and only method_7972 copies are drunk, so each attempt starts from
        // the same full bottle.
        val bottle = bottleOf(player)!!
        drink(player, bottle.method_7972())
        assertEquals("You are already a vampire", messages().last())
        assertTrue(player.method_6047().method_31574(ModItems.BLOOD_BOTTLE))

        val mortal = dummy("Mortal")
        val allowed = TvdConfig.TURNING_ALLOWED.value
        TvdConfig.TURNING_ALLOWED.value = false
        try {
            drink(mortal, bottle.method_7972())
        } finally {
            TvdConfig.TURNING_ALLOWED.value = allowed
        }
        assertEquals("Turning players into vampires is disabled on this server", messages(mortal).last())
        drink(mortal, bottle.method_7972())
        assertEquals(name, data(mortal).infusionSire)
        assertTrue(mortal.method_6047().method_31574(class_1802.field_8469))

        mortal.method_5643(world.method_48963().method_48827(), 100f)
        tick()
        drink(mortal, bottle.method_7972())
        assertEquals("You are already in transition", messages(mortal).last())
        // Nothing is fed here, so the mortal is alive 600 ticks after the fall and dead by 12,600,
        // of FAILED_TRANSITION.
        tick(600)
        assertTrue(mortal.method_5805())
        tick(12000)
        assertFalse(mortal.method_5805())
        assertTrue(diedOf(mortal, VampireCombat.FAILED_TRANSITION))
    }
}
