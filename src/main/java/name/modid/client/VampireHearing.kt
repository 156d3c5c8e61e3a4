package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import name.modid.TvdVampires
import name.modid.item.ModItems
import name.modid.vampire.Blood
import name.modid.vampire.ModSounds
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.minecraft.class_1109
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_7833
import org.joml.Matrix4f
import org.joml.Vector4f
import kotlin.math.exp

/**
 * Predator sense. Within the hearing range, the hearts of living creatures are
 * drawn over the HUD, visible through walls, and the two hearts closest to where
 * the vampire is looking are heard beating.
 */
@Environment(EnvType.CLIENT)
object VampireHearing {
    // Heart textures for creatures whose heart item has its own look; every
    // other creature uses [HEART].
    private val HEARTS: Map<class_1792, class_2960> = mapOf(
        ModItems.SPIDER_HEART to TvdVampires.id("textures/misc/hearing_heart_spider.png"),
        ModItems.ENDER_HEART to TvdVampires.id("textures/misc/hearing_heart_ender.png"),
        ModItems.CREEPER_HEART to TvdVampires.id("textures/misc/hearing_heart_creeper.png"),
        ModItems.ROTTEN_HEART to TvdVampires.id("textures/misc/hearing_heart_rotten.png"),
    )
    private val HEART = TvdVampires.id("textures/misc/hearing_heart.png")

    private fun heartTexture(entity: class_1309): class_2960 =
        HEARTS[VampireRip.heartItem(entity.method_5864(), entity)] ?: HEART

    /** Whether the vampire currently has the keen sense on. */
    var enabled = false
        private set

    /** Last beat index heard per living thing, to synchronise the thump to it. */
    private val lastBeat = HashMap<Int, Long>()

    /**
     * Flips the sense and reports the new state with a translated message.
     */
    fun toggle(mc: class_310) {
        enabled = !enabled
        mc.field_1705.method_1758(
            class_2561.method_43471(
                if (enabled) "message.tvd-vampires.hearing_on" else "message.tvd-vampires.hearing_off",
            ),
            false,
        )
    }

    /**
     * False with no local player or when the local player is not a vampire, whatever the toggle
     * says.
     */
    fun isActive(mc: class_310): Boolean {
        val player = mc.field_1724 ?: return false
        if (!ClientVampire.localIsVampire()) return false
        // Active if toggled on, or while in a frenzy.
        return enabled || Vampirism.hasState(player, VampireConditions.FRENZY)
    }

    fun range(): Int {
        val max = VampireStats.hearingRange(ClientVampire.level, ClientVampire.original)
        val chose = ClientVampire.settings.hearingRange
        // Zero or less means the full range for the level; any other choice is capped at it, so
        // max 24 with a choice of 30 gives 24.
        return if (chose <= 0) max else chose.coerceAtMost(max)
    }

    /**
     * Whether a living thing has a pulse to hear. The ender dragon always does;
     * bloodless creatures, vampire players and vampire NPCs do not.
     */
    private fun hasHeartbeat(entity: class_1309): Boolean {
        if (!entity.method_5805() || entity.method_7325()) return false
        // This check sits before the bloodless check, so this type is heard even if
        // Blood.isBloodless would say no.
        if (entity.method_5864() == class_1299.field_6116) return true
        if (Blood.isBloodless(entity)) return false
        if (entity is class_1657 && Vampirism.isVampire(entity)) return false
        return entity !is VampireNpc
    }

    /**
     * How fast the heart beats. Smaller creatures beat faster; a hurt or fed-on
     * thing hammers, one standing close to the vampire quickens a little, and a
     * drained one beats faster yet.
     */
    private fun bpm(entity: class_1309, target: class_1657): Float {
        val volume = entity.method_17681() * entity.method_17681() * entity.method_17682()
        // Volume is width squared times height. Width 0.6 and height 1.8 give 0.648, so 150 / (1 +
        // 0.907) ≈ 79 bpm.
        var bpm = (150f / (1f + volume * 1.4f)).coerceIn(45f, 160f)
        // Players and villagers beat at a human resting rate.
        if (entity is class_1657) bpm = 72f
        if (entity.method_5864().method_5882().contains("villager")) bpm = 72f
        // Being hurt or fed on takes precedence over standing within 4 blocks; the two multipliers
        // never stack.
        if (entity.field_6235 > 0 || entity.method_5628() in FeedAnimations.byVictim) bpm *= 1.7f
        else if (entity.method_5739(target) < 4f) bpm *= 1.25f
        // The less blood is left, the faster the heart.
        val blood = ClientVampire.bloodFraction(entity.method_5628())
        // Full blood leaves the rate as is, half gives ×1.3, and none gives ×1.6.
        bpm *= 1f + (1f - blood) * 0.6f
        return bpm
    }

