package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_5819

/** Short camera shakes on action beats: a random yaw/pitch jitter that decays over its ticks. */
@Environment(EnvType.CLIENT)
object CameraShake {
    private val random = class_5819.method_43047()
    private var strength = 0f
    private var length = 1
    private var left = 0
    private var yaw = 0f
    private var pitch = 0f
    private var prevYaw = 0f
    private var prevPitch = 0f

    /** Starts a shake of [strength] degrees over [ticks]; a weaker one does not cut a stronger one short. */
    fun start(strength: Float, ticks: Int) {
        if (left > 0 && this.strength * left / length > strength) return
        this.strength = strength
        length = ticks
        left = length
    }

    fun tick() {
        prevYaw = yaw
        prevPitch = pitch
        if (left <= 0) {
            yaw = 0f
            pitch = 0f
            return
        }
        val k = strength * left / length
        left--
        yaw = (random.method_43057() * 2f - 1f) * k
        pitch = (random.method_43057() * 2f - 1f) * k
    }

    /** [yaw, pitch] degrees added to the camera, eased between ticks; null when idle. */
    @JvmStatic
    fun offsets(): FloatArray? {
        if (yaw == 0f && pitch == 0f && prevYaw == 0f && prevPitch == 0f) return null
        val d = class_310.method_1551().method_1488()
        return floatArrayOf(prevYaw + (yaw - prevYaw) * d, prevPitch + (pitch - prevPitch) * d)
    }
}
