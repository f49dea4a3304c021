/*
 * Exercises reminder scheduling on a plain Application with Sugar ORM and a freshly initialized
 * WorkManager. NotificationReceiver.onReceive arms a delayed alarm instead of notifying at once,
 * and DailyWorker.check arms alarms for upcoming events and enqueues its next run. Alarms and
 * notifications are inspected and fired through Robolectric's AlarmManager and NotificationManager
 * shadows.
 */
package com.lannedor.mbank.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.workmanager.DailyWorker;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The event reminder fires two minutes after its alarm, and the daily job arms the day's
 * reminders and queues its next run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemindersTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MBankApplication.appContext = context;
        SugarContext.init(context);
        WorkManagerImpl.setDelegate(null); // the manifest's start-up initializer made one already
        // The executor is Runnable::run, so any work that does run executes on the calling thread.
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
    }

    @After
    public void tearDown() {
        SugarContext.terminate();
    }

    /**
     * Saves an Event due at notificationDate and returns it with the database id that the receiver
     * is given.
     */
    private Event savedEvent(long notificationDate) {
        Event event = new Event(250000L, "Rent", "0123-45-678901-2", notificationDate);
        event.setNotificationDate(notificationDate);
        event.save();
        return event;
    }

    @Test
    public void eventReminderIsShownTwoMinutesAfterTheAlarm() {
        Event event = savedEvent(System.currentTimeMillis());
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.NOTIFICATION_ID, event.getId());
        new NotificationReceiver().onReceive(context, intent);

        android.app.NotificationManager system = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification yet: the receiver's only visible effect is a new alarm.
        assertEquals(0, shadowOf(system).size());
        android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm later = shadowOf(alarms).peekNextScheduledAlarm();   // kept by the system,
        long delay = later.getTriggerAtMs() - System.currentTimeMillis();                    // not by this process
        // The window (110 s, 120 s] accepts a trigger two minutes after arming, less whatever time
        // passed before the clock is read here.
        assertTrue(delay > TimeUnit.SECONDS.toMillis(110) && delay <= TimeUnit.MINUTES.toMillis(2));
        shadowOf(alarms).fireAlarm(later);
        // Firing sends the alarm's intent, and idling the main looper lets the resulting broadcast
        // run and post the notification.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(system).size());
    }

    @Test
    public void dailyJobArmsUpcomingRemindersAndQueuesItsNextRun() throws Exception {
        savedEvent(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(3));
        // One event is three hours ahead and one is three hours past, and only the first should
        // get an alarm.
        savedEvent(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3));

        DailyWorker.check(context);

        android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // daily_work_1 is the tag the next run is looked up by, and get() waits on the returned
        // future.
        List<WorkInfo> next = WorkManager.getInstance(context).getWorkInfosByTag("daily_work_1").get();
        assertEquals(1, next.size());
        // ENQUEUED means queued for later, not run during check.
        assertEquals(WorkInfo.State.ENQUEUED, next.get(0).getState());
    }
}