    /**
     * Where one heart is in its beat cycle, as a 0..1 phase. A per-entity offset
     * keeps different hearts from thumping in unison.
     */
    private fun phase(entity: class_1309, bpm: Float, gameSeconds: Double): Double {
        // Stepping by 0.618 spreads neighbouring ids apart: id 1 gives 0.618, id 2 gives 0.236, id
        // 3 gives 0.854.
        val offset = (entity.method_5628() * 0.618) % 1.0
        val pos = gameSeconds * bpm / 60.0 + offset
        // Subtracting the floor keeps the result in [0, 1) even when the offset is negative.
        return pos - kotlin.math.floor(pos)
    }

    /** The double beat's envelope over one phase: a lub and a softer dub, capped at 1. */
    private fun pulse(p: Double): Float {
        // Gaussian bumps of width about 1/14 of a cycle: the lub peaks at phase 0.05, the dub at
        // 0.27 with 0.6 of the height.
        val lub = exp(-((p - 0.05) * 14) * ((p - 0.05) * 14))
        val dub = 0.6 * exp(-((p - 0.27) * 14) * ((p - 0.27) * 14))
        return (lub + dub).toFloat().coerceAtMost(1f)
    }

    /**
     * Adding the partial tick moves the phase smoothly between ticks; 20 ticks make one second.
     */
    private fun gameSeconds(mc: class_310): Double =
        ((mc.field_1687?.method_8510() ?: 0L) + mc.method_1488()) / 20.0

    // The frame's camera transform, captured during world rendering so the
    // heart overlay in the HUD can project world points to the screen.
    private val projection = Matrix4f()
    private val view = Matrix4f()
    private var camera: class_243 = class_243.field_1353
    private var haveCamera = false

    /**
     * Must run during world rendering; render draws nothing until this has run at least once.
     */
    fun captureCamera(context: WorldRenderContext) {
        val cam = context.camera()
        projection.set(context.projectionMatrix())
        // Rotation only: points are made relative to the camera position before transforming, so
        // no translation belongs here.
        view.identity()
            .rotate(class_7833.field_40714.rotationDegrees(cam.method_19329()))
            .rotate(class_7833.field_40716.rotationDegrees(cam.method_19330() + 180f))
        camera = cam.method_19326()
        haveCamera = true
    }

    /**
     * Renders the ghost hearts over the HUD, each projected from the creature's
     * chest through the captured camera and sized by its projected world size.
     * Brightness carries the sense: a near heart blazes with a halo, while a
     * distant one burns as a dull ember.
     */
    fun render(graphics: class_332) {
        val mc = class_310.method_1551()
        if (!haveCamera) return
        if (!isActive(mc)) return
        val player = mc.field_1724 ?: return
        val level = mc.field_1687 ?: return
        val range = range().toDouble()
        val gameSeconds = gameSeconds(mc)
        val partial = mc.method_1488()
        val screenW = graphics.method_51421()
        val screenH = graphics.method_51443()
        // One clip-space vector reused for every entity.
        val clip = Vector4f()
        val opacity = ClientVampire.settings.heartOpacity / 100f
        // Returns before blending is enabled, so there is no render state to restore.
        if (opacity <= 0f) return
        RenderSystem.enableBlend()
        for (entity in level.method_18112()) {
            if (entity !is class_1309) continue
            if (entity === player) continue
            if (!hasHeartbeat(entity)) continue
            val heart = entity
            val dist = heart.method_5739(player).toDouble()
            if (dist > range) continue
            // Chest height, lower for a sleeping creature.
            val chest = heart.method_30950(partial)
                .method_1031(0.0, heart.method_17682() * (if (heart.method_6113()) 0.2 else 0.62), 0.0)
            // Project the world point to the screen through the captured matrices.
            clip.set(
                (chest.field_1352 - camera.field_1352).toFloat(),
                (chest.field_1351 - camera.field_1351).toFloat(),
                (chest.field_1350 - camera.field_1350).toFloat(),
                1f,
            )
            view.transform(clip)
            projection.transform(clip)
            // A w near or below zero means the point is at or behind the camera; dividing by it
            // would fling the heart across the screen.
            if (clip.w <= 0.05f) continue
            // Clip x / w runs from -1 to 1, so this maps it to 0..1 of the screen, with 0 landing
            // at 0.5, the centre.
            val ndcX = clip.x / clip.w * 0.5f + 0.5f
            val ndcY = 0.5f - clip.y / clip.w * 0.5f // gui: origin top-left, +y down
            // Synchronise the thump to the cardiac cycle, never to a fixed bar.
            val phase = phase(heart, bpm(heart, player), gameSeconds)
            val beat = pulse(phase)

            // The heart's world size projected to the screen, kept readable when
            // far and capped up close.
            val worldSize = (0.55f + 0.2f * beat) * (0.6f + 0.4f * heart.method_17682().coerceAtMost(2f) / 2f)
            // World size times m11 over w gives the half-height in clip units, and times half the
            // screen height gives pixels. The floor of 7 + 3 × beat keeps a far heart pulsing
            // visibly.
            val size = (worldSize * projection.m11() / clip.w * screenH / 2f).coerceIn(7f + 3f * beat, 64f)
            val closeness = (1.0 - dist / range).toFloat().coerceIn(0f, 1f)
            // Squared closeness: 0.12 at the edge of range, 0.34 at half range, 1 at contact.
            val proximity = 0.12f + 0.88f * closeness * closeness
            val alpha = proximity * opacity

            val tex = heartTexture(heart)
            val pose = graphics.method_51448()
            // A soft halo first: a larger, reddish heart at low alpha.
            if (closeness > 0.45f) {
                val bloom = size * (1.35f + 0.25f * beat)
                // Ramps from 0 at closeness 0.45 up to 0.35 at contact, before the beat and
                // opacity factors.
                val glow = (closeness - 0.45f) / 0.55f * 0.35f * (0.5f + 0.5f * beat) * opacity
                RenderSystem.setShaderColor(1f, 0.55f, 0.55f, glow)
                pose.method_22903()
                pose.method_46416(ndcX * screenW - bloom / 2f, ndcY * screenH - bloom / 2f, 0f)
                // The texture is 32×32, so scaling by bloom / 32 makes it bloom pixels wide; the
                // translation above centres it.
                pose.method_22905(bloom / 32f, bloom / 32f, 1f)
                graphics.method_25290(tex, 0, 0, 0f, 0f, 32, 32, 32, 32)
                pose.method_22909()
            }
            // The heart itself, faint when far and bright when near.
            RenderSystem.setShaderColor(1f, 1f, 1f, ((0.45f + 0.55f * beat) * alpha).coerceIn(0f, 1f))
            pose.method_22903()
            pose.method_46416(ndcX * screenW - size / 2f, ndcY * screenH - size / 2f, 0f)
            pose.method_22905(size / 32f, size / 32f, 1f)
            graphics.method_25290(tex, 0, 0, 0f, 0f, 32, 32, 32, 32)
            pose.method_22909()
        }
        // Restores the colour and blending so later HUD drawing is not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.disableBlend()
    }

