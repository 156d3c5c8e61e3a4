// Stand-in host helper: every chat/action-bar message sent to a player, kept and handed to a listener.
package standin;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class Messages {
    public record Message(class_3222 player, class_2561 text, boolean overlay) {}

    public interface Listener { void onMessage(Message message); }

    public static final List<Message> SENT = new ArrayList<>();
    public static Listener listener = m -> {};

    public static void send(class_3222 player, class_2561 text, boolean overlay) {
        Message m = new Message(player, text, overlay);
        SENT.add(m);
        listener.onMessage(m);
    }
}
