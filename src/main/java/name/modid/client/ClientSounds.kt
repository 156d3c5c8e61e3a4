package name.modid.client

import name.modid.TvdVampires
import name.modid.vampire.VampireSettings
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_310
import net.minecraft.class_3414
import net.minecraft.class_3417

/** Client sounds that follow the sound-style setting. */
@Environment(EnvType.CLIENT)
object ClientSounds {
    /** The new style's wind; a client-only sound event, resolved through sounds.json. */
    private val WIND: class_3414 = class_3414.method_47908(TvdVampires.id("wind"))

    /** The wind loop of a rush: the new wind, or the elytra wind for the classic style. */
    fun wind(): class_3414 =
        if (ClientVampire.settings.soundStyle == VampireSettings.SOUNDS_CLASSIC) class_3417.field_14572 else WIND

    /** Plays a sample of the chosen style. */
    fun preview() {
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(wind(), 1f))
    }
}
