package results;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for a pending result and the listener it goes to (a renamed library internal). result
 * stays null until there is something to deliver.
 */
public final class ResultDispatcher {
    public final Listener listener;
    public volatile Object result;

    public ResultDispatcher(Listener listener) {
        this.listener = listener;
    }

    /** The receiver of a delivered result. */
    public static final class Listener {
        public final Function1<Object, ?> callback;

        public Listener(Function1<Object, ?> callback) {
            this.callback = callback;
        }
    }
}
