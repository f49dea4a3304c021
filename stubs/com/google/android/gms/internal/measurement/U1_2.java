package com.google.android.gms.internal.measurement;

import coordination.SchedulerPair;
import delivery.LambdaConsumer;
import emitters.ResultEmitter;
import logging.LogManager;

/**
 * Stand-in for the SDK's renamed subscriber (an Rx-style lambda observer): values go to the consumer on the
 * pair's observeOn scheduler; an error is logged there. The kind tells which call site built it.
 */
public final class U1_2 implements ResultEmitter {
    public final SchedulerPair schedulers;
    public final int kind;
    public final LambdaConsumer onNext;
    private volatile boolean done;

    public U1_2(SchedulerPair schedulers, int kind, LambdaConsumer onNext) {
        this.schedulers = schedulers;
        this.kind = kind;
        this.onNext = onNext;
    }

    @Override
    public void onNext(Object value) {
        if (!done) {
            schedulers.observeOn.execute(() -> onNext.accept(value));
        }
    }

    @Override
    public void onError(Throwable error) {
        if (!done) {
            done = true;
            schedulers.observeOn.execute(() -> LogManager.logger.error("Reactive", "Unhandled error in subscription", error));
        }
    }

    @Override
    public void onComplete() {
        done = true;
    }
}
