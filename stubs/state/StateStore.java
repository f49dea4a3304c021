package state;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the SDK's state set (a renamed library internal): a fixed list of state names, the
 * ones reached so far, and actions that run when a state is reached (any state when the name is
 * null). An action for a state already reached runs at once.
 */
public final class StateStore {
    private final List<String> names;
    private final Set<String> reached = new HashSet<>();
    private final List<Object[]> subscribers = new ArrayList<>();

    public StateStore(List<String> names) {
        this.names = names;
    }

    public void subscribe(String state, Function0<?> action) {
        boolean now;
        synchronized (this) {
            subscribers.add(new Object[]{state, action});
            now = state == null ? !reached.isEmpty() : reached.contains(state);
        }
        if (now) {
            action.invoke();
        }
    }

    public void add(String state) {
        if (!names.contains(state)) {
            throw new IllegalArgumentException("Unknown state " + state);
        }
        List<Function0<?>> toRun = new ArrayList<>();
        synchronized (this) {
            if (!reached.add(state)) {
                return;
            }
            for (Object[] subscriber : subscribers) {
                if (subscriber[0] == null || subscriber[0].equals(state)) {
                    toRun.add((Function0<?>) subscriber[1]);
                }
            }
        }
        for (Function0<?> action : toRun) {
            action.invoke();
        }
    }
}
