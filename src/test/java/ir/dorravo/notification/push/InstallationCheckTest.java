package ir.dorravo.notification.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonObject;
import com.lannedor.standin.BankServer;

import ir.dorravo.SdkHost;
import ir.dorravo.notification.tasks.InstallationCheckTask;

import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a download action's download completes, the install check reports whether the app was installed (D8). */
@RunWith(RobolectricTestRunner.class)
public class InstallationCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start(app.getString(com.lannedor.mbank.R.string.base_server_url));
        SdkHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ListenableWorker.Result check(long downloadId) throws Exception {
        Data input = new Data.Builder().putLong("download_id", downloadId).build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
        return new InstallationCheckTask(app, params).startWork().get();
    }

    @Test
    public void aNewerInstalledVersionIsReportedAsInstalled() throws Exception {
        NotificationAppInstaller installer = NotificationAppInstaller_Provider.INSTANCE.get();
        installer.pendingInstalls.put("7", new NotificationAppInstaller.PendingInstall(
                "org.example.game", "m7", "1.0", 40L, false, null));
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.game";
        info.setLongVersionCode(41);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);

        assertEquals(ListenableWorker.Result.success(), check(7));
        assertFalse(installer.pendingInstalls.containsKey("7"));
        JsonObject event = null;
        for (int i = 0; i < 500 && event == null; i++) {
            for (JsonObject e : server.sdkEvents())
                if ("m7".equals(e.get("trackId").getAsString()))
                    event = e;
            Thread.sleep(10);
        }
        assertEquals("AppInstall", event.get("action").getAsString());
        assertEquals("1.0", event.getAsJsonObject("data").get("previousVersion").getAsString());
        // a download the installer does not know fails the check
        assertEquals(ListenableWorker.Result.failure(), check(8));
    }
}
