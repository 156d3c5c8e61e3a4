// Stand-in for Minecraft 1.20.1 SoundManager (intermediary class_1144): keeps playing sounds and ticks moving ones.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    public final List<class_1113> playing = new ArrayList<>();

    public void method_4873(class_1113 sound) { playing.add(sound); }

    public void method_4870(class_1113 sound) { playing.remove(sound); }

    public void method_4865(class_3419 category, float volume) {}

    /** One client tick: moving sounds tick; done and one-shot sounds stop. */
    public void tick() {
        playing.removeIf(s -> !(s instanceof class_1101 m) || m.method_4793());
        for (class_1113 s : new ArrayList<>(playing)) {
            class_1101 m = (class_1101) s;
            m.method_16896();
        }
        playing.removeIf(s -> ((class_1101) s).method_4793());
    }
}
