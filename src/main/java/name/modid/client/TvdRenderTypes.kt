package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_290
import net.minecraft.class_293
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4608

/**
 * The mod's render layers, one instance per texture. An object extending the layer class only to
 * reach its protected factory and phases; the object itself is never drawn with.
 */
@Environment(EnvType.CLIENT)
object TvdRenderTypes : class_1921("tvd-vampires", class_290.field_1580, class_293.class_5596.field_27382, 256, false, false, {}, {}) {
    private val decals = HashMap<class_2960, class_1921>()
    private val cutoutDecals = HashMap<class_2960, class_1921>()

    /** A lit, translucent decal over a model part: offset toward the camera and no depth write, so it never z-fights. */
    fun decal(tex: class_2960): class_1921 = decals.getOrPut(tex) {
        method_24049("tvd_decal", class_290.field_1580, class_293.class_5596.field_27382, 256, true, true,
            class_4688.method_23598().method_34578(field_29407).method_34577(class_4683(tex, false, false))
                .method_23615(field_21370).method_23603(field_21345).method_23608(field_21383).method_23611(field_21385)
                .method_23607(field_22241).method_23616(field_21350).method_23617(false))
    }

    /** The same with alpha cutout and depth write, for holes. */
    fun cutoutDecal(tex: class_2960): class_1921 = cutoutDecals.getOrPut(tex) {
        method_24049("tvd_cutout_decal", class_290.field_1580, class_293.class_5596.field_27382, 256, true, false,
            class_4688.method_23598().method_34578(field_29452).method_34577(class_4683(tex, false, false))
                .method_23603(field_21345).method_23608(field_21383).method_23611(field_21385)
                .method_23607(field_22241).method_23617(false))
    }

    /** Emissive, fullbright and additive; vanilla keeps one such layer per texture. */
    fun eyes(tex: class_2960): class_1921 = method_23026(tex)

    /** One vertex of the entity format in [entry]'s space; [colour] is ARGB. */
    fun vertex(
        c: class_4588, entry: class_4587.class_4665, x: Float, y: Float, z: Float, u: Float, v: Float,
        nx: Float, ny: Float, nz: Float, light: Int, colour: Int = -1,
    ) {
        c.method_22918(entry.method_23761(), x, y, z)
            .method_22915((colour shr 16 and 255) / 255f, (colour shr 8 and 255) / 255f, (colour and 255) / 255f, (colour ushr 24) / 255f)
            .method_22913(u, v).method_22922(class_4608.field_21444).method_22916(light)
            .method_23763(entry.method_23762(), nx, ny, nz).method_1344()
    }

    /** An axis-aligned box from ([x0], [y0], [z0]) to ([x1], [y1], [z1]), every face mapped to one texture rectangle. */
    fun box(
        c: class_4588, entry: class_4587.class_4665, x0: Float, y0: Float, z0: Float, x1: Float, y1: Float, z1: Float,
        u0: Float, v0: Float, u1: Float, v1: Float, light: Int, colour: Int = -1,
    ) {
        fun face(nx: Float, ny: Float, nz: Float, vararg p: Float) {
            val uv = floatArrayOf(u0, v0, u0, v1, u1, v1, u1, v0)
            for (i in 0..3) vertex(c, entry, p[i * 3], p[i * 3 + 1], p[i * 3 + 2], uv[i * 2], uv[i * 2 + 1], nx, ny, nz, light, colour)
        }
        face(0f, 0f, -1f, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0)
        face(0f, 0f, 1f, x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1)
        face(-1f, 0f, 0f, x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0)
        face(1f, 0f, 0f, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1)
        face(0f, -1f, 0f, x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1)
        face(0f, 1f, 0f, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0)
    }
}
