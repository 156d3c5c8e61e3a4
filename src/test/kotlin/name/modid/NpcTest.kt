/*
 * Exercises vampire NPCs in the test host: natural spawn rules, hunting and feeding, knockout at
 * zero health, staking, and burning in the sun. Each NPC comes from the `tvd vampire npc` command
 * through npc(), which finds the new entity by comparing the VampireNpc entities in the search box
 * before and after the command. hit and stake act as the player against an NPC. Tests that change
 * spawn chances or place blocks reset the config in finally blocks, so later tests start from the
 * defaults.
 */
package name.modid

import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.Blood
import name.modid.vampire.BloodFeeding
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireNpcs
import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext
import net.fabricmc.fabric.api.biome.v1.BiomeModifications
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext
import net.minecraft.class_1268
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1311
import net.minecraft.class_1317
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2960
import net.minecraft.class_3730
import net.minecraft.class_5321
import net.minecraft.class_5483
import net.minecraft.class_5819
import net.minecraft.class_7924
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NpcTest : HostTest() {
    /**
     * The search box that npc() and the drop check use: it spans -99..99 on x and z and 0..200 on
     * y, so entities outside it are never found.
     */
    private val around = class_238(-99.0, 0.0, -99.0, 99.0, 200.0, 99.0)

    /**
     * The snapshot taken before the command lets the second query keep only new NPCs, and single()
     * fails unless exactly one appeared.
     */
    private fun npc(args: String): VampireNpc {
        val before = world.method_8390(VampireNpc::class.java, around) { true }
        assertEquals(1, command("tvd vampire npc $args"))
        return world.method_8390(VampireNpc::class.java, around) { it !in before }.single()
    }

    /**
     * 1000 damage from the player is far more than these NPCs have, so one call takes the target
     * to zero health, which is what triggers the knockout.
     */
    private fun hit(target: class_1309) = target.method_5643(world.method_48963().method_48802(player), 1000f)

    /**
     * The stake goes into the main hand only for the interaction, and the hand is emptied
     * afterwards so later steps do not act with a stake held.
     */
    private fun stake(npc: VampireNpc) {
        player.method_6122(class_1268.field_5808, class_1799(ModItems.STAKE))
        player.method_7287(npc, class_1268.field_5808)
        player.method_6122(class_1268.field_5808, class_1799.field_8037)
    }

    @Test
    fun `natural spawns follow the night and day chances and open sky, and the biome pool gets a weight`() {
        val at = class_2338(0, 64, 0)
        // The fixed seed 7 makes the chance rolls come out the same on every run.
        val random = class_5819.method_43049(7)
        // The default reason is the one the open-sky check below rejects, so it stands for natural
        // spawns here, and field_16465 is the other reason that needs darkness but not sky.
        fun can(reason: class_3730 = class_3730.field_16459) =
            class_1317.method_20638(VampireNpcs.VAMPIRE, world, reason, at, random)
        try {
            night()
            assertTrue(can())
            day()
            assertFalse(can(class_3730.field_16465), "other spawns need the dark")
            // A chance of 0.0 makes every day roll fail, while 7.5 is above any roll, so the next
            // check passes even in full light.
            TvdConfig.DAY_VAMPIRE_CHANCE.value = 0.0
            assertFalse(can())
            TvdConfig.DAY_VAMPIRE_CHANCE.value = 7.5
            assertTrue(can(), "a day roll at the larger chance always passes, in full light")
            // Both chances are zeroed so that the night check fails as well, which shows that
            // night spawns also go through the night chance and not only through darkness.
            TvdConfig.NIGHT_VAMPIRE_CHANCE.value = 0.0
            TvdConfig.DAY_VAMPIRE_CHANCE.value = 0.0
            night()
            assertFalse(can())
        } finally {
            // The reset sits in finally so a failed assertion cannot leave the chances changed for
            // other tests.
            TvdConfig.NIGHT_VAMPIRE_CHANCE.reset()
            TvdConfig.DAY_VAMPIRE_CHANCE.reset()
        }
        // Stone placed three blocks above the spawn position covers the sky at that point.
        world.method_8652(at.method_10086(3), class_2246.field_10340.method_9564(), 3)
        assertFalse(can(), "natural spawns need open sky")
        assertTrue(can(class_3730.field_16465))
        // An empty biome gets one unrelated monster entry of weight 100, and the registered
        // modifications then run for a plains key, so exactly one vampire entry with weight 8 must
        // be added next to it.
        val biome = class_1959()
        val monsters = biome.method_30966().method_31004(class_1311.field_6302).method_34994()
        monsters.add(class_5483.class_1964(class_1299.field_6051, 100, 1, 1))
        BiomeModifications.apply(
            BiomeSelectionContext(class_5321.method_29179(class_7924.field_41236, class_2960("plains")), biome),
            BiomeModificationContext(biome))
        assertEquals(8, monsters.single { it.field_9389 === VampireNpcs.VAMPIRE }.method_34979().method_34976())
    }

    @Test
    fun `a hungry npc hunts a cow and drinks from it`() {
        night()
        val npc = npc("1 false")
        val cow = spawn("minecraft:cow", 4.0) as class_1309
        // 30% of max blood is the hungry state the test name refers to.
        Blood.set(npc, npc.maxBlood() * 0.3f)
        var ticks = 0
        // The loop waits at most 600 ticks and leaves as soon as the cow is held, so the assertion
        // after it reports a timeout.
        while (!BloodFeeding.isHeld(cow) && ticks++ < 600) tick()
        assertTrue(BloodFeeding.isHeld(cow), "the npc grabs the cow")
        val before = Blood.get(npc)
        // 40 ticks are expected to fit two sips, which must bring the cow below 14 blood and raise
        // the NPC's blood.
        tick(40)
        assertTrue(Blood.get(cow) < 14f, "two sips drained the cow")
        assertTrue(Blood.get(npc) > before, "the npc gained blood")
    }

    @Test
    fun `an npc at zero health is knocked out instead of dying and gets up again`() {
        night()
        val npc = npc("10 false")
        hit(npc)
        assertTrue(npc.isKnockedOut && npc.method_5805())
        // A knocked-out NPC stays alive at exactly 1 health instead of dying.
        assertEquals(1f, npc.method_6032())
        // The NPC must be up again within 101 ticks.
        tick(101)
        assertFalse(npc.isKnockedOut)
        assertTrue(npc.method_5805())
    }

    @Test
    fun `a stake kills only a weak npc, and a daylight npc drops its ring`() {
        night()
        val ringed = npc("daylight")
        assertTrue(ringed.isDaylight)
        // At full health the face-to-face stake fails with a message. After the 1000-damage hit
        // and 20 ticks the NPC is knocked out, and the same stake then kills it.
        stake(ringed)
        assertTrue(ringed.method_5805())
        assertEquals("The vampire is not weak enough to stake face to face", messages().last())
        hit(ringed)
        tick(20)
        assertTrue(ringed.isKnockedOut)
        stake(ringed)
        assertTrue(ringed.method_29504())
        assertEquals("You staked Vampire", messages().last())
        val plain = npc("10 false")
        hit(plain)
        tick(20)
        stake(plain)
        assertTrue(plain.method_29504())
        // Only item entities inside the box are collected, and the list must be exactly the ring,
        // so the plain NPC drops nothing.
        val drops = world.method_8390(class_1542::class.java, around) { true }.map { it.method_6983().method_7909() }
        assertEquals(listOf(ModItems.DAYLIGHT_RING), drops)
    }

    @Test
    fun `an npc burns in the sun and seeks shade, a daylight npc does not burn`() {
        day()
        val burning = npc("5 false")
        val ringed = npc("daylight")
        // After 45 ticks the NPC without the ring must have lost health and be on fire, while the
        // ringed one is still at max health.
        tick(45)
        assertTrue(burning.method_6032() < burning.method_6063() && burning.method_5809(), "burning")
        assertEquals(ringed.method_6063(), ringed.method_6032())
        val at = burning.method_24515()
        // A 25×25 stone roof three blocks up leaves only the column above the NPC open, so the NPC
        // stays in the sun until it walks under the roof.
        for (dx in -12..12) for (dz in -12..12) {
            if (dx != 0 || dz != 0) world.method_8652(at.method_10069(dx, 3, dz), class_2246.field_10340.method_9564(), 3)
        }
        var ticks = 0
        // The NPC has at most 200 ticks to reach shade and must still be alive afterwards.
        while (burning.isSunExposed() && ticks++ < 200) tick()
        assertFalse(burning.isSunExposed(), "the npc found shade")
        assertTrue(burning.method_5805())
    }
}
