package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1657
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * The sire line of vampires: who turned whom, the chain of blood back to an
 * original, and the list of progeny and descendants sent to a sire on request.
 *
 * The records live in [VampireData] on the server.
 */
object VampireSires {

    val REQUEST_PACKET: class_2960 = TvdVampires.id("sired_request")
    val LIST_PACKET: class_2960 = TvdVampires.id("sired_list")

    fun register() {
        // The receiver runs off the server thread, so the list is built inside server.execute,
        // where player data and the player list can be read.
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_PACKET) { server, player, _, _, _ ->
            server.execute { sendList(player) }
        }
    }

    /**
     * The line inherited by a vampire turned by [sire]: the sire first, then the
     * sire's own line, without repeats and capped at 64 entries.
     */
    fun lineThrough(sire: class_1657): List<UUID> {
        // The sire goes first so that index 0 of the inherited line is always the direct sire,
        // which recordTurning and sendList rely on.
        val line = mutableListOf(sire.method_5667())
        for (id in Vampirism.data(sire).sireLine) {
            if (id !in line && line.size < VampireData.MAX_LINE) line += id
        }
        return line
    }

    /**
     * Every known ancestor of this vampire: its recorded line plus the lines of
     * online sires further up the chain. Bounded and cycle-guarded; the result
     * ends with the first original found.
     */
    fun ancestors(vampire: class_1657): Set<UUID> {
        val data = Vampirism.data(vampire)
        // An original has no ancestors.
        if (data.original) return emptySet()
        val line = mutableListOf<UUID>()
        data.sireUuid?.let { line += it }
        line += data.sireLine
        val server = vampire.method_5682()
        val players = server?.method_3760()
        val seen = HashSet<UUID>()
        var id = data.sireUuid
        // The walk stops on a repeated id (a cycle), after 64 steps, at an offline elder, or at an
        // original.
        while (id != null && players != null && seen.add(id) && seen.size <= 64) {
            val elder = players.method_14602(id) ?: break
            val elderData = Vampirism.data(elder)
            if (elderData.original) break
            elderData.sireUuid?.let { line += it }
            line += elderData.sireLine
            id = elderData.sireUuid
        }
        val result = LinkedHashSet<UUID>()
        for (ancestor in line) {
            // The vampire itself is never listed. The loop stops right after the first newly added
            // original, so nothing above it is included.
            if (ancestor != vampire.method_5667() && result.add(ancestor) &&
                VampireOriginals.isOriginal(vampire.method_5682(), ancestor)
            ) break
        }
        return result
    }

    /** True when [elder] stands anywhere above the vampire in its sire chain. */
    fun isAncestor(elder: class_1657, vampire: class_1657): Boolean =
        Vampirism.isVampire(vampire) && elder.method_5667() in ancestors(vampire)

    /** Vampires of Ancient age or above, and originals, may command their bloodline. */
    fun commandsBloodline(vampire: class_1657): Boolean =
        Vampirism.tier(vampire).atLeast(AgeTier.ANCIENT) || Vampirism.isOriginal(vampire)

    /**
     * True when the recorded chain from [id] up towards [elder] meets an original
     * before it reaches one of the elder's direct progeny. Bounded and cycle-guarded.
     */
    private fun cutOff(server: MinecraftServer, elder: UUID, data: VampireData, id: UUID): Boolean {
        val seen = HashSet<UUID>()
        var node: UUID? = id
        // Reaching the elder, a cycle, the 64-step cap or an unrecorded link ends the walk as not
        // cut off.
        while (node != null && node != elder && seen.add(node) && seen.size <= 64) {
            if (VampireOriginals.isOriginal(server, node)) return true
            if (node in data.progeny) return false
            node = data.descendants[node]?.via
        }
        return false
    }

    /** Removes every cut-off descendant, and any progeny that is an original, from the record. */
    fun prune(server: MinecraftServer, elder: UUID, data: VampireData) {
        // Decided on the whole record first, so a removed link can't break the walk of those below it.
        data.descendants.keys.removeAll(data.descendants.keys.filter { cutOff(server, elder, data, it) }.toSet())
        data.progeny.keys.removeIf { VampireOriginals.isOriginal(server, it) }
    }

    fun recordTurning(player: class_3222) {
        // Every online elder of the inherited line records the new vampire: the
        // direct sire as progeny, the rest as descendants one generation further.
        val data = Vampirism.data(player)
        val name = player.method_7334().name
        // Generation is the index in the inherited line: index 0 is the direct sire, and index 1
        // (the sire's sire) records the new vampire as generation 2. This relies on sireLine
        // already holding the line from lineThrough.
        data.sireLine.forEachIndexed { generation, maker ->
            val elder = player.field_13995.method_3760().method_14602(maker) ?: return@forEachIndexed
            val record = Vampirism.data(elder)
            if (generation == 0) {
                record.progeny[player.method_5667()] = name
            } else {
                // A vampire can be direct progeny of only its own sire, so a further elder drops
                // any stale progeny entry.
                record.progeny.remove(player.method_5667())
                record.descendants[player.method_5667()] = VampireData.Descendant(
                    name, generation + 1, data.sireName, data.sireUuid,
                )
            }
        }
    }

    /** One row of the sired list; [online] is null when that vampire is offline. */
    private class Entry(val name: String, val generation: Int, val sireName: String, val online: class_3222?)

    private fun sendList(sire: class_3222) {
        val data = Vampirism.data(sire)
        val server = sire.field_13995
        // Online vampires whose line runs through this sire refresh its records.
        server.method_3760().method_14571().forEach { vampire ->
            if (vampire === sire || !Vampirism.isVampire(vampire)) return@forEach
            val vampireData = Vampirism.data(vampire)
            if (vampireData.sireUuid == sire.method_5667()) {
                data.progeny[vampire.method_5667()] = vampire.method_7334().name
            } else {
                val position = vampireData.sireLine.indexOf(sire.method_5667())
                // Position 0 means this sire is the direct sire, handled above, and -1 means the
                // line doesn't run through it. Position 1 gives generation 2, the same as
                // recordTurning.
                if (position > 0) {
                    data.descendants[vampire.method_5667()] = VampireData.Descendant(
                        vampire.method_7334().name, position + 1, vampireData.sireName, vampireData.sireUuid,
                    )
                }
            }
        }
        val sireUuid = sire.method_5667()
        /**
         * Pruning runs before the entries are built so that cut-off descendants are never sent.
         */
        prune(server, sireUuid, data)
        val entries = mutableListOf<Entry>()
        // Direct progeny of this vampire.
        data.progeny.toList().forEach { (uuid, recorded) ->
            val online = server.method_3760().method_14602(uuid)
            // Offline progeny stay in the record. Entries are removed while iterating, so the loop
            // walks a copy of the map.
            if (online != null && (!Vampirism.isVampire(online) ||
                        Vampirism.data(online).sireUuid != sire.method_5667())
            ) {
                data.progeny.remove(uuid) // no longer sired by this vampire
                return@forEach
            }
            entries += Entry(recorded, 1, sire.method_7334().name, online)
        }
        // Descendants further down; only those whose line still runs through this vampire.
        data.descendants.toList().forEach { (uuid, descendant) ->
            val online = server.method_3760().method_14602(uuid)
            if (online != null && (!Vampirism.isVampire(online) ||
                        sireUuid !in Vampirism.data(online).sireLine)
            ) {
                data.descendants.remove(uuid) // line no longer runs through this vampire
                return@forEach
            }
            // A vampire already listed as progeny is not listed again as a descendant.
            if (!data.progeny.containsKey(uuid)) entries += Entry(
                descendant.name, descendant.generation, descendant.sireName, online,
            )
        }
        /**
         * The sort keeps this order within a generation, so progeny (generation 1) come first.
         */
        entries.sortBy { it.generation }
        val buf = PacketByteBufs.create()
        /**
         * The client must read these fields in this exact order. The location, level and days
         * follow only when the online flag is true.
         */
        buf.method_10804(entries.size)
        entries.forEach { entry ->
            val online = entry.online
            val name = online?.method_7334()?.name ?: entry.name
            buf.method_10814(name)
            buf.method_10804(entry.generation)
            buf.method_10814(entry.sireName)
            buf.writeBoolean(online != null)
            if (online != null) {
                buf.method_10814(online.method_37908().method_27983().method_29177().toString())
                buf.method_10804(online.method_31477())
                buf.method_10804(online.method_31478())
                buf.method_10804(online.method_31479())
                buf.method_10804(Vampirism.data(online).level)
                buf.method_10804(VampireAge.days(online))
            }
        }
        ServerPlayNetworking.send(sire, LIST_PACKET, buf)
    }
}
