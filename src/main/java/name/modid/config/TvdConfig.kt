/*
 * Holds the server's tunable settings as one ordered list of typed entries, and keeps that list in
 * step with a JSON file and with clients. Each entry joins the list when its property is declared.
 * load resets every entry, overlays what the file holds and rewrites the file, while save
 * serializes the whole list. On the wire the list travels as its size followed by each value in
 * declaration order, so both sides must declare the same entries in the same order. A client's
 * save packet is applied on the server thread, then saved to disk, sent to all players and passed
 * to the onChange listeners.
 */
package name.modid.config

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import name.modid.TvdVampires
import name.modid.vampire.AgeTier
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import org.slf4j.LoggerFactory
import java.nio.file.Files
import java.nio.file.Path
import kotlin.math.roundToInt

/**
 * Server-side tunable settings, stored in the config file and synced to clients.
 */
object TvdConfig {
    private val LOGGER = LoggerFactory.getLogger("tvd-vampires/config")

    val SYNC_PACKET: class_2960 = TvdVampires.id("config_sync")      // server -> client
    val OPEN_PACKET: class_2960 = TvdVampires.id("config_open")      // server -> client: open the screen
    val SAVE_PACKET: class_2960 = TvdVampires.id("config_save")      // client -> server: write values

    const val SECTION_ORIGINALS = "originals"
    const val SECTION_VAMPIRES = "vampires"
    const val SECTION_STAKES = "stakes"
    const val SECTION_LEVELS = "levels"
    const val SECTION_COOLDOWNS = "cooldowns"
    const val SECTION_CAPS = "caps"
    const val SECTION_WORLD = "world"

    /** Section order in the menu, top to bottom. */
    val SECTIONS = listOf(
        SECTION_ORIGINALS, SECTION_VAMPIRES, SECTION_STAKES, SECTION_LEVELS,
        SECTION_COOLDOWNS, SECTION_CAPS, SECTION_WORLD,
    )

    /**
     * Property initializers in an object run top to bottom, so this list must stay above the entry
     * properties; otherwise add would run before it exists. Declaration order here fixes both the
     * JSON key order and the network layout.
     */
    private val entries = ArrayList<Entry<*>>()
    /**
     * Returns the entry as its concrete type, so properties such as MAX_LEVEL stay IntEntry and
     * can reach the matching cap overload and set.
     */
    private fun <E : Entry<*>> add(entry: E): E {
        entries.add(entry)
        return entry
    }

    private fun bool(key: String, section: String, default: Boolean) = add(BoolEntry(key, section, default))

    /**
     * The default is stored as given and is not clamped; min and max apply only when a value is
     * loaded, received or set.
     */
    private fun int(key: String, section: String, default: Int, min: Int, max: Int, zeroMeans: String? = null) =
        add(IntEntry(key, section, default, min, max, zeroMeans))

    private fun double(key: String, section: String, default: Double, min: Double, max: Double, step: Double, zeroMeans: String? = null) =
        add(DoubleEntry(key, section, default, min, max, step, zeroMeans))

    /**
     * Exposes the live list in declaration order, the same order that write and read use.
     */
    val all: List<Entry<*>> get() = entries

    // ---- originals ----
    val MAX_ORIGINALS = int("max_originals", SECTION_ORIGINALS, 0, 0, 100, "no_limit")
    val ORIGINALS_UNREPLACEABLE = bool("originals_unreplaceable", SECTION_ORIGINALS, false)
    val ORIGINALS_ALLOWED = bool("originals_allowed", SECTION_ORIGINALS, true)

    // ---- vampires ----
    val TURNING_ALLOWED = bool("turning_allowed", SECTION_VAMPIRES, true)
    val AGE_RESETS_ON_DEATH = bool("age_resets_on_death", SECTION_VAMPIRES, true)
    val SELF_STAKING = bool("self_staking", SECTION_VAMPIRES, true)
    val MAX_LEVEL = int("max_level", SECTION_VAMPIRES, 25, 1, 100)
    /**
     * Both the default and the upper bound are the last AgeTier index; with five tiers the range
     * is 0 to 4 and the default is 4.
     */
    val MAX_AGE = int("max_age", SECTION_VAMPIRES, AgeTier.entries.size - 1, 0, AgeTier.entries.size - 1)

