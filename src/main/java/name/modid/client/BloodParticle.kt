package name.modid.client

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.vampire.BloodParticleOptions

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider
import net.minecraft.class_1058
import net.minecraft.class_2338
import net.minecraft.class_3532
import net.minecraft.class_3999
import net.minecraft.class_4003
import net.minecraft.class_4184
import net.minecraft.class_4588
import net.minecraft.class_638
import net.minecraft.class_703
import net.minecraft.class_707

import org.joml.Vector3f

/**
 * A blood drop. It flies as a stretched streak (or first hangs in place for a while), arcs with gravity,
 * and on landing turns into a flat splat that fades out.
 */
@Environment(EnvType.CLIENT)
class BloodParticle(
    level: class_638,
    x: Double, y: Double, z: Double,
    vx: Double, vy: Double, vz: Double,
    private val options: BloodParticleOptions,
    private val sprites: List<class_1058>
) : class_4003(level, x, y, z) {
    // ticks a hanging drop waits before it starts to fall
    private var hang = 0
    private val dropSize: Float
    private var landed = false
    private var landedAt = 0
    private var turn = 0f
    private var fallen = 0.0
    private var splatSize = 0f

    init {
        field_3862 = true
        field_28786 = 0.98f

        // One shade for all three channels keeps the hue and varies only brightness per drop.
        val shade = 0.62f + field_3840.method_43057() * 0.22f
        // colour is packed 0xRRGGBB. Bits 16 to 23 are red, so 0x8A0303 gives red 138 / 255 before
        // shading.
        field_3861 = ((options.colour shr 16) and 0xFF) / 255f * shade
        field_3842 = ((options.colour shr 8) and 0xFF) / 255f * shade
        field_3859 = (options.colour and 0xFF) / 255f * shade

        field_3841 = 0.96f
        dropSize = 0.032f * options.size * (0.75f + field_3840.method_43057() * 0.5f)
        field_17867 = dropSize

        method_18141(sprites[0])

        when (options.kind) {
            0 -> {
                field_3852 = vx * 0.2
                field_3869 = 0.0
                field_3850 = vz * 0.2
                field_3844 = 0f
                // No downward motion and zero gravity factor until hang runs out.
                hang = 8 + field_3840.method_43048(11) // hangs for a while, then it lets go
            }

            2 -> {
                // ignores the given motion and drops straight down
                field_3852 = 0.0
                field_3869 = -0.04
                field_3850 = 0.0
                field_3844 = 0.9f
            }

            else -> {
                field_3852 = vx
                field_3869 = vy + 0.04
                field_3850 = vz
                field_3844 = 0.9f
            }
        }
        // A flying drop ends after 200 ticks. land() replaces this limit with one counted from
        // landing.
        field_3847 = 200
    }

    override fun method_18122(): class_3999 {
        return class_3999.field_17829
    }

    override fun method_3070() {
        // Previous position saved before moving. method_3074 interpolates between it and the new
        // one.
        field_3858 = field_3874
        field_3838 = field_3854
        field_3856 = field_3871

        if (landed) {
            if (field_3866++ >= field_3847) method_3085()
            // Fades over the last FADE_TICKS before field_3847. With 30 ticks left, the factor is
            // 0.92 × 0.5 = 0.46.
            field_3841 = 0.92f * ((field_3847 - field_3866) / FADE_TICKS).coerceIn(0f, 1f)
            // fresh blood darkens a little each tick until it has dried
            val dry = ((field_3866 - landedAt) / 120f).coerceIn(0f, 1f)
            // Each channel is multiplied by 0.997 at landing, easing to 1 by 120 ticks later. The
            // product leaves the splat about 16% darker.
            val t = 1f - .003f * (1f - dry)
            field_3861 *= t
            field_3842 *= t
            field_3859 *= t
            return
        }

        if (field_3866++ >= field_3847) {
            method_3085()
            return
        }

        if (hang > 0) {
            hang--
            // the drop swells while it hangs
            field_17867 = dropSize * (0.55f + 0.45f * (1f - hang / 18f).coerceIn(0f, 1f))
            method_3069(field_3852, 0.0, field_3850)
            field_3852 *= 0.5
            field_3850 *= 0.5
            // falls once the hang is over
            if (hang == 0) field_3844 = 0.9f
            return
        }

        field_17867 = dropSize
        // Gravity is scaled by field_3844, so a kind 0 drop stays level until its hang ends.
        field_3869 -= 0.04 * field_3844
        val beforeMove = field_3854
        method_3069(field_3852, field_3869, field_3850)
        // only downward movement counts
        fallen += (beforeMove - field_3854).coerceAtLeast(0.0)
        field_3852 *= field_28786.toDouble()
        field_3869 *= field_28786.toDouble()
        field_3850 *= field_28786.toDouble()

        if (field_3845) {
            land()
        } else if (!field_3851.method_8316(class_2338.method_49637(field_3874, field_3854, field_3871)).method_15769()) {
            method_3085()
        }
    }

    /**
     * Stop moving and turn the drop into a splat decal, sized by how far it fell
     */
    private fun land() {
        landed = true
        landedAt = field_3866
        field_3847 = field_3866 + 140 + field_3840.method_43048(100)
        field_3852 = 0.0
        field_3869 = 0.0
        field_3850 = 0.0
        turn = field_3840.method_43057() * 6.2831855f
        // The fall bonus caps at 1.6 once fallen reaches 2 blocks. A 1-block fall gives 2.2 ×
        // dropSize before the random factor.
        splatSize = dropSize * (1.4f + (fallen.toFloat() * 0.8f).coerceAtMost(1.6f)) * (0.8f + field_3840.method_43057() * 0.4f)
        // the first sprite is the falling drop, the others are splats
        method_18141(sprites[1 + field_3840.method_43048(sprites.size - 1)])
        // Lifts the splat slightly above the landing point. Previous y is matched so it does not
        // interpolate up from below.
        field_3854 += 0.005 + field_3840.method_43057() * 0.004
        field_3838 = field_3854
    }

    override fun method_3074(buffer: class_4588, camera: class_4184, partialTicks: Float) {
        val cam = camera.method_19326()
        val px = (class_3532.method_16436(partialTicks.toDouble(), field_3858, field_3874) - cam.field_1352).toFloat()
        val py = (class_3532.method_16436(partialTicks.toDouble(), field_3838, field_3854) - cam.field_1351).toFloat()
        val pz = (class_3532.method_16436(partialTicks.toDouble(), field_3856, field_3871) - cam.field_1350).toFloat()
        val light = method_3068(partialTicks)

        if (landed) {
            // a flat quad on the ground, drawn in both windings so it shows from either side
            val c = cos(turn.toDouble()).toFloat() * splatSize
            val s = sin(turn.toDouble()).toFloat() * splatSize
            val corner = arrayOf(
                floatArrayOf(-c + s, -s - c),
                floatArrayOf(-c - s, -s + c),
                floatArrayOf(c - s, s + c),
                floatArrayOf(c + s, s - c)
            )
            val u = arrayOf(
                floatArrayOf(method_18133(), method_18135()),
                floatArrayOf(method_18133(), method_18136()),
                floatArrayOf(method_18134(), method_18136()),
                floatArrayOf(method_18134(), method_18135())
            )
            // swap order so it is not culled
            for (i in 0..3) vertex(buffer, px + corner[i][0], py, pz + corner[i][1], u[i][0], u[i][1], light)
            for (i in 3 downTo 0) vertex(buffer, px + corner[i][0], py, pz + corner[i][1], u[i][0], u[i][1], light)
            return
        }

        // aim along the flight this frame
        var fx = field_3852.toFloat(); var fy = field_3869.toFloat(); var fz = field_3850.toFloat()
        val speed = sqrt(fx * fx + fy * fy + fz * fz)
        // Also avoids dividing by a speed close to zero.
        if (hang > 0 || speed < .001f) {
            fx = 0f; fy = -1f; fz = 0f // a hung drop points at the floor
        } else {
            fx /= speed; fy /= speed; fz /= speed
        }

        // when the flight points at the camera the cross product vanishes, fall back to a fixed side
        val forward = Vector3f(fx, fy, fz)
        val toEye = Vector3f(-px, -py, -pz).normalize()
        val side = Vector3f(forward).cross(toEye)
        if (side.lengthSquared() < 1e-6f) side.set(1f, 0f, 0f) else side.normalize()

        val half = field_17867 * 0.5f
        // a slow drop stays a round dot, it stretches as it speeds up
        val stretch = field_17867 * (1f + (speed * 9f).coerceAtMost(2.6f)) * (if (hang > 0) 1.15f else 1f)
        side.mul(half)
        // A falling streak trails 70% of its length behind the position and 30% ahead. A hung drop
        // runs only forward, 1.15 × size toward the floor.
        val backward = if (hang > 0) Vector3f() else Vector3f(forward).mul(-stretch * 0.7f)
        val front = if (hang > 0) Vector3f(forward).mul(stretch) else Vector3f(forward).mul(stretch * 0.3f)

        val corner = arrayOf(
            floatArrayOf(backward.x - side.x, backward.y - side.y, backward.z - side.z, method_18133(), method_18135()),
            floatArrayOf(front.x - side.x, front.y - side.y, front.z - side.z, method_18133(), method_18136()),
            floatArrayOf(front.x + side.x, front.y + side.y, front.z + side.z, method_18134(), method_18136()),
            floatArrayOf(backward.x + side.x, backward.y + side.y, backward.z + side.z, method_18134(), method_18135())
        )
        // both windings, as for the splat
        for (i in 0..3) vertex(buffer, px + corner[i][0], py + corner[i][1], pz + corner[i][2], corner[i][3], corner[i][4], light)
        for (i in 3 downTo 0) vertex(buffer, px + corner[i][0], py + corner[i][1], pz + corner[i][2], corner[i][3], corner[i][4], light)
    }

    private fun vertex(buffer: class_4588, x: Float, y: Float, z: Float, u: Float, v: Float, light: Int) {
        buffer.method_22912(x.toDouble(), y.toDouble(), z.toDouble()).method_22913(u, v)
            .method_22915(field_3861, field_3842, field_3859, field_3841).method_22916(light).method_1344()
    }

    @Environment(EnvType.CLIENT)
    class Provider(private val sprites: FabricSpriteProvider) : class_707<BloodParticleOptions> {
        override fun method_3090(
            options: BloodParticleOptions, level: class_638,
            x: Double, y: Double, z: Double, vx: Double, vy: Double, vz: Double
        ): class_703 {
            return BloodParticle(
                level,
                x, y, z, vx, vy, vz,
                options,
                sprites.sprites
            )
        }
    }

    companion object {
        /**
         * Kept a Float so the fade division in method_3070 is not integer division.
         */
        private const val FADE_TICKS = 60f
    }
}
