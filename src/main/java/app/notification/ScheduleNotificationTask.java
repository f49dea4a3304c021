/*
 * Runs one of two jobs for a notification message, picked by which constructor was used.
 * (controller, message) sets mode 0, which hands the message's sound to the wake-up handler.
 * (message, controller) sets mode 1, which registers a wake-up alarm that broadcasts the
 * serialized message to ScheduledNotificationReceiver at its scheduled time and then logs the
 * wrapper id and time.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.analytics.AnalyticsHolder;
import app.util.WrapperIds;

import ir.dorravo.notification.messages.downstream.NotificationMessage;
import ir.dorravo.notification.push.ScheduledNotificationReceiver;

import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.Callable;

import kotlin.Pair;
import kotlin.Unit;

/**
 * Two tasks over one notification message in a single class;
 * {@code mode} selects the one that {@link #call} runs.
 */
public final class ScheduleNotificationTask implements Callable {
    public final int mode;
    public final NotificationController service;
    public final NotificationMessage message;

    public ScheduleNotificationTask(NotificationController service,
                                    NotificationMessage message) {
        this.mode = 0;
        this.service = service;
        this.message = message;
    }

    public ScheduleNotificationTask(NotificationMessage message,
                                    NotificationController service) {
        this.mode = 1;
        this.message = message;
        this.service = service;
    }

    @Override
    public Object call() {
        switch (mode) {
            case 0:
                // Callers must give a non-null sound; NotificationHandler builds this task only in
                // that case.
                service.wakeUpHandler.handle(message.sound);
                return Unit.INSTANCE;
            default:
                // The wrapper id's hashCode is the PendingIntent request code, so scheduling again
                // for the same wrapper id matches the earlier PendingIntent, and AlarmManager.set
                // replaces its pending alarm.
                final String wrapperId = WrapperIds.wrapperIdOf(message.messageId);
                final Object systemService = service.getContext().getSystemService(Context.ALARM_SERVICE);
                // When the service is not an AlarmManager the value is null, no alarm is set, and
                // the log below still runs.
                final AlarmManager alarmManager =
                        (systemService instanceof AlarmManager) ? (AlarmManager) systemService : null;
                // Broadcast the message to the receiver at the scheduled time
                Intent intent = new Intent(service.getContext(), ScheduledNotificationReceiver.class);
                intent.putExtra("message",
                        service.serializer.adapterFactory.a(NotificationMessage.class).f(message));
                // FLAG_UPDATE_CURRENT writes this intent's message extra into a matching existing
                // PendingIntent, and FLAG_IMMUTABLE keeps receivers from changing it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(service.getContext(), wrapperId.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Calendar calendar = Calendar.getInstance();
                // scheduledTime must be set; a null one throws NullPointerException before any alarm is
                // registered.
                calendar.setTime(Objects.requireNonNull(message.scheduledTime));

                if (alarmManager != null) {
                    // RTC_WAKEUP reads the trigger as wall-clock epoch milliseconds and wakes the
                    // device if it is asleep.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
                // The logged time is the Date's default string in the device time zone.
                AnalyticsHolder.logger
                        .log("Notification", "Notification has been scheduled",
                                new Pair("Wrapper Id", wrapperId),
                                new Pair("Time", String.valueOf(calendar.getTime())));
                return Unit.INSTANCE;
        }
    }
}
