/*
 * The test runs the whole in-app path against a local server. After SdkHost.start, the holder
 * receives a controller whose WebView loads the message page. JSON posted through the page's
 * JavaScript bridge then drives the renderer. A drag is fed through the container's touch
 * interception, and the test polls the server until a View event arrives. The main looper is idled
 * after each step whose effect is checked next, so that posted work has run.
 */
package ir.dorravo.notification.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.dispatch3.InAppController;
import app.dispatch3.InAppJsBridge;
import app.dispatch3.MessageControllerHolder;
import app.inapp.view.MessageRenderer;

import com.google.gson.JsonObject;
import com.lannedor.standin.BankServer;

import ir.dorravo.SdkHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In-app messages: fetched from the SDK server at the start (D5) and shown over the current screen
 * through the message's page (D6): its button runs its action, it is dragged away and, past its
 * redisplay limit, not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppMessagesTest {
    private BankServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStartFetchesAMessageThatShowsRunsItsButtonAndIsDraggedAway() throws Exception {
        // The server is started at the app's base_server_url before the SDK starts, because the
        // fetch happens at the start.
        server = BankServer.start(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.base_server_url));
        SdkHost.start();
        MessageControllerHolder holder = InAppMessageControllerFactory_Provider.INSTANCE.provide().getController();
        // A set-up activity gives the message a current screen to show over.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Polls up to 1000 times, 10 ms apart (about 10 s). It idles the main looper on each pass
        // until the holder has a controller.
        for (int i = 0; i < 1000 && holder.controller == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        InAppController controller = holder.controller;
        // iam-m2 is meant for another user of the app
        assertEquals("http://127.0.0.1:18080/page/iam-m1", shadowOf(controller.view).getLastLoadedUrl());

        // the page's script reports its rendering, then a button
        InAppJsBridge page = (InAppJsBridge) shadowOf(controller.view).getJavascriptInterface(InAppController.JS_INTERFACE);
        // The rendering_complete message carries the page's rendered height, 80, in
        // pageMetaData.rect.
        page.postMessage("{\"type\":\"rendering_complete\",\"pageMetaData\":{\"rect\":{\"height\":80}}}");
        shadowOf(Looper.getMainLooper()).idle();
        MessageRenderer renderer = controller.renderer;
        assertTrue(renderer.popupWindow.isShowing());
        // An action_taken body holds an ordinary url action. Its ACTION_VIEW activity is checked
        // at once, without idling the looper.
        page.postMessage("{\"type\":\"action_taken\",\"body\":{\"action\":{\"type\":\"url\",\"url\":\"https://example.org/iam\"}}}");
        assertEquals("https://example.org/iam", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        View root = renderer.layout;
        // The layout is measured at exactly 480 px wide and at most 800 px tall, then laid out.
        // Without this the card's left and top would both be 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        // a top banner is dragged up and away: the container sees each touch on its way to the page
        long t = SystemClock.uptimeMillis();
        View card = renderer.container.getChildAt(0);
        // The touch point is 10 px inside the card's top-left corner.
        float x = card.getLeft() + 10, y = card.getTop() + 10;
        // The gesture is DOWN, then a MOVE 300 px higher at 20 ms, then UP at 40 ms. All three go
        // straight to onInterceptTouchEvent.
        renderer.container.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        renderer.container.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        renderer.container.onInterceptTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - 300, 0));
        // Idling lets the dismissal posted by the drag run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.isDismissed());
        // The check passes whether the popup window was cleared to null or is only hidden.
        assertFalse(renderer.popupWindow != null && renderer.popupWindow.isShowing());
        // its limit is one showing
        assertTrue(((ir.dorravo.notification.messages.downstream.InAppMessage) holder.cachedMessages.iterator().next()).displayed);
        assertTrue(holder.messages.isEmpty());
        assertNull(holder.controller);

        JsonObject viewed = null;
        // Polls the server's recorded SDK events up to 500 times, 10 ms apart, because the View
        // report arrives asynchronously.
        for (int i = 0; i < 500 && viewed == null; i++) {
            for (JsonObject event : server.sdkEvents())
                if ("View".equals(event.get("action").getAsString()))
                    viewed = event;
            Thread.sleep(10);
        }
        assertEquals("iam-m1", viewed.get("campaignId").getAsString());
    }
}
