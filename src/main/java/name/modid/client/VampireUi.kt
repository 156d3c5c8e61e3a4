package name.modid.client

import kotlin.math.roundToInt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_357

/** The shared look of the vampire screens: themes, the framed panel and the themed widgets. */
@Environment(EnvType.CLIENT)
object VampireUi {
    /** A screen's palette, all ARGB: gradient top, panel fill top and bottom, rims, text and accent. */
    @Environment(EnvType.CLIENT)
    class Theme(val top: Int, val panelTop: Int, val panelBottom: Int, val rim: Int, val rimHover: Int, val text: Int, val accent: Int)

    val BLOOD = Theme(0xFF4A0A12.toInt(), 0xFF2A0508.toInt(), 0xFF0E0204.toInt(), 0xFF8A1020.toInt(), 0xFFE03040.toInt(), 0xFFF0D8D8.toInt(), 0xFFE0303C.toInt())
    val ORIGINAL = Theme(0xFF2A1E0A.toInt(), 0xFF140E06.toInt(), 0xFF050302.toInt(), 0xFF8A6A2A.toInt(), 0xFFE8C46A.toInt(), 0xFFF0E0C0.toInt(), 0xFFC0101C.toInt())
    val CRIMSON = Theme(0xFF5A0A1A.toInt(), 0xFF30060E.toInt(), 0xFF120206.toInt(), 0xFFA01830.toInt(), 0xFFFF4466.toInt(), 0xFFF8E0E4.toInt(), 0xFFFF4466.toInt())
    val EMBER = Theme(0xFF4A2008.toInt(), 0xFF2A1206.toInt(), 0xFF100604.toInt(), 0xFFA85A20.toInt(), 0xFFF0A050.toInt(), 0xFFF8E4C8.toInt(), 0xFFF0A050.toInt())
    val NIGHT = Theme(0xFF2A1A4A.toInt(), 0xFF140C28.toInt(), 0xFF06040E.toInt(), 0xFF5A4A8A.toInt(), 0xFFB0A0E0.toInt(), 0xFFE4DAF0.toInt(), 0xFFE0B860.toInt())
    val ANCIENT = Theme(0xFF3A3630.toInt(), 0xFF24221E.toInt(), 0xFF100E0C.toInt(), 0xFF6E5E44.toInt(), 0xFFD8C08A.toInt(), 0xFFE8DCC0.toInt(), 0xFFD8C08A.toInt())
    val BLOODLINE = Theme(0xFF3A0A44.toInt(), 0xFF20062A.toInt(), 0xFF0C0210.toInt(), 0xFF7A1A8A.toInt(), 0xFFC060D8.toInt(), 0xFFF0DCF4.toInt(), 0xFFB01060.toInt())
    val IRON = Theme(0xFF3A3E48.toInt(), 0xFF24262E.toInt(), 0xFF101116.toInt(), 0xFF5A606C.toInt(), 0xFFB8C0D0.toInt(), 0xFFE0E4EC.toInt(), 0xFFC81E2C.toInt())

    private const val GREY = 0xFF6A6A6A.toInt()
    private val font get() = class_310.method_1551().field_1772

