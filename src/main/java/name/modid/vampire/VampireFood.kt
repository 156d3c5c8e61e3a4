package name.modid.vampire

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1657
import net.minecraft.class_3222
import java.util.WeakHashMap

/**
 * Ordinary food and vampires. Only a trickster (an age tier with the gift) can eat at all
 * (PlayerMovementMixin), and then only for show: a vampire's hunger bar is its blood, so a meal
 * must not refill it.
 */
object VampireFood {

    /** Food level and saturation of each vampire mid-meal, taken when the meal starts. */
    private val meals = WeakHashMap<class_3222, Pair<Int, Float>>()

    @JvmStatic
    fun isTrickster(player: class_1657): Boolean = Vampirism.tier(player).trickster

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            for (player in server.method_3760().method_14571()) {
                val eating = Vampirism.isVampire(player) && player.method_6115() && player.method_6030().method_19267()
                if (eating) { meals.getOrPut(player) { player.method_7344().let { it.method_7586() to it.method_7589() } }; continue }
                // The meal is over: whatever it added to blood is taken back.
                val (food, saturation) = meals.remove(player) ?: continue
                val hunger = player.method_7344()
                if (hunger.method_7586() > food) hunger.method_7580(food)
                if (hunger.method_7589() > saturation) hunger.method_7581(saturation)
            }
        }
    }
}
