package ir.dorravo.notification.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.squareup.moshi.Moshi;

import messaging.InstanceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapped notification and in-app actions, parsed from their JSON and run. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    @Test
    public void urlAndWebViewActionsStartTheirActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Moshi moshi = new Moshi.Builder().build();
        InstanceMessage message = new InstanceMessage(app, "m1", "o1");

        new UrlActionJsonAdapter(moshi).fromJson("{\"url\":\"https://example.org/a\"}").execute(message);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());

        new WebViewActionJsonAdapter(moshi).fromJson("{\"url\":\"https://example.org/w\"}").execute(message);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/w", web.getStringExtra("webview_url"));
        assertEquals("o1", web.getStringExtra("original_msg_id"));
    }

    @Test
    public void anInvalidUrlStartsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Moshi moshi = new Moshi.Builder().build();
        new UrlActionJsonAdapter(moshi).fromJson("{\"url\":\"not a uri\"}").execute(new InstanceMessage(app, "m1", null));
        new WebViewActionJsonAdapter(moshi).fromJson("{\"url\":\"\"}").execute(new InstanceMessage(app, "m1", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
