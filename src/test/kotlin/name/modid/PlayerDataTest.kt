/*
 * Tests how vampire data survives saving and loading, and how values sent by the client are
 * checked. One test removes a dummy and adds it again. Another writes an NBT tag straight into the
 * player and reads it back. The others send eye and settings packets and check both the server
 * data and the copy echoed to ClientVampire.
 */
package name.modid

import name.modid.client.ClientVampire
import name.modid.vampire.VampireAge
import name.modid.vampire.VampireData
import name.modid.vampire.VampireSettings
import name.modid.vampire.Vampirism
import net.minecraft.class_2487
import net.minecraft.class_5134
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class PlayerDataTest : HostTest() {
    @Test
    fun `a vampire's data is saved when it leaves and read back when it joins again`() {
        dummy("Bob")
        // The commands run in order, so the level is set to 7 and later to 4 after the Original
        // step, and the reloaded level must be the last value, 4.
        for (line in listOf("turn Bob", "level Bob 7", "age Bob 30", "quality Bob 95", "original Bob true", "level Bob 4")) command("tvd vampire $line")
        // Max health is read before removal so that it can be compared with the value after
        // rejoining.
        val health = host.server.method_3760().method_14566("Bob")!!.method_6063()
        command("tvd vampire dummy remove Bob")
        val bob = dummy("Bob")
        assertTrue(Vampirism.isOriginal(bob))
        assertEquals(4, data(bob).level)
        assertEquals(30, VampireAge.days(bob))
        assertEquals(95f, data(bob).bloodQuality)
        assertEquals(health, bob.method_6063())
    }

    @Test
    fun `saved values out of range are clamped on load and missing ones keep their defaults`() {
        val tag = player.method_5647(class_2487())
        // Out-of-range values under the mod's key: Level 0 loads as 1, EyeStyle 9 as 1,
        // BloodQuality 400 as 150, and Jump 250 as 100. The absent keys must keep their defaults:
        // speed stage 4, the default eye mask, heart opacity 100 and night vision on.
        tag.method_10566("tvd-vampires:Vampire", class_2487().apply {
            method_10569("Level", 0)
            method_10569("EyeStyle", 9)
            method_10548("BloodQuality", 400f)
            method_10566("Settings", class_2487().apply { method_10569("Jump", 250); method_10569("EyeGlow", 5) })
        })
        player.method_5651(tag)
        val d = data()
        assertEquals(listOf(1, 1, 4), listOf(d.level, d.eyeStyle, d.speedStage))
        assertEquals(150f, d.bloodQuality)
        assertEquals(VampireData.DEFAULT_EYES, d.eyeMask)
        assertEquals(listOf(100, 100, 100), listOf(d.settings.jumpBoost, d.settings.eyeGlow, d.settings.heartOpacity))
        assertTrue(d.settings.nightVision)
    }

    @Test
    fun `eye settings from the client are kept for a vampire only, the style clamped, and sent back`() {
        // Bits 32 and 34 set, since 0x5 shifted left by 32.
        val mask = 0x5L shl 32
        // Sent while the player is still mortal, so the server must ignore it and glowingEyes
        // stays false.
        clientSend(Vampirism.EYE_SETTINGS_PACKET) { writeBoolean(true); writeLong(mask); method_10804(1) }
        assertFalse(data().glowingEyes)
        vampire()
        // Style 7 must be clamped to 1, and the mask must reach the server data, ClientVampire and
        // the per-player lookup.
        clientSend(Vampirism.EYE_SETTINGS_PACKET) { writeBoolean(true); writeLong(mask); method_10804(7) }
        assertTrue(data().glowingEyes)
        assertEquals(listOf(mask, 1L), listOf(data().eyeMask, data().eyeStyle.toLong()))
        assertTrue(ClientVampire.glowingEyes)
        assertEquals(mask, ClientVampire.eyeMask)
        assertEquals(mask, ClientVampire.eyeMaskOf(host.client.player))
    }

    @Test
    fun `vampire settings from the client are clamped, stealth waits for 25 days, and they shape the stats`() {
        vampire()
        // Three of these values are out of range: jumpBoost 300 is cut to 100 and hearingRange
        // 5000 to 1000, while damageLimit 50 is kept. Stealth is refused while the vampire is
        // younger than 25 days.
        val sent = VampireSettings().apply { stealth = true; damageLimit = 50; jumpBoost = 300; hearingRange = 5000 }
        clientSend(Vampirism.SETTINGS_PACKET) { sent.write(this) }
        val s = data().settings
        assertFalse(s.stealth)
        assertEquals(listOf(50, 100, 1000), listOf(s.damageLimit, s.jumpBoost, s.hearingRange))
        // The settings are expected to set the attack modifier amount to exactly 1.0.
        assertEquals(1.0, player.method_5996(class_5134.field_23721)!!.method_6199(Vampirism.ATTACK_MODIFIER_ID)!!.method_6186())
        assertEquals(1000, ClientVampire.settings.hearingRange)

        command("tvd vampire age @s 25")
        clientSend(Vampirism.SETTINGS_PACKET) { sent.write(this) }
        // s is the settings object read before the second packet, so this check expects the server
        // to update that same object in place.
        assertTrue(s.stealth)
        assertTrue(ClientVampire.settings.stealth)
    }
}
