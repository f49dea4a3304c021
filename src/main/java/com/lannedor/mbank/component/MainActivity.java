/*
 * Hosts the main signed-in screen of the banking app. It reads the launching intent, opens the
 * starting fragment stack and routes notification launches to their target pages. It builds
 * action-bar buttons for each page id and dispatches their clicks to the visible fragment. It also
 * drives the cloud flow: enableCloud leads to a general authentication, whose completion fetches
 * cloud credentials, stores them in AppPref and starts a background sync, retrying once on
 * failure. Lock state is shared through the static appLocked flag and AppLockManager;
 * notification-mode flags set in getExtra during onCreate are used when the starter pages open and
 * cleared after the first onPostResume.
 */
package com.lannedor.mbank.component;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLockManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.Tip;
import com.lannedor.mbank.db.MigrateDB;
import com.lannedor.mbank.db.SyncDatabase;
import com.lannedor.mbank.enums.ChequeStatus;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.firebase.FirebaseManager;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.fragment.AccountAndContactFragment;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.CartableFragment;
import com.lannedor.mbank.fragment.ChequeManagementFragment;
import com.lannedor.mbank.fragment.LoanFragment;
import com.lannedor.mbank.fragment.LoanSummaryFragment;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.MoneyTransferRulesFragment;
import com.lannedor.mbank.fragment.NotificationFragment;
import com.lannedor.mbank.fragment.PayBoomPromotionFragment;
import com.lannedor.mbank.fragment.PayLoanFragment;
import com.lannedor.mbank.fragment.UsefulLinksFragment;
import com.lannedor.mbank.fragment.balanceStatement.BalanceFragment;
import com.lannedor.mbank.fragment.bill.BillsFragment;
import com.lannedor.mbank.fragment.flutter.ContactFragmentFlutter;
import com.lannedor.mbank.fragment.kalaCard.KalaCardActivationFragment;
import com.lannedor.mbank.fragment.kalaCard.KalaCardFragment;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.model.mBankConfig.MBankConfig;
import com.lannedor.mbank.network.AppScreenStateReceiver;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.CloudServiceGenerator;
import com.lannedor.mbank.network.request.CloudInfoRequest;
import com.lannedor.mbank.network.request.CloudInfoResponse;
import com.lannedor.mbank.network.service.CloudService;
import com.lannedor.mbank.util.AES;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.util.transaction.HesabetUtil;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.LActionBar;
import com.asredanesh.payboom.PayBoomInitializer;
import com.asredanesh.payboom.core.PBCore;
import com.orm.SugarRecord;

import java.util.ArrayList;

import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements PayBoomInitializer by handing out the core factory from PayBoomPromotionFragment, and
 * AuthenticationListener so that a completed login request can continue into the cloud credential
 * request. Several static fields expose this activity's state to other code that has no reference
 * to the instance.
 */
