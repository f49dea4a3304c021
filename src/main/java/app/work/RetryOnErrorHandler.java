/*
 * Handles a failure passed in as a Throwable by logging the error under a category picked by kind,
 * then asking the owning RetryScheduler to schedule a retry and returning Unit. Kind 0 reports
 * in-app message retrieval, kind 1 the SDK config fetch, and any other kind the user id fetch.
 */
package app.work;

import app.internal.RetryScheduler;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import logging.AnalyticsHolder;

public final class RetryOnErrorHandler extends Lambda implements functions.OneArgFunction {
    public final int kind;
    public final RetryScheduler owner;

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                Throwable th = (Throwable)obj;
                // A null argument throws here, so nothing is logged and no retry is scheduled.
                Intrinsics.checkNotNullParameter(th, "it");
                AnalyticsHolder.logger.error("InApp", "Error trying to retrieve in app messages", th);
                owner.scheduleRetry();
                return Unit.INSTANCE;
            case 1:
                Throwable th2 = (Throwable)obj;
                Intrinsics.checkNotNullParameter(th2, "it");
                AnalyticsHolder.logger.error("Config", "Failure trying to get SDK config. Scheduling a retry.", th2);
                owner.scheduleRetry();
                return Unit.INSTANCE;
            default:
                Throwable th3 = (Throwable)obj;
                Intrinsics.checkNotNullParameter(th3, "it");
                AnalyticsHolder.logger.error("User", "Error trying to fetch user id. Scheduling a retry", th3);
                owner.scheduleRetry();
                return Unit.INSTANCE;
        }
    }
    public RetryOnErrorHandler(RetryScheduler retryScheduler, int i) {
        // Arity 1 matches the single Throwable argument.
        super(1);
        this.kind = i;
        this.owner = retryScheduler;
    }
}