    // ---- stakes ----
    val STAKE_FRONT_HEALTH = int("stake_front_health", SECTION_STAKES, 25, 0, 100)
    val STAKE_BACK_HEALTH = int("stake_back_health", SECTION_STAKES, 50, 0, 100)
    val STAKE_ONE_SHOT_BELOW = int("stake_one_shot_below", SECTION_STAKES, 8, 0, 100, "never")
    val STAKE_DAMAGE = double("stake_damage", SECTION_STAKES, 6.0, 0.0, 100.0, 0.5)

    // ---- levels ----
    val NECK_SNAP_LEVEL = int("neck_snap_level", SECTION_LEVELS, 1, 1, 100)
    val FEED_BLOOD_LEVEL = int("feed_blood_level", SECTION_LEVELS, 1, 1, 100)
    val SUPER_JUMP_LEVEL = int("super_jump_level", SECTION_LEVELS, 1, 1, 100)
    val COMPEL_LEVEL = int("compel_level", SECTION_LEVELS, 5, 1, 100)
    val ARROW_CATCH_LEVEL = int("arrow_catch_level", SECTION_LEVELS, 10, 1, 100)
    val HEART_RIP_LEVEL = int("heart_rip_level", SECTION_LEVELS, 20, 1, 100)
    val WATER_RUN_LEVEL = int("water_run_level", SECTION_LEVELS, 25, 1, 100)

    // ---- cooldowns ----
    val HEART_RIP_COOLDOWN = double("heart_rip_cooldown", SECTION_COOLDOWNS, 10.0, 0.0, 600.0, 0.5)
    val NECK_SNAP_COOLDOWN = double("neck_snap_cooldown", SECTION_COOLDOWNS, 5.0, 0.0, 600.0, 0.5)
    val FEED_BLOOD_COOLDOWN = double("feed_blood_cooldown", SECTION_COOLDOWNS, 2.0, 0.0, 600.0, 0.5)
    val COMPEL_COOLDOWN = double("compel_cooldown", SECTION_COOLDOWNS, 2.0, 0.0, 600.0, 0.5)

    // ---- caps (0 == no cap) ----
    val CAP_HEALTH = double("cap_health", SECTION_CAPS, 0.0, 0.0, 1000.0, 1.0, "no_cap")
    val CAP_ATTACK = double("cap_attack", SECTION_CAPS, 0.0, 0.0, 1000.0, 0.5, "no_cap")
    val CAP_SPEED = int("cap_speed", SECTION_CAPS, 0, 0, 2000, "no_cap")
    val CAP_REGEN = double("cap_regen", SECTION_CAPS, 0.0, 0.0, 100.0, 0.1, "no_cap")
    val CAP_SUPER_JUMP = int("cap_super_jump", SECTION_CAPS, 0, 0, 5000, "no_cap")
    val CAP_MINING = double("cap_mining", SECTION_CAPS, 0.0, 0.0, 100.0, 0.1, "no_cap")
    val CAP_STRENGTH = double("cap_strength", SECTION_CAPS, 0.0, 0.0, 1000.0, 1.0, "no_cap")

    // ---- world ----
    val NIGHT_VAMPIRE_CHANCE = double("night_vampire_chance", SECTION_WORLD, 7.5, 0.0, 50.0, 0.5)
    val DAY_VAMPIRE_CHANCE = double("day_vampire_chance", SECTION_WORLD, 2.5, 0.0, 50.0, 0.5)
    val WHITE_OAK_CHANCE = double("white_oak_chance", SECTION_WORLD, 0.1, 0.0, 100.0, 0.05)
    val WHITE_OAK_SPACING = int("white_oak_spacing", SECTION_WORLD, 25000, 0, 100000, "never")

