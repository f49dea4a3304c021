package coordination;

import java.util.concurrent.Executor;

/**
 * Stand-in for the SDK's pair of schedulers of a subscription (a renamed library internal): the source is
 * started on subscribeOn and its values are delivered on observeOn. The kind tells which call site built it.
 */
public final class SchedulerPair {
    public final Executor subscribeOn;
    public final Executor observeOn;
    public final int kind;

    public SchedulerPair(Executor subscribeOn, Executor observeOn, int kind) {
        this.subscribeOn = subscribeOn;
        this.observeOn = observeOn;
        this.kind = kind;
    }
}
