/*
 * Checks how vanilla mobs react to a vampire: taming and breeding offers, fleeing, iron golem
 * targeting and a creeper that is held or fed on. Mobs are spawned in front of the player or at
 * fixed coordinates. Offers go through the main-hand interaction, and flight is judged by
 * distances after many ticks.
 */
package name.modid

import name.modid.vampire.BloodFeeding
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1321
import net.minecraft.class_1548
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1934
import net.minecraft.class_2960
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MobsTest : HostTest() {
    /**
     * Spawns at fixed x and z at height 64, not placed relative to the player.
     */
    private fun at(id: String, x: Double, z: Double): class_1297 =
        host.spawn(class_7923.field_41177.method_10223(class_2960(id)), x, 64.0, z)

    private fun hold(item: class_1792) = player.method_6122(class_1268.field_5808, class_1799(item))

    /**
     * Interacts with the main hand. The test reads the result class_1269.field_5814 as a refusal.
     */
    private fun offer(animal: class_1297) = player.method_7287(animal, class_1268.field_5808)

    @Test
    fun `animals refuse a vampire's taming or breeding offer`() {
        val wolf = spawn("minecraft:wolf")
        // As a mortal, the same bone offer to the wolf is not refused.
        hold(class_1802.field_8606)
        assertNotEquals(class_1269.field_5814, offer(wolf))
        vampire()
        val offers = listOf("wolf" to class_1802.field_8606, "cat" to class_1802.field_8429,
            "parrot" to class_1802.field_8317, "ocelot" to class_1802.field_8429)
        for ((id, item) in offers) {
            hold(item)
            assertEquals(class_1269.field_5814, offer(spawn("minecraft:$id")), id)
        }
        // A wolf offered the cat's item gets no refusal, so only a matching offer is refused.
        hold(class_1802.field_8429)
        assertNotEquals(class_1269.field_5814, offer(wolf))
        // After the game mode change, even the wolf's own bone offer is not refused.
        player.method_7336(class_1934.field_9220)
        hold(class_1802.field_8606)
        assertNotEquals(class_1269.field_5814, offer(wolf))
        // Exactly four refusal messages, one for each refused offer, in order.
        assertEquals(listOf("Wolf", "Cat", "Parrot", "Ocelot").map { "$it will not let you near" },
            messages().filter { it.endsWith("not let you near") })
    }

    @Test
    fun `wolves and cats flee a vampire that is not their owner, spiders only an original`() {
        night()
        // Four mobs three blocks out on each side. The pet is tamed by the player while it is
        // still mortal.
        val wolf = at("minecraft:wolf", 0.0, 3.0)
        val cat = at("minecraft:cat", 0.0, -3.0)
        val pet = at("minecraft:wolf", 3.0, 0.0) as class_1321
        val spider = at("minecraft:spider", -3.0, 0.0) as class_1308
        pet.method_6174(player)
        // Forty ticks as a mortal: all four stay within 4 blocks.
        tick(40)
        assertTrue(listOf(wolf, cat, pet, spider).all { it.method_5739(player) < 4 })
        vampire()
        tick(100)
        assertTrue(wolf.method_5739(player) > 8, "wolf")
        assertTrue(cat.method_5739(player) > 8, "cat")
        assertTrue(pet.method_5739(player) < 4, "owned wolf")
        assertTrue(spider.method_5739(player) < 4, "spider")
        command("tvd vampire original @s")
        // Setting the spider's target to the original is undone at once, and the target reads
        // null.
        spider.method_5980(player)
        assertNull(spider.method_5968())
        tick(100)
        assertTrue(spider.method_5739(player) > 8, "spider and original")
    }

    @Test
    fun `iron golems go after vampires younger than 25 days`() {
        night()
        vampire()
        // At age 25 the golem picks no target for 200 ticks. At 24 the player becomes its target.
        command("tvd vampire age @s 25")
        val golem = spawn("minecraft:iron_golem", 5.0) as class_1308
        tick(200)
        assertNull(golem.method_5968())
        command("tvd vampire age @s 24")
        tick(200)
        assertSame(player, golem.method_5968())
    }

    @Test
    fun `a creeper held without being fed on is defused, one fed on swells and blows`() {
        night()
        vampire()
        val held = spawn("minecraft:creeper") as class_1548
        val free = at("minecraft:creeper", 2.0, 0.0) as class_1548
        held.method_5980(player)
        free.method_5980(player)
        tick(10)
        // The held creeper is frozen ten ticks after both were set on the player. Within 30 more
        // ticks the free one is gone and the held one is not.
        BloodFeeding.freeze(held)
        tick(30)
        assertTrue(free.method_31481(), "a free creeper next to its target explodes")
        assertFalse(held.method_31481())
        BloodFeeding.unfreeze(held)
        // The feed packet carries true and the creeper's entity id, so a feed starts without the
        // key.
        clientSend(BloodFeeding.FEED_PACKET) { writeBoolean(true); method_10804(held.method_5628()) }
        assertTrue(BloodFeeding.isFedOn(held))
        tick(35)
        // Removed while its health is still above zero, so it blew up rather than died.
        assertTrue(held.method_31481() && held.method_6032() > 0f, "exploded while fed on")
    }
}
