/*
 * Checks the white oak tree's data-driven worldgen: the placement modifier read from the
 * placed-feature json and decoded with its registered codec, and the configured tree feature run
 * directly on the test world. context builds a placement context for a chosen biome id, and
 * placed() reads the box around a tree set at 8,64,8. Config values changed by the placement test
 * are reset in finally.
 */
package name.modid

import com.mojang.serialization.JsonOps
import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import net.minecraft.class_1959
import net.minecraft.class_1966
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2397
import net.minecraft.class_2465
import net.minecraft.class_2680
import net.minecraft.class_2794
import net.minecraft.class_2960
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_3486
import net.minecraft.class_5321
import net.minecraft.class_5444
import net.minecraft.class_5819
import net.minecraft.class_5821
import net.minecraft.class_6880
import net.minecraft.class_7923
import net.minecraft.class_7924
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Resources
import kotlin.streams.toList

class WhiteOakTest : HostTest() {
    /**
     * single() throws unless exactly one resource matches the path.
     */
    private fun worldgen(path: String) = Resources.json("data/tvd-vampires/worldgen/$path.json").single().asJsonObject

    /**
     * The holder pairs the given biome id with a fresh class_1959(), so placement calls differ
     * only by that id.
     */
    private fun context(biome: String) = class_5444(world, class_2794(class_1966(
        class_6880.class_6883(class_5321.method_29179(class_7924.field_41236, class_2960(biome)), class_1959())), 63))

    /** Runs the configured tree feature the data names at the spot, as a chunk's decoration step would. */
    private fun tree(at: class_2338): Boolean {
        val json = worldgen("configured_feature/white_oak_tree")
        @Suppress("UNCHECKED_CAST")
        val feature = class_7923.field_41144.method_10223(class_2960(json["type"].asString)) as class_3031<class_3111>
        val config = class_3111.field_24893.parse(JsonOps.INSTANCE, json["config"]).result().get()
        // Seed 5 is fixed, so every run grows the same tree.
        return feature.method_13151(class_5821(world, class_5819.method_43049(5), at, config))
    }

    /**
     * 48 by 48 by 41 positions, x and z from -16 to 31 and y from 60 to 100: 94,464 states around
     * 8,64,8.
     */
    private fun placed(): List<class_2680> = (-16..31).flatMap { x ->
        (-16..31).flatMap { z -> (60..100).map { y -> world.method_8320(class_2338(x, y, z)) } }
    }

    @Test
    fun `the placement gives the chunk centre on a roll or for the anchor chunk of a white oak biome`() {
        val entry = worldgen("placed_feature/white_oak_tree").getAsJsonArray("placement")[0].asJsonObject
        val type = class_7923.field_41148.method_10223(class_2960(entry["type"].asString))!!
        val placement = type.codec().parse(JsonOps.INSTANCE, entry).result().get()
        val random = class_5819.method_43049(1)
        fun at(biome: String, cx: Int, cz: Int) =
            placement.method_14452(context(biome), random, class_2338(cx * 16 + 3, 70, cz * 16 + 5)).toList()
        try {
            TvdConfig.WHITE_OAK_CHANCE.value = 100.0
            assertEquals(listOf(class_2338(-8, 70, -8)), at("minecraft:plains", -1, -1))
            TvdConfig.WHITE_OAK_CHANCE.value = 0.0
            TvdConfig.WHITE_OAK_SPACING.value = 32
            // With chance 0 only anchors remain: of the four forest chunks 100 to 101 on each
            // axis, exactly one returns a position.
            val square = (100..101).flatMap { x -> (100..101).map { z -> at("minecraft:forest", x, z) } }.filter { it.isNotEmpty() }
            assertEquals(1, square.size, "one anchor chunk in the grid square")
            assertTrue(square[0].single().let { (it.method_10263() - 8) % 16 == 0 && (it.method_10260() - 8) % 16 == 0 })
            // Plains chunks give nothing, since the anchor needs a white oak biome.
            assertTrue((200..201).all { x -> (200..201).all { z -> at("minecraft:plains", x, z).isEmpty() } })
            TvdConfig.WHITE_OAK_SPACING.value = 16
            // 300 * 16 + 8 = 4808, the centre of chunk 300.
            assertEquals(listOf(class_2338(300 * 16 + 8, 70, 300 * 16 + 8)), at("minecraft:forest", 300, 300))
            TvdConfig.WHITE_OAK_SPACING.value = 0
            assertTrue(at("minecraft:forest", 300, 300).isEmpty(), "spacing 0 turns anchors off")
        } finally {
            TvdConfig.WHITE_OAK_CHANCE.reset()
            TvdConfig.WHITE_OAK_SPACING.reset()
        }
    }

    @Test
    fun `the tree sets axis logs and distance leaves on dry ground and spares bedrock`() {
        val bedrock = class_2338(8, 66, 8)
        world.method_8652(bedrock, class_2246.field_9987.method_9564(), 3)
        // The bedrock sits in the trunk's column two above the origin and is left in place, while
        // 65 still gets a log.
        assertTrue(tree(class_2338(8, 64, 8)))
        assertSame(class_2246.field_9987, world.method_8320(bedrock).method_26204())
        val trunk = world.method_8320(class_2338(8, 65, 8))
        assertTrue(trunk.method_27852(ModBlocks.WHITE_OAK_LOG))
        assertEquals(class_2350.class_2351.field_11052, trunk.method_11654(class_2465.field_11459))
        val blocks = placed()
        assertTrue(blocks.any { it.method_27852(ModBlocks.WHITE_OAK_LOG) && it.method_11654(class_2465.field_11459) != class_2350.class_2351.field_11052 })
        val leaves = blocks.filter { it.method_27852(ModBlocks.WHITE_OAK_LEAVES) }
        assertTrue(leaves.any { it.method_11654(class_2397.field_11199) == 1 })
        assertTrue(leaves.all {
            val d = it.method_11654(class_2397.field_11199)
            if (it.method_11654(class_2397.field_11200)) d == 7 else d in 1..6
        })
    }

    @Test
    fun `over open water the tree raises an island to stand on`() {
        // Water fills 25 by 25 columns two deep, 1,250 blocks, under the spot.
        for (x in -4..20) for (z in -4..20) for (y in 62..63) {
            world.method_8652(class_2338(x, y, z), class_2246.field_10382.method_9564(), 3)
        }
        assertTrue(tree(class_2338(8, 64, 8)))
        assertSame(class_2246.field_10566, world.method_8320(class_2338(8, 62, 8)).method_26204())
        assertTrue(world.method_8320(class_2338(8, 65, 8)).method_27852(ModBlocks.WHITE_OAK_LOG))
        // Ten blocks along x from the trunk stays water, so the island does not cover the whole
        // pool.
        assertTrue(world.method_8316(class_2338(18, 63, 8)).method_15767(class_3486.field_15517))
    }
}
