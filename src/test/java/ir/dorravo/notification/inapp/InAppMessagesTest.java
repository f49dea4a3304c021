package ir.dorravo.notification.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.dispatch3.MessageControllerHolder;

import com.google.gson.JsonObject;
import com.lannedor.standin.BankServer;

import common.ComponentHolder;

import components.NotificationComponent;
import components.NotificationComponentImpl;

import ir.dorravo.UserIdProvider_Provider;
import ir.dorravo.di.Context_Provider;
import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.notification.messages.downstream.InAppMessage;
import ir.dorravo.notification.tasks.GetInAppMessagesTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ka.CoreComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app messages: fetched from the SDK server (D5) and shown over the current screen (D6). */
@RunWith(RobolectricTestRunner.class)
public class InAppMessagesTest {
    private BankServer server;
    private MessageControllerHolder controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BankServer.start(app.getString(com.lannedor.mbank.R.string.base_server_url));
        Context_Provider.INSTANCE.setContext(app);
        ComponentHolder.INSTANCE.setCoreComponent(new CoreComponent() { });
        MetrixGlobals.appId = "app1";
        MetrixGlobals.registerComponent("Notification", NotificationComponent.class, new NotificationComponentImpl());
        controller = InAppMessageControllerFactory_Provider.INSTANCE.provide().getController();
        controller.messages.clear();
        controller.cachedMessages.clear();
        controller.showing = null;
    }

    @After
    public void tearDown() {
        MetrixGlobals.componentsByName.remove("Notification");
        MetrixGlobals.componentsByClass.remove(NotificationComponent.class);
        InAppMessageLifecycle_Provider.INSTANCE.provide().currentActivity = null;
        server.stop();
    }

    /** Runs the fetch task as WorkManager would, off the main thread, while the main thread delivers the reply. */
    private ListenableWorker.Result fetch() throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
        GetInAppMessagesTask task = new GetInAppMessagesTask(RuntimeEnvironment.getApplication(), params);
        Future<ListenableWorker.Result> result = Executors.newSingleThreadExecutor().submit(() -> task.doWork());
        for (int i = 0; i < 1000 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private static List<String> ids(Iterable<?> messages) {
        List<String> ids = new ArrayList<>();
        for (Object m : messages)
            ids.add(((InAppMessage) m).id);
        return ids;
    }

    @Test
    public void theServersMessagesForTheUserAreQueuedAndCached() throws Exception {
        UserIdProvider_Provider.INSTANCE.get().setUserId("user-1");
        assertEquals(ListenableWorker.Result.success(), fetch());
        // iam-2 is meant for user-2 only
        assertEquals(List.of("iam-1"), ids(controller.messages));
        assertEquals(List.of("iam-1"), ids(controller.cachedMessages));
    }

    @Test
    public void aWaitingMessageShowsOverTheResumedActivityForItsDuration() throws Exception {
        UserIdProvider_Provider.INSTANCE.get().setUserId("user-1");
        fetch();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppMessageLifecycle_Provider.INSTANCE.provide().currentActivity = activity;
        controller.onAttach();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView view = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("http://127.0.0.1:18080/page/iam-1", shadowOf(view).getLastLoadedUrl());
        assertTrue(((InAppMessage) controller.cachedMessages.iterator().next()).displayed);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(null, view.getParent());
        JsonObject viewed = null;
        for (int i = 0; i < 500 && viewed == null; i++) {
            for (JsonObject event : server.sdkEvents())
                if ("View".equals(event.get("action").getAsString()))
                    viewed = event;
            Thread.sleep(10);
        }
        assertEquals("iam-1", viewed.get("campaignId").getAsString());
    }
}
