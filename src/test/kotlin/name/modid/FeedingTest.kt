/*
 * Tests blood feeding by holding and releasing the client's feed key on spawned mobs and dummies.
 * It reads the victim's blood, the player's hunger, the vampire XP and the last message as the
 * feed runs. A cow drains fully, each refusal gives its own message, and a spider that resists
 * breaks free and keeps its struggle across a second grab.
 */
package name.modid

import name.modid.vampire.Blood
import name.modid.vampire.BloodFeeding
import net.minecraft.class_1297
import net.minecraft.class_1309
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FeedingTest : HostTest() {
    /** Holds the feed key on the target for [ticks] ticks, then lets go; gives the last message. */
    private fun feed(target: class_1297?, ticks: Int = 1): String {
        // A null target skips the look, so the key acts on whatever is in front of the player.
        target?.let { host.look(it) }
        host.client.press("feed")
        tick(ticks)
        host.client.release("feed")
        tick()
        return messages().last()
    }

    @Test
    fun `the feed key grabs a cow, sips drain it into the vampire's blood and XP, and the dry cow dies of exsanguination`() {
        vampire()
        night()
        // Hunger is set to 10 so feeding's gain shows: 11 after seven ticks, 18 once the cow is
        // dry.
        player.method_7344().method_7580(10)
        val cow = spawn("minecraft:cow") as class_1309
        host.look(cow)
        host.client.press("feed")
        // Seven ticks drain 2 of the cow's 16 blood. Each blood point gives 1 XP and every two
        // give a hunger point: 16 blood makes 16 XP and raises hunger from 10 to 18.
        tick(7)
        assertTrue(BloodFeeding.isFeeding(player))
        assertEquals(14f, Blood.get(cow))
        assertEquals(11, player.method_7344().method_7586())
        assertEquals(2f, data().xp)
        assertEquals("Cow: 14 / 16 blood", messages().last())
        tick(7 * 20)
        assertFalse(cow.method_5805())
        assertTrue(diedOf(cow, Blood.EXSANGUINATION))
        assertFalse(BloodFeeding.isFeeding(player))
        assertEquals(18, player.method_7344().method_7586())
        assertEquals(16f, data().xp)
        // The key is released only at the end, so the whole drain ran on one continuous hold.
        host.client.release("feed")
    }

    @Test
    fun `feeding is refused to a mortal, on a bloodless skeleton, with nothing in reach and on a victim four times stronger`() {
        night()
        // The player is still mortal here, so the refusal concerns that alone. The cow is removed
        // before turning.
        val cow = spawn("minecraft:cow")
        assertEquals("You are not a vampire", feed(cow))
        cow.method_31472()
        vampire()
        val skeleton = spawn("minecraft:skeleton")
        assertEquals("That has no blood", feed(skeleton))
        skeleton.method_31472()
        tick()
        // Looking straight up leaves nothing in reach.
        player.method_36457(-90f)
        assertEquals("Nothing to feed on in reach", feed(null))
        val elder = dummy("Elder")
        command("tvd vampire turn Elder")
        command("tvd vampire level Elder 25")
        command("tvd vampire age Elder 100")
        // Level 25 and 100 days of age make the elder too strong for a level-1 vampire.
        assertEquals("Your victim is too strong to hold", feed(elder))
        assertFalse(BloodFeeding.isFeeding(player))
    }

    @Test
    fun `a resisting spider breaks free after its hold time, the vampire must recover, and a re-grab resumes its struggle`() {
        vampire()
        night()
        val spider = spawn("minecraft:spider") as class_1309
        // The spider's body is turned to face back along the player's heading, toward the player.
        spider.field_6283 = player.method_36454() + 180f
        val at = player.method_19538()
        host.look(spider)
        host.client.press("feed")
        // Still held at 35 ticks. By 45 the spider has broken free, with 8 blood left.
        tick(35)
        assertTrue(BloodFeeding.isFeeding(player))
        tick(10)
        assertFalse(BloodFeeding.isFeeding(player))
        assertEquals("Spider pushed you off", messages().last())
        assertEquals(8f, Blood.get(spider))
        host.client.release("feed")
        tick()
        assertEquals("You are still recovering from your last feed", feed(spider))
        tick(40)
        // The player is put back at its starting spot before the second grab.
        player.method_33574(at)
        host.look(spider)
        host.client.press("feed")
        // Feeding is on two ticks after the re-grab, and the spider breaks free within ten more,
        // far sooner than the first 45. So its struggle resumed rather than starting over.
        tick(2)
        assertTrue(BloodFeeding.isFeeding(player), messages().last())
        tick(10)
        assertFalse(BloodFeeding.isFeeding(player))
        assertEquals("Spider pushed you off", messages().last())
        host.client.release("feed")
    }
}
