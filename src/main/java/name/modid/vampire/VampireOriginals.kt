package name.modid.vampire

import java.util.UUID
import kotlin.math.cos
import kotlin.math.sin
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_18
import net.minecraft.class_2390
import net.minecraft.class_2398
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer
import org.joml.Vector3f

/**
 * **Vampire Originals** — the first vampires made.
 *
 * The [Registry] (saved in the overworld's data storage) maps each original's UUID to their
 * last seen name, whether they are deceased, and the day they were made. It backs the
 * configured limit on originals; whether a death frees a place is a config switch.
 *
 * A player earns original status by **awakening** ([awaken]). Being named original removes
 * them from their sire's family and from the whole sire-line above ([cutFromBloodline]).
 */
object VampireOriginals {
    val REQUEST_PACKET: class_2960 = TvdVampires.id("originals_request")
    val LIST_PACKET: class_2960 = TvdVampires.id("originals_list")

    /** Wire statuses sent in the originals list. */
    const val STATUS_OFFLINE: Int = 0
    const val STATUS_ONLINE: Int = 1
    const val STATUS_DECEASED: Int = 2

    /** uuid → (name, deceased, day made). Lives in the overworld's data storage. */
    class Registry : class_18() {
        /** uuid → (last seen name, deceased, day made). */
        val records: LinkedHashMap<UUID, Record> = LinkedHashMap()

        class Record(var name: String, var deceased: Boolean, val sinceDay: Long)

        override fun method_75(tag: class_2487): class_2487 {
            val list = class_2499()
            records.forEach { (uuid, rec) ->
                val e = class_2487()
                e.method_25927("Id", uuid)
                e.method_10582("Name", rec.name)
                e.method_10556("Deceased", rec.deceased)
                e.method_10544("Since", rec.sinceDay)
                list.add(e)
            }
            tag.method_10566("Originals", list)
            return tag
        }

        companion object {
            fun load(tag: class_2487): Registry {
                val reg = Registry()
                // 10 is the compound tag type.
                for (entry in tag.method_10554("Originals", 10)) {
                    val e = entry as class_2487
                    // Entries without an Id are dropped on load.
                    if (e.method_25928("Id")) {
                        reg.records[e.method_25926("Id")] =
                            Record(
                                e.method_10558("Name"),
                                e.method_10577("Deceased"),
                                e.method_10537("Since"),
                            )
                    }
                }
                return reg
            }
        }
    }

    fun registry(server: MinecraftServer): Registry =
        server.method_30002().method_17983().method_17924(Registry::load, { Registry() }, "tvd_originals")

    fun isOriginal(server: MinecraftServer?, id: UUID): Boolean {
        // Without a server, no one is an original.
        if (server == null) return false
        val online = server.method_3760().method_14602(id)
        // A player who is online and carries the original flag counts even when they have no
        // registry record. Otherwise the registry decides, which also covers offline players: a
        // record marked deceased is no longer an original.
        if (online != null && Vampirism.isOriginal(online)) return true
        return registry(server).records[id]?.deceased == false
    }

    /** Originals whose places are still taken (alive, or dead-but-counted). */
    fun placesTaken(server: MinecraftServer): Int {
        val forever = TvdConfig.ORIGINALS_UNREPLACEABLE.value
        // With three records, one deceased: 2 places are taken when ORIGINALS_UNREPLACEABLE is
        // off, 3 when it is on, because a dead original then keeps their place.
        return registry(server).records.values.count { !(it.deceased && !forever) }
    }

    /** Why making `player` an original is refused right now — a message key, or null if allowed. */
    fun refusal(player: class_3222): String? {
        if (!TvdConfig.ORIGINALS_ALLOWED.value) return "originals_disabled"
        val max = TvdConfig.MAX_ORIGINALS.value
        // A max of 0 or less means there is no limit.
        if (max > 0 && placesTaken(player.field_13995) >= max) {
            // The "forever" refusal is given only when dead originals are what keep the register
            // full.
            return if (TvdConfig.ORIGINALS_UNREPLACEABLE.value && registry(player.field_13995).records.values.any {
                    it.deceased
                }
            ) {
                "originals_full_forever"
            } else {
                "originals_full"
            }
        }
        return null
    }

