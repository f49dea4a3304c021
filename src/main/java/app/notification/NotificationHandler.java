/*
 * A Kotlin one-argument function over a notification message and its controller. The two-argument
 * constructor fixes mode 2, the failure callback, and the three-argument one takes the mode from
 * the caller.
 */
package app.notification;

import app.util.ContextStrings;

import ir.dorravo.notification.messages.downstream.NotificationMessage;
import ir.dorravo.notification.push.NotificationBuildException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Three functions over one notification message in a single class;
 * {@code mode} selects the one that {@link #invoke} runs.
 */
public final class NotificationHandler extends Lambda implements Function1 {
    public final int mode;
    public final NotificationController service;
    public final NotificationMessage message;

    public NotificationHandler(NotificationController service,
                               NotificationMessage message) {
        // super(1) declares arity one for Kotlin's Lambda base.
        super(1);
        this.mode = 2;
        this.service = service;
        this.message = message;
    }

    public NotificationHandler(NotificationMessage message,
                               NotificationController service,
                               int mode) {
        super(1);
        this.mode = mode;
        this.message = message;
        this.service = service;
    }

    @Override
    public Object invoke(Object it) {
        // Only 0 and 1 have their own cases; every other mode, including the 2 set by the
        // two-argument constructor, runs the failure branch.
        switch (mode) {
            case 0:
                // The argument is unused here; the fourth entry is resolved through the service
                // context only when message.h is non-null, else it stays null.
                return Va.k.o(new String[]{
                        message.g,
                        message.w,
                        message.j,
                        (message.h != null) ? ContextStrings.resolve(service.context, message.h) : null,
                        message.k
                });
            case 1:
                // A null message.u returns ba.k.K directly; otherwise the two-argument
                // ScheduleNotificationTask constructor gives that task mode 0.
                return message.u == null
                        ? ba.k.K
                        : new ba.h_2(new ba.v_2(new ScheduleNotificationTask(service, message)), 1);
            default:
                // Failure callback: anything but a build error is reported and the message marked as failed
                if (!(it instanceof NotificationBuildException)) {
                    service.errorReporter.report(message, NotificationStep.UNKNOWN);
                    service.statusStore.updateStatus(message.a, PublishStatus.FAILED);
                }
                return Unit.INSTANCE;
        }
    }
}