    /** The cap's value, or infinity when it is 0 or negative. */
    fun cap(entry: DoubleEntry): Double = if (entry.value <= 0) Double.POSITIVE_INFINITY else entry.value
    /**
     * Returns Double even for int entries, so callers compare both kinds the same way; CAP_SPEED
     * at 0 gives infinity, and at 300 gives 300.0.
     */
    fun cap(entry: IntEntry): Double = if (entry.value <= 0) Double.POSITIVE_INFINITY else entry.value.toDouble()

    // ---- persistence ----

    private val GSON = GsonBuilder().setPrettyPrinting().create()

    /**
     * A getter, so the config directory is resolved again on every load and save.
     */
    private val path: Path get() = FabricLoader.getInstance().configDir.resolve("tvd-vampires.json")

    /**
     * Resetting first means any key missing from the file falls back to its default rather than
     * keeping a value from an earlier load, which matters when SERVER_STARTING reloads.
     */
    fun load() {
        entries.forEach { it.reset() }
        val file = path
        if (Files.exists(file)) {
            try {
                // asJsonObject throws when the top level is not an object, and that lands in the
                // catch below like a parse error.
                val json = JsonParser.parseString(Files.readString(file)).asJsonObject
                // One value that can't be converted throws and stops the loop, so the entries
                // after it keep their defaults; the file is then left as it is, not saved over.
                entries.forEach { it.fromJson(json) }
            } catch (e: Exception) {
                LOGGER.error("Couldn't read {}, using the defaults for anything missing", file, e)
                return
            }
        }
        // Rewrite so every tunable is visible on disk, including ones added later.
        save()
    }

    /**
     * Write failures are only logged; the in-memory values stay as they are either way.
     */
    fun save() {
        val json = JsonObject()
        entries.forEach { it.toJson(json) }
        val file = path
        try {
            Files.createDirectories(file.parent)
            // The JSON is built fresh from the entries, so the rewrite drops any key in the old
            // file that no entry declares and orders the rest as declared.
            Files.writeString(file, GSON.toJson(json))
        } catch (e: Exception) {
            LOGGER.error("Couldn't save {}", file, e)
        }
    }

    // ---- networking ----

    fun write(buf: class_2540) {
        // The count prefix lets read detect when sender and receiver declare a different number of
        // entries.
        buf.method_10804(entries.size)
        entries.forEach { it.write(buf) }
    }

    /** Reads values for the entries this build knows. Fails on a length mismatch, so binding to a different version can't shift them. */
    fun read(buf: class_2540): Boolean {
        if (buf.method_10816() != entries.size) return false
        entries.forEach { it.read(buf) }
        return true
    }

    /**
     * True when either the method_5687(2) check or the method_19466 check on the player's
     * method_7334 passes.
     */
    fun canEdit(player: class_3222): Boolean =
        player.method_5687(2) ||
            player.field_13995.method_19466(player.method_7334())

    /**
     * Sends a snapshot of the current values to a single player, in the layout that read expects.
     */
    fun sync(player: class_3222) {
        val buf = PacketByteBufs.create()
        write(buf)
        ServerPlayNetworking.send(player, SYNC_PACKET, buf)
    }

