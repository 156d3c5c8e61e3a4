/*
 * Draws a button that keeps the themed push button's size, message and press handling but has its
 * own look: a panel, a hover rim and a blood-drop icon instead of centred text.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332

/** The 20×18 blood-drop button on the inventory screen that opens the vampire menu. */
@Environment(EnvType.CLIENT)
class VampireMenuButton(x: Int, y: Int, onPress: () -> Unit) :
    VampireUi.VampireButton(x, y, 20, 18, class_2561.method_43471("gui.tvd-vampires.open_menu"), VampireUi.BLOOD, onPress) {

    override fun method_48579(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        VampireUi.panel(g, method_46426(), method_46427(), field_22758, field_22759, theme)
        // The hover rim goes over the panel's own rim, so it must come after the panel call.
        if (method_25405(mouseX.toDouble(), mouseY.toDouble())) g.method_49601(method_46426(), method_46427(), field_22758, field_22759, theme.rimHover)
        // With radius 3 at y + 11, the drop's belly covers rows 8 to 14 and its tip rises to row 5
        // of the 18-pixel button.
        VampireArt.drop(g, method_46426() + 10, method_46427() + 11, 3, theme.accent, 0xC0FFC0C8.toInt())
    }
}
