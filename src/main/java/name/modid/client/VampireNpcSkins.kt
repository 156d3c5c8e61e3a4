/*
 * Looks up per-skin data by index: a texture id, a slim flag and an eye-pixel bit mask. Every
 * lookup clamps the index into range, so any Int is accepted.
 */
package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960

@Environment(EnvType.CLIENT)
object VampireNpcSkins {
    @Environment(EnvType.CLIENT)
    private class Skin(
        val slim: Boolean,
        vararg eyes: Pair<Int, Int>,
    ) {
        /** One bit per eye pixel, at index y * 8 + x. */
        val mask: Long =
            eyes.fold(0L) { m, (x, y) -> m or (1L shl (y * 8 + x)) }
    }
    /**
     * Entry i pairs with entry i of TEXTURES, so index 0 uses npc_01.png, and this order must
     * match the texture files.
     */
    private val SKINS =
        listOf(
            Skin(true, 1 to 6, 2 to 6, 5 to 6, 6 to 6),
            Skin(false, 2 to 5, 5 to 5),
            Skin(true, 1 to 5, 2 to 5, 5 to 5, 6 to 5),
            Skin(true, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
            Skin(false, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
            Skin(false, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
            Skin(true, 1 to 6, 2 to 6, 5 to 6, 6 to 6),
            Skin(true, 1 to 6, 2 to 6, 5 to 6, 6 to 6),
            Skin(true, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
            Skin(false, 1 to 4, 2 to 4, 5 to 4, 6 to 4),
            Skin(false, 1 to 4, 2 to 4, 5 to 4, 6 to 4),
            Skin(true, 2 to 5, 2 to 6, 5 to 5, 5 to 6),
        )

    private val TEXTURES: List<class_2960> =
        List(SKINS.size) { TvdVampires.id("textures/entity/vampire/npc_%02d.png".format(it + 1)) }

    /**
     * A negative index gives the first skin and an index past the end gives the last; for example,
     * 20 gives index 11.
     */
    private fun skin(index: Int): Skin = SKINS[index.coerceIn(0, SKINS.size - 1)]

    fun texture(index: Int): class_2960 = TEXTURES[index.coerceIn(0, TEXTURES.size - 1)]

    fun slim(index: Int): Boolean = skin(index).slim

    /**
     * For example, the second skin's eyes at (2,5) and (5,5) set bits 42 and 45.
     */
    fun eyes(index: Int): Long = skin(index).mask
}
