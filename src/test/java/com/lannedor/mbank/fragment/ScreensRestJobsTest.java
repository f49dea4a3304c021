/*
 * Exercises many pages of MainActivity under Robolectric, each test against a new BankServer
 * started in setUp and stopped in tearDown. setUp registers the Chuck content provider and sets a
 * secure Android id before building the activity, so both exist when the activity is created. Two
 * helpers drive the single main looper: open routes an id through openFragment and idles, and
 * await polls a condition with sleeps so that answers from other threads get delivered. Tests
 * cover the id-to-page router, phone verification with a wrong and then a right code, the inbox
 * list and its delete-all, the dark-theme switch and a password change.
 */
package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.fragment.about.AboutAppFragment;
import com.lannedor.mbank.network.register.IRegisterWithNationalCodeListener;
import com.lannedor.mbank.network.register.RegisterWithNationalCodeService;
import com.lannedor.standin.BankServer;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Registration, settings, profile, messages, help and the other pages, opened through
 * BaseActivity.openFragment against the stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensRestJobsTest {
    /**
     * Per-test server, created in setUp and stopped in tearDown.
     */
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started at the app's own base URL string, so the app's network calls reach this server.
        server = BankServer.start(app.getString(R.string.base_server_url));
        // as on a device: the merged manifest's providers run at start, and the device has an id
        Robolectric.setupContentProvider(ChuckContentProvider.class, "com.lannedor.mbank.chuck.provider");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1a9e7d3b4c60");
        // setup() runs the activity through create, start and resume, so the activity is visible
        // before any test opens a page.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns whichever fragment is visible once the looper has idled, typed as Object so callers
     * check it with instanceof.
     */
    private Object open(int id, Bundle bundle) {
        activity.openFragment(id, bundle);
        idle();
        return activity.getVisibleFragment();
    }

    private static void idle() {
        // Runs the main-looper tasks due within two seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The server answers on OkHttp's threads: runs the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, about ten seconds of sleeping, and returns quietly on timeout,
        // so callers assert the condition afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // The sleep gives the network thread time to answer, and the idle then runs the
            // callbacks it posted to the main looper.
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void routerOpensEachPage() {
        // Each call replaces the visible page; the assertions tie each numeric id to the fragment
        // class the router shows for it.
        assertTrue(open(1076, null) instanceof EnterPhoneNumberFragment);
        assertTrue(open(1020, null) instanceof RegisterFragment);
        assertTrue(open(1030, null) instanceof NotificationFragment);
        assertTrue(open(1032, null) instanceof USSDFragment);
        assertTrue(open(1039, null) instanceof PushIntroAppFragment);
        assertTrue(open(1012, null) instanceof SettingFragment);
        assertTrue(open(1027, null) instanceof ProfileFragment);
        assertTrue(open(1023, null) instanceof AboutAppFragment);
        assertTrue(open(1026, null) instanceof HelpFragment);
        assertTrue(open(1045, null) instanceof UsefulLinksFragment);
        assertTrue(open(1034, null) instanceof PayBoomPromotionFragment);
        assertTrue(open(1049, null) instanceof CarWebViewFragment);
        assertTrue(open(1081, null) instanceof ReceiptOpenDepositFragment);
    }

    @Test
    public void sentCodeVerifiesThePhoneAndAWrongOneIsRefused() throws InterruptedException {
        String mobile = "09120000001";
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals yet must record the success.
        boolean[] sent = {false};
        new RegisterWithNationalCodeService(activity, mobile, "0012345678", new IRegisterWithNationalCodeListener() {
            @Override public void onSuccess() { sent[0] = true; }
            @Override public void onEmptyParams(String errorMessage) { }
            @Override public void onError(String errorMessage) { }
        }).sendVerificationCodeRequest();
        await(() -> sent[0]);
        assertTrue(sent[0]);
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", mobile);
        bundle.putString("national_code", "0012345678");
        VerificationFragment page = (VerificationFragment) open(1019, bundle);
        // A code other than the one the server sent; the page is expected to ask the server and
        // show progress while it waits.
        page.onVerificationCodeReceived("000000");
        // Needs a dialog to have been shown; the poll ends once the progress dialog is hidden,
        // meaning the refusal was handled.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());          // answered: progress ends
        // A refused code leaves the register status unset.
        assertNull(SettingManager.getInstance().getRegisterStatus());
        // The server's bank recorded the code it sent for this mobile, so passing it back should
        // be accepted.
        page.onVerificationCodeReceived(server.bank().sentValidationCode(mobile));
        await(() -> SettingManager.getInstance().getRegisterStatus() != null);
        assertEquals(RegisterStatus.VERIFIED, SettingManager.getInstance().getRegisterStatus());
        assertEquals(mobile, SettingManager.getInstance().getPhoneNumber());
    }

    @Test
    public void inboxListsTheStoredMessages() {
        Notification message = Notification.newBuilder().title("Balance").body("BAL 1234").build();
        // save assigns the id that the inbox is opened with below.
        message.save();
        activity.startFragment(NotificationFragment.getInstance(message.getId()));
        idle();
        LinearLayout list = activity.findViewById(R.id.notification_list);
        // Exactly one row, so only the saved message is listed.
        assertEquals(1, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().contains("BAL 1234"));
    }

    /** The inbox's delete-all of the action bar clears the messages; the USSD page has none. */
    @Test
    public void inboxDeletesAllItsMessagesFromTheActionBar() {
        Notification.newBuilder().title("Balance").body("BAL 1234").build().save();
        // The decor view holds the whole window, including the action bar, so tag lookups find its
        // buttons.
        View bar = activity.getWindow().getDecorView();
        open(1032, null);
        assertNull(bar.findViewWithTag(MainActivity.ACTION_BUTTON_DELETE));
        open(1030, null);
        // The delete-all button exists only while the inbox page is shown, which is why the inbox
        // was opened just before.
        bar.findViewWithTag(MainActivity.ACTION_BUTTON_DELETE).performClick();
        idle();
        // Deletion is checked both in the database and in the visible list.
        assertEquals(0, Notification.count(Notification.class));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.notification_list)).getChildCount());
        assertNull(bar.findViewWithTag(MainActivity.ACTION_BUTTON_DELETE));
    }

    @Test
    public void darkThemeSwitchIsKeptForTheOtherScreens() {
        open(1012, null);
        CompoundButton dark = activity.findViewById(R.id.setting_dark_theme_switch);
        // The switch's listener is expected to store the choice, which the static isDarkTheme then
        // reads.
        dark.setChecked(true);
        assertTrue(SettingFragment.isDarkTheme());
    }

    @Test
    public void profileChangesTheMobileBankPassword() throws InterruptedException {
        open(1027, null);
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("sara");
        ((EditText) activity.findViewById(R.id.current_password_edit_text)).setText("Sara1234");
        ((EditText) activity.findViewById(R.id.new_password_edit_text)).setText("Sara5678");
        // Kept in a local so the await lambda can read the same field.
        EditText current = activity.findViewById(R.id.current_password_edit_text);
        activity.findViewById(R.id.commit_button).performClick();
        await(() -> current.getText().length() == 0);
        // the fields are cleared only when the server took the new password
        assertEquals("", current.getText().toString());
    }
}
