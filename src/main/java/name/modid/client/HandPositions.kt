package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1306
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_630
import org.joml.Vector3f
import org.joml.Vector4f

/**
 * World-space wrist positions of rendered player arms, recorded while the
 * level renders and kept for FRESH_FRAMES frames.
 */
@Environment(EnvType.CLIENT)
object HandPositions {

    @Environment(EnvType.CLIENT)
    private class Seen(val at: class_243, val frame: Long)

    private val seen = HashMap<Long, Seen>()
    private var frame = 0L
    /** Only wrists poked during a level render count. */
    private var inWorld = false

    private const val FRESH_FRAMES = 6

    fun register() {
        // frame advances once per level render, so every wrist recorded in one render shares a
        // frame number.
        WorldRenderEvents.START.register { frame++; inWorld = true }
        WorldRenderEvents.END.register { inWorld = false }
    }

    private fun key(player: class_1657, arm: class_1306) =
        player.method_5628().toLong() * 2 + arm.ordinal

    /**
     * Record the world position of this arm's wrist end, taken from the
     * current render transforms of the model part.
     */
    fun record(player: class_1657, poseStack: class_4587, part: class_630, arm: class_1306) {
        if (!inWorld) return
        // This works on a pushed copy, so the caller's stack is unchanged once the pop below runs.
        poseStack.method_22903()
        part.method_22703(poseStack)
        val matrix = poseStack.method_23760().method_23761()
        // The arm box sits one pixel off the pivot, mirrored between the two arms.
        val centre = if (arm == class_1306.field_6183) -1f else 1f
        // Undo the view rotation so the corners come out camera-relative in world axes.
        val unturn = RenderSystem.getInverseViewRotationMatrix()
        val corners = ArrayList<Vector3f>(8)
        // The eight corners of the arm's lower end, in model pixels.
        for (x in floatArrayOf(centre - 2f, centre + 2f))
            for (y in floatArrayOf(6f, 10f))
                for (z in floatArrayOf(-2f, 2f)) {
                    // Dividing by 16 turns model pixels into blocks before the part's matrix
                    // applies.
                    val world = Vector4f(x / 16f, y / 16f, z / 16f, 1f).mul(matrix)
                    corners.add(Vector3f(world.x, world.y, world.z).mul(unturn))
                }
        poseStack.method_22909()

        // The lowest corners form the wrist end; their centre, just below,
        // is the stored point.
        val lowest = corners.minOf { it.y }
        // This tolerance keeps corners level with the lowest. The lowest corner itself always
        // passes, so the list is never empty.
        val bottom = corners.filter { it.y <= lowest + 0.03f }
        // Corners are relative to the camera, so its world position is added back.
        val camera = class_310.method_1551().field_1773.method_19418().method_19326()
        val stored = class_243(
            camera.field_1352 + bottom.map { it.x }.average(),
            camera.field_1351 + lowest - 0.01,
            camera.field_1350 + bottom.map { it.z }.average()
        )
        seen[key(player, arm)] = Seen(stored, frame)
        if (seen.size > 64)
            // Pruning only starts past 64 entries and only drops stale ones, so the map can stay
            // larger while all entries are fresh.
            seen.values.removeIf { frame - it.frame > FRESH_FRAMES }
    }

    /** The recorded wrist, or null if it wasn't seen within FRESH_FRAMES frames. */
    fun wrist(player: class_1657, arm: class_1306): class_243? {
        val e = seen[key(player, arm)] ?: return null
        // A wrist recorded at frame 10 counts through frame 16.
        if (frame - e.frame > FRESH_FRAMES) return null
        return e.at
    }

    /** Forget all recorded wrists. */
    fun clear() = seen.clear()
}
