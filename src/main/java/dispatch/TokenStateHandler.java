/*
 * Holds two token-state reactions that schedule work on the manager's TaskScheduler, with the
 * index picking which one runs. Index 0 logs the state, schedules FcmTokenRegistrationWork for
 * SYNCING and a PeriodicTaskSpec for NO_TOKEN, and only logs for any other state. Any other index
 * ignores its argument and always schedules registration work. Every scheduled task carries a
 * "cause" attribute of "init".
 */
package dispatch;

import app.internal.Maps;
import app.tasks2.PeriodicTaskSpec;
import app.work.FcmTokenRegistrationWork;
import base.LogAttribute;
import functions.Function1;
import java.util.Map;
import kotlin.Unit;
import logcore.AnalyticsLogger;
import logging.AnalyticsHolder;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import task.spec.TaskScheduler;

/**
 * Reacts to token states; {@code index} selects the handler.
 */
public final class TokenStateHandler extends Lambda implements Function1 {
    public final int index;
    public final FcmTokenManager manager;

    public TokenStateHandler(FcmTokenManager fcmTokenManager, int index) {
        super(1);
        this.index = index;
        this.manager = fcmTokenManager;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (index) {
            case 0:
                TaskScheduler scheduler = this.manager.taskScheduler;
                TokenState tokenState = (TokenState) obj;
                Intrinsics.checkNotNullParameter(tokenState, "it");
                AnalyticsLogger analyticsLogger = AnalyticsHolder.INSTANCE;
                analyticsLogger.debug("FcmToken", "Token state is " + tokenState);

                // SYNCING at this point means an earlier registration did not finish, so
                // registration is scheduled again.
                if (tokenState == TokenState.SYNCING) {
                    analyticsLogger.info("FcmToken", "Previous registration was not completed, performing registration");

                    FcmTokenRegistrationWork fcmTokenRegistrationWork = new FcmTokenRegistrationWork();
                    Map map = Maps.of(new LogAttribute("cause", "init"));

                    // The null and 4 are passed through unchanged to the scheduler's
                    // default-scheduling helper.
                    TaskScheduler.scheduleTaskDefault(scheduler, fcmTokenRegistrationWork, map, null, 4);

                } else if (tokenState == TokenState.NO_TOKEN) {
                    PeriodicTaskSpec periodicTaskSpec = new PeriodicTaskSpec();
                    Map map = Maps.of(new LogAttribute("cause", "init"));

                    // NO_TOKEN schedules the periodic spec through scheduleTask rather than the
                    // default helper used for registration.
                    scheduler.scheduleTask(periodicTaskSpec, map);
                }

                return Unit.INSTANCE;
            default:
                // This branch neither checks nor uses its argument; registration is scheduled for
                // any state it receives.
                TokenState tokenState2 = (TokenState) obj;
                AnalyticsHolder.INSTANCE.info("FcmToken", "Registration is required, performing registration");

                TaskScheduler registrationScheduler = this.manager.taskScheduler;
                FcmTokenRegistrationWork fcmTokenRegistrationWork = new FcmTokenRegistrationWork();
                Map map = Maps.of(new LogAttribute("cause", "init"));

                TaskScheduler.scheduleTaskDefault(
                        registrationScheduler, fcmTokenRegistrationWork, map, null, 4
                );

                return Unit.INSTANCE;
        }
    }
}
