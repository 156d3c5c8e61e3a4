/*
 * Drives a client-side post-processing shader that floods the screen with glare and burn when a
 * vampire player stands under open daylight. tick runs once per client tick, derives target
 * strengths from the world and player, and eases glare and burn towards them. register hooks a
 * world-render callback that copies the camera's projection and rotation into shared matrices,
 * plus an end-of-frame callback that calls render. render projects the sun's direction through
 * those matrices to a screen position and passes every value to the shader as uniforms. skyColour
 * exposes the same burn value as a sky tint.
 */
package name.modid.client

import ladysnake.satin.api.event.ShaderEffectRenderCallback
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager
import name.modid.TvdVampires
import name.modid.item.DaylightRingItem
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_7833
import org.joml.Matrix4f
import org.joml.Vector4f
import kotlin.math.cos
import kotlin.math.sin

/**
 * Full-screen sun glare for vampires standing with clear sky above — a painful overexposure with a
 * hot sun disc, optionally starting to burn. See `shaders/post/vampire_sun.json`.
 */
@Environment(EnvType.CLIENT)
object SunGlare {
    /**
     * If the shader fails to load, isErrored makes working false and render returns early every
     * frame.
     */
    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/vampire_sun.json"))

    /** Smoothed glare strength 0..1. */
    var glare: Float = 0f
        private set

    /** Smoothed "on fire" intensity 0..1. */
    var burn: Float = 0f
        private set

    val working get() = !effect.isErrored

    /** Tints the sky colour towards a warm haze while burning. */
    @JvmStatic
    fun skyColour(colour: class_243): class_243 {
        // k is burn times 0.92, so full burn gives 0.92 and zero burn returns the colour
        // untouched.
        val k = burn * SKY_HAZE
        return if (k <= 0f) colour else colour.method_35590(HAZE, k.toDouble())
    }

    // haze colour the sky is washed towards while burning
    private val HAZE = class_243(0.84, 0.66, 0.52)
    private const val SKY_HAZE = 0.92f

    private val projection = Matrix4f()
    private val view = Matrix4f()
    /**
     * Stays false until the first world pass runs, so render keeps the sun off-screen with zero
     * visibility until then.
     */
    private var haveCamera = false
    /**
     * Counts every tick; render divides it by 20 to feed the Time uniform in seconds.
     */
    private var ticks = 0

    fun register() {
        // capture matrices from the world pass…
        WorldRenderEvents.LAST.register { context ->
            val camera = context.camera()
            projection.set(context.projectionMatrix())
            // Only rotations go into view, with no translation, because the sun is a direction at
            // a fixed distance rather than a point in the world.
            view.identity()
                .rotate(class_7833.field_40714.rotationDegrees(camera.method_19329()))
                .rotate(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f))
            haveCamera = true
        }
        // …then run the post effect at the end of the frame
        ShaderEffectRenderCallback.EVENT.register { tickDelta -> render(tickDelta) }
    }

    fun tick(mc: class_310) {
        ticks++
        val player = mc.field_1724
        val world = mc.field_1687
        // With no player or world, both values drop straight to zero instead of fading out.
        if (player == null || world == null) {
            glare = 0f; burn = 0f; return
        }
        val target: Float
        val burning: Boolean
        // Glare only builds for a vampire who passes both player checks, wears no daylight ring
        // and is in a world whose dimension flag is set.
        if (
            ClientVampire.localIsVampire() &&
            !player.method_7337() && !player.method_7325() &&
            !DaylightRingItem.isWorn(player) &&
            world.method_8597().comp_642()
        ) {
            // The first value is remapped so 0.25 or less gives 0 and 1 gives 1, e.g. 0.625 gives
            // 0.5; the second factor halves that when its value is 1.
            val day = ((world.method_23783(1f) - 0.25f) / 0.75f).coerceIn(0f, 1f) *
                (1f - world.method_8430(1f) * 0.5f)
            val pos = class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321())
            val lit = world.method_8311(pos)
            val skyLv = world.method_8314(class_1944.field_9284, pos) / 15f
            // Off a lit block the sun scales with the square of sky light, e.g. level 15 gives
            // 0.35 and level 9 gives 0.35 × 0.6² ≈ 0.126.
            val sun = day * (if (lit) 1f else 0.35f * skyLv * skyLv)
            // when wet the glare is halved
            target = sun * (if (player.method_5637()) 0.5f else 1f)
            // && binds tighter than ||, so this is (lit, day over 0.3 and not wet) or (method_5809
            // and any day at all).
            burning = lit && day > 0.3f && !player.method_5637() || player.method_5809() && day > 0f
        } else {
            target = 0f
            burning = false
        }
        // the glare rises faster than it fades
        glare += (target - glare) * (if (target > glare) 0.2f else 0.08f)
        // Burn climbs to full in about 13 ticks and drains in 25.
        burn = if (burning) (burn + 0.08f).coerceAtMost(1f) else (burn - 0.04f).coerceAtLeast(0f)
    }

    private fun render(tickDelta: Float) {
        if (glare < 0.01f && burn < 0.01f) return
        if (effect.isErrored) return
        val mc = class_310.method_1551()
        val world = mc.field_1687 ?: return
        val player = mc.field_1724 ?: return

        // sun direction from the sky angle
        val angle = world.method_30274(tickDelta) * 2f * 3.1415927f
        val sun = class_243(
            -sin(angle).toDouble(),
            cos(angle).toDouble(),
            0.0,
        )

        var sunX = 0.5f
        var sunY = 2.0f
        var visible = 0f
        if (haveCamera) {
            val clip = Vector4f(
                (sun.field_1352 * 100).toFloat(), (sun.field_1351 * 100).toFloat(), (sun.field_1350 * 100).toFloat(), 1f,
            )
            // A point 100 units along sun goes to clip space; w above 0.05 means it is in front of
            // the camera, and x/w, y/w map from -1..1 to 0..1.
            view.transform(clip)
            projection.transform(clip)
            if (clip.w > 0.05f) {
                sunX = clip.x / clip.w * 0.5f + 0.5f
                sunY = clip.y / clip.w * 0.5f + 0.5f
            }
            // only when looking towards the sun
            val facing = player.method_5828(tickDelta).method_1026(sun).toFloat()
            // facing 0.2 or less gives 0 and 1 gives 1, e.g. 0.6 gives 0.5, which squares to 0.25.
            val lookGate = ((facing - 0.2f) / 0.8f).coerceIn(0f, 1f)
            // a sun below the horizon gives no disc
            val day = if (sun.field_1351 > -0.05) 1f else 0f
            visible = lookGate * lookGate * day
        }

        effect.setUniformValue("Strength", glare)
        effect.setUniformValue("Burn", burn)
        effect.setUniformValue("SunPos", sunX, sunY)
        // Off a lit block the disc keeps 30% of its visibility.
        effect.setUniformValue("SunVisible", visible * (if (world.method_8311(class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321()))) 1f else 0.3f))
        effect.setUniformValue("Time", (ticks + tickDelta) / 20f)
        effect.render(tickDelta)
    }
}
