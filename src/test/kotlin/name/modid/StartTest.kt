package name.modid

import name.modid.vampire.Vampirism
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.spongepowered.asm.mixin.MixinEnvironment

class StartTest : HostTest() {
    @Test
    fun `every mixin finds its target and the player becomes a vampire by command`() {
        MixinEnvironment.getCurrentEnvironment().audit()
        vampire()
        assertTrue(Vampirism.isVampire(player))
    }
}
