package name.modid.vampire

import kotlin.jvm.JvmStatic
import kotlin.math.floor

import name.modid.TvdVampires

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_124
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1646
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3989
import net.minecraft.class_6862
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

/**
 * Quality stays between 0 and VAMPIRE_PLAYER_CAP on every path here: drinks clamp to the source
 * cap or 0, set() clamps to the full range, and the drain stops at 0.
 */
object BloodQuality {

    // --- Source table ---------------------------------------------------------------------------

    /**
     * What a bitten entity is worth: its per-sip effect and the quality ceiling it can lift you to.
     * Effect is in quality points per unit drunk.
     */
    enum class Source(val perPoint: Float, val cap: Float) {
        /** Villagers and wandering traders — a shallow trickle. */
        VILLAGER(0.1f, MORTAL_CAP),

        /** A mortal player. */
        PLAYER(1.0f, MORTAL_CAP),

        /** Another vampire player — rich, up to 150. */
        VAMPIRE_PLAYER(1.0f, VAMPIRE_PLAYER_CAP),

        /** An NPC vampire — lighter and capped here. */
        VAMPIRE(0.2f, VAMPIRE_CAP),

        /** Rotten blood — lowers quality, down to zero. */
        ROTTEN(-0.2f, 0.0f),

        /** Anything else — contributes nothing, rises nothing. */
        NONE(0.0f, 0.0f)
    }

    /** Classifies a victim. [Source.NONE] when nothing applies. */
    fun sourceOf(entity: class_1309): Source = when {
        // Order matters: players are classed by Vampirism before the tag is checked, and the tag
        // is checked before the villager types, so a tagged villager type counts as VAMPIRE.
        entity is class_1657 -> when {
            Vampirism.isVampire(entity) -> Source.VAMPIRE_PLAYER
            else -> Source.PLAYER
        }

        entity.method_5864().method_20210(VAMPIRES) -> Source.VAMPIRE

        entity is class_1646 || entity is class_3989 -> Source.VILLAGER

        // Rotten blood is recognised by its colour rather than by entity type.
        Blood.colour(entity) == Blood.ROTTEN_BLOOD -> Source.ROTTEN

        else -> Source.NONE
    }

    /** Entity types that count as vampires when bitten. */
    val VAMPIRES: class_6862<class_1299<*>> =
        class_6862.method_40092(class_7924.field_41266, TvdVampires.id("vampires"))

    @JvmStatic
    fun rank(player: class_1657): QualityRank = QualityRank.of(Vampirism.data(player).bloodQuality)

    @JvmStatic
    fun multiplier(player: class_1657): Double = rank(player).multiplier

    // --- Behaviour ------------------------------------------------------------------------------

    /** Applies a drink from the given source to the vampire's blood quality. */
    fun onDrink(vampire: class_3222, source: Source, amount: Float) {
        // NONE sources, non-vampires and non-positive amounts return before changed(), so no
        // message or sync is sent.
        if (!Vampirism.isVampire(vampire) || source.perPoint == 0.0f || amount <= 0) return

        val data = Vampirism.data(vampire)
        val before = data.bloodQuality
        val change = source.perPoint * amount

        // For example, VILLAGER with 100 drunk from 95 gives 95 + 10, capped to 100. A PLAYER
        // drink at 130 leaves 130. ROTTEN with 10 drunk from 1 gives 1 - 2, floored to 0.
        data.bloodQuality = if (change > 0) {
            // The ceiling is a ceiling, not a wall: it is not pushed down, the climb is refused.
            if (before >= source.cap) before else (before + change).coerceAtMost(source.cap)
        } else {
            (before + change).coerceAtLeast(0f)
        }
        // This runs even when the value did not move; changed() decides whether anything is sent.
        changed(vampire, before)
    }

    /** Admin hook: force a quality value, clamped to the full range, and restart the drain. */
    fun set(vampire: class_3222, quality: Float) {
        val data = Vampirism.data(vampire)
        val before = data.bloodQuality
        data.bloodQuality = quality.coerceIn(0f, VAMPIRE_PLAYER_CAP)
        // The next drained point comes a full interval after the forced value.
        data.qualityDrainTicks = 0
        changed(vampire, before)
    }

    // --- The drain ------------------------------------------------------------------------------

    /**
     * Ticks needed to lose one point of quality. Scales with the rank's drain rate; originals
     * drain at half the rate.
     */
    fun drainTicks(rank: QualityRank, original: Boolean): Int =
        (rank.drainSeconds * 20 / if (original) VampireStats.Originals.QUALITY_DRAIN else 1.0).toInt()

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
    }

    private fun tick(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) {
            if (!Vampirism.isVampire(player)) continue

            // Spectators do not drain.
            if (player.method_7325()) continue

            val data = Vampirism.data(player)

            if (data.bloodQuality <= 0) {
                // Already at the floor. Reset so the count starts fresh once quality rises again.
                data.qualityDrainTicks = 0
                continue
            }

            // The counter rises once per server tick. A rank with drainSeconds 30 loses a point
            // every 600 ticks, or 1200 ticks for an original.
            data.qualityDrainTicks++
            if (data.qualityDrainTicks < drainTicks(rank(player), data.original)) continue

            // The rank is read again on every tick, so once a rank is crossed the next point uses
            // that rank's interval.
            data.qualityDrainTicks = 0
            val before = data.bloodQuality
            // Only whole points are drained and the fraction is kept, so 50.4 becomes 49.4.
            data.bloodQuality = (before - 1).coerceAtLeast(0f)
            changed(player, before)
        }
    }

    /** On a rank change: announce it and refresh the stats a rank carries; sync when needed. */
    private fun changed(player: class_3222, before: Float) {
        val data = Vampirism.data(player)
        val was = QualityRank.of(before)
        val now = QualityRank.of(data.bloodQuality)

        if (now != was) {
            // A secret rank is announced only once per player.
            if (now.secret && (data.secretRanks and now.secretBit) == 0) {
                data.secretRanks = data.secretRanks or now.secretBit
                player.method_43496(
                    class_2561.method_43471("message.tvd-vampires.quality_secret.${now.key}")
                        .method_27695(class_124.field_1079, class_124.field_1056)
                )
            }

            // Up or down comes from the declaration order of QualityRank, not from comparing the
            // quality values.
            val key = if (now.ordinal > was.ordinal) "message.tvd-vampires.quality_up"
            else "message.tvd-vampires.quality_down"

            player.method_7353(
                class_2561.method_43469(key, class_2561.method_43471("screen.tvd-vampires.quality.${now.key}")),
                true
            )
            // Stats are refreshed only when the rank changes, not on every point.
            Vampirism.refreshStats(player)
        }

        // Sync whenever the whole-point value moves, not only when the rank does.
        if (floor(before) != floor(data.bloodQuality) || now != was) {
            // A move from 49.9 to 50.1 syncs. A move from 50.1 to 50.8 does not.
            Vampirism.sync(player)
        }
    }


    const val START = 50f
    const val MAX = 150
    const val MORTAL_CAP = 100f
    const val VAMPIRE_CAP = 120f
    const val VAMPIRE_PLAYER_CAP = 150f
}