public class MainActivity extends BaseActivity implements PayBoomInitializer, AuthenticationListener {
    /**
     * Action ids passed to addActionButton and received back in dispatchActionButtonSelected; a
     * button whose id matches no case there does nothing when clicked.
     */
    private static final int ACTION_BUTTON_AVALABALE_SOURCE_BANK = 15;
    private static final int ACTION_BUTTON_CLOSE = 16;
    /**
     * Request code given to generalAuthentication in authenticate; onAuthenticationComplete
     * continues into authenticateCloud only when it receives this value.
     */
    private static final int LOGIN_REQUEST = 1111;
    private static final int ACTION_BUTTON_HOME = 0;
    public static final int ACTION_BUTTON_EDIT = 2;
    public static final int ACTION_BUTTON_REFRESH = 3;
    public static final int ACTION_BUTTON_CALENDER = 4;
    public static final int ACTION_BUTTON_DELETE = 5;
    public static final int ACTION_BUTTON_SHARE = 6;
    public static final int ACTION_BUTTON_MAIL = 7;
    public static final int ACTION_BUTTON_SEARCH = 8;
    public static final int ACTION_BUTTON_BACK = 9;
    public static final int ACTION_BUTTON_SETTING = 10;
    public static final int ACTION_BUTTON_NOTIFICATIONS = 11;
    public static final int ACTION_BUTTON_MORE = 12;
    public static final int ACTION_BUTTON_PROFILE = 13;
    public static final int ACTION_BUTTON_SET_HOME = 14;
    private static final int ACTION_BUTTON_SUPPORT = 17;
    /**
     * Filled in onCreate with the result of getUnGotItTips(5); static so other screens can read
     * it.
     */
    public static ArrayList<Tip> randomTip;
    /**
     * Points to the resumed instance: set in onResume, and cleared in onDestroy only while it
     * still refers to that same instance.
     */
    public static MainActivity mainActivity;
    public static CustomTextView userNameTextView;
    /**
     * appLocked is static and shared. onPause, onResume and openStarterFragment set it;
     * unLockApplication and a theme change clear it; shouldShowPasswordPage and onPostResume read
     * it.
     */
    public static boolean isRunning, appLocked;
    public static boolean isFromNotification;
    /**
     * Intent extra keys and launch-mode values read by getExtra; a launch mode of 0, or any other
     * unlisted value, leaves every notification flag false.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NOTIFICATION_LAUNCH_MODE = "notification_mode";
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_TRANSACTION = "transaction";
    public static final int NOTIFICATION_LAUNCH_MODE_SMS = 1;
    public static final int NOTIFICATION_LAUNCH_MODE_EVENT = 2;
    public static final int NOTIFICATION_LAUNCH_MODE_TRANSACTION = 3;
    public static final int NOTIFICATION_LAUNCH_MODE_NAVIGATION = 4;
    /**
     * Registered in onCreate for screen on and off broadcasts and unregistered in onDestroy, so
     * each instance pairs one registration with one removal.
     */
    private final AppScreenStateReceiver stateReceiver = new AppScreenStateReceiver();
    /**
     * getExtra sets the four notification flags, openStarterExceptLockFragment acts on them, and
     * onPostResume resets them all. doubleBackToExitPressedOnce marks a first back press on the
     * navigator.
     */
    private boolean eventNotificationMode = false, smsNotificationMode = false, transactionNotificationMode = false, navigationNotificationMode = false,doubleBackToExitPressedOnce = false;
    /**
     * Count of new SMS notifications, refreshed by removeActionButtons and setNotificationFromDB
     * and shown on the home page's notifications button.
     */
    private int notificationCount = 0;
    /**
     * Copied from the launching intent by getExtra; fragmentId is later cast to int and used as a
     * page id.
     */
    private long eventId, messageId,fragmentId;
    private Event event;
    public String transactionData;
    private String notificationQueryParamMessage;

