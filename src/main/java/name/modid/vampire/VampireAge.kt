package name.modid.vampire

import net.minecraft.class_1657
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * A vampire's age in game days. The server rolls the stored days forward lazily from
 * [VampireData.lastAgeDay]; the client reads the last synced value.
 */
object VampireAge {

    /** The game day: overworld time of day in whole days, the clock of turnedAtDay and lastAgeDay. */
    fun currentDay(server: MinecraftServer): Long = server.method_30002().method_8532() / 24000L

    /** Whole days lived as a vampire; never negative (unset ages and a clock turned back read 0). */
    fun days(player: class_1657): Int {
        val data = Vampirism.data(player)
        if (player.method_37908().field_9236) return data.clientAgeDays
        if (data.ageDays < 0) return 0
        if (data.lastAgeDay == VampireData.NOT_TURNED) return data.ageDays
        return (data.ageDays + (currentDay(player.method_5682()!!) - data.lastAgeDay).coerceAtLeast(0L)).toInt()
    }

    fun tier(player: class_1657): AgeTier = AgeTier.forDays(days(player))

    fun set(player: class_3222, days: Int) {
        val data = Vampirism.data(player)
        val today = currentDay(player.field_13995)
        data.ageDays = days
        data.turnedAtDay = today - days
        data.lastAgeDay = today
    }

    /** Stores the days passed since the last check, so the stored age stays current. */
    fun update(player: class_3222) {
        val data = Vampirism.data(player)
        data.ageDays = days(player)
        data.lastAgeDay = currentDay(player.field_13995)
    }

    /** Stores the age once the days passed moved it into another tier; true then. */
    fun tierChanged(player: class_3222): Boolean {
        if (AgeTier.forDays(Vampirism.data(player).ageDays.coerceAtLeast(0)) == tier(player)) return false
        update(player)
        return true
    }
}
