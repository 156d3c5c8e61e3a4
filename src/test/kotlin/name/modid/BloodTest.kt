/*
 * Tests the blood levels of mobs and players. A cow drained by feeding is checked for its blood,
 * the client fraction, its slowed attributes, refill and NBT round trip. A player's hunger bar is
 * checked as blood through the movement-speed attribute.
 */
package name.modid

import name.modid.client.ClientVampire
import name.modid.vampire.Blood
import net.minecraft.class_1309
import net.minecraft.class_2487
import net.minecraft.class_5134
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BloodTest : HostTest() {
    @Test
    fun `a drained cow is slowed and weakened by the loss, refills over time, and its viewer's client follows its level`() {
        vampire()
        night()
        val cow = spawn("minecraft:cow") as class_1309
        host.look(cow)
        host.client.press("feed")
        // Six seconds of feeding leave the cow at 4 blood, a fraction of 0.25, so its full level
        // is 16. Speed and attack are cut to 0.58 of base.
        tick(6 * 20)
        host.client.release("feed")
        tick()
        assertEquals(4f, Blood.get(cow))
        assertEquals(0.25f, ClientVampire.bloodFraction(cow.method_5628()))
        assertEquals(cow.method_26826(class_5134.field_23719) * 0.58, cow.method_26825(class_5134.field_23719), 1e-6)
        assertEquals(cow.method_26826(class_5134.field_23721) * 0.58, cow.method_26825(class_5134.field_23721), 1e-6)
        // After 600 ticks the cow is at about 5.6, or 0.35 of 16: roughly 1.6 points regained.
        tick(600)
        assertEquals(5.6f, Blood.get(cow), 0.06f)
        assertEquals(0.35f, ClientVampire.bloodFraction(cow.method_5628()))
        // A copy loaded from the cow's NBT must carry the same blood.
        val copy = cow.method_5864().method_5883(world) as class_1309
        copy.method_5651(cow.method_5647(class_2487()))
        assertEquals(Blood.get(cow), Blood.get(copy))
    }

    @Test
    fun `a player's blood is the hunger bar, the first fifth lost costs nothing, more slows it`() {
        player.method_7344().method_7580(17)
        tick(20)
        // Food 17 loses 3 of 20, within the free first fifth (4 points), so speed stays at its
        // base.
        assertEquals(0.1, player.method_26825(class_5134.field_23719), 1e-9)
        player.method_7344().method_7580(4)
        tick(20)
        // Food 4 loses 16 points, 12 of them past the free 4. That is 12/16 = 0.75 of the rest,
        // times a 0.6 slowdown, giving 0.1 × 0.55.
        assertEquals(0.1 * (1 - 0.75 * 0.6), player.method_26825(class_5134.field_23719), 1e-9)
    }
}
