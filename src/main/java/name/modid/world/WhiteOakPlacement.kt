/*
 * Decides, per chunk, whether one white oak tree goes at the chunk's centre column. A configured
 * percentage roll can place a tree in any chunk. If it fails, the world is split into square cells
 * of the configured spacing in blocks, and a chunk also gets a tree when it is its cell's anchor.
 * Each cell's anchor is found by seeded random sampling of chunks whose biome is in the tag, and
 * the result is cached. The type, feature, tag and placed key are set up when the object
 * initialises; register adds the placed feature to tagged biomes.
 */
package name.modid.world

import com.mojang.serialization.Codec

import java.util.concurrent.ConcurrentHashMap
import java.util.stream.Stream

import name.modid.TvdVampires
import name.modid.config.TvdConfig

import net.fabricmc.fabric.api.biome.v1.BiomeModifications
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_2893
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_5321
import net.minecraft.class_5444
import net.minecraft.class_5742
import net.minecraft.class_5819
import net.minecraft.class_6796
import net.minecraft.class_6797
import net.minecraft.class_6798
import net.minecraft.class_6862
import net.minecraft.class_7923
import net.minecraft.class_7924

/**
 * Placement for white oak trees: a configurable chance per chunk, plus one guaranteed tree
 * per grid square at a hidden anchor chunk whose biome is tagged for white oaks.
 */
object WhiteOakPlacement : class_6797() {
    /**
     * The placement has no parameters, so the codec always decodes to this single object.
     */
    val CODEC: Codec<WhiteOakPlacement> = Codec.unit(WhiteOakPlacement)
    val TYPE: class_6798<WhiteOakPlacement> =
        class_2378.method_10230(class_7923.field_41148, TvdVampires.id("white_oak"), class_6798<WhiteOakPlacement> {
            CODEC
        })
    val FEATURE: class_3031<class_3111> = class_2378.method_10230(
        class_7923.field_41144, TvdVampires.id("white_oak_tree"), WhiteOakTreeFeature(class_3111.field_24893)
    )

    val BIOMES: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, TvdVampires.id("has_white_oak"))
    private val PLACED: class_5321<class_6796> =
        class_5321.method_29179(class_7924.field_41245, TvdVampires.id("white_oak_tree"))

    /** Random spots tried per grid square when looking for its anchor chunk. */
    private const val CANDIDATES = 256
    /**
     * Entries are never removed; keys hold the seed and spacing, so a new spacing value gives new
     * squares instead of stale hits.
     */
    private val anchors = ConcurrentHashMap<Square, Long>() // seed + cell -> packed chunk key, NONE for misses
    private const val NONE = Long.MIN_VALUE

    override fun method_39615(): class_6798<*> = TYPE

    override fun method_14452(
        context: class_5444,
        random: class_5819,
        pos: class_2338,
    ): Stream<class_2338> {
        // Arithmetic shifts floor, so block x = -5 gives chunk -1 and centre x -16 + 8 = -8.
        val chunkX = pos.method_10263() shr 4
        val chunkZ = pos.method_10260() shr 4
        val centre = class_2338((chunkX shl 4) + 8, pos.method_10264(), (chunkZ shl 4) + 8)
        // Scattered trees by configured percentage chance.
        val chance = TvdConfig.WHITE_OAK_CHANCE.value / 100.0
        // A chance of 100 gives 1.0, which every roll passes; the anchor lookup runs only when the
        // roll fails or the chance is zero or less.
        if (chance > 0.0 && random.method_43058() < chance) return Stream.of(centre)
        return if (isAnchor(context, chunkX, chunkZ))
            Stream.of(centre)
        else
            Stream.empty()
    }

    private fun isAnchor(context: class_5444, chunkX: Int, chunkZ: Int): Boolean {
        val spacing = TvdConfig.WHITE_OAK_SPACING.value
        // Zero or negative spacing turns anchors off, which also keeps floorDiv from dividing by
        // zero.
        if (spacing <= 0) return false
        // A chunk belongs to the grid square that holds its centre block.
        val x = (chunkX shl 4) + 8
        val z = (chunkZ shl 4) + 8
        // With spacing 512, chunk -1 has centre -8, and floorDiv(-8, 512) = -1, so it falls in
        // square -1, not 0.
        val square = Square(
            context.method_34383().method_8412(),
            spacing,
            Math.floorDiv(x, spacing),
            Math.floorDiv(z, spacing)
        )
        // computeIfAbsent caches NONE as well, so a square without a tagged biome is searched only
        // once.
        val anchor: Long = anchors.computeIfAbsent(square) { findAnchor(context, it) }
        return anchor != NONE && anchor == chunkKey(chunkX, chunkZ)
    }

    /**
     * The mask stops a negative z from sign-extending over x: z = -1 fills only the low 32 bits.
     */
    private fun chunkKey(x: Int, z: Int): Long = (x.toLong() shl 32) or (z.toLong() and 0xffffffffL)

    private fun findAnchor(context: class_5444, square: Square): Long {
        // The seed depends only on the world seed and the square, so the same anchor is chosen
        // whichever chunk asks first.
        val random = class_5819.method_43049(square.seed xor (square.x * 341873128712L + square.z * 132897987541L + 0x5DEECE66DL))
        val server = context.method_34383().method_8410()
        val sampler = server.method_14178().method_41248().method_42371()
        val biomes = context.method_39653().method_12098()
        val y = class_5742.method_33100(context.method_39653().method_16398() + 8)
        // Long arithmetic keeps cell index times spacing from overflowing before the offset is
        // added.
        val left = square.x.toLong() * square.spacing
        val top = square.z.toLong() * square.spacing
        for (i in 0 until CANDIDATES) {
            val bx = (left + random.method_43048(square.spacing)).toInt()
            val bz = (top + random.method_43048(square.spacing)).toInt()
            val chunkX = bx shr 4
            val chunkZ = bz shr 4
            // Only chunks whose centre lies in this cell.
            if (Math.floorDiv((chunkX shl 4) + 8, square.spacing) != square.x ||
                Math.floorDiv((chunkZ shl 4) + 8, square.spacing) != square.z) continue
            val biome = biomes.method_38109(
                class_5742.method_33100((chunkX shl 4) + 8),
                y,
                class_5742.method_33100((chunkZ shl 4) + 8),
                sampler
            )
            if (biome.method_40220(BIOMES)) return chunkKey(chunkX, chunkZ)
        }
        // When none of the candidates is tagged, the square gets trees only from the chance roll.
        return NONE
    }

    private data class Square(
        val seed: Long,
        val spacing: Int,
        val x: Int,
        val z: Int,
    )

    /** Adds the placed tree feature to every biome in the white oak tag. */
    fun register() {
        BiomeModifications.addFeature(BiomeSelectors.tag(BIOMES), class_2893.class_2895.field_13178, PLACED)
    }
}
