/*
 * Two download notifications are sent through the FCM service and both are tapped through
 * TrampolineActivity. Only the first package is installed on the shadow PackageManager.
 * ACTION_DOWNLOAD_COMPLETE is then broadcast for each pending install. The test waits for the
 * local server to receive AppInstall for the first message and AppNotInstall for the second. Seven
 * time marks taken between the steps bound every reported time. The check helper runs
 * InstallationCheckTask directly for a download the installer lacks.
 */
package ir.dorravo.notification.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.lannedor.standin.BankServer;

import ir.dorravo.SdkHost;
import ir.dorravo.notification.receivers.MetrixFirebaseMessagingService;
import ir.dorravo.notification.tasks.InstallationCheckTask;
import ir.dorravo.notification.ui.TrampolineActivity;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After a tapped notification's download action completes its download, the install check reports whether the app
 * was installed, with the notification's publish and click times and the download's time (D8).
 */
@RunWith(RobolectricTestRunner.class)
public class InstallationCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        // The server and the SDK are started fresh before each test, and the server is stopped
        // after it.
        server = BankServer.start(app.getString(com.lannedor.mbank.R.string.base_server_url));
        SdkHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The WorkerParameters are built by hand, with the download id as input data under download_id
     * and Runnable::run as the executor. get() blocks until startWork's result is ready.
     */
    private ListenableWorker.Result check(long downloadId) throws Exception {
        Data input = new Data.Builder().putLong("download_id", downloadId).build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
        return new InstallationCheckTask(app, params).startWork().get();
    }

    /** Waits a little on each side of the time it returns, so the steps between two marks have their own times. */
    private static long mark() throws InterruptedException {
        Thread.sleep(3);
        long now = System.currentTimeMillis();
        Thread.sleep(3);
        return now;
    }

    @Test
    public void aTappedDownloadIsReportedInstalledOrNotWithItsNotificationsTimes() throws Exception {
        // ids and packages are paired by index: message n-7 carries org.example.game, and n-8
        // carries org.example.other.
        String[] ids = {"n-7", "n-8"};
        String[] packages = {"org.example.game", "org.example.other"};
        // marks[0] is taken before any publish, marks[1] and [2] after each publish, marks[3] and
        // [4] after each tap, and marks[5] and [6] after each completed download.
        long[] marks = new long[7];
        marks[0] = mark();
        for (int i = 0; i < 2; i++) {
            // The courier field routes the message to the SDK. open_immediate is false for both
            // downloads.
            new MetrixFirebaseMessagingService().onMessageReceived(new RemoteMessage.Builder("sdk").setMessageId("m" + i)
                    .addData("courier", "Metrix").addData("type", "1").addData("messageId", ids[i]).addData("title", "Game")
                    .addData("action", "{\"type\":\"download\",\"dl_url\":\"https://example.org/" + i
                            + ".apk\",\"package_name\":\"" + packages[i] + "\",\"open_immediate\":false}").build());
            // Idling makes sure the notification is posted before the mark is taken.
            shadowOf(Looper.getMainLooper()).idle();
            marks[1 + i] = mark();
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 2; i++) {
            // The test expects each notification's id to be the hash code of its messageId.
            Notification shown = shadowOf(notifications).getNotification(ids[i].hashCode());
            // Creating TrampolineActivity with the content intent's saved intent stands for the
            // tap.
            Robolectric.buildActivity(TrampolineActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).create();
            marks[3 + i] = mark();
        }
        // the first app is installed by the time its download completes, the second is not
        PackageInfo info = new PackageInfo();
        info.packageName = packages[0];
        info.setLongVersionCode(41);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Only packages[0] is installed, so the second download completes with its app absent.
        shadowOf(app.getPackageManager()).installPackage(info);
        NotificationAppInstaller installer = NotificationAppInstaller_Provider.INSTANCE.get();
        for (int i = 0; i < 2; i++) {
            // pendingInstalls is keyed by the download id as a string, and Long.parseLong turns
            // the key back into EXTRA_DOWNLOAD_ID.
            for (Map.Entry<String, NotificationAppInstaller.PendingInstall> p : installer.pendingInstalls.entrySet())
                if (p.getValue().getMsgId().equals(ids[i]))
                    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Long.parseLong(p.getKey())));
            // Idling lets the download-complete receiver run before the mark is taken.
            shadowOf(Looper.getMainLooper()).idle();
            marks[5 + i] = mark();
        }

        String[] actions = {"AppInstall", "AppNotInstall"};
        String[] times = {"publishedAt", "clickedAt", "downloadedAt"};
        for (int i = 0; i < 2; i++) {
            JsonObject event = null;
            // Polls up to 500 times, 10 ms apart, idling the main looper on each pass. It looks
            // for the event whose trackId and action both match.
            for (int n = 0; n < 500 && event == null; n++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (JsonObject e : server.sdkEvents())
                    if (ids[i].equals(e.get("trackId").getAsString()) && actions[i].equals(e.get("action").getAsString()))
                        event = e;
                Thread.sleep(10);
            }
            // each time is the message's own: its show, its tap, its download's completion
            for (int k = 0; k < 3; k++) {
                long time = event.getAsJsonObject("data").get(times[k]).getAsLong();
                // Time k of message i must fall between marks[2k+i] and marks[2k+i+1]. Example:
                // for n-8's clickedAt (k=1, i=1), the bounds are marks[3], taken after n-7's tap,
                // and marks[4], taken after n-8's tap.
                assertTrue(times[k] + " of " + ids[i], marks[2 * k + i] < time && time < marks[2 * k + i + 1]);
            }
        }
        // a download the installer does not know fails the check
        assertEquals(ListenableWorker.Result.failure(), check(8));
    }
}