    /** The framed panel: a black edge, the theme's fill, its rim and a lit top line. */
    fun panel(g: class_332, x: Int, y: Int, w: Int, h: Int, theme: Theme) {
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000.toInt())
        g.method_25296(x, y, x + w, y + h, theme.panelTop, theme.panelBottom)
        g.method_49601(x, y, w, h, theme.rim)
        g.method_25294(x + 1, y + 1, x + w - 1, y + 2, theme.top)
    }

    /** A horizontal rule in the rim colour with an accent gem in the middle. */
    fun divider(g: class_332, x0: Int, x1: Int, y: Int, theme: Theme) {
        g.method_25294(x0, y, x1, y + 1, theme.rim)
        VampireArt.gem(g, (x0 + x1) / 2, y, 1, theme.accent)
    }

    /** A widget's body; the rim lights on hover, and an inactive widget is dimmed. */
    private fun body(g: class_332, x: Int, y: Int, w: Int, h: Int, theme: Theme, hot: Boolean, active: Boolean) {
        g.method_25294(x, y, x + w, y + h, 0xFF000000.toInt())
        g.method_25296(x + 1, y + 1, x + w - 1, y + h - 1, if (active) theme.top else theme.panelBottom, theme.panelBottom)
        g.method_49601(x, y, w, h, if (hot) theme.rimHover else if (active) theme.rim else GREY)
    }

    /** The label on the left and the value on the right. */
    private fun labelled(g: class_332, x: Int, y: Int, w: Int, h: Int, theme: Theme, active: Boolean, label: class_2561, value: class_2561) {
        val ty = y + (h - 8) / 2
        g.method_51439(font, label, x + 4, ty, if (active) theme.text else GREY, false)
        g.method_51439(font, value, x + w - 4 - font.method_27525(value), ty, if (active) theme.accent else GREY, false)
    }

    /** A themed push button. */
    @Environment(EnvType.CLIENT)
    open class VampireButton(x: Int, y: Int, w: Int, h: Int, message: class_2561, protected val theme: Theme, private val onPress: () -> Unit) :
        class_339(x, y, w, h, message) {
        override fun method_48579(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
            body(g, method_46426(), method_46427(), field_22758, field_22759, theme, method_25405(mouseX.toDouble(), mouseY.toDouble()), field_22763)
            g.method_27534(font, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, if (field_22763) theme.text else GREY)
        }

        override fun method_25348(mouseX: Double, mouseY: Double) = onPress()
    }

    /** A themed slider: [label] on the left, [valueText] on the right, the filled part in the accent. */
    @Environment(EnvType.CLIENT)
    abstract class VampireSlider(x: Int, y: Int, w: Int, h: Int, value: Double, private val theme: Theme) :
        class_357(x, y, w, h, class_2561.method_43473(), value) {
        abstract fun label(): class_2561
        abstract fun valueText(): class_2561

        override fun method_48579(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
            val x = method_46426(); val y = method_46427()
            val hot = method_25405(mouseX.toDouble(), mouseY.toDouble())
            body(g, x, y, field_22758, field_22759, theme, hot, field_22763)
            val knob = x + 1 + ((field_22758 - 3) * field_22753).roundToInt()
            g.method_25294(x + 1, y + field_22759 - 3, knob, y + field_22759 - 1, if (field_22763) theme.accent else GREY)
            g.method_25294(knob, y + 1, knob + 2, y + field_22759 - 1, if (hot) theme.rimHover else theme.rim)
            labelled(g, x, y, field_22758, field_22759, theme, field_22763, label(), valueText())
        }
    }

    /** A button that steps through choices: its label and the current [value]. */
    @Environment(EnvType.CLIENT)
    open class VampireCycler(x: Int, y: Int, w: Int, h: Int, label: class_2561, theme: Theme,
                             private val value: () -> class_2561, onPress: () -> Unit) : VampireButton(x, y, w, h, label, theme, onPress) {
        override fun method_48579(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
            body(g, method_46426(), method_46427(), field_22758, field_22759, theme, method_25405(mouseX.toDouble(), mouseY.toDouble()), field_22763)
            labelled(g, method_46426(), method_46427(), field_22758, field_22759, theme, field_22763, method_25369(), value())
        }
    }

    /** An on/off switch: its label, the state read from [on] and a gem lit while on. */
    @Environment(EnvType.CLIENT)
    class VampireToggle(x: Int, y: Int, w: Int, h: Int, label: class_2561, theme: Theme, private val on: () -> Boolean, onPress: () -> Unit) :
        VampireCycler(x, y, w, h, label, theme, { class_2561.method_43471(if (on()) "screen.tvd-vampires.config.on" else "screen.tvd-vampires.config.off") }, onPress) {
        override fun method_48579(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
            super.method_48579(g, mouseX, mouseY, delta)
            VampireArt.gem(g, method_46426() + field_22758 - 30, method_46427() + field_22759 / 2, 2, if (on()) theme.accent else GREY)
        }
    }
}
