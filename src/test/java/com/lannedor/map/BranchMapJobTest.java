/*
 * Robolectric test that follows a deep link through the splash screen to the main screen and
 * checks that it shows the branch map. It gives the package the release certificate and the
 * settings of a registered bank user. It then launches SplashActivity with a VIEW intent, waits
 * for the activity that the splash starts and builds that activity itself.
 */
package com.lannedor.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.UserStatus;
import com.lannedor.standin.BankServer;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BranchMapJobTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The branchmap deep link leads through the splash to page 1029, the map (without Play services, its install panel). */
    @Test
    public void branchMapDeepLinkOpensTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BankServer server = BankServer.start(app.getString(com.lannedor.mbank.R.string.base_server_url));
        try {
            Robolectric.setupContentProvider(ChuckContentProvider.class, app.getPackageName() + ".chuck.provider");
            // The certificate goes into both the legacy signatures array and SigningInfo, so
            // either API the app reads returns it.
            Signature[] release;
            try (FileInputStream in = new FileInputStream("signing/release.cer")) {
                release = new Signature[]{new Signature(CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded())};
            }
            PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            info.signatures = release;
            info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
            shadowOf(info.signingInfo).setSignatures(release);
            SettingManager.getInstance().setPhoneNumber("09120000001");
            SettingManager.getInstance().setUserStatus(UserStatus.BankUser);
            SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE);
            SettingManager.getInstance().setAppLock(true);

            Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://bank.example/branchmap"))).setup();
            // Up to 100 rounds, each advancing the main looper's clock by 100 ms (about 10 s of
            // delayed posts in all) and sleeping 50 ms, until the splash starts another activity.
            for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            // Unlike the peek in the loop, this removes the intent from the started-activity
            // queue.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // Robolectric only records started activities, so the test builds MainActivity from
            // the captured intent itself, adding is_authorized.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next.putExtra("is_authorized", true)).setup().get();
            idle();
            MapFragment map = null;
            // If several fragments are MapFragment, the last one listed is kept.
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof MapFragment)
                    map = (MapFragment) f;
            // Without Play services on the host, the fragment shows its install panel.
            assertEquals(View.VISIBLE, map.getView().findViewById(R.id.fragmentMap_playServiceContainer).getVisibility());
        } finally {
            server.stop();
        }
    }
}
