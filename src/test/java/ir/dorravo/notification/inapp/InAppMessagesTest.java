package ir.dorravo.notification.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.dispatch3.MessageControllerHolder;

import com.google.gson.JsonObject;
import com.lannedor.standin.BankServer;

import ir.dorravo.SdkHost;
import ir.dorravo.notification.messages.downstream.InAppMessage;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app messages: fetched from the SDK server at the start (D5) and shown over the current screen (D6). */
@RunWith(RobolectricTestRunner.class)
public class InAppMessagesTest {
    private BankServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStartFetchesTheAppsMessagesAndShowsOneOverTheResumedActivityForItsDuration() throws Exception {
        server = BankServer.start(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.base_server_url));
        SdkHost.start();
        // the controller of an earlier start in this JVM forgets what it showed (the server's
        // answer reaches the main thread only below)
        MessageControllerHolder controller = InAppMessageControllerFactory_Provider.INSTANCE.provide().getController();
        controller.messages.clear();
        controller.cachedMessages.clear();
        controller.showing = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView view = null;
        for (int i = 0; i < 1000 && view == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View last = content.getChildAt(content.getChildCount() - 1);
            if (last instanceof WebView)
                view = (WebView) last;
            else
                Thread.sleep(10);
        }
        assertNotNull("no in-app message shown", view);
        // iam-m2 is meant for another user of the app
        assertEquals("http://127.0.0.1:18080/page/iam-m1", shadowOf(view).getLastLoadedUrl());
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
        assertEquals("iam-m1", viewed.get("campaignId").getAsString());
        assertEquals("mbank", viewed.get("appId").getAsString());
    }
}
