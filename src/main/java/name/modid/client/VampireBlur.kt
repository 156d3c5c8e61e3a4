package name.modid.client

import ladysnake.satin.api.event.ShaderEffectRenderCallback
import ladysnake.satin.api.managed.ShaderEffectManager
import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_4588
import net.minecraft.class_4597

/**
 * Speed blur (`shaders/post/vampire_blur.json`): a radial blur of the view while the local
 * vampire rushes, and the rush afterimages drawn into a `trails` target that is blurred over the
 * scene.
 */
@Environment(EnvType.CLIENT)
object VampireBlur {
    private val effect = ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/vampire_blur.json"))
    private val trails by lazy { effect.getTarget("trails") }

    val working get() = !effect.isErrored

    fun register() {
        // Afterimages hide behind what is already drawn.
        WorldRenderEvents.BEFORE_ENTITIES.register {
            if (working && VampireSpeedEffects.anyTrails()) trails.copyDepthFrom(class_310.method_1551().method_1522())
        }
        ShaderEffectRenderCallback.EVENT.register { tickDelta ->
            val rush = VampireSpeedEffects.localRush
            if (working && (rush > 0f || VampireSpeedEffects.anyTrails())) {
                effect.setUniformValue("Strength", rush)
                effect.render(tickDelta)
                trails.clear()
            }
        }
    }

    fun clear() {
        if (working) trails.clear()
    }

    /** True while [entity] is a vampire rushing past a human viewer, who sees only a blur. */
    @JvmStatic
    fun hidesName(entity: class_1309): Boolean = entity is class_1657 && VampireSpeedEffects.humanBlur(entity) > 0.5f

    /** A consumer drawing into the blurred afterimage target, or null without the shader. */
    fun trailConsumer(buffer: class_4597, type: class_1921): class_4588? =
        if (working) buffer.getBuffer(trails.getRenderLayer(type)) else null
}
