package common;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the SDK's one-shot lifecycle signal (a renamed library internal): callbacks added
 * before complete() run when it completes; callbacks added after run at once.
 */
public final class ListenerList {
    private final List<Function0<?>> waiting = new ArrayList<>();
    private boolean completed;

    public void complete() {
        List<Function0<?>> toRun;
        synchronized (this) {
            if (completed) {
                return;
            }
            completed = true;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Function0<?> callback : toRun) {
            callback.invoke();
        }
    }
}
