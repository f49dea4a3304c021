package com.lannedor.mbank.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.BuildConfig;
import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Tip;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.view.usefulView.UsefulLinkView;
import com.lannedor.standin.BankServer;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.stream.Collectors;

/**
 * What the remote config, the package version and the tips fetched at start give a registered
 * user: the terms, forgot password, links and support chat, the SMS offers,
 * the version on the splash and About, a tip of the day on the dashboard. Each starts
 * from the splash, which fetches the config and the tips from the stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigJobsTest {
    /**
     * A fresh server per test, listening on the same base URL the app reads from its resources, so
     * every request the app makes during a test reaches it.
     */
    private BankServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BankServer.start(app.getString(R.string.base_server_url));
        // Seeding comes after the server is up, since registeredUser is handed the running server.
        AppStart.device(app);
        AppStart.registeredUser(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent nextStarted() throws InterruptedException {
        // Waits until some activity has been started, then pops it, so each call consumes exactly
        // one start and a second call returns the next one in order.
        AppStart.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The splash, with the server's config in before its 1200 ms are up; the screen it opens. */
    private Intent launch() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Up to 100 rounds of main-looper idling plus a 50 ms sleep, at least five seconds in all,
        // ending early once the config is saved under CONFIG_KEY; the sleep gives work off the
        // main thread time to finish between idles.
        for (int i = 0; i < 100 && SharedPreferencesUtil.loadString(AppPref.CONFIG_KEY, null) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return nextStarted();
    }

    private MainActivity unlockedMain() throws InterruptedException {
        launch();
        // Built with is_authorized set, so the main screen opens as already unlocked; launch runs
        // first so the config and tips are stored before the main screen is created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("is_authorized", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private View open(MainActivity main, int id) {
        // One second of looper time lets the page's fragment transaction commit, so the view
        // returned is the new page's view.
        main.openFragment(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.getVisibleFragment().getView();
    }

    private String served(String path) {
        // Both sides of each URL check are built as base URL plus path, so a config address such
        // as pages/fees must be served relative to the same base.
        return app.getString(R.string.base_server_url) + path;
    }

    @Test
    public void termsShowForANewerVersion_acceptingThemIsSentToTheBank() throws Exception {
        Intent terms = launch();
        assertEquals(AgreementActivity.class.getName(), terms.getComponent().getClassName());

        // Built from the exact intent the splash sent, so whatever extras it carries reach the
        // terms screen.
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, terms).setup().get();
        ((CheckBox) agreement.findViewById(R.id.rules)).setChecked(true);
        agreement.findViewById(R.id.confirm).performClick();
        // Confirming with the rules box checked must finish the screen; the test then expects
        // RESULT_OK, the accepted terms version equal to the latest available one, and the login
        // screen started next.
        AppStart.waitFor(agreement::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        assertEquals(AppPref.getAgreementLastAvailableVersion(), AppPref.getAgreementAcceptedVersion());
        assertEquals(EnterPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordOpensTheConfigAddress() throws Exception {
        launch();
        Activity login = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        login.findViewById(R.id.forgot).performClick();

        // Read right after the click with no idling, so the view intent must be started within the
        // click handler itself.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(served("pages/forgot-password"), page.getDataString());
    }

    @Test
    public void linksPageListsTheConfigLinks() throws Exception {
        UsefulLinkView links = open(unlockedMain(), 1045).findViewById(R.id.useful_link_view);

        // Exactly two config links are expected in their served order: the first is checked by
        // title, the second by address.
        assertEquals(2, links.recyclerView.getAdapter().getItemCount());
        assertEquals("Branches and ATMs", links.links.get(0).getTitle());
        assertEquals(served("pages/fees"), links.links.get(1).getUrl());
    }

    @Test
    public void supportChatOpensFromHelp() throws Exception {
        View help = open(unlockedMain(), 1026);
        help.findViewById(R.id.help_chat_support).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatSupportActivity.class.getName(), chat.getComponent().getClassName());

        // The chat screen is built from the intent the help page started, and its web view must
        // have loaded the support-chat address from the config.
        Activity page = Robolectric.buildActivity(ChatSupportActivity.class, chat).setup().get();
        assertEquals(served("pages/support-chat"), shadowOf((WebView) page.findViewById(R.id.help_web_view)).getLastLoadedUrl());
    }

    /** An SMS-DELIVER PDU from an alphanumeric sender, its text in UCS-2, sent at the given second. */
    private static byte[] pdu(String sender, String text, int second) {
        ByteArrayOutputStream address = new ByteArrayOutputStream();
        int bits = 0, acc = 0;
        for (char ch : sender.toCharArray()) {
            acc |= (ch & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8)
                address.write(acc & 0xff);
        }
        if (bits > 0)
            address.write(acc);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                   // no SMSC
        pdu.write(0x04);                                   // SMS-DELIVER
        // Ceiling of the sender's bits over four: "MCI" has 21 bits, (21 + 3) / 4 = 6 semi-octets.
        pdu.write((sender.length() * 7 + 3) / 4);          // sender length in semi-octets
        pdu.write(0xD0);                                   // alphanumeric
        pdu.writeBytes(address.toByteArray());
        pdu.write(0x00);                                   // protocol
        pdu.write(0x08);                                   // UCS-2
        // The second-to-last byte holds the seconds in swapped-nibble decimal: second 9 becomes
        // 0x90, second 35 becomes 0x53.
        pdu.writeBytes(new byte[]{0x42, 0x10, 0x10, 0x21, 0x00, (byte) ((second % 10) << 4 | second / 10), 0x00});
        // One length byte counts the UCS-2 octets, two per character, so a part must stay under
        // 128 characters for the value to fit.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    private void receiveSms(String sender, int second, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++)
            pdus[i] = pdu(sender, parts[i], second);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void billAndOperatorSmsRaiseTheirOffers() throws Exception {
        launch();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counted first so that notifications already posted in this process do not affect the
        // expected count of two more.
        int before = shadowOf(notifications).size();

        receiveSms("MCI", 5, "بسته اینترنت شما تا دو روز دیگر به پایان می رسد");
        receiveSms("Tavanir", 9, "مشترک گرامی مبلغ قبض برق شما ۱۲۵,۰۰۰ ریال\nشناسه قبض: 1234567890123\n",
                "شناسه پرداخت: 12500142\nمهلت پرداخت 1402/06/01");

        assertEquals(before + 2, shadowOf(notifications).size());
        // The data URIs of all posted notifications are joined with spaces; the joined string is
        // also the failure message, so a failed check shows every link.
        String links = shadowOf(notifications).getAllNotifications().stream()
                .map(n -> String.valueOf(shadowOf(n.contentIntent).getSavedIntent().getData())).collect(Collectors.joining(" "));
        assertTrue(links, links.contains("operator=MCI") && links.contains("billId=1234567890123"));
    }

    @Test
    public void splashAndAboutShowThePackageVersion() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash label is the fixed prefix, then the version name and the version code in
        // parentheses.
        String version = "نسخه " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
        assertEquals(version, ((TextView) splash.findViewById(R.id.app_version_text_view)).getText().toString());
        // Minus one is the default that means nothing has been saved yet, so the wait ends once
        // the splash records this launch's version code.
        AppStart.waitFor(() -> SharedPreferencesUtil.loadInt(SplashActivity.LAST_LAUNCH_VERSION_KEY, -1) >= 0);
        assertEquals(BuildConfig.VERSION_CODE, SharedPreferencesUtil.loadInt(SplashActivity.LAST_LAUNCH_VERSION_KEY, -1));

        // The About page must show the same name and code pair, with any surrounding text.
        TextView about = open(unlockedMain(), 1023).findViewById(R.id.fragmentAboutApp_versionTxtView);
        assertTrue(about.getText().toString().contains(BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")"));
    }

    @Test
    public void dashboardShowsATipFromTheServer() throws Exception {
        launch();
        // Waits for the fetched tips to be stored before the main screen is built, so the
        // dashboard has a tip to show.
        AppStart.waitFor(() -> SugarRecord.count(Tip.class) > 0);
        View tip = unlockedMain().findViewById(R.id.tip_of_day_view);

        assertEquals(View.VISIBLE, tip.getVisibility());
        String shown = ((TextView) tip.findViewById(R.id.tip_title_text_view)).getText().toString();
        // Either served title passes, so the check does not depend on which tip the dashboard
        // picks.
        assertTrue(shown, shown.equals("Scheduled transfers") || shown.equals("Card statement"));
    }
}
