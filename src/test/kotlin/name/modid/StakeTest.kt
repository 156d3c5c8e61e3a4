/*
 * Tests staking: face to face against from behind, self-staking, and Originals pulling out common
 * stakes but dying to white oak. Victims are dummy players turned or made Original by command,
 * then rotated to face the player or to face away. stab interacts with the held item, and results
 * are read from messages, stake state, state flags and the cause of death.
 */
package name.modid

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireOriginals
import name.modid.vampire.VampireStakes
import name.modid.vampire.Vampirism
import net.minecraft.class_1268
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StakeTest : HostTest() {
    private fun hold(item: class_1792) = player.method_6122(class_1268.field_5808, class_1799(item))

    /** A vampire dummy in front of the player, facing it or turned away. */
    private fun vampireDummy(name: String, facing: Boolean, original: Boolean = false): class_3222 {
        val v = dummy(name)
        command(if (original) "tvd vampire original $name" else "tvd vampire turn $name")
        // Adding 180 to the player's yaw makes the dummy look back at the player, and the same yaw
        // faces it away. All three yaw fields are set so that head and body agree.
        val yaw = if (facing) player.method_36454() + 180f else player.method_36454()
        v.method_36456(yaw)
        v.field_6283 = yaw
        v.field_6241 = yaw
        return v
    }

    /**
     * A quarter of max health counts as weak enough for a face-to-face stake.
     */
    private fun weaken(v: class_3222) = v.method_6033(v.method_6063() * 0.25f)

    private fun stab(v: class_3222) = player.method_7287(v, class_1268.field_5808)

    @Test
    fun `face to face a stake lands only on a weakened vampire, and a rescuer pulls it out`() {
        night()
        val v = vampireDummy("Facing", facing = true)
        hold(ModItems.STAKE)
        stab(v)
        assertEquals("The vampire is not weak enough to stake face to face", messages().last())
        assertFalse(VampireStakes.isStaked(v))

        weaken(v)
        stab(v)
        tick()
        // The stake must set state flag 4 and leave the player's hand.
        assertTrue(Vampirism.hasState(v, 4))
        assertTrue(player.method_6047().method_7960())
        assertEquals("You staked Facing", messages().last())
        assertTrue(messages(v).last().startsWith("You have been staked"))

        // A second interaction with an empty hand pulls the stake out and gives it back.
        stab(v)
        assertFalse(VampireStakes.isStaked(v))
        assertTrue(player.method_6047().method_31574(ModItems.STAKE))
        assertEquals("You pulled the stake out of Facing", messages().last())
    }

    @Test
    fun `from behind a stake cuts a healthy vampire down and stakes a weakened one, who dies when the time runs out`() {
        night()
        val v = vampireDummy("Turned", facing = false)
        hold(ModItems.STAKE)
        stab(v)
        // A healthy vampire stabbed from behind loses half its health, and the stake takes 4
        // damage without sticking.
        assertEquals(v.method_6063() * 0.5f, v.method_6032())
        assertEquals("You missed Turned's heart", messages().last())
        assertEquals(4, player.method_6047().method_7919())
        assertFalse(VampireStakes.isStaked(v))

        stab(v)
        tick()
        // Now at half health, the second stab must set both flags 4 and 256. The vampire then has
        // at most 200 ticks to die of STAKED.
        assertTrue(Vampirism.hasState(v, 4 or 256))
        for (i in 0 until 200) if (v.method_5805()) tick()
        assertTrue(diedOf(v, VampireCombat.STAKED))
    }

    @Test
    fun `a sneaking vampire stakes itself unless the config forbids it`() {
        night()
        vampire()
        hold(ModItems.STAKE)
        // Sneaking selects self-staking. The config value is saved and restored in finally.
        player.method_5660(true)
        val allowed = TvdConfig.SELF_STAKING.value
        TvdConfig.SELF_STAKING.value = false
        try {
            host.use()
        } finally {
            TvdConfig.SELF_STAKING.value = allowed
        }
        assertEquals("Staking yourself is disabled on this server", messages().last())
        assertFalse(VampireStakes.isStaked(player))

        // With the config back, the second use stakes the player. The player dies within 400 ticks
        // and respawns as a cured human.
        host.use()
        tick(2)
        assertTrue(data().selfStaked)
        assertTrue(Vampirism.hasState(host.client.player, 4))
        for (i in 0 until 400) if (player.method_5805()) tick()
        val back = respawn()
        assertFalse(Vampirism.isVampire(back))
        assertTrue(data(back).cured)
        assertEquals("You are human again", messages(back).last())
    }

    @Test
    fun `an original pulls a common stake out by itself but white oak slays it`() {
        night()
        val v = vampireDummy("Ancient", facing = true, original = true)
        weaken(v)
        hold(ModItems.STAKE)
        stab(v)
        assertTrue(VampireStakes.isStaked(v))
        // An Original frees itself from a common stake within 20 ticks.
        tick(20)
        assertFalse(VampireStakes.isStaked(v))
        assertEquals("You pulled the stake out of your own heart", messages(v).last())

        weaken(v)
        // A white oak stake must kill the Original within 400 ticks and mark slainByWhiteOak.
        hold(ModItems.WHITE_OAK_STAKE)
        stab(v)
        assertTrue(messages(v).last().startsWith("A white oak stake holds you"))
        for (i in 0 until 400) if (v.method_5805()) tick()
        assertTrue(data(v).slainByWhiteOak)
        assertTrue(diedOf(v, VampireCombat.WHITE_OAK))
        // It leaves on the death screen and comes back before respawning.
        command("tvd vampire dummy remove Ancient")
        // After leaving and respawning, the player is neither an Original nor a vampire, and the
        // registry keeps its record marked deceased.
        val back = respawn(dummy("Ancient"))
        assertFalse(Vampirism.isOriginal(back) || Vampirism.isVampire(back))
        assertEquals("You died and are no longer an Original", messages(back).last())
        assertTrue(VampireOriginals.registry(host.server).records[back.method_5667()]!!.deceased)
        assertFalse(VampireOriginals.isOriginal(host.server, back.method_5667()))
    }
}