    /**
     * The original awakens: cut free of their sire and their whole sire-line and freed of any
     * compulsion. A mortal becomes a vampire here. They start again at level 1, with full
     * health and a full blood pool.
     */
    fun awaken(player: class_3222) {
        val data = Vampirism.data(player)
        // A mortal who awakens is made a vampire first, with no sire.
        if (!Vampirism.isVampire(player)) {
            // Any transition or infusion in progress is cleared, and so is any sire, before they
            // are turned.
            data.transition = 0
            data.infusionUntil = 0L
            Vampirism.clearSire(player)
            Vampirism.makeVampire(player, false, rejoinBloodline = false)
        }
        data.original = true
        // Called after original is set. It also enters the player into the registry if they are
        // not listed yet.
        cutFromBloodline(player)
        // Originals are free: lift any compulsion.
        VampireCompulsion.freeEntirely(player)
        // They start again at the bottom, like any newborn.
        data.level = 1
        data.xp = 0f
        val server = player.field_13995
        val reg = registry(server)
        // This plain assignment replaces the record that cutFromBloodline may have kept, so the
        // day made becomes today and deceased becomes false.
        reg.records[player.method_5667()] = Registry.Record(player.method_7334().name, false, VampireAge.currentDay(server))
        reg.method_80()
        // Stats are refreshed before health is filled, so the full heal uses the maximum health
        // that follows from level 1 and original status.
        Vampirism.refreshStats(player)
        // Awaken at full health and with a full blood pool.
        player.method_6033(player.method_6063())
        // Sized for level 1 as an original, matching the reset above.
        player.method_7344().method_7580(VampireStats.maxBloodPoints(data.level, true))
        Vampirism.sync(player)
        Vampirism.broadcastEyes(player)

        // The rite's sounds and particles.
        val level = player.method_51469()
        level.method_43128(
            null,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            class_3417.field_14792,
            class_3419.field_15248,
            0.45f,
            0.55f,
        )
        level.method_43128(
            null,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            class_3417.field_15203,
            class_3419.field_15248,
            0.6f,
            0.6f,
        )
        ModSounds.play(player, ModSounds.HEARTBEAT, 1.2f, 0.6f, 0.5)
        val blood = class_2390(Vector3f(0.45f, 0.02f, 0.05f), 1.6f)
        // A rising spiral of blood dust around the player.
        for (i in 0 until 48) {
            // Over 48 steps the angle runs from 0 to 4π (two turns), the radius from 0.6 to about
            // 1.09, and the height from 0 to about 2.15 blocks.
            val a = i / 48.0 * Math.PI * 4
            val r = 0.6 + i / 48.0 * 0.5
            level.method_14199(
                blood,
                player.method_23317() + cos(a) * r,
                player.method_23318() + i / 48.0 * 2.2,
                player.method_23321() + sin(a) * r,
                1,
                0.0,
                0.0,
                0.0,
                0.0,
            )
        }
        level.method_14199(
            class_2398.field_11237,
            player.method_23317(),
            player.method_23318() + 1.0,
            player.method_23321(),
            30,
            0.4,
            0.6,
            0.4,
            0.02,
        )
        level.method_14199(
            class_2398.field_23114,
            player.method_23317(),
            player.method_23318() + 0.4,
            player.method_23321(),
            12,
            0.5,
            0.2,
            0.5,
            0.03,
        )
        VampireAbilities.sendAction(player, null, VampireAbilities.ACTION_AWAKEN)
        player.method_43496(class_2561.method_43471("message.tvd-vampires.original_awakened"))
    }