    /**
     * Filled at construction from the application component and used by logLeveledEvent.
     */
    @Inject
    public FirebaseManager firebaseManager2 = MBankApplication.getComponent().mFirebaseManger();
    /**
     * Limits cloudActivationFail to scheduling one delayed retry for the lifetime of this
     * instance.
     */
    private boolean retriedCloud = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;

    }
    /**
     * Posted 2000 ms after the first back press; once it runs, the next back press starts over
     * instead of exiting.
     */
    private void resetDoubleBackToExit() {
        doubleBackToExitPressedOnce = false;
    }
    /**
     * Runs only for a completed registration, and does nothing when there is no internet
     * connection. Any other register status goes straight to cloudActivationFail. On success the
     * authentication manager calls onAuthenticationComplete with LOGIN_REQUEST, which continues
     * into authenticateCloud.
     */
    private void authenticate() {
        if (SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.COMPLETE)) {
        if (NetworkUtil.isInternetConnected()) {
            AuthenticationManager.getInstance().generalAuthentication(this, LOGIN_REQUEST, true);
        }
    } else {
        cloudActivationFail();
    }
    }

    /**
     * Skipped entirely when the cloud_enabled boolean resource is false.
     */
    private void authenticateCloud(BaseRequest.Builder builder) {
        if (!getResources().getBoolean(R.bool.cloud_enabled)) {
            return;
        }
    // Builds the cloud request from the authenticated builder handed over by
    // onAuthenticationComplete.
    final CloudInfoRequest request = new CloudInfoRequest.Builder(builder).build();
    // Most outcomes other than success end in notifyCloudActivationFail, which disables cloud and
    // may schedule a retry. onRequestError and onSessionIdExpired only run the base handling.
    AppCallback callback = new AppCallback<CloudInfoResponse>(this, "get_cloud_user", true) {
        @Override
        public void onAuthenticationReject(Call<CloudInfoResponse> call, Response<CloudInfoResponse> response) {
            super.onAuthenticationReject(call, response);
            notifyCloudActivationFail(MainActivity.this);
        }

        @Override
        public void onNullResponse(Call<CloudInfoResponse> call) {
            super.onNullResponse(call);
            notifyCloudActivationFail(MainActivity.this);
        }

        @Override
        public void onPasswordExpired(Call<CloudInfoResponse> call, Response<CloudInfoResponse> response) {
            super.onPasswordExpired(call, response);
            notifyCloudActivationFail(MainActivity.this);
        }

        @Override
        public void onRequestError() {
            super.onRequestError();
        }

        @Override
        public void onRequestFail(Call<CloudInfoResponse> call, Response<CloudInfoResponse> response, String responseMds) {
            super.onRequestFail(call, response, responseMds);
            notifyCloudActivationFail(MainActivity.this);
        }

        @Override
        public void onRequestSuccess(Call<CloudInfoResponse> call, Response<CloudInfoResponse> response) {
            CloudInfoResponse cloudResponse = response.body();
        // A null body counts as a failure.
        if (cloudResponse != null) {
            String password = cloudResponse.getPassword();
            // A non-null password is replaced by the output of AES.crypto before it is saved,
            // using a key built from the bytes of the API key.
            if (password != null) {

                final SecretKeySpec key = new SecretKeySpec(BaseRequest.getAPIKey().getBytes(), "AES");
                password = AES.crypto(key, password, true);
            }
            // Both values are written even when empty or null, so earlier credentials are
            // overwritten before the check below chooses between enabling and failing.
            AppPref.setCloudUsername(cloudResponse.getUsername());
            AppPref.setCloudPassword(password);
            // Cloud is enabled only when both the username and the processed password are
            // non-empty. For example, an empty username with a valid password still ends in
            // activation failure.
            if (!TextUtils.isEmpty(cloudResponse.getUsername()) && !TextUtils.isEmpty(password)) {
                notifyCloudEnabled(MainActivity.this);
            } else {
                notifyCloudActivationFail(MainActivity.this);
            }
        } else {
            notifyCloudActivationFail(MainActivity.this);
        }
        }

        @Override
        public void onRequestTimeOut(Call<CloudInfoResponse> call, Throwable t) {
            super.onRequestTimeOut(call, t);
            notifyCloudActivationFail(MainActivity.this);
        }

        @Override
        public void onSessionIdExpired(Call<CloudInfoResponse> call, Response<CloudInfoResponse> response) {
            super.onSessionIdExpired(call, response);
        }
    };
        // The request is enqueued asynchronously and the callback runs later, so this method
        // returns before cloud is either enabled or failed.
        CloudServiceGenerator.getInstance().createService(CloudService.class).getInformation(request).enqueue(callback);
}

    /**
     * When the launching intent carries is_authorized=true, the extra is removed so later resumes
     * with the same intent do not repeat this. The lock timer is then reset and appLocked cleared.
     */
    private void checkLockArgument() {
        if (getIntent().getBooleanExtra("is_authorized", false)) {
            getIntent().removeExtra("is_authorized");
            AppLockManager.getInstance().resetLock();
            unLockApplication();
        }
    }

    /**
     * Called from onStart. A finishing activity leaves the pending URI in place.
     */
    private void checkPendingDeepLink() {
        if (isFinishing()) {
            return;
        }
        String uri = AppPref.getPendingUri();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The stored URI is cleared before the intent is built, so a URI that yields no intent is
        // dropped rather than tried again on every start.
        AppPref.setPendingUri(null);
        Intent intent = Utils.getViewActivityIntent(MainActivity.this, uri, uri);
        if (intent != null) {
            // With CLEAR_TOP and NEW_TASK the target replaces this activity, which finishes itself
            // first.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Turns cloud off if it was on. On the first failure only, it posts enableCloud after 5000 ms;
     * later failures just leave cloud disabled.
     */
    private void cloudActivationFail() {
        if (AppPref.isCloudEnabled()) {
            AppPref.setCloudEnable(false);
        }
        if (!retriedCloud) {
            retriedCloud = true;
            new Handler().postDelayed(this::enableCloud, 5000);
        }
    }

    /**
     * Marks cloud on and flags the contact list for reload, then runs the sync off the main
     * thread. The contacts-copied flag is reset first so the migration copies contacts again.
     */
    private void cloudEnabled() {
        AppPref.setCloudEnable(true);
        ContactFragmentFlutter.reLoadContacts = true;
        new Thread(() -> {
            AppPref.setContactsCopiedInSyncDB(false);
            SyncDatabase.startSync();
            MigrateDB.syncSqliteAndSyncDB();
        }).start();
    }

    /**
     * Only the home page (id 1001, per isHome) gets the notifications button, which shows the
     * current notificationCount.
     */
    private void configureActionBar(int pageId) {
        if (isHome(pageId)) {
            addNotificationsActionButton(getNotification());
        }
    }

    /**
     * Called from onCreate before openStarterFragment, which depends on the flags and ids set
     * here. Missing long extras default to 0, which the navigation branch treats as having no
     * target.
     */
    private void getExtra() {
        int launchMode = getIntent().getIntExtra(EXTRA_NOTIFICATION_LAUNCH_MODE, 0);
        switch (launchMode) {
            case NOTIFICATION_LAUNCH_MODE_SMS:
                smsNotificationMode = true;
                messageId = getIntent().getLongExtra(EXTRA_ID, 0);
                break;
            case NOTIFICATION_LAUNCH_MODE_EVENT:
                eventNotificationMode = true;
                eventId = getIntent().getLongExtra(EXTRA_ID, 0);
                event = AppDataSource.getInstance().getEvent(eventId);
                break;
            case NOTIFICATION_LAUNCH_MODE_TRANSACTION:
                transactionNotificationMode = true;
                // Read via the literal "transaction", which equals EXTRA_TRANSACTION.
                transactionData = (getIntent().getStringExtra("transaction"));
                break;
            case NOTIFICATION_LAUNCH_MODE_NAVIGATION:
                navigationNotificationMode = true;
                fragmentId = getIntent().getLongExtra(EXTRA_ID, 0);
                messageId = getIntent().getLongExtra("MsgId", 0);
                notificationQueryParamMessage = getIntent().getStringExtra("notification_query_param_message");

                break;
        }

        // A request_cloud extra has three outcomes. If cloud was already requested or enabled, it
        // only records the request. If the sync database is ready for cloud registration, it
        // starts enableCloud. Otherwise it goes through the failure path with its single retry.
        if (getIntent().getBooleanExtra("request_cloud", false)) {
            if (AppPref.requestedForCloudOnLogin() || AppPref.isCloudEnabled()) {
                AppPref.setRequestedForCloudOnLogin(true);
            } else if (SyncDatabase.isReadyForCloudRegister()) {
                enableCloud();
            } else {
                cloudActivationFail();
            }
        }
    }

    private boolean isHome(int pageId) {
        return pageId == 1001;
    }

    /**
     * The navigator is always started first, so any page opened below sits on top of it and back
     * returns to it. Event launches need the event loaded by getExtra; when that event is null, no
     * further page is opened.
     */
    private void openStarterExceptLockFragment() {
        startFragment(new BaseFragmentNavigator());
        if (eventNotificationMode && event != null) {
            // Checked in this order: auto-executing events, then installments ready to execute,
            // then cheques, then payments, and finally a generic event page given the event id.
            if (event.isAutoExecute()) {
               openFragment(1014, new Bundle());
            } else if (event.getEventType() == EventType.INSTALLMENT && (event.getTransactionStatus() == TransactionStatus.READY_TO_EXECUTE)) {
                // Looks up the loan by the event's regular event id; the pay page receives that
                // loan's number and the event amount.
                startFragment(PayLoanFragment.getInstance(AppDataSource.getInstance().getLoan(event.getRegularEventId()).getLoanNumber(), event.getAmount()));
            } else {
                if (event.getEventType() == EventType.CHEQUE) {
                    // Registered cheques open in edit mode with their id and source id; a cheque
                    // with any other status opens the page without arguments.
                    if (event.getChequeStatus() == ChequeStatus.REGISTER) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("CHEQUE_EDIT_MODE", true);
                        bundle.putLong("CHEQUE_ID", event.getId());
                        bundle.putLong("CHEQUE_SOURCE_ID", event.getSourceId());
                        openFragment(1021, bundle);
                    } else {
                        openFragment(1028);
                    }
                    return;
                }
                if (event.getEventType() == EventType.PAYMENT) {
                    Bundle bundle = new Bundle();
                    bundle.putLong(EXTRA_ID, eventId);
                    bundle.putBoolean(EXTRA_NOTIFICATION_LAUNCH_MODE, eventNotificationMode);
                    openFragment(1079, bundle);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putLong(EXTRA_ID, eventId);
                openFragment(1003, bundle);
            }
        } else if (smsNotificationMode) {
            startFragment(NotificationFragment.getInstance(messageId));
        } else {
            // A transaction launch needs non-empty data. It opens the receipt, reloads from the
            // server, and opens nothing else.
            if (transactionNotificationMode && transactionData != null && !transactionData.isEmpty()) {
                HesabetUtil.openReceipt(this, transactionData);
                HesabetUtil.reloadFromServer();
                return;
            }
            // For example, fragmentId 1030 with MsgId 7 and no query message opens page 1030 with
            // a bundle holding only MsgId. With neither extra present, the bundle stays null.
            if (navigationNotificationMode && fragmentId> 0) {
                Bundle bundle = null;
                if (messageId> 0) {
                    bundle = new Bundle();
                    bundle.putLong("MsgId", messageId);
                }
                if (notificationQueryParamMessage != null) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("notification_query_param_message", notificationQueryParamMessage);
                }
                openFragment((int) fragmentId, bundle);
            }
        }

    }

    /**
     * Acts only when shouldShowPasswordPage is true, and both branches finish this activity.
     * Non-bank users move to SetPasswordActivity; bank users first get page 1000 opened.
     */
    private void setForceAppLocker() {
        if (shouldShowPasswordPage()) {
            if (!SettingManager.getInstance().isBankUser()) {
                startActivity(new Intent(this, SetPasswordActivity.class));
                finish();

            } else {
                openFragment(1000);
                finish();
            }
        }
    }

    /**
     * True only when the app is not locked, the app-lock setting is off, and at least one of the
     * two stored passwords is missing. For example, with app lock off, appLocked false and only
     * the CBC password missing, it returns true.
     */
    public static boolean shouldShowPasswordPage() {
        return !appLocked && (!SettingManager.getInstance().isPasswordExist() || !SettingManager.getInstance().isPasswordCBCExist()) && !SettingManager.getInstance().isAppLock();
    }

    /**
     * Static entry points that the anonymous callback in authenticateCloud uses to reach the
     * private handlers.
     */
    public static void notifyCloudEnabled(MainActivity activity) {
        activity.cloudEnabled();
    }

    public static void notifyCloudActivationFail(MainActivity activity) {
        activity.cloudActivationFail();
    }

    /**
     * Removes stored passwords and the general session id unless the intent carries
     * KEEP_SESSION=true; called from onDestroy.
     */
    public void clearSessionData() {
        if (getIntent().getBooleanExtra("KEEP_SESSION", false)) {
            return;
        }

        AuthenticationManager.getInstance().removeAllPasswords();
        SessionIdManager.getInstance().removeGeneralSessionId();
    }

    @Override
    public void logLeveledEvent(CustomEvent.EventLoggingLevel eventLoggingLevel, CustomEvent.NeedLevelEvent needLevelEvent) {
        firebaseManager2.logEvent(eventLoggingLevel, needLevelEvent);
    }

    @Override
    public void onUserInteraction() {
    }

    /**
     * Records that cloud was requested and starts authentication. It is also the target of the
     * delayed retry from cloudActivationFail.
     */
    public void enableCloud() {
        AppPref.setRequestedForCloudOnLogin(true);
        authenticate();
    }

    /**
     * Most actions do nothing when the visible fragment is not one they handle; the chained cases
     * below are the exception.
     */
    @Override
    public void dispatchActionButtonSelected(int actionId) {
        AppPageFragment fragment = getVisibleFragment();
        switch (actionId) {
            case ACTION_BUTTON_HOME:
                setHomeReturn(true);
                cleanFragmentManager(false);
                break;
            case ACTION_BUTTON_REFRESH:
                if (fragment instanceof AccountAndContactFragment) {
                    ((AccountAndContactFragment) fragment).refreshAccounts();
                } else if (fragment instanceof CalenderFragment) {
                    ((CalenderFragment) fragment).refreshEvent();
                } else if (fragment instanceof LoanFragment) {
                    ((LoanFragment) fragment).refreshLoan();
                } else if (fragment instanceof ChequeManagementFragment) {
                    ((ChequeManagementFragment) fragment).refreshCheque();
                } else if (fragment instanceof CartableFragment) {
                    ((CartableFragment) fragment).refreshCartable();
                } else if (fragment instanceof LoanSummaryFragment) {
                    ((LoanSummaryFragment) fragment).refreshLoanDetail();
                } else if (fragment instanceof MoneyTransferRulesFragment) {
                    ((MoneyTransferRulesFragment) fragment).refresh();
                } else if (fragment instanceof UsefulLinksFragment) {
                    ((UsefulLinksFragment) fragment).changeLayout();
                } else if (fragment instanceof KalaCardFragment) {
                    ((KalaCardFragment) fragment).refresh();
                } else if (fragment instanceof KalaCardActivationFragment) {
                    ((KalaCardActivationFragment) fragment).refresh();
                }
                break;
            // When the visible fragment does not handle them, CALENDER, DELETE, MAIL and SEARCH
            // fall through in that order and end at BACK. For example, DELETE on a BalanceFragment
            // runs mail(), and SEARCH on any non-navigator page acts as back.
            case ACTION_BUTTON_CALENDER:
                if (fragment instanceof CalenderFragment) {
                    ((CalenderFragment) fragment).expandCalender();
                    break;
                }
                // falls through
            case ACTION_BUTTON_DELETE:
                if (fragment instanceof BillsFragment) {
                    ((BillsFragment) fragment).setItemWithDelBtn();
                    break;
                }else if(fragment instanceof NotificationFragment){
                    ((NotificationFragment) fragment).deleteAllNotifications();
                    break;
                }
                // falls through
            case ACTION_BUTTON_MAIL:
                if (fragment instanceof BalanceFragment) {
                    ((BalanceFragment) fragment).mail();
                    break;
                }
                // falls through
            case ACTION_BUTTON_SEARCH:
                if (fragment instanceof BaseFragmentNavigator) {
                    ((BaseFragmentNavigator) fragment).search();
                    break;
                }
                // falls through
            case ACTION_BUTTON_BACK:
                onBackPressed();
                break;
            case ACTION_BUTTON_SETTING:
                if (fragment instanceof BaseFragmentNavigator) {
                    openFragment(1027);
                }
                break;
            case ACTION_BUTTON_NOTIFICATIONS:
                if (fragment instanceof BaseFragmentNavigator) {
                    openFragment(1030);
                }
                break;
            case ACTION_BUTTON_SUPPORT:
                startActivity(new Intent(this, ChatSupportActivity.class));
                break;
            // Saves the navigator's current tab page as the home page id, rebuilds the action bar
            // for it, confirms with a snackbar and logs the choice.
            case ACTION_BUTTON_SET_HOME:
                if (fragment instanceof BaseFragmentNavigator) {
                    BaseFragmentNavigator nav = (BaseFragmentNavigator) fragment;
                    int pageId = nav.getCurrentFragmentId(nav.getCurrentTab());
                    AppPref.setHomeFragmentId(pageId);
                    removeActionButtons(pageId);
                    SnackUtil.makeSnackBar(this, findViewById(android.R.id.content), -1, SnackType.NORMAL, getString(R.string.set_home_msg));
                    logLeveledEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("set_Home" + nav.getTabPositionTitle(1001), "FragmentNavigator", null));
                }
                break;
            case ACTION_BUTTON_AVALABALE_SOURCE_BANK:
                if (fragment instanceof MoneyTransferFragment) {
                    ((MoneyTransferFragment) fragment).showAvailableSourceBanks();
                }
                break;
            case ACTION_BUTTON_CLOSE:
                popFragment();
                break;

        }
    }

    /**
     * Returns the cached count without recounting.
     */
    public int getNotification() {
        return notificationCount;
    }

    @Override
    public PBCore.CoreFactory getPbCore() {
        return PayBoomPromotionFragment.Companion.getPayBoomCoreFactor();
    }

    /**
     * The base implementation runs first, and the notification count is refreshed before the
     * switch so configureActionBar sees the current count. Page ids not listed here get no buttons
     * from this method.
     */
    @Override
    public void removeActionButtons(int pageId) {
        stopRefreshProgress();
        super.removeActionButtons(pageId);
        notificationCount = countNewSmsNotification();

        switch (pageId) {
            case 1001:
                configureActionBar(pageId);
                if (AppPref.isChatSupportEnabled()) {
                    addActionButton(getString(R.string.support), R.drawable.ic_chat, ACTION_BUTTON_SUPPORT, LActionBar.ACTION_BUTTON_RIGHT);
                }
                break;
            case 1002:
                addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                // The available-source-banks button needs a config with at least one valid card id
                // and the resource flag enabled.
                MBankConfig cadr2CardSource = AppPref.getCard2CardSourceBanks();
                if (cadr2CardSource != null && cadr2CardSource.getValidCardId().size() > 0 && getResources().getBoolean(R.bool.show_availabale_source_bank_in_money_transfer)) {
                    addActionButton(getString(R.string.available_source_banks), R.drawable.ic_credit_card_available, ACTION_BUTTON_AVALABALE_SOURCE_BANK, LActionBar.ACTION_BUTTON_LEFT);
                }
                break;
            case 1003:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1012:
            case 1013:
            case 1016:
            case 1017:
            case 1020:
            case 1021:
            case 1023:
            case 1026:
            case 1027:
            case 1028:
            case 1031:
            case 1035:
            case 1036:
            case 1037:
            case 1038:
            case 1043:
            case 1044:
            case 1045:
            case 1047:
            case 1048:
            case 1049:
            case 1050:
            case 1051:
            case 1052:
            case 1053:
            case 1054:
            case 1055:
            case 1061:
            case 1065:
            case 1066:
            case 1068:
            case 1070:
            case 1078:
                addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                break;
            // Page 1004 shows back while waiting for a username and nothing when a card is needed.
            // Otherwise it shows back plus refresh, with refresh left out when the
            // is_asr24_services flag is set.
            case 1004:
                if (SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.WAIT_FOR_USERNAME)) {
                    addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                    break;
                }
                if (!SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.NEED_CARD)) {
                    addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                    if (!getResources().getBoolean(R.bool.is_asr24_services)) {
                        addActionButton("refresh", R.drawable.refresh, ACTION_BUTTON_REFRESH, LActionBar.ACTION_BUTTON_LEFT);
                    }
                }
                break;
            case 1005:
                addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                if (getResources().getBoolean(R.bool.mail_account_flow)) {
                    addActionButton("mail", R.drawable.mail, ACTION_BUTTON_MAIL, LActionBar.ACTION_BUTTON_LEFT);
                }
                break;
            // Back is added only when the visible fragment is not the navigator.
            case 1010:
            case 1039:
                if (!(getVisibleFragment() instanceof BaseFragmentNavigator)) {
                    addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                }
                break;
            case 1011:
            case 1063:
                configureActionBar(pageId);
                break;
            case 1015:
                addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                addActionButton("delete", R.drawable.delete_white, ACTION_BUTTON_DELETE, LActionBar.ACTION_BUTTON_LEFT);
                addActionButton("edit", R.drawable.edit_contact, ACTION_BUTTON_EDIT, LActionBar.ACTION_BUTTON_LEFT);
                break;
            case 1019:
                addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                addActionButton("calender", R.drawable.calendar_menu, ACTION_BUTTON_CALENDER, LActionBar.ACTION_BUTTON_LEFT);
                if (!getResources().getBoolean(R.bool.is_asr24_services)) {
                    addActionButton("refresh", R.drawable.refresh, ACTION_BUTTON_REFRESH, LActionBar.ACTION_BUTTON_LEFT);
                }
                break;
            case 1025:
            case 1030:
            case 1033:
            case 1046:
            case 1072:
            case 1074:
                addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                addActionButton("refresh", R.drawable.refresh, ACTION_BUTTON_REFRESH, LActionBar.ACTION_BUTTON_LEFT);
                break;
            case 1032:
                addActionButton("back", R.drawable.ic_back, ACTION_BUTTON_BACK, LActionBar.ACTION_BUTTON_RIGHT);
                // The delete-all button appears only when at least one Notification row exists.
                if (SugarRecord.count(Notification.class) > 0L) {
                    addActionButton("deleteAll", R.drawable.delete_white, ACTION_BUTTON_DELETE, LActionBar.ACTION_BUTTON_LEFT);
                }
                break;
            case 1064:
            case 1067:
                addActionButton("exit", R.drawable.clear, ACTION_BUTTON_CLOSE, LActionBar.ACTION_BUTTON_LEFT);
                break;

        }
    }

    /**
     * On request 101 with RESULT_OK, enables cloud if it has not yet been requested or enabled and
     * the sync database is ready; otherwise it only records the request. Other codes and results
     * are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (!AppPref.requestedForCloudOnLogin() && !AppPref.isCloudEnabled() && SyncDatabase.isReadyForCloudRegister()) {
                    enableCloud();
                } else {
                    AppPref.setRequestedForCloudOnLogin(true);
                }
            }
        }
    }

    /**
     * Only the LOGIN_REQUEST code from authenticate continues into the cloud request, passing
     * along the authenticated builder.
     */
    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long linkedServiceIdentifier) {
        if (requestCode == LOGIN_REQUEST) {
            authenticateCloud(builder);
        }
    }

    /**
     * On the navigator, when the fragment does not consume back, the first press arms a two-second
     * window and shows a 1500 ms snackbar; a second press inside that window exits via the base
     * handler. Other fragments that do not consume back are popped by the base handler and the
     * keyboard is hidden. With no visible fragment, nothing happens.
     */
    @Override
    public void onBackPressed() {
        stopRefreshProgress();
        AppPageFragment fragment1 = getVisibleFragment();
        if (fragment1 != null) {
            if (fragment1 instanceof BaseFragmentNavigator) {
                if (!fragment1.onBackPressed()) {
                    if (doubleBackToExitPressedOnce) {
                        super.onBackPressed();
                        return;
                    }
                    doubleBackToExitPressedOnce = true;
                    SnackUtil.makeSnackBar(this, getVisibleFragment().getView(), 1500, SnackType.NORMAL, getString(R.string.press_back_again));
                    // The navigator's bottom views are static fields. Errors while showing them
                    // are logged and do not stop the exit window from arming.
                    try {
                        BaseFragmentNavigator.bottomNavigationViewShadow.setVisibility(View.VISIBLE);
                        BaseFragmentNavigator.bottomNavigationView.setVisibility(View.VISIBLE);
                        Utils.clearLightStatusBar(this);
                    } catch (Exception e) {
                        AppLog.logE("setVisibility", e.toString());
                    }
                    new Handler().postDelayed(this::resetDoubleBackToExit, 2000);
                }
            } else if (!fragment1.onBackPressed()) {
                super.onBackPressed();
                Utils.hideKeyboard(this);
            }
        }
    }

    @Override
    public void onCardInformationNotComplete(int status, long linkedServiceIdentifier) {

    }

    @Override
    public void onRegisterNotComplete(int status, long linkedServiceIdentifier) {

    }

    /**
     * getExtra must run before openStarterFragment so the notification flags and the loaded event
     * are in place when the starting pages open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        isFromNotification = false;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(stateReceiver, filter);
        getExtra();
        openStarterFragment();
        randomTip = AppDataSource.getInstance().getUnGotItTips(5);
    }

    /**
     * Undoes onCreate's receiver registration and clears session data unless it is kept, then
     * drops the SettingManager and AuthenticationManager instances.
     */
    @Override
    public void onDestroy() {
        // Unregister since the activity is destroyed.
        unregisterReceiver(stateReceiver);
        clearSessionData();
        SettingManager.setNullInstance("MainActivity");
        AuthenticationManager.setNullInstance();
        AppLog.logD("onDestroy-->: ", getLocalClassName());
        // Compared first so that a newer instance, already stored by its own onResume, is not
        // cleared.
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Arms the lock when leaving, and sets appLocked if AppLockManager reports the lock as active.
     */
    @Override
    public void onPause() {
        AppLockManager appLockManager = AppLockManager.getInstance();
        appLockManager.setLock();
        if (appLockManager.checkLock()) {
            appLocked = true;
        }
        super.onPause();
    }

    /**
     * With a pending lock and app lock enabled, opens page 1 and removes the accelerometer
     * listener. The exception is a transaction launch after a login has already happened in
     * EnterPasswordActivity.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        if (appLocked && SettingManager.getInstance().isAppLock()) {
            if (!transactionNotificationMode || !EnterPasswordActivity.Companion.getHasLoggedIn()) {
                openFragment(1);
                if (mSensorListener != null && mSensorManager != null) {
                    mSensorManager.unregisterListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
                }
            }
        }
        // Clears every launch flag so they only affect the first resume, then resets the lock
        // timer.
        navigationNotificationMode = false;
        transactionNotificationMode = false;
        smsNotificationMode = false;
        eventNotificationMode = false;
        AppLockManager.getInstance().resetLock();
    }

    /**
     * Stores this instance as mainActivity, then applies any is_authorized unlock before reading
     * the lock state.
     */
    @Override
    public void onResume() {
        super.onResume();
        mainActivity = this;
        checkLockArgument();
        AppLockManager appLockManager = AppLockManager.getInstance();
        if (appLockManager.checkLock()) {
            appLocked = true;
        }
        // A theme-change relaunch skips the lock, opens page 1012 and removes the extra so it acts
        // only once.
        if (getIntent().getBooleanExtra("CHANGE_THEME", false)) {
            AppLockManager.getInstance().resetLock();
            appLocked = false;
            openFragment(1012);
            getIntent().removeExtra("CHANGE_THEME");
        }
        stopRefreshProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        checkPendingDeepLink();
    }

    /**
     * Does nothing until registration is done. With app lock on, the pages open and appLocked is
     * set so onPostResume shows the lock. Otherwise the force-password check may finish this
     * activity.
     */
    public void openStarterFragment() {
        if (SettingManager.getInstance().isRegisterDone()) {
            if (SettingManager.getInstance().isAppLock()) {
                openStarterExceptLockFragment();
                appLocked = true;
            } else {
                openStarterExceptLockFragment();
                setAutoLockerHandler();
                setForceAppLocker();
            }
        }
    }

    /**
     * Recounts new SMS notifications from storage and pushes the count to the action bar icon.
     */
    @Override
    public void setNotificationFromDB() {
        notificationCount = countNewSmsNotification();
        actionBar.setNotificationIcon(getNotification());
    }
    /**
     * Has an empty body, so the call in openStarterFragment has no effect.
     */
    private void setAutoLockerHandler() {
    }

    /**
     * Only clears the static flag; callers such as checkLockArgument reset the lock timer
     * themselves before calling.
     */
    @Override
    public void unLockApplication() {
        appLocked = false;
    }
}