    fun syncAll(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) sync(player)
    }

    /**
     * Carries the same payload as sync, so the screen receives the server's current values with
     * the request to open.
     */
    fun open(player: class_3222) {
        val buf = PacketByteBufs.create()
        write(buf)
        ServerPlayNetworking.send(player, OPEN_PACKET, buf)
    }

    /**
     * Listeners run only after a client save is accepted, not after load.
     */
    private val listeners = ArrayList<(MinecraftServer) -> Unit>()

    fun onChange(listener: (MinecraftServer) -> Unit) {
        listeners.add(listener)
    }

    /**
     * Loads at once so values exist before any server starts, then again on each SERVER_STARTING
     * so edits made to the file in between take effect. Each join sends the current values to the
     * new player.
     */
    fun register() {
        load()
        ServerLifecycleEvents.SERVER_STARTING.register { load() }
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ -> sync(handler.field_14140) }

        ServerPlayNetworking.registerGlobalReceiver(SAVE_PACKET) { server, player, _, buf, _ ->
            // Copy first: the buffer is released once the receiver returns.
            val incoming = PacketByteBufs.create().also { it.writeBytes(buf) }
            // The permission check and the update run inside server.execute rather than in the
            // receiver callback itself.
            server.execute {
                if (!canEdit(player)) return@execute // only operators may change the config

                // Captures the current values in the wire layout, so the same read path can put
                // them back.
                val before = PacketByteBufs.create()
                write(before)
                if (!read(incoming)) {
                    read(before) // wrong version: leave the config as it was
                    return@execute
                }
                // Values are stored after clamping, and syncAll sends those clamped values, so the
                // editing player's screen also gets them back.
                save()
                syncAll(server)
                listeners.forEach { it(server) }
                LOGGER.info("{} changed the TVD Vampires config", player.method_7334().name)
            }
        }
    }

    /**
     * Each entry's translationKey is built from its key, for example
     * "config.tvd-vampires.max_level".
     */
    sealed class Entry<T : Any>(val key: String, val section: String, val default: T) {
        var value: T = default

        val translationKey: String get() = "config.tvd-vampires.$key"

        abstract fun toJson(json: JsonObject)
        abstract fun fromJson(json: JsonObject)
        abstract fun write(buf: class_2540)
        abstract fun read(buf: class_2540)

        fun reset() {
            value = default
        }
    }

    class BoolEntry(key: String, section: String, default: Boolean) : Entry<Boolean>(key, section, default) {
        override fun toJson(json: JsonObject) = json.addProperty(key, value)
        override fun fromJson(json: JsonObject) {
            // A missing or non-primitive key leaves the value alone. For a primitive that is not a
            // boolean, Gson parses its string form, so "1" or "yes" becomes false.
            json.get(key)?.takeIf { it.isJsonPrimitive }?.let { value = it.asBoolean }
        }
        override fun write(buf: class_2540) {
            buf.writeBoolean(value)
        }
        override fun read(buf: class_2540) {
            value = buf.readBoolean()
        }
    }

    class IntEntry(key: String, section: String, default: Int, val min: Int, val max: Int, val zeroMeans: String? = null) :
        Entry<Int>(key, section, default) {
        override fun toJson(json: JsonObject) = json.addProperty(key, value)
        override fun fromJson(json: JsonObject) {
            // The value is read as a double and then rounded, so 12.6 becomes 13, and a file value
            // of 150 for max_level is clamped to 100. A non-numeric string throws here, which ends
            // the load loop.
            json.get(key)?.takeIf { it.isJsonPrimitive }?.let { value = it.asDouble.roundToInt().coerceIn(min, max) }
        }
        override fun write(buf: class_2540) {
            buf.method_10804(value)
        }
        override fun read(buf: class_2540) {
            // Values from the wire are clamped too, so a received 0 for max_level becomes 1.
            value = buf.method_10816().coerceIn(min, max)
        }

        /**
         * The setter clamps but does no step snapping, because ints need none.
         */
        fun set(v: Int) {
            value = v.coerceIn(min, max)
        }
    }

    class DoubleEntry(
        key: String, section: String, default: Double,
        val min: Double, val max: Double, val step: Double,
        val zeroMeans: String? = null,
    ) : Entry<Double>(key, section, default) {
        override fun toJson(json: JsonObject) = json.addProperty(key, value)
        override fun fromJson(json: JsonObject) {
            // Loading from the file only clamps and does not snap to step, so 7.3 for
            // night_vampire_chance stays 7.3.
            json.get(key)?.takeIf { it.isJsonPrimitive }?.let { value = it.asDouble.coerceIn(min, max) }
        }
        override fun write(buf: class_2540) {
            buf.writeDouble(value)
        }
        override fun read(buf: class_2540) {
            // A received double is clamped to the range but not snapped to step.
            value = buf.readDouble().coerceIn(min, max)
        }

        fun set(v: Double) {
            // Snaps to the nearest multiple of step and then clamps; with step 0.5, an input of
            // 7.3 gives 14.6, which rounds to 15 and becomes 7.5.
            value = (Math.round(v / step) * step).coerceIn(min, max)
        }
    }
}
