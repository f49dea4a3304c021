/*
 * Each action type is parsed with its generated Moshi adapter and run against an InstanceMessage
 * built on the Robolectric application. The results are read back through Robolectric shadows. For
 * the URL and web-view actions that is the next started activity. For the download action it is
 * the DownloadManager request count and the installer's pending-install map. Only the download
 * test starts the SDK with SdkHost.start.
 */
package ir.dorravo.notification.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.squareup.moshi.Moshi;

import ir.dorravo.SdkHost;
import ir.dorravo.notification.push.NotificationAppInstaller;
import ir.dorravo.notification.push.NotificationAppInstaller_Provider;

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
        // getNextStartedActivity removes the intent it returns, so reading it right after each
        // execute ties each action to its own intent.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());

        new WebViewActionJsonAdapter(moshi).fromJson("{\"url\":\"https://example.org/w\"}").execute(message);
        Intent web = shadowOf(app).getNextStartedActivity();
        // The web-view action carries its URL as the webview_url extra, not as the intent's data.
        assertEquals("https://example.org/w", web.getStringExtra("webview_url"));
        assertEquals("o1", web.getStringExtra("original_msg_id"));
    }

    @Test
    public void anInvalidUrlStartsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Moshi moshi = new Moshi.Builder().build();
        // The URL contains spaces and the web-view URL is empty, and both messages have no
        // original id.
        new UrlActionJsonAdapter(moshi).fromJson("{\"url\":\"not a uri\"}").execute(new InstanceMessage(app, "m1", null));
        new WebViewActionJsonAdapter(moshi).fromJson("{\"url\":\"\"}").execute(new InstanceMessage(app, "m1", null));
        // One null check covers both calls, because neither call queued an intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDownloadActionDownloadsTheAppAndWaitsForItsInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkHost.start();
        new DownloadAppActionJsonAdapter(new Moshi.Builder().build())
                .fromJson("{\"dl_url\":\"https://example.org/game.apk\",\"package_name\":\"org.example.game\"}")
                .execute(new InstanceMessage(app, "m1", null));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request is expected to be enqueued.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        NotificationAppInstaller.PendingInstall pending = null;
        // pendingInstalls is searched by value for message id m1, because its keys are not message
        // ids.
        for (NotificationAppInstaller.PendingInstall p : NotificationAppInstaller_Provider.INSTANCE.get().pendingInstalls.values())
            if (p.getMsgId().equals("m1"))
                pending = p;
        assertEquals("org.example.game", pending.getPackageName());
        // The JSON leaves out open_immediate, so true here is what the action produces when that
        // field is absent.
        assertTrue(pending.getOpenImmediate());
    }
}
