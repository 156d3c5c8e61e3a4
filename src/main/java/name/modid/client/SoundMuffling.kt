package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_3419

/** Game sounds dulled for a local player who is being suffocated through a compulsion. */
@Environment(EnvType.CLIENT)
object SoundMuffling {
    /** 0..1; how much of the master volume is taken away, at most [DEPTH]. */
    private var muffle = 0f
    private const val DEPTH = 0.75f

    fun onSuffocating(victimId: Int) {
        val client = class_310.method_1551()
        if (client.field_1724?.method_5628() != victimId) return
        muffle = 1f
        apply(client)
    }

    /** Recovers over 50 ticks after the last suffocating packet. */
    fun tick(client: class_310) {
        if (muffle <= 0f) return
        muffle = (muffle - 0.02f).coerceAtLeast(0f)
        apply(client)
    }

    fun clear() {
        if (muffle <= 0f) return
        muffle = 0f
        apply(class_310.method_1551())
    }

    private fun apply(client: class_310) {
        val master = client.field_1690.method_1630(class_3419.field_15250)
        client.method_1483().method_4865(class_3419.field_15250, master * (1f - DEPTH * muffle))
    }
}
