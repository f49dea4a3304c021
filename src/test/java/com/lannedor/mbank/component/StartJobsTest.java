package com.lannedor.mbank.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.SmsManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.app.Dialog;

import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLockManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.UserStatus;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.VerificationFragment;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.balanceStatement.BalanceFragment;
import com.lannedor.mbank.fragment.PagesWrittenHereJobsTest;
import com.lannedor.mbank.util.AES;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.view.dialogs.CodeEntryDialog;
import com.orm.SugarRecord;
import com.lannedor.standin.BankServer;

import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import javax.crypto.spec.SecretKeySpec;
import java.util.List;

/**
 * The route by user state, the auto-lock, the main shell
 * opening a page by its id; against the stand-in bank server, with the package signed as released.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private BankServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BankServer.start(app.getString(R.string.base_server_url));
        // The network clients log through Chuck, whose provider the host does not start by itself.
        Robolectric.setupContentProvider(ChuckContentProvider.class, app.getPackageName() + ".chuck.provider");
        // The release certificate from signing/release.cer, read relative to the working
        // directory, is set as both the legacy signatures and the SigningInfo signatures, so the
        // splash's signature check passes in every test.
        Signature[] release;
        try (FileInputStream in = new FileInputStream("signing/release.cer")) {
            release = new Signature[]{new Signature(CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded())};
        }
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = release;
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info.signingInfo).setSignatures(release);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent nextStarted() throws Exception {
        // Up to 100 rounds of 100 ms of looper time plus a 50 ms sleep; if nothing has started by
        // then, null is returned and the caller's getComponent fails.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    private static void registered() {
        // The fields a registered bank user has, including app lock on, so a main screen opened
        // without authorization is sent to the login screen.
        SettingManager.getInstance().setPhoneNumber("09120000001");
        SettingManager.getInstance().setNationalCode("0012345678");
        SettingManager.getInstance().setUserStatus(UserStatus.BankUser);
        SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE);
        SettingManager.getInstance().setAppLock(true);
        AuthenticationManager.getInstance().setUsername("sara");
    }

    @Test
    public void firstRunGoesToRegistration_registeredUserToTheLockedMainScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The second splash run sees the registered state and the seeded device, so it routes past
        // registration.
        registered();
        AppStart.device(app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The remote config's newer terms come first; once accepted, the main screen locks to the login screen.
        Intent next = nextStarted();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        Activity terms = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        ((android.widget.CheckBox) terms.findViewById(R.id.rules)).setChecked(true);
        terms.findViewById(R.id.confirm).performClick();
        next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built without is_authorized, so the lock sends the registered user to the password
        // screen.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(EnterPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static EditText firstEditText(View view) {
        // Depth-first and pre-order, so the first EditText in layout order wins, whether it is the
        // view itself or a nested child.
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private Activity logIn(String password) throws Exception {
        registered();
        // A device whose active network reaches the internet (the host's network has none).
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Sets the capabilities on whatever network the manager reports as active, so the app sees
        // that network as online.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), online);
        Activity login = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        EditText username = login.findViewById(R.id.username_edit_text);
        // The username is typed only when the field is enabled; when it is disabled it is left as
        // the screen filled it.
        if (username.isEnabled())
            username.setText("sara");
        // The password input sits somewhere inside its container, so the first EditText found
        // there is used.
        firstEditText(login.findViewById(R.id.password_layout_container)).setText(password);
        login.findViewById(R.id.commit_button).performClick();
        // Polls up to 100 rounds for the screen to finish; the activity is returned either way, so
        // callers tell a refusal from success by isFinishing.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return login;
    }

    @Test
    public void loginAccepted_wrongPasswordRefused() throws Exception {
        // The wrong password runs first; each call builds a new login screen, so the refusal does
        // not carry over into the accepted login.
        Activity refused = logIn("Wrong999");
        assertFalse(refused.isFinishing());
        Activity accepted = logIn("Sara1234");
        assertTrue(accepted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(accepted).getResultCode());
    }

    @Test
    public void autoLockLocksUntilReset() {
        AppLockManager lock = AppLockManager.getInstance();
        // Reset first so a lock left by an earlier test in the process does not decide the first
        // check.
        lock.resetLock();
        assertFalse(lock.checkLock());
        lock.lockApp();
        assertTrue(lock.checkLock());
        lock.resetLock();
        assertFalse(lock.checkLock());
    }

    @Test
    public void mainShellOpensAPageByItsId() throws Exception {
        registered();
        // is_authorized skips the lock, so the navigator shell is the visible fragment before any
        // page is opened.
        Intent unlocked = new Intent(app, MainActivity.class).putExtra("is_authorized", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, unlocked).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getVisibleFragment() instanceof BaseFragmentNavigator);
        // Page id 1014 must open the calendar page in place of the shell.
        main.openFragment(1014);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getVisibleFragment());
        assertTrue(main.getVisibleFragment() instanceof CalenderFragment);
    }

    /**
     * From the start: a first-run user types the phone and national code, the bank sends
     * a code; a wrong code is refused with the server's message, the sent one verifies the phone.
     */
    @Test
    public void firstRunUserRegistersFromTheStart() throws Exception {
        AppStart.device(app);
        RegisterActivity register = (RegisterActivity) AppStart.run(app, RegisterActivity.class);
        // Granted before the phone is submitted, so reading the code SMS is allowed when the
        // verification page asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS); // asked for the code SMS
        ((EditText) register.findViewById(R.id.phone_edit_text)).setText("09120000001");
        ((EditText) register.findViewById(com.lannedor.mbank.bankette.R.id.national_code_edit_text)).setText("0012345678");
        register.findViewById(R.id.apply_phone_button).performClick();
        AppStart.waitFor(() -> register.getVisibleFragment() instanceof VerificationFragment);
        View page = register.getVisibleFragment().getView();
        EditText code = page.findViewById(R.id.verification_code_edit_text);
        code.setText("000000");
        page.findViewById(R.id.commit_button).performClick();
        // Waits for any toast, then expects the server's refusal text and the register status
        // still unset.
        AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong validation code", ShadowToast.getTextOfLatestToast());
        assertEquals(null, SettingManager.getInstance().getRegisterStatus());
        code.setText(server.bank().sentValidationCode("09120000001"));
        page.findViewById(R.id.commit_button).performClick();
        AppStart.waitFor(() -> SettingManager.getInstance().getRegisterStatus() != null);
        assertEquals(RegisterStatus.VERIFIED, SettingManager.getInstance().getRegisterStatus());
    }

    /** The bank's SMS that came since the app's last inbox scan become transactions at start. */
    @Test
    public void scanAtStartTurnsTheBanksSmsIntoTransactions() throws Exception {
        AppStart.device(app);
        AppStart.registeredUser(app, server);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Exactly three rows are expected from the seeded SMS: the first two are checked by
        // amount, one deposit and one withdrawal, the third by the balance it carries.
        AppStart.waitFor(() -> SugarRecord.count(TransactionHistory.class) == 3);
        List<TransactionHistory> rows = SugarRecord.listAll(TransactionHistory.class);
        assertEquals(3, rows.size());
        assertEquals(60000000L, rows.get(0).getAmount());
        assertEquals(-5000000L, rows.get(1).getAmount());
        assertEquals(52000000L, rows.get(2).getBalance());
    }

    /** After the login, the balance page stores the bank's statement rows as history. */
    @Test
    public void statementRowsOfTheLoginAreStoredAsHistory() throws Exception {
        MainActivity main = AppStart.registeredStart(app, server);
        main.openFragment(1002, null);
        // Waits until at least one statement row is stored and every stored row has a matching
        // history row; the assertions after it check the same conditions again.
        AppStart.waitFor(() -> SugarRecord.count(Statement.class) > 0 && SugarRecord.listAll(Statement.class).stream()
                .allMatch(StartJobsTest::inHistoryWithItsReference));
        assertTrue(SugarRecord.count(Statement.class) > 0);
        for (Statement row : SugarRecord.listAll(Statement.class))
            assertTrue(inHistoryWithItsReference(row));
    }

    /** Offline, a balance request with a date bound goes by SMS with the mobile bank password the user types when asked (an empty one is refused). */
    @Test
    public void offlineBalanceBySmsCarriesTheTypedPassword() throws Exception {
        MainActivity main = AppStart.registeredStart(app, server);
        main.openFragment(1002, null);
        AppStart.waitFor(() -> SugarRecord.count(Statement.class) > 0);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network's capabilities makes the device offline, and the connection
        // status is switched to SMS so the request goes by text message.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), null);
        SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        View page = main.getVisibleFragment().getView();
        page.findViewById(R.id.statement_from_date_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PagesWrittenHereJobsTest.pickDay(page.findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view),
                PagesWrittenHereJobsTest.daysFromToday(-10));
        page.findViewById(R.id.refresh_fab).performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CodeEntryDialog);
        Dialog asked = ShadowDialog.getLatestDialog();
        EditText entry = asked.findViewById(R.id.code_entry_edit_text);
        // Captured before any commit: the last sent message may come from an earlier test in this
        // process, so the checks compare against this object and not against null.
        Object sent = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();   // what earlier tests of this process sent
        asked.findViewById(R.id.commit_button).performClick();   // an empty password is refused before any SMS
        assertEquals(app.getString(R.string.empty_error), String.valueOf(entry.getError()));
        assertTrue(asked.isShowing());
        // Still the same object, so the empty password sent nothing.
        assertSame(sent, shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams());
        entry.setText("Sara1234");
        asked.findViewById(R.id.commit_button).performClick();
        // Waits for a different last sent message, which is the request carrying the typed
        // password.
        AppStart.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams() != sent);
        // The stored symmetric key's UTF-8 bytes make the AES key; the sent data, read as UTF-8,
        // is passed through AES.crypto and must end with a comma and the typed password.
        String sms = AES.crypto(new SecretKeySpec(AppPref.getSymmetricKey().getBytes(StandardCharsets.UTF_8), "AES"),
                new String(shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getData(), StandardCharsets.UTF_8), true);
        assertTrue(sms, sms.endsWith(",Sara1234"));
    }

    private static boolean inHistoryWithItsReference(Statement row) {
        // Matched by amount only, plus a non-empty track id, so two statement rows with the same
        // amount can both match one history row.
        return SugarRecord.listAll(TransactionHistory.class).stream()
                .anyMatch(h -> h.getAmount() == row.getAmount() && !TextUtils.isEmpty(h.getTrackId()));
    }

    /** The balance page opened from outside (filter mode) shows the account asked for, with its statement; the transfer page opens with no person. */
    @Test
    public void balancePageOpensFromOutside() throws Exception {
        AppStart.registeredStart(app, server);
        AccountCard savings = AccountManager.getInstance().getAccountByDepositNumber("100-20-1001-2");
        // The command 1002 with filter_mode and the account's id as current_position_id; the test
        // waits until statement rows for that account id are stored.
        Intent outside = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.fragmentCommand, 1002).putExtra("filter_mode", true)
                .putExtra("current_position_id", savings.getId());
        FragmentContainerActivity container = Robolectric.buildActivity(FragmentContainerActivity.class, outside).setup().get();
        String[] ofSavings = {String.valueOf(savings.getId())};
        // The selection argument binds the savings account's id, so only that account's statement
        // rows are counted.
        AppStart.waitFor(() -> SugarRecord.count(Statement.class, "ACCOUNT_ID = ?", ofSavings) > 0);
        assertTrue(container.getVisibleFragment() instanceof BalanceFragment);
        assertEquals(150000000L, SugarRecord.find(Statement.class, "ACCOUNT_ID = ?", ofSavings).get(0).getAmount());
        assertEquals(BankInfoManager.getInstance().getBankPersianName("639346"),   // its IBAN names the bank of its card
                BankInfoManager.getInstance().getBankName(AccountType.IBAN, savings.getShebaNumber()));
        // Page 1078 with a transfer type of LOAN and no person extra must still open the transfer
        // page.
        Intent transfer = new Intent(app, FragmentContainerActivity.class).putExtra(FragmentContainerActivity.fragmentCommand, 1078)
                .putExtra("Money_Transfer_Type", "LOAN");   // with no person
        container = Robolectric.buildActivity(FragmentContainerActivity.class, transfer).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(container.getVisibleFragment() instanceof MoneyTransferFragment);
    }
}