    /**
     * An original is cut free of their bloodline — every record of their sire, past and present,
     * is cleared, and each online elder above them forgets them as progeny and descendant and
     * has their family tree pruned.
     */
    private fun cutFromBloodline(player: class_3222) {
        val data = Vampirism.data(player)
        // The whole sire-line: the immediate sire plus their elder chain.
        val above = LinkedHashSet<UUID>()
        // The sire-line is gathered before the fields below are cleared; after that step this set
        // would be empty.
        data.sireUuid?.let { above.add(it) }
        above.addAll(data.sireLine)
        // Recorded now, because the sire fields are cleared next.
        val hadSire = above.isNotEmpty()
        // Freedom is total: no current or former sire remains on record.
        data.sireName = ""
        data.sireUuid = null
        data.sireLine.clear()
        data.formerSireName = ""
        data.formerSireUuid = null
        data.formerSireLine.clear()
        data.formerSiredByOriginal = false
        data.siredByOriginal = false
        // Enter the registry if not already listed.
        val server = player.field_13995
        val reg = registry(server)
        // putIfAbsent keeps the existing record, including its day made. The registry is marked
        // dirty by awaken afterwards.
        reg.records.putIfAbsent(
            player.method_5667(),
            Registry.Record(player.method_7334().name, false, VampireAge.currentDay(server)),
        )
        // Drop the old bond among the whole sire-line; only elders who are online are updated.
        for (uuid in above) {
            // Offline elders are skipped, so they keep this player as progeny and descendant.
            val elder = player.field_13995.method_3760().method_14602(uuid) ?: continue
            val elderData = Vampirism.data(elder)
            elderData.progeny.remove(player.method_5667())
            elderData.descendants.remove(player.method_5667())
            // Prune the severed line from the elder's family tree.
            VampireSires.prune(player.field_13995, elder.method_5667(), elderData)
        }
        if (hadSire) {
            // Only a player who had a sire is told they were cut loose.
            player.method_43496(class_2561.method_43471("message.tvd-vampires.original_cut_loose"))
        }
    }

    /**
     * Strip original status: remove them from the registry, recompute their stats and clamp
     * their blood to the new maximum.
     */
    fun revoke(player: class_3222) {
        Vampirism.data(player).original = false
        val server = player.field_13995
        val reg = registry(server)
        reg.records.remove(player.method_5667())
        reg.method_80()
        Vampirism.refreshStats(player)
        // The maximum is read only after original is cleared and stats are refreshed. Blood is
        // only lowered here, never raised.
        val max = Blood.maxPlayerBlood(player).toInt()
        if (player.method_7344().method_7586() > max) player.method_7344().method_7580(max)
        Vampirism.sync(player)
    }

    /**
     * Kill an original: mark them deceased in the registry, set the slain flag consumed by
     * [onRespawnAfterSlain], play the death flash over the death point, set them alight, and
     * tell every other original online.
     */
    fun slay(player: class_3222) {
        val data = Vampirism.data(player)
        data.slainByWhiteOak = true
        val server = player.field_13995
        val reg = registry(server)
        // A slain player with no record still gets one, so their death is counted.
        reg.records.getOrPut(player.method_5667()) {
            Registry.Record(player.method_7334().name, false, VampireAge.currentDay(server))
        }.apply {
            deceased = true
            // The stored name is updated to the name they had at death.
            name = player.method_7334().name
        }
        reg.method_80()
        val level = player.method_51469()
        level.method_43128(
            null,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            class_3417.field_14970,
            class_3419.field_15248,
            1.2f,
            0.5f,
        )
        level.method_43128(
            null,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            class_3417.field_15013,
            class_3419.field_15248,
            1.2f,
            0.6f,
        )
        level.method_43128(
            null,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            class_3417.field_15136,
            class_3419.field_15248,
            0.35f,
            1.4f,
        )
        level.method_14199(
            class_2398.field_11240,
            player.method_23317(),
            player.method_23318() + 1.0,
            player.method_23321(),
            60,
            0.35,
            0.8,
            0.35,
            0.03,
        )
        level.method_14199(
            class_2398.field_11239,
            player.method_23317(),
            player.method_23318() + 1.0,
            player.method_23321(),
            12,
            0.3,
            0.6,
            0.3,
            0.0,
        )
        level.method_14199(
            class_2398.field_11237,
            player.method_23317(),
            player.method_23318() + 1.0,
            player.method_23321(),
            40,
            0.4,
            0.9,
            0.4,
            0.03,
        )
        level.method_14199(
            class_2398.field_22247,
            player.method_23317(),
            player.method_23318() + 1.2,
            player.method_23321(),
            80,
            0.6,
            1.0,
            0.6,
            0.02,
        )
        // Sets them on fire for 4 seconds.
        player.method_5639(4)
        for (other in player.field_13995.method_3760().method_14571()) {
            // The slain player gets the original_died message on respawn, not this one.
            if (other === player) continue
            if (Vampirism.isOriginal(other)) {
                other.method_43496(class_2561.method_43469("message.tvd-vampires.original_slain", player.method_5476()))
            }
        }
    }

