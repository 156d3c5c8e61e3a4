/*
 * Checks that villagers fear a vampire they see feed or kill, read through fearOf, and that an
 * iron golem turns on it. Only the vampire's cow kill sets off the villager at 6; the mortal's cow
 * kill, the vampire's zombie kill and the villager at 20 leave no fear.
 */
package name.modid

import name.modid.vampire.BloodFeeding
import net.minecraft.class_1309
import net.minecraft.class_1439
import net.minecraft.class_1646
import net.minecraft.class_4140
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WitnessTest : HostTest() {
    /**
     * The villager's method_18868 value under class_4140.field_18453, or null when it holds none.
     */
    private fun fearOf(villager: class_1646) = villager.method_18868().method_18904(class_4140.field_18453).orElse(null)

    private fun kill(id: String) {
        val mob = spawn(id) as class_1309
        // At 0.1, one method_7324 from the player is enough, which the assert checks with the id
        // as its message.
        mob.method_6033(0.1f)
        player.method_7324(mob)
        assertTrue(mob.method_29504(), id)
    }

    @Test
    fun `a villager that sees a vampire feed flees and golems attack`() {
        night()
        vampire()
        command("tvd vampire age @s 30")
        val cow = spawn("minecraft:cow") as class_1309
        val villager = spawn("minecraft:villager", 5.0) as class_1646
        val golem = spawn("minecraft:iron_golem", 8.0) as class_1439
        clientSend(BloodFeeding.FEED_PACKET) { writeBoolean(true); method_10804(cow.method_5628()) }
        // The golem targets the player at once, before any tick; the villager's fear shows one
        // tick later.
        assertSame(player, golem.method_5968())
        tick()
        assertSame(player, fearOf(villager))
        val start = villager.method_5739(player)
        tick(40)
        assertTrue(villager.method_5739(player) > start + 2, "the villager runs away")
    }

    @Test
    fun `only a vampire's kill of a non-hostile mob within sight range sets off witnesses`() {
        val near = spawn("minecraft:villager", 6.0) as class_1646
        val far = spawn("minecraft:villager", 20.0) as class_1646
        night()
        kill("minecraft:cow")
        vampire()
        kill("minecraft:zombie")
        tick()
        assertNull(fearOf(near))
        kill("minecraft:cow")
        tick()
        assertSame(player, fearOf(near))
        assertNull(fearOf(far))
    }
}
