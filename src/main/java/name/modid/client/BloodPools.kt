/*
 * Keeps a client-side list of blood pools, each fixed where an entity stood and given a colour and
 * a size when added. tick() ages every pool by one and drops it after LIFE_TICKS. render() draws
 * each pool as a flat square on the ground, using the age plus the partial tick. The square grows
 * over SPREAD_TICKS, darkens as it ages and fades out near the end. The list is shared by add,
 * tick, render and clear, so pools only age while tick() keeps being called.
 */
package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.minecraft.class_1309
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.minecraft.class_310
import net.minecraft.class_765
import kotlin.math.sqrt

/** Pools of blood on the ground under heart-rip victims: they spread, then dry and fade. */
@Environment(EnvType.CLIENT)
object BloodPools {
    private val TEXTURE = TvdVampires.id("textures/misc/blood_pool.png")
    private const val SPREAD_TICKS = 40f
    private const val LIFE_TICKS = 1200
    private const val FADE_TICKS = 200f

    @Environment(EnvType.CLIENT)
    private class Pool(val x: Double, val y: Double, val z: Double, val colour: Int, val size: Float) {
        var age = 0
    }

    private val pools = ArrayList<Pool>()

    fun add(entity: class_1309, colour: Int) {
        // The 0.02 lift keeps the quad just above the surface the entity stands on. The radius
        // scales with the entity's width: width 0.6 gives 0.6 + 0.3 = 0.9.
        pools += Pool(entity.method_23317(), entity.method_23318() + 0.02, entity.method_23321(), colour, 0.6f + entity.method_17681() * 0.5f)
    }

    fun tick() {
        pools.forEach { it.age++ }
        // A pool is removed once its age passes 1200, so it lives 1201 ticks; its alpha already
        // reaches 0 at 1200.
        pools.removeIf { it.age > LIFE_TICKS }
    }

    fun clear() = pools.clear()

    fun render(ctx: WorldRenderContext) {
        if (pools.isEmpty()) return
        val world = class_310.method_1551().field_1687 ?: return
        val consumers = ctx.consumers() ?: return
        val buffer = consumers.getBuffer(TvdRenderTypes.decal(TEXTURE))
        val camera = ctx.camera().method_19326()
        val partial = class_310.method_1551().method_1488()
        val matrices = ctx.matrixStack()
        for (pool in pools) {
            val age = pool.age + partial
            // The radius follows the square root of the spread fraction. At age 10, sqrt(10/40) =
            // 0.5, so the pool is half its full size; it stays at full size from age 40 on.
            val r = pool.size * sqrt((age / SPREAD_TICKS).coerceAtMost(1f))
            // Dries darker and fades out over the last FADE_TICKS.
            val alpha = ((LIFE_TICKS - age) / FADE_TICKS).coerceIn(0f, 1f) * 0.9f
            // Each channel's factor falls linearly from 1 to 0.6 at LIFE_TICKS; halfway, at age
            // 600, it is 0.8.
            val dry = 1f - 0.4f * (age / LIFE_TICKS)
            // Packs ARGB with the computed alpha in the top byte and each RGB byte of pool.colour
            // scaled by dry; pool.colour's own top byte is ignored.
            val colour = ((alpha * 255).toInt() shl 24) or
                (((pool.colour shr 16 and 255) * dry).toInt() shl 16) or (((pool.colour shr 8 and 255) * dry).toInt() shl 8) or
                ((pool.colour and 255) * dry).toInt()
            val pos = class_2338.method_49637(pool.x, pool.y, pool.z)
            // Packs the two light levels read at the pool's block into the single light value
            // passed to each vertex.
            val light = class_765.method_23687(world.method_8314(class_1944.field_9282, pos), world.method_8314(class_1944.field_9284, pos))
            matrices.method_22903()
            // The translation is relative to the camera position, so the vertices below are given
            // around the pool's own centre; push and pop keep it from adding up across pools.
            matrices.method_22904(pool.x - camera.field_1352, pool.y - camera.field_1351, pool.z - camera.field_1350)
            val e = matrices.method_23760()
            // The four corners span -r..r on x and z at height 0, with UVs 0..1 and an upward
            // normal, giving a horizontal square 2r wide.
            TvdRenderTypes.vertex(buffer, e, -r, 0f, -r, 0f, 0f, 0f, 1f, 0f, light, colour)
            TvdRenderTypes.vertex(buffer, e, -r, 0f, r, 0f, 1f, 0f, 1f, 0f, light, colour)
            TvdRenderTypes.vertex(buffer, e, r, 0f, r, 1f, 1f, 0f, 1f, 0f, light, colour)
            TvdRenderTypes.vertex(buffer, e, r, 0f, -r, 1f, 0f, 0f, 1f, 0f, light, colour)
            matrices.method_22909()
        }
    }
}
