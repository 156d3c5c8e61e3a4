package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/** A short vampire notification on the HUD, over or under the chat as the setting says. */
@Environment(EnvType.CLIENT)
object VampireActionBar {
    private const val SHOW_TICKS = 60f
    private const val FADE_TICKS = 20f

    private var text: class_2561? = null
    private var shownAt = 0f

    fun show(text: class_2561) {
        this.text = text
        shownAt = FeedAnimations.now()
    }

    fun render(graphics: class_332) {
        val shown = text ?: return
        val age = FeedAnimations.now() - shownAt
        if (age > SHOW_TICKS) {
            text = null
            return
        }
        val alpha = (255 * ((SHOW_TICKS - age) / FADE_TICKS).coerceIn(0f, 1f)).toInt().coerceAtLeast(8)
        val h = graphics.method_51443()
        // The chat runs from 40 px above the bottom up to about 130; over it or just above the hotbar.
        val y = if (ClientVampire.settings.notificationsOverChat) h - 142 else h - 68
        graphics.method_27534(class_310.method_1551().field_1772, shown, graphics.method_51421() / 2, y, alpha shl 24 or 0xE0C0C0)
    }

    fun clear() {
        text = null
    }
}
