package name.modid.client

import name.modid.vampire.BloodFeeding
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

/**
 * Client feeding animations from the `feed_anim` packet, and the shared clock every action,
 * stain and pose is timed by.
 */
@Environment(EnvType.CLIENT)
object FeedAnimations {
    /** One feed, shared by the vampire's and the victim's entry. */
    @Environment(EnvType.CLIENT)
    class Feed(val victimId: Int, val startTick: Float, val sleeping: Boolean, val behind: Boolean) {
        /** Minus infinity until the first sip, so no gulp plays before it. */
        var lastSipTick = Float.NEGATIVE_INFINITY
    }

    val byVampire = HashMap<Int, Feed>()
    val byVictim = HashMap<Int, Feed>()
    /** victim id -> tick it shoved its vampire off. */
    val pushedAt = HashMap<Int, Float>()
    /** vampire id -> tick it was shoved off. */
    val staggeredAt = HashMap<Int, Float>()

    private var ticks = 0

    /** Client ticks plus the partial tick, so poses move smoothly between ticks. */
    fun now(): Float = ticks + class_310.method_1551().method_1488()

    fun tick() {
        ticks++
        val now = ticks.toFloat()
        // Shove and stagger jolts last 10 ticks.
        pushedAt.values.removeIf { now - it > 10f }
        staggeredAt.values.removeIf { now - it > 10f }
        // A feed whose vampire has left the world never gets its stop packet.
        val world = class_310.method_1551().field_1687
        for (id in byVampire.keys.toList()) if (world == null || world.method_8469(id) == null) stop(id)
    }

    fun clear() {
        byVampire.clear()
        byVictim.clear()
        pushedAt.clear()
        staggeredAt.clear()
    }

    /** State 0 stop, 1 grab, 2 sip, 3 pushed off; flags bit 1 from behind, bit 2 sleeping victim. */
    fun handle(vampireId: Int, victimId: Int, state: Int, flags: Int) {
        val now = now()
        when (state) {
            BloodFeeding.ANIM_STOP -> stop(vampireId)
            BloodFeeding.ANIM_GRAB -> start(vampireId, victimId, flags, now)
            BloodFeeding.ANIM_SIP -> (byVampire[vampireId] ?: start(vampireId, victimId, flags, now)).lastSipTick = now
            BloodFeeding.ANIM_PUSHED -> {
                stop(vampireId)
                pushedAt[victimId] = now
                staggeredAt[vampireId] = now
            }
        }
    }

    private fun start(vampireId: Int, victimId: Int, flags: Int, now: Float): Feed {
        stop(vampireId)
        val feed = Feed(victimId, now, flags and BloodFeeding.FLAG_SLEEPING != 0, flags and BloodFeeding.FLAG_BEHIND != 0)
        byVampire[vampireId] = feed
        byVictim[victimId] = feed
        return feed
    }

    private fun stop(vampireId: Int) {
        val feed = byVampire.remove(vampireId) ?: return
        if (byVictim[feed.victimId] === feed) byVictim.remove(feed.victimId)
    }
}