    fun tick(mc: class_310) {
        if (!isActive(mc)) {
            // Clearing means the first tick after turning back on only records beats and plays no
            // stale thump.
            lastBeat.clear()
            return
        }
        val player = mc.field_1724 ?: return
        val level = mc.field_1687 ?: return
        val range = range().toDouble()
        val eye = player.method_33571()
        val facing = player.method_5720()
        val gameSeconds = level.method_8510() / 20.0
        // The box is a cube, so its corners reach past the range; the length check below removes
        // them.
        val beatingHearts = level.method_8390(
            class_1309::class.java, player.method_5829().method_1014(range),
        ) { it !== player && hasHeartbeat(it) }
            .map { it to it.method_19538().method_1031(0.0, it.method_17682() * 0.6, 0.0).method_1020(eye) }
        // The hearts nearest the centre of the vampire's gaze.
        val audible = beatingHearts
            .filter { (_, offset) ->
                offset.method_1033() <= range &&
                    facing.method_1026(offset.method_1029()) >= LISTEN_CONE
            }
            .sortedByDescending { (_, offset) -> facing.method_1026(offset.method_1029()) }
            .take(MAX_LISTENED)
        val active = HashSet<Int>()
        for ((heart, offset) in audible) {
            active.add(heart.method_5628())
            val bpm = bpm(heart, player)
            // Which beat this heart is on; reaching a new one plays a thump.
            val beatIndex = (gameSeconds * bpm / 60.0 + (heart.method_5628() * 0.618) % 1.0).toLong()
            val prev = lastBeat.put(heart.method_5628(), beatIndex)
            // A null previous value means the heart has just become audible: it is recorded
            // without a thump.
            if (prev != null && beatIndex != prev) {
                // Loudness fades with the heart's distance.
                val volume = (0.55f * (1f - (offset.method_1033() / range).toFloat()))
                    .coerceIn(0.12f, 0.55f) * ClientVampire.settings.heartbeatVolume / 100f
                // The beat index is already stored, so turning the volume back up resumes without
                // a burst of thumps.
                if (volume <= 0.005f) continue // the dial is off: stay silent
                // 60 bpm plays at 0.8, and 120 bpm at 1.1.
                val pitch = (0.8f + (bpm - 60f) / 200f).coerceIn(0.7f, 1.5f)
                // A non-positional thump.
                mc.method_1483().method_4873(class_1109.method_4757(ModSounds.HEARTBEAT, pitch, volume))
            }
        }
        // Drops hearts not heard this tick, so the map stays small and a returning heart starts
        // fresh.
        lastBeat.keys.retainAll(active)
    }

    fun reset() {
        enabled = false
        lastBeat.clear()
    }

    /** How near to dead ahead a heart must be before it is heard, in dot product. */
    private const val LISTEN_CONE = 0.94

    /** The number of hearts heard at once. */
    private const val MAX_LISTENED = 2
}
