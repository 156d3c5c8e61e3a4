package name.modid.vampire

import name.modid.TvdVampires
import name.modid.mixin.AbstractArrowInvoker
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1665
import net.minecraft.class_1667
import net.minecraft.class_1679
import net.minecraft.class_1685
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222

/**
 * Vampire arrow catching and dodging.
 *
 * A vampire of high enough level who faces an incoming arrow catches it;
 * the caught stack is kept in [VampireData] and can later be thrown or
 * dropped through [ACTION_PACKET].  Original vampires can also dodge arrows
 * coming from behind or the side, and send caught arrows straight back at
 * the shooter.
 *
 * Every change to the held stack is sent to the player and everyone
 * tracking them over [HELD_PACKET].
 */
object ArrowCatching {
    val HELD_PACKET: class_2960 = TvdVampires.id("caught_arrow")

    /** Client → server interactions with the held arrow. */
    val ACTION_PACKET: class_2960 = TvdVampires.id("arrow_action")
    /**
     * Any value other than ACTION_THROW is treated as a drop.
     */
    const val ACTION_DROP = 0
    const val ACTION_THROW = 1

    /** Minimum dot product between the look vector and the arrow's reversed direction for a catch. */
    private const val CATCH_CONE = 0.75

    /** A dodge needs the facing to point at most this much toward the shot's source (behind or to the side). */
    private const val DODGE_CONE = -0.17

    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(ACTION_PACKET) { server, player, _, buf, _ ->
            val action = buf.readByte().toInt()
            // The action runs on the server thread. The byte is read first, on the receiving
            // thread, while the buffer is still in hand.
            server.execute {
                when (action) {
                    ACTION_THROW -> throwHeld(player)
                    else -> dropHeld(player)
                }
            }
        }
    }

    /**
     * Lets an original vampire side-step an arrow arriving from behind or
     * the side.  Returns true when the arrow is dodged.
     */
    @JvmStatic
    fun tryDodge(arrow: class_1665, target: class_1297): Boolean {
        if (target !is class_1657 || !target.method_5805() || target.method_7325() ||
            target.method_6113() || !Vampirism.isOriginal(target)
        ) return false
        if (VampireConditions.cannotAct(target) || Vampirism.hasState(target, 129)) return false

        val motion = arrow.method_18798()
        if (motion.method_37268() < 0.0001) return false
        // Only horizontal components are used, so the arrow's pitch does not affect the dodge. An
        // arrow moving along +x comes from (-1, 0, 0).
        val from = class_243(-motion.field_1352, 0.0, -motion.field_1350).method_1029() // direction the arrow comes from
        val facing = class_243.method_1030(0f, target.field_6241)
        // cos⁻¹(-0.17) is about 100°. A dodge needs the facing to be at least that far from the
        // direction the shot comes from.
        if (facing.method_1026(from) > DODGE_CONE) return false  // facing the shot

        // Which side of the facing the arrow is passing on.
        val right = class_243(-facing.field_1350, 0.0, facing.field_1352)
        val toArrow = class_243(arrow.method_23317() - target.method_23317(), 0.0, arrow.method_23321() - target.method_23321())
        // The value is 0 when the arrow passes on the right-vector side, and 1 otherwise,
        // including straight on.
        val side = if (toArrow.method_1026(right) > 0.0) 0 else 1

        // Sound and feedback go only to server players, but the dodge still counts for any player.
        if (target is class_3222) {
            ModSounds.play(target, ModSounds.VAMPIRE_RUSH, 0.6f, 1.6f, 0.5)
            VampireAbilities.sendAction(target, null, VampireAbilities.ACTION_DODGE, side)
            VampireAbilities.message(target, "dodged_arrow")
        }
        return true
    }

    /**
     * Lets a vampire catch [arrow] out of the air.  Returns true when the
     * arrow was handled (caught, turned around or sent back).
     */
    @JvmStatic
    fun tryCatch(arrow: class_1665, target: class_1297): Boolean {
        if (target !is class_3222 || arrow is class_1685) return false // tridents can't be caught
        if (!target.method_5805() || target.method_7325() || target.method_6113() || !Vampirism.isVampire(target)) return false

        val data = Vampirism.data(target)
        if (data.level < VampireStats.ARROW_CATCH_LEVEL) return false
        // A vampire can hold only one caught stack. While one is held, further arrows are neither
        // caught nor turned around.
        if (!data.caughtArrow.method_7960()) return false // one slot: already carrying
        if (BloodFeeding.isFeeding(target)) return false

        // --- must be facing the incoming arrow ---
        val motion = arrow.method_18798()
        // Near-zero motion is rejected before normalizing, since such an arrow has no direction to
        // compare.
        if (motion.method_1027() < 0.0001) return false
        val incoming = motion.method_1029()
        // A dot product of 0.75 allows about 41° off the reversed arrow direction. Unlike the
        // dodge check, this uses the full 3D look vector.
        if (target.method_5720().method_1026(incoming.method_1021(-1.0)) < CATCH_CONE) return false

        // --- the catch ---
        if (VampireConditions.cannotAct(target) || Vampirism.hasState(target, VampireConditions.DESICCATED)) return false
        // Main hand busy: turn the arrow around instead of catching it.
        if (!target.method_6047().method_7960()) {
            // The arrow is reversed at a tenth of its speed, so a speed of 3 becomes 0.3
            // backwards.
            arrow.method_18799(motion.method_1021(-0.1)) // sent back slowly
            arrow.method_36456(arrow.method_36454() + 180f)
            arrow.field_5982 += 180f
            target.method_23667(class_1268.field_5808, true)
            ModSounds.play(target, ModSounds.ARROW_BLOCK, 1f, 1f, 0.8)
            VampireAbilities.sendAction(target, null, VampireAbilities.ACTION_ARROW_BLOCK)
            // The arrow is not discarded, so it keeps flying with its new motion.
            return true // the arrow survives
        }
        // Fold the arrow in.
        data.caughtArrow = (arrow as AbstractArrowInvoker).`tvd$getPickupItem`().method_46651(1)
        // The pickup rule is stored so that createArrow gives the thrown, dropped or returned
        // arrow the same rule.
        data.caughtArrowPickup = arrow.field_7572

        // Original vampires may send the arrow straight back at a living shooter.
        val shooter = arrow.method_24921()
        arrow.method_31472()
        target.method_23667(class_1268.field_5808, true)
        ModSounds.play(target, ModSounds.ARROW_CATCH, 1f, 1f, 0.8)
        // `shooter !== target` keeps a vampire from returning its own arrow to itself.
        if (Vampirism.isOriginal(target) && data.settings.returnArrows &&
            shooter is class_1309 && shooter.method_5805() && shooter !== target
        ) {
            returnTo(target, shooter)
            // There is no broadcast here. The stack is set and cleared within this call, so no
            // client ever sees it held.
            return true // already discarded
        }
        target.method_7353(class_2561.method_43471("message.tvd-vampires.caught_arrow"), true)
        broadcast(target)
        return true // arrow discarded
    }

    /** Throws the caught arrow back at [shooter] from just below eye level. */
    private fun returnTo(player: class_3222, shooter: class_1309) {
        val data = Vampirism.data(player)
        val arrow = createArrow(player, data)
        // The return throw is 0.6 faster than a normal throw at the same level.
        val speed = VampireStats.arrowThrowSpeed(data.level) + 0.6f
        val from = player.method_33571().method_1023(0.0, 0.1, 0.0)
        val to = class_243(shooter.method_23317(), shooter.method_23323(0.6), shooter.method_23321())
        val dx = to.field_1352 - from.field_1352; val dz = to.field_1350 - from.field_1350
        val dist = Math.sqrt(dx * dx + dz * dz)
        // The flight time is estimated from horizontal distance and launch speed only.
        val ticks = dist / speed
        // The vertical aim is raised by 0.025 per tick squared to offset the drop. For example, 12
        // blocks at speed 2 takes 6 ticks, which adds 0.9.
        val dy = to.field_1351 - from.field_1351 + 0.025 * ticks * ticks // compensate for the drop over the flight
        arrow.method_5814(from.field_1352, from.field_1351, from.field_1350)
        arrow.method_7485(dx, dy, dz, speed, 0.2f)
        arrow.method_7438(VampireStats.arrowThrowDamage(data.level) + 1.0)
        player.method_37908().method_8649(arrow)
        player.method_23667(class_1268.field_5808, true)
        ModSounds.play(player, ModSounds.ARROW_THROW, 1f, 1.1f, 0.8)
        // This clears the field directly instead of through clear(), which keeps that broadcast
        // from being sent.
        data.caughtArrow = class_1799.field_8037
        VampireAbilities.message(player, "arrow_returned", shooter.method_5476())
    }

    /** Throws the held arrow where the player is looking. */
    fun throwHeld(player: class_3222) {
        val data = Vampirism.data(player)
        if (data.caughtArrow.method_7960()) return
        val level = data.level
        val arrow = createArrow(player, data)
        // The spread of 0.5 is wider than the 0.2 used when returning an arrow to its shooter.
        arrow.method_24919(player, player.method_36455(), player.method_36454(), 0f, VampireStats.arrowThrowSpeed(level), 0.5f)
        arrow.method_7438(VampireStats.arrowThrowDamage(level))
        player.method_37908().method_8649(arrow)
        player.method_23667(class_1268.field_5808, true)
        ModSounds.play(player, ModSounds.ARROW_THROW, 1f, 1f, 0.8)
        clear(player)
    }

    /** Drops the held arrow in front of the player. */
    fun dropHeld(player: class_3222) {
        val data = Vampirism.data(player)
        if (data.caughtArrow.method_7960()) return
        val arrow = createArrow(player, data)
        arrow.method_5814(player.method_23317(), player.method_23320() - 0.3, player.method_23321())
        arrow.method_18799(player.method_5720().method_1021(0.45).method_1031(0.0, 0.1, 0.0))
        player.method_37908().method_8649(arrow)
        clear(player)
    }

    private fun createArrow(player: class_3222, data: VampireData): class_1665 {
        val stack = data.caughtArrow
        // A spectral stack becomes a spectral arrow. Any other stack becomes a plain arrow
        // initialised from that stack.
        val arrow: class_1665 = if (stack.method_31574(class_1802.field_8236)) { // spectral
            class_1679(player.method_37908(), player)
        } else {
            class_1667(player.method_37908(), player).also { it.method_7459(stack) }
        }
        arrow.field_7572 = data.caughtArrowPickup
        return arrow
    }

    private fun clear(player: class_3222) {
        Vampirism.data(player).caughtArrow = class_1799.field_8037
        broadcast(player)
    }

    /** Push the held stack to the player and everyone tracking them. */
    fun broadcast(player: class_3222) {
        sendTo(player, player) // own client
        // The tracking list does not include the player, which is why the player's own client is
        // sent to separately.
        for (other in PlayerLookup.tracking(player)) sendTo(other, player)
    }

    fun sendTo(receiver: class_3222, player: class_3222) {
        val buf = PacketByteBufs.create()
        // The entity id tells each receiver whose held arrow this is. An empty stack means nothing
        // is held.
        buf.method_10804(player.method_5628())
        buf.method_10793(Vampirism.data(player).caughtArrow)
        ServerPlayNetworking.send(receiver, HELD_PACKET, buf)
    }
}
