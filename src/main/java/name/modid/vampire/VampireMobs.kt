package name.modid.vampire

import kotlin.jvm.JvmStatic

import name.modid.mixin.MobAccessor
import name.modid.mixin.ParrotAccessor

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1321
import net.minecraft.class_1338
import net.minecraft.class_1400
import net.minecraft.class_1439
import net.minecraft.class_1451
import net.minecraft.class_1453
import net.minecraft.class_1493
import net.minecraft.class_1628
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_3417
import net.minecraft.class_3701

/**
 * Reactions between mobs and vampire players: spiders fear original vampires, pets refuse
 * vampires' taming offers and flee from them, iron golems attack young vampires.
 */
@Suppress("unused")
object VampireMobs {
    private const val FEAR_DISTANCE = 8f // pets flee vampires
    private const val SPIDER_FEAR_DISTANCE = 12f // spiders flee originals at greater range
    /**
     * The age check is a strict less-than, so a vampire of exactly this many days is already left
     * alone.
     */
    const val GOLEM_IGNORES_AGE = 25 // golems leave vampires of at least this many days alone

    /** Whether the attacker is afraid of the target's vampirism. */
    @JvmStatic
    fun fearsTarget(attacker: class_1309, target: class_1309?): Boolean {
        // A null target fails the type check, so it is never feared.
        return attacker is class_1628 && target is class_1657 &&
            Vampirism.isOriginal(target)
    }

    /** Whether animals refuse this entity: a vampire player not in creative mode. */
    @JvmStatic
    fun repels(entity: class_1297?): Boolean =
        entity is class_1657 &&
            !entity.method_7337() &&
            Vampirism.isVampire(entity)

    /** Whether an animal can be tamed/bred with the given stack. */
    private fun isTamingOffer(animal: class_1297, stack: class_1799): Boolean =
        when (animal) {
            is class_1493 -> !animal.method_6181() && stack.method_31574(class_1802.field_8606)
            is class_1451 -> !animal.method_6181() && animal.method_6481(stack)
            is class_1453 -> !animal.method_6181() && stack.method_7909() in ParrotAccessor.`tvd$getTameFood`()
            is class_3701 -> animal.method_6481(stack)
            else -> false
        }

    fun register() {
        // A vampire can't feed or tame animals: the offer is refused and the animal makes a sound.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (!repels(player)) return@register class_1269.field_5811
            val stack = player.method_5998(hand)
            if (!isTamingOffer(entity, stack)) return@register class_1269.field_5811
            // The refusal message and sound come only from the side where field_9236 is false.
            // Both sides return the same result, so they agree that the interaction was consumed.
            if (!world.field_9236) {
                player.method_7353(
                    class_2561.method_43469("message.tvd-vampires.animal_refuses", entity.method_5476()),
                    true
                )
                if (entity is class_1308) entity.method_5966()
            }
            class_1269.field_5814
        }

        ServerEntityEvents.ENTITY_LOAD.register { entity, _ ->
            if (entity is class_1493 || entity is class_1451) {
                // Pets flee vampires and vampire NPCs
                val goals = (entity as MobAccessor).`tvd$getGoalSelector`()
                // Both fear goals share priority 1. FearGoal covers vampire players and the second
                // goal covers VampireNpc entities.
                goals.method_6277(1, FearGoal(entity as class_1321))
                goals.method_6277(1, class_1338(entity, VampireNpc::class.java, FEAR_DISTANCE, 1.1, 1.45))
            } else if (entity is class_1628) {
                // Spiders flee original vampires
                (entity as MobAccessor).`tvd$getGoalSelector`().method_6277(
                    2,
                    class_1338(entity, class_1657::class.java, SPIDER_FEAR_DISTANCE, 1.1, 1.4) {
                        // Creative and spectator players are not fled from, even when they are
                        // originals.
                        it is class_1657 && Vampirism.isOriginal(it) &&
                            !it.method_7337() && !it.method_7325()
                    }
                )
            } else if (entity is class_1439) {
                // Iron golems target young vampires
                (entity as MobAccessor).`tvd$getTargetSelector`().method_6277(
                    3,
                    class_1400(entity, class_1657::class.java, 10, true, false) {
                        // The only targets are vampire players under GOLEM_IGNORES_AGE days who
                        // are in neither creative nor spectator mode.
                        isYoungVampire(it)
                    }
                )
            }
        }
    }

    private fun isYoungVampire(entity: class_1309): Boolean =
        entity is class_1657 &&
            !entity.method_7337() &&
            !entity.method_7325() &&
            Vampirism.isVampire(entity) &&
            VampireAge.days(entity) < GOLEM_IGNORES_AGE

    /** Fear: the pet retreats from any vampire that isn't its owner and whimpers. */
    private class FearGoal(private val animal: class_1321) : class_1338<class_1657>(
        animal, class_1657::class.java, FEAR_DISTANCE, 1.1, 1.45,
        { it is class_1657 && Vampirism.isVampire(it) && !it.method_7325() && !animal.method_6171(it) }
    ) {
        override fun method_6269() {
            super.method_6269()
            // The pet whimpers as soon as fleeing starts, which also sets the first countdown.
            whimper()
        }

        override fun method_6268() {
            super.method_6268()
            // This counts down once per tick while the pet flees.
            if (--nextWhimper <= 0) whimper()
        }

        private var nextWhimper = 0

        private fun whimper() {
            // Wolves and cats each make their own fearful sound
            nextWhimper = 30 + animal.method_6051().method_43048(30)
            val sound = if (animal is class_1493) class_3417.field_14807 else class_3417.field_16438
            // The pitch ranges from 1.1 to 1.3.
            animal.method_5783(sound, 0.9f, 1.1f + animal.method_6051().method_43057() * 0.2f)
        }
    }
}
