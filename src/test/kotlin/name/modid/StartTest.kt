/*
 * Runs Mixin's audit of the current environment inside a HostTest, so mixin targets get loaded.
 */
package name.modid

import org.junit.jupiter.api.Test
import org.spongepowered.asm.mixin.MixinEnvironment

class StartTest : HostTest() {
    @Test
    fun `every mixin finds its target`() {
        MixinEnvironment.getCurrentEnvironment().audit()
    }
}
