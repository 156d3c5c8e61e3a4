package name.modid.client

import ladysnake.satin.api.event.ShaderEffectRenderCallback
import ladysnake.satin.api.managed.ShaderEffectManager
import name.modid.TvdVampires
import name.modid.vampire.VampireConditions
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

/**
 * The vampire-sense post effect (`shaders/post/vampire_senses.json`): grey for desiccation
 * (state 1), a pulsing red edge for bloodthirst (2), a violet edge while mesmerised (1024),
 * darkening while heartless (4096), and the blood splatter of the local player's heart rip.
 */
@Environment(EnvType.CLIENT)
object VampireSenses {
    private val effect = ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/vampire_senses.json"))

    val working get() = !effect.isErrored

    private var desaturate = 0f
    private var thirst = 0f
    private var violet = 0f
    private var dark = 0f
    private var splatter = 0f
    private var splatterColour = 0
    private var ticks = 0

    fun register() {
        ShaderEffectRenderCallback.EVENT.register { tickDelta ->
            if (!working || desaturate + thirst + violet + dark + splatter <= 0f) return@register
            effect.setUniformValue("Desaturate", desaturate)
            effect.setUniformValue("Thirst", thirst)
            effect.setUniformValue("Violet", violet)
            effect.setUniformValue("Dark", dark)
            effect.setUniformValue("Splatter", splatter)
            effect.setUniformValue("SplatterColour", (splatterColour shr 16 and 255) / 255f, (splatterColour shr 8 and 255) / 255f, (splatterColour and 255) / 255f)
            effect.setUniformValue("Time", ticks + tickDelta)
            effect.render(tickDelta)
        }
    }

    fun tick(client: class_310) {
        ticks++
        val player = client.field_1724
        fun has(flag: Int) = player != null && Vampirism.hasState(player, flag)
        desaturate = approach(desaturate, has(VampireConditions.DESICCATED), 0.05f)
        thirst = approach(thirst, has(VampireConditions.FRENZY), 0.05f)
        violet = approach(violet, has(VampireConditions.ENTRANCED), 0.06f)
        // Heartless darkening builds over 50 ticks, like the flat overlay.
        dark = approach(dark, has(VampireConditions.HEARTLESS), 0.02f)
        // The splatter runs down over three seconds.
        splatter = (splatter - 1 / 60f).coerceAtLeast(0f)
    }

    /** A blood splatter of [colour] (0xRRGGBB) over the local player's view. */
    fun splatter(colour: Int) {
        splatter = 1f
        splatterColour = colour
    }

    fun clear() {
        desaturate = 0f
        thirst = 0f
        violet = 0f
        dark = 0f
        splatter = 0f
    }

    private fun approach(value: Float, on: Boolean, step: Float) =
        if (on) (value + step).coerceAtMost(1f) else (value - step).coerceAtLeast(0f)
}