    /** Slain originals come back cured: their original status and vampiric age are wiped. */
    fun onRespawnAfterSlain(newPlayer: class_3222) {
        val data = Vampirism.data(newPlayer)
        // The registry record stays marked deceased. With ORIGINALS_UNREPLACEABLE on, it still
        // takes a place.
        data.slainByWhiteOak = false
        data.original = false
        data.cured = true
        data.bankedDays = 0
        data.turnedAtDay = VampireData.NOT_TURNED
        data.ageDays = -1
        data.lastAgeDay = VampireData.NOT_TURNED
        newPlayer.method_43496(class_2561.method_43471("message.tvd-vampires.original_died"))
    }

    /** Open the register to `player`: max, lock and each original's status. */
    private fun sendList(player: class_3222) {
        val server = player.field_13995
        // The order of writes is the wire format: max, lock flag, count, then a name, status and
        // day made for each entry, then the current day. The reader must follow the same order.
        val buf = PacketByteBufs.create()
        buf.method_10804(TvdConfig.MAX_ORIGINALS.value)
        buf.writeBoolean(TvdConfig.ORIGINALS_UNREPLACEABLE.value)
        // Only originals are sent the register's entries; anyone else gets an empty list.
        val entries = if (Vampirism.isOriginal(player)) registry(server).records else emptyMap()
        buf.method_10804(entries.size)
        entries.forEach { (uuid, rec) ->
            val live = server.method_3760().method_14602(uuid)
            // An online player's current name is preferred over the stored one.
            buf.method_10814(live?.method_7334()?.name ?: rec.name)
            buf.method_10804(
                when {
                    // Deceased takes precedence, so a dead original who is online is still shown
                    // as deceased.
                    rec.deceased -> STATUS_DECEASED

                    live != null -> STATUS_ONLINE

                    else -> STATUS_OFFLINE
                },
            )
            buf.method_10791(rec.sinceDay)
        }
        buf.method_10791(VampireAge.currentDay(server))
        ServerPlayNetworking.send(player, LIST_PACKET, buf)
    }

    fun register() {
        // Fabric runs play receivers off the server thread, so the register and player list are
        // read inside server.execute.
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_PACKET) { server, player, _, _, _ ->
            server.execute { sendList(player) }
        }

        // On join, an original not slain is (re)entered in the registry as alive under their
        // current name; anyone else already listed only has their name refreshed.
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.field_14140
            val reg = registry(server)
            // Joining as an original clears deceased, so a record is only still marked dead while
            // the player's own original flag is off, or while they are slain and not yet respawned.
            if (Vampirism.isOriginal(player) && !Vampirism.data(player).slainByWhiteOak) {
                reg.records.getOrPut(player.method_5667()) {
                    Registry.Record(player.method_7334().name, false, VampireAge.currentDay(server))
                }.apply {
                    name = player.method_7334().name
                    deceased = false
                }
                reg.method_80()
            } else {
                // Non-originals are never added on join; only their existing record's name is
                // refreshed.
                reg.records[player.method_5667()]?.let {
                    it.name = player.method_7334().name
                    reg.method_80()
                }
            }
        }
    }
}
