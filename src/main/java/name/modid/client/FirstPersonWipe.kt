package name.modid.client

import kotlin.math.PI
import kotlin.math.sin
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

/** The local player's view following the hand as it wipes the blood off the mouth. */
@Environment(EnvType.CLIENT)
object FirstPersonWipe {
    /** [yaw, pitch] degrees while the local player wipes the mouth, else null. */
    @JvmStatic
    fun cameraOffsets(): FloatArray? {
        val player = class_310.method_1551().field_1724 ?: return null
        val w = VampireActions.wipe(player.method_5628()) ?: return null
        // The head dips and follows the hand across once, back to rest at the end.
        return floatArrayOf(6f * sin(w * 2 * PI).toFloat(), 4f * sin(w * PI).toFloat())
    }
}
