package name.modid.vampire

import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import java.util.UUID

/** Keeps one attribute modifier per id in step with a computed amount. */
object Modifiers {

    /**
     * Replaces the modifier [id] with [amount]; 0 removes it. Unchanged values are left alone, as
     * callers run this every few ticks. Persistent modifiers are saved with the entity.
     */
    fun set(
        entity: class_1309, attribute: class_1320, id: UUID, name: String, amount: Double,
        operation: class_1322.class_1323, persistent: Boolean = false,
    ) {
        val attr = entity.method_5996(attribute) ?: return
        val old = attr.method_6199(id)
        if (old != null && old.method_6186() == amount && old.method_6182() == operation) return
        if (old != null) attr.method_6200(id)
        if (amount == 0.0) return
        val modifier = class_1322(id, name, amount, operation)
        if (persistent) attr.method_26837(modifier) else attr.method_26835(modifier)
    }
}
