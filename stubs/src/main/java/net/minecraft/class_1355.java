// Stand-in for Minecraft 1.20.1 GoalSelector (intermediary class_1355): starts, ticks and stops goals by priority and controls.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1355 {
    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;
        Entry(int priority, class_1352 goal) { this.priority = priority; this.goal = goal; }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final Map<class_1352.class_4134, Entry> controls = new EnumMap<>(class_1352.class_4134.class);

    public void method_6277(int priority, class_1352 goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Entry(priority, goal));
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.method_6270();
        controls.values().removeIf(o -> o == e);
    }

    public void method_6275() {
        // Only method_6266 ends a goal in this stub; GoalSelector also stops a running goal when
        // one of its controls has been disabled, which this stub cannot do.
        for (Entry e : goals) if (e.running && !e.goal.method_6266()) stop(e);
        for (Entry e : goals) {
            if (e.running || !canTake(e) || !e.goal.method_6264()) continue;
            for (class_1352.class_4134 c : e.goal.method_6271()) {
                Entry old = controls.put(c, e);
                if (old != null && old != e && old.running) stop(old);
                controls.put(c, e);
            }
            e.running = true;
            e.goal.method_6269();
        }
        for (Entry e : goals) if (e.running) e.goal.method_6268();
    }

    private boolean canTake(Entry e) {
        for (class_1352.class_4134 c : e.goal.method_6271()) {
            Entry old = controls.get(c);
            if (old != null && old.running && (old.priority <= e.priority || !old.goal.method_6267())) return false;
        }
        return true;
    }
}
