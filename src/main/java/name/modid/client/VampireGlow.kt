package name.modid.client

import ladysnake.satin.api.event.ShaderEffectRenderCallback
import ladysnake.satin.api.managed.ShaderEffectManager
import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_4588
import net.minecraft.class_4597

/** Eye bloom (`shaders/post/vampire_glow.json`): eye passes go into a `glow` target that is blurred and added over the scene. */
@Environment(EnvType.CLIENT)
object VampireGlow {
    private val effect = ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/vampire_glow.json"))
    private val glow by lazy { effect.getTarget("glow") }
    /** Whether anything went into the target this frame. */
    private var drawn = false

    fun register() {
        WorldRenderEvents.BEFORE_ENTITIES.register {
            if (working) glow.copyDepthFrom(class_310.method_1551().method_1522())
        }
        ShaderEffectRenderCallback.EVENT.register { tickDelta ->
            if (drawn) {
                effect.render(tickDelta)
                glow.clear()
                drawn = false
            }
        }
    }

    private val working get() = !effect.isErrored

    fun clear() {
        drawn = false
    }

    /** A consumer for [eyes] geometry that blooms, or null without the shader (the caller draws a halo). */
    fun consumer(buffer: class_4597, eyes: class_1921): class_4588? {
        if (!working) return null
        drawn = true
        return buffer.getBuffer(glow.getRenderLayer(eyes))
    }
}
