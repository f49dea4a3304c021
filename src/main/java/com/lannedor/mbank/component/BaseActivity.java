/*
 * Hosts every page of the app as a fragment inside one container view. It also turns numeric page
 * ids into fragments, helper launchers or bottom-tab selections, and shows the shared error, timer
 * and choice dialogs. An SMS broadcast receiver and a shake sensor listener are built in onCreate,
 * registered in onResume and unregistered in onPause, so they only act while the activity is in
 * the foreground. Every page change goes through a startFragment variant: it first dismisses any
 * bottom sheet or category dialog registered through the setters, then replaces the container and,
 * after the very first page, pushes a back-stack entry. Activity results and permission results
 * are forwarded to the live Flutter fragments' engines, and charge and internet-package catalogues
 * are cached as JSON in shared preferences.
 */
package com.lannedor.mbank.component;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLockManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.BranchesMapUtil;
import com.lannedor.mbank.common.Constants;
import com.lannedor.mbank.common.CoreUtil;
import com.lannedor.mbank.common.GiftUtil;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.LoanUtil;
import com.lannedor.mbank.common.OpenDepositUtil;
import com.lannedor.mbank.common.PichakUtil;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.KalaCard;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.enums.MoneyTransferType;
import com.lannedor.mbank.enums.UserStatus;
import com.lannedor.mbank.fragment.AverageDepositBalanceFragment;
import com.lannedor.mbank.fragment.CalenderFragment;
import com.lannedor.mbank.fragment.CarWebViewFragment;
import com.lannedor.mbank.fragment.CardManagementFragment;
import com.lannedor.mbank.fragment.CartableDetailsFragment;
import com.lannedor.mbank.fragment.CartableFragment;
import com.lannedor.mbank.fragment.CharityFragment;
import com.lannedor.mbank.fragment.ChequeManagementFragment;
import com.lannedor.mbank.fragment.ClubFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.EnterPhoneNumberFragment;
import com.lannedor.mbank.fragment.HelpFragment;
import com.lannedor.mbank.fragment.HesabetFlutterFragment;
import com.lannedor.mbank.fragment.InternetPackageFilterFragment;
import com.lannedor.mbank.fragment.LoanSummaryFragment;
import com.lannedor.mbank.fragment.MoneyTransferFragment;
import com.lannedor.mbank.fragment.NotificationFragment;
import com.lannedor.mbank.fragment.PayBoomPromotionFragment;
import com.lannedor.mbank.fragment.PayLoanFragment;
import com.lannedor.mbank.fragment.PaymentConfirmationFragment;
import com.lannedor.mbank.fragment.PaymentFragment;
import com.lannedor.mbank.fragment.ProfileFragment;
import com.lannedor.mbank.fragment.PushIntroAppFragment;
import com.lannedor.mbank.fragment.ReceiptOpenDepositFragment;
import com.lannedor.mbank.fragment.RegisterChequeFragment;
import com.lannedor.mbank.fragment.RegisterFragment;
import com.lannedor.mbank.fragment.RegularEventWizardFragment;
import com.lannedor.mbank.fragment.SabzPardazWebViewFragment;
import com.lannedor.mbank.fragment.SettingFragment;
import com.lannedor.mbank.fragment.SetupMobileBankFragment;
import com.lannedor.mbank.fragment.SuspendCardFragment;
import com.lannedor.mbank.fragment.USSDFragment;
import com.lannedor.mbank.fragment.UsefulLinksFragment;
import com.lannedor.mbank.fragment.VerificationFragment;
import com.lannedor.mbank.fragment.about.AboutAppFragment;
import com.lannedor.mbank.fragment.balanceStatement.BalanceFragment;
import com.lannedor.mbank.fragment.bill.InquiryBillFragment;
import com.lannedor.mbank.fragment.bill.NewBillFragment;
import com.lannedor.mbank.fragment.event.PayEventManagementFragment;
import com.lannedor.mbank.fragment.flutter.ContactFragmentFlutter;
import com.lannedor.mbank.fragment.kalaCard.KalaCardActivationFragment;
import com.lannedor.mbank.fragment.kalaCard.KalaCardFragment;
import com.lannedor.mbank.interfaces.FragmentCommandListener;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;
import com.lannedor.mbank.model.InternetPackFilter;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.network.response.TopUpResponse;
import com.lannedor.mbank.transaction.BaseTransaction;
import com.lannedor.mbank.transaction.ChargeTransaction;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.ContactsUtil;
import com.lannedor.mbank.util.IssuanceCardUtil;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.ShakeEventListener;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.util.transaction.HesabetUtil;
import com.lannedor.mbank.view.CategoryDialog;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.dialogs.CustomBottomSheetDialog;
import com.lannedor.mbank.view.dialogs.CustomBottomSheetDialogFragment;
import com.lannedor.mbank.view.model.ViewModels;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses must supply setNotificationFromDB, which the SMS receiver calls after it handles a
 * new-SMS notification. unLockApplication and disappearTemporalCover are empty hooks that
 * subclasses may override.
 */
public abstract class BaseActivity extends AbstractActivity implements FragmentCommandListener {
    /**
     * Read in recreate: when this extra is true on the launching intent, EXTRA_IS_AUTHORIZED is
     * added before the activity is rebuilt.
     */
    public static final String EXTRA_CHANGE_THEME = "CHANGE_THEME";
    public static final String EXTRA_KEEP_SESSION = "KEEP_SESSION";
    public static final String EXTRA_IS_AUTHORIZED = "is_authorized";
    /**
     * Request code for EnterPasswordActivity, which openFragment starts for ids 1 and 1000;
     * onActivityResult handles the answer.
     */
    public static final int REQUEST_CODE_LOCK = 101;

    /**
     * Intent-extra keys read by the SMS receiver: a notification row id (-1 when absent) and an
     * owner name that is trimmed before use.
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String OWNER_NAME = "OWNER_NAME";

    /**
     * Created in onCreate and registered for the "action.sms" action only between onResume and
     * onPause.
     */
    private BroadcastReceiver appBroadcastReceiver;
    /**
     * Overlays registered through the setters below; every startFragment variant dismisses them
     * and sets them back to null before switching pages.
     */
    private CustomBottomSheetDialog bottomSheetDialog;
    private CustomBottomSheetDialogFragment bottomSheetDialogFragment;
    private CategoryDialog categoryDialog;

    /**
     * Each of these dialogs is inflated on first use and then reused, so later calls only rebind
     * texts and click listeners.
     */
    private AppCompatDialog errorDialog;
    private AppCompatDialog dialogWithTimer;
    private AppCompatDialog chooseUserNameEditTypeDialog;
    /**
     * True until the first fragment transaction. That first page is committed without animations
     * and without a back-stack entry, so it is the base that back presses return to.
     */
    private boolean firstTime = true;
    private boolean homeReturn = false;
    /**
     * Key prefixes for cached catalogues. Each is joined with "_" and a usage location, and the
     * internet-package keys also add "_" and a provider name. For example, location "home" gives
     * "A_C_P_P_K_home".
     */
    private static final String ALL_CHARGE_PRODUCTS_PREF_KEY = "A_C_P_P_K";
    private static final String ALL_AMAZING_CHARGE_PRODUCTS_PREF_KEY = "A_A_C_P_P_K";
    private static final String SUGGESTED_INTERNET_PKG_PREF_KEY = "S_I_P_P_K";
    private static final String ALL_INTERNET_PKG_PREF_KEY = "A_I_P_P_K";
    private static final String INTERNET_PKG_FILTER_PREF_KEY = "I_P_F_P_K";
    private static final String CHARGE_PRODUCTS_LAST_UPDATE_KEY = "C_P_L_U_K";
    private static final String AMAZING_CHARGE_PRODUCTS_LAST_UPDATE_KEY = "A_C_P_L_U_K";
    private static final String ALL_INTERNET_PKG_LAST_UPDATE_KEY = "A_I_P_L_U_K";


    /**
     * Called by the SMS receiver after a new-SMS notification has been routed to the visible page.
     */
    public abstract void setNotificationFromDB();

    /**
     * Sensor objects are public so subclasses can reach them; the listener is registered for the
     * accelerometer only while resumed.
     */
    public SettingManager settingManager;
    public ShakeEventListener mSensorListener;
    public SensorManager mSensorManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the fragment container before any page is added, so the first startFragment
        // starts from a bare view.
        FrameLayout frameLayout = findViewById(com.lannedor.mbank.bankette.R.id.fragmentView);
        frameLayout.removeAllViews();
        settingManager = SettingManager.getInstance();
        // Routes SMS broadcasts to whichever page is visible. A verification code always goes to
        // VerificationFragment. A new-SMS notification goes to the payment, transfer, loan or
        // balance page. Any other broadcast gives PaymentFragment the code. An open bottom sheet
        // also gets the code, whatever the page.
        appBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The visible fragment is cast to AppPageFragment before any type test, so each
                // branch below can re-cast it to its own page type.
                AppPageFragment appPageFragment = (AppPageFragment) getVisibleFragment();
                if (appPageFragment instanceof VerificationFragment) {
                    VerificationFragment fragment = (VerificationFragment) getVisibleFragment();
                    String verificationCode = intent.getStringExtra("verification_Code");
                    fragment.onVerificationCodeReceived(verificationCode);
                }
                // Both conditions are needed. new_sms_notification must be true and
                // NOTIFICATION_ID must not be -1, so a flag sent without an id falls through to
                // the else branch below.
                if (intent.getBooleanExtra("new_sms_notification", false) && intent.getLongExtra(NOTIFICATION_ID, -1) != -1) {
                    if (appPageFragment instanceof PaymentFragment) {
                        PaymentFragment fragment = (PaymentFragment) getVisibleFragment();
                        fragment.updateUIWithReceivedSMS(intent.getLongExtra(NOTIFICATION_ID, -1));
                    } else if (appPageFragment instanceof MoneyTransferFragment) {
                        MoneyTransferFragment fragment = (MoneyTransferFragment) getVisibleFragment();
                        String ownerName = intent.getStringExtra(OWNER_NAME);
                        // The owner name may be missing from the intent; it is trimmed only when
                        // present, and null is passed on as is.
                        if (ownerName != null)
                            ownerName = ownerName.trim();
                        fragment.paymentEngine(ownerName, "base");
                    } else if (appPageFragment instanceof PayLoanFragment) {
                        PayLoanFragment fragment = (PayLoanFragment) getVisibleFragment();
                        String ownerName = intent.getStringExtra(OWNER_NAME);
                        if (ownerName != null)
                            ownerName = ownerName.trim();
                        fragment.ownerSmsReceived(ownerName);
                    } else if (appPageFragment instanceof BalanceFragment) {
                        BalanceFragment fragment = (BalanceFragment) getVisibleFragment();
                        fragment.updateUIWithReceivedSMS(intent.getLongExtra(NOTIFICATION_ID, -1));
                    }
                    // Runs for every valid new-SMS notification, even when no listed page is
                    // visible, so the subclass can refresh its notification display.
                    setNotificationFromDB();
                } else if (appPageFragment instanceof PaymentFragment) {
                    PaymentFragment fragment = (PaymentFragment) getVisibleFragment();
                    fragment.onCodeReceived(intent.getStringExtra("verification_Code"));
                }

                // Checked on its own, after the page branches, so a bottom sheet that is showing
                // gets the code as well as the page beneath it.
                if (getBottomSheetDialog(BaseActivity.this) != null && getBottomSheetDialog(BaseActivity.this).isShowing()) {
                    getBottomSheetDialog(BaseActivity.this).onCodeReceived(intent.getStringExtra("verification_Code"));
                }
            }
        };

        // The shake listener is only wired here; sensing starts when onResume registers it with
        // the accelerometer.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorListener = new ShakeEventListener();
        mSensorListener.setOnShakeListener(onShakeListener);
    }

    public void unLockApplication() {
    }

    /**
     * Handles a one-shot "set_password" flag on an intent. The extra is removed before opening id
     * 1027, which is ProfileFragment, with the same flag in its arguments, so later resumes of the
     * same intent do not open the profile again.
     */
    private void checkExpiredPassArgument(@Nullable Intent intent) {
        if (intent == null) return;
        if (intent.getBooleanExtra("set_password", false)) {
            intent.removeExtra("set_password");
            Bundle bundle = new Bundle();
            bundle.putBoolean("set_password", true);
            openFragment(1027, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, both for the launching intent and after onActivityResult passes
        // the lock screen's returned data.
        checkExpiredPassArgument(getIntent());
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver; only broadcasts
        // from this app's own package reach it.
        registerReceiver(appBroadcastReceiver, new IntentFilter("action.sms"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        // Null-checked so a pause after a failed onCreate does not throw here.
        if (mSensorListener != null && mSensorManager != null)
            mSensorManager.unregisterListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered, for example when onResume
        // did not finish, so the failure is caught and only printed.
        try {
            unregisterReceiver(appBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Relies on showErrorDialog having run at least once, because that is where errorDialog is
     * created.
     */
    public void dismissErrorDialog() {
        errorDialog.dismiss();
    }

    /**
     * Does nothing before the first showDialogWithTimer call has created the dialog.
     */
    public void dismissDialogWithTimer() {
        if (dialogWithTimer != null) {
            dialogWithTimer.dismiss();
        }
    }

    /**
     * Shows a reusable choice dialog with two buttons. The dialog is built once, but both button
     * listeners are rebound on every call so that the latest callbacks are used.
     */
    public void openEditUserNameTypeChooserDialog(String title, View.OnClickListener editOnClickListener, View.OnClickListener changeOnClickListener) {

        // Skips showing any window while the activity is finishing; without this the dialog could
        // outlive its window.
        if (isFinishing())
            return;
        if (chooseUserNameEditTypeDialog == null) {
            chooseUserNameEditTypeDialog = new AppCompatDialog(this, R.style.CustomDialogThemeNoTitle);
            LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
            @SuppressLint("InflateParams") final View inflateView = inflater.inflate(R.layout.dialog_choose_edit_username_type, null);
            chooseUserNameEditTypeDialog.setContentView(inflateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            chooseUserNameEditTypeDialog.setCancelable(true);
        }
        // The buttons are looked up on every call rather than cached, since the listeners bound to
        // them change with each call.
        final CustomButton dialogEditButton = chooseUserNameEditTypeDialog.findViewById(R.id.edit_user_type_choose_dialog_edit_btn);
        final CustomButton dialogChangeButton = chooseUserNameEditTypeDialog.findViewById(R.id.edit_user_type_choose_dialog_change_btn);

        dialogEditButton.setOnClickListener(v -> onChooseEditClicked(editOnClickListener, dialogEditButton, v));
        dialogChangeButton.setOnClickListener(v -> onChooseChangeClicked(changeOnClickListener, dialogChangeButton, v));

        chooseUserNameEditTypeDialog.show();
    }


    /**
     * Dismisses the dialog before forwarding. The callback receives the dialog's own edit button
     * as its view, and null callbacks are allowed.
     */
    private void onChooseEditClicked(View.OnClickListener editOnClickListener, Button dialogEditButton, View v) {
        chooseUserNameEditTypeDialog.dismiss();
        if (editOnClickListener != null) {
            editOnClickListener.onClick(dialogEditButton);
        }
    }

    /**
     * Same order as the edit choice: dismiss first, then forward the change button to the optional
     * callback.
     */
    private void onChooseChangeClicked(View.OnClickListener changeOnClickListener, Button dialogChangeButton, View v) {
        chooseUserNameEditTypeDialog.dismiss();
        if (changeOnClickListener != null) {
            changeOnClickListener.onClick(dialogChangeButton);
        }
    }

    /**
     * Shows the shared error dialog. It cannot be cancelled by back or outside taps, so only its
     * single button closes it. A null content hides the description line; title and button text
     * are set as given.
     */
    public void showErrorDialog(String title, String content, String buttonText) {

        if (isFinishing())
            return;
        // The dialog and its inflated layout are kept after the first call, so repeat calls only
        // change the texts and the click handler.
        if (errorDialog == null) {
            errorDialog = new AppCompatDialog(this);
            LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
            @SuppressLint("InflateParams") final View inflateView = inflater.inflate(R.layout.error_dialog, null);
            errorDialog.setContentView(inflateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            errorDialog.setCancelable(false);
        }
        // Each view lookup is null-checked, so a layout without one of these ids still shows the
        // dialog with what it has.
        final TextView dialogTitle = (CustomTextView) errorDialog.findViewById(R.id.error_dialog_title);
        final TextView dialogDesc = (CustomTextView) errorDialog.findViewById(R.id.error_dialog_desc);
        final Button dialogCancelBtn = (CustomButton) errorDialog.findViewById(R.id.error_dialog_cancel);

        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
        if (dialogDesc != null) {
            if (content != null) {
                dialogDesc.setText(content);
                dialogDesc.setVisibility(View.VISIBLE);
            } else {
                dialogDesc.setVisibility(View.GONE);
            }
        }
        if (dialogCancelBtn != null) {
            dialogCancelBtn.setText(buttonText);
            dialogCancelBtn.setOnClickListener(v -> onErrorDialogCancelled(v));
        }

        errorDialog.show();
    }

    /**
     * Only dismisses; unlike the timer dialog, no caller listener is notified.
     */
    private void onErrorDialogCancelled(View v) {
        errorDialog.dismiss();
    }

    /**
     * Shows the reusable non-cancellable timer dialog with a title, an optional description and
     * one button. Pressing the button dismisses it and then tells the given listener through
     * onCanceled.
     */
    public void showDialogWithTimer(String title, String content, String buttonText, long time, ShowDialogWithTimerListener showDialogWithTimerListener) {

        if (isFinishing())
            return;

        // Built once and kept; dismissDialogWithTimer depends on this field once the dialog
        // exists.
        if (dialogWithTimer == null) {
            dialogWithTimer = new AppCompatDialog(this);
            LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
            @SuppressLint("InflateParams") final View inflateView = inflater.inflate(R.layout.dialog_with_timer, null);
            dialogWithTimer.setContentView(inflateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dialogWithTimer.setCancelable(false);
        }
        final TextView dialogTitle = (CustomTextView) dialogWithTimer.findViewById(R.id.dialog_with_timer_title);
        final TextView dialogDesc = (CustomTextView) dialogWithTimer.findViewById(R.id.dialog_with_timer_desc);
        final Button dialogCancelBtn = (CustomButton) dialogWithTimer.findViewById(R.id.dialog_with_timer_btn_cancel);

        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
        if (dialogDesc != null) {
            if (content != null) {
                dialogDesc.setText(content);
                dialogDesc.setVisibility(View.VISIBLE);
            } else {
                dialogDesc.setVisibility(View.GONE);
            }
        }
        if (dialogCancelBtn != null) {
            dialogCancelBtn.setText(buttonText);
            dialogCancelBtn.setOnClickListener(v -> onDialogWithTimerCancelled(showDialogWithTimerListener, v));
        }

        dialogWithTimer.show();

    }

    /**
     * The listener is called without a null check, so callers of showDialogWithTimer must pass a
     * non-null listener.
     */
    private void onDialogWithTimerCancelled(ShowDialogWithTimerListener showDialogWithTimerListener, View v) {
        dialogWithTimer.dismiss();
        showDialogWithTimerListener.onCanceled();
    }

    /**
     * Static accessor so code holding only a BaseActivity reference, such as the SMS receiver, can
     * reach the registered bottom sheet. It is null when none is registered or after a page change
     * has cleared it.
     */
    public static CustomBottomSheetDialog getBottomSheetDialog(BaseActivity baseActivity) {
        return baseActivity.bottomSheetDialog;
    }

    /**
     * Registering an overlay here means the next startFragment call dismisses it and clears the
     * field.
     */
    public void setBottomSheetDialog(CustomBottomSheetDialog bottomSheetDialog) {
        this.bottomSheetDialog = bottomSheetDialog;
    }

    public void setBottomSheetDialogFragment(CustomBottomSheetDialogFragment bottomSheetDialogFragment) {
        this.bottomSheetDialogFragment = bottomSheetDialogFragment;
    }

    public void setCategoryDialog(CategoryDialog categoryDialog) {
        this.categoryDialog = categoryDialog;
    }

    /**
     * Pops back-stack entries from the top down until only the dashboard base remains. At index 0
     * it returns true when the first fragment is a DashboardFragment; otherwise it pops every
     * entry and returns false, which it also does for an empty stack. For example, with three
     * entries and the dashboard first, entries 2 and 1 are popped and the loop returns true at i
     * == 0.
     */
    public boolean cleanFragmentManager(boolean isImmediate) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getFragments() == null)
            return false;
        for (int i = supportFragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            // Fragments are re-read on every pass because immediate pops change the list. Queued
            // pops do not, so in the non-immediate mode the list still shows the state before the
            // loop.
            List<Fragment> fragments = supportFragmentManager.getFragments();
            if (i == 0 && fragments.size() > 0 && fragments.get(0) instanceof DashboardFragment) {
                return true;
            }
            if (isImmediate) {
                if (supportFragmentManager.getBackStackEntryAt(i) != null) {
                    // Animations are turned off just around each synchronous pop and turned back
                    // on right after, so clearing several pages does not play one transition per
                    // page.
                    SettingManager.getInstance().setDisableFragmentAnimations(true);
                    supportFragmentManager.popBackStackImmediate();
                    SettingManager.getInstance().setDisableFragmentAnimations(false);
                }
            } else {
                if (supportFragmentManager.getBackStackEntryAt(i) != null) {
                    supportFragmentManager.popBackStack();
                }
            }
        }
        return false;
    }

    /**
     * Queues a single pop and always returns false. An exception from the fragment manager, such
     * as one raised after state is saved, is swallowed.
     */
    public boolean popFragment() {
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Counts Notification rows whose STATUS column is "1"; the long count is narrowed to int.
     */
    public int countNewSmsNotification() {
        return (int) SugarRecord.count(Notification.class, "STATUS= ?", new String[]{"1"});
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes only to the fragment currently in the container, and
        // skips the call when the container is empty.
        Fragment visibleFragment = getSupportFragmentManager().findFragmentById(com.lannedor.mbank.bankette.R.id.fragmentView);
        if (visibleFragment != null)
            visibleFragment.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * recreate keeps the same intent, so a theme-change launch adds EXTRA_IS_AUTHORIZED = true and
     * the rebuilt instance sees the flag.
     */
    @Override
    public void recreate() {
        if (getIntent().getBooleanExtra(EXTRA_CHANGE_THEME, false)) {
            getIntent().putExtra(EXTRA_IS_AUTHORIZED, true);
        }
        super.recreate();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers from the password screen: RESULT_CANCELED closes this activity. RESULT_OK
        // resets the lock, runs the unlock hook, then checks the returned data for a pending
        // "set_password" request.
        if (requestCode == REQUEST_CODE_LOCK) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                AppLockManager.getInstance().resetLock();
                unLockApplication();
                checkExpiredPassArgument(data);
            }
        } else if (requestCode == 52943 || requestCode == 2015) {
            try {
                if (ContactFragmentFlutter.flutterFragment != null && com.lannedor.mbank.component.BaseFragmentNavigator.bottomNavigationView.getSelectedItemId() == com.lannedor.mbank.component.BaseFragmentNavigator.getTabPosition(1011)) {
                    Objects.requireNonNull(ContactFragmentFlutter.flutterFragment.getFlutterEngine()).getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
                } else if (HesabetFlutterFragment.flutterFragment != null && com.lannedor.mbank.component.BaseFragmentNavigator.bottomNavigationView.getSelectedItemId() == com.lannedor.mbank.component.BaseFragmentNavigator.getTabPosition(1010)) {
                    Objects.requireNonNull(HesabetFlutterFragment.flutterFragment.getFlutterEngine()).getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                AppLog.logD(e);
            }
        } else if (requestCode == 2343 || requestCode == 2342) {
            try {
                if (HesabetFlutterFragment.flutterFragment != null && HesabetFlutterFragment.flutterFragment.getFlutterEngine() != null) {
                    HesabetFlutterFragment.flutterFragment.getFlutterEngine().getActivityControlSurface().onActivityResult(requestCode, resultCode, data);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each Flutter engine gets the permission result inside its own try block, so a failure in
        // the first does not keep the second from being told.
        try {
            if (HesabetFlutterFragment.flutterFragment != null && HesabetFlutterFragment.flutterFragment.getFlutterEngine() != null) {
                Objects.requireNonNull(HesabetFlutterFragment.flutterFragment.getFlutterEngine()).getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ContactFragmentFlutter.flutterFragment != null && ContactFragmentFlutter.flutterFragment.getFlutterEngine() != null) {
                Objects.requireNonNull(ContactFragmentFlutter.flutterFragment.getFlutterEngine()).getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For request 210, a denial on API 23 and above records whether the system would show a
        // rationale. Below API 23 the field keeps its previous value.
        if (requestCode == 210 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showPermissionRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    }
                    if (showPermissionRationale) {
                        Manifest.permission.CAMERA.equals(permissions[0]);
                    }
                }
            }
        }
    }

    /**
     * Starts true and is only updated by the request-210 denial path above.
     */
    public boolean showPermissionRationale = true;

    /**
     * When the flag is true, two back-stack entries are popped first. These pops are queued, and
     * the executePendingTransactions call in startFragment runs them before the new page commits.
     * When the flag is false, the call only delegates.
     */
    public void startFragment(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().popBackStack();
        }
        startFragment(fragment);
    }

    /**
     * Standard page switch: clears any registered overlay, replaces the container with the
     * fragment and pushes a back-stack entry unless this is the first page.
     */
    public void startFragment(Fragment fragment) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
            bottomSheetDialogFragment = null;
        }
        if (categoryDialog != null) {
            categoryDialog.dismiss();
            categoryDialog = null;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Animations are skipped for the first page so the app opens without a slide-in.
        if (!firstTime)
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_from_right, R.anim.enter_from_right, R.anim.exit_from_left);
        // This variant tags the fragment with its class's toString text, while the other two tag
        // with fragment.getId(). That id is 0 for a fragment not yet added.
        fragmentTransaction.replace(com.lannedor.mbank.bankette.R.id.fragmentView, fragment, fragment.getClass().toString());
        if (firstTime)
            firstTime = false;
        else
            fragmentTransaction.addToBackStack(String.valueOf(fragment.getId()));
        try {
            // Runs earlier queued transactions, such as pops, before this one is committed, so the
            // order stays pop-then-replace. Errors are ignored.
            fragmentManager.executePendingTransactions();
        } catch (Exception ignored) {
        }

        try {
            // Allowing state loss keeps the commit from throwing when called after
            // onSaveInstanceState, at the cost of the change possibly not being restored.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as startFragment but never adds a back-stack entry, so a back press skips this page. It
     * still uses up the firstTime state if it runs first.
     */
    public void startFragmentWithoutAddToBackStack(Fragment fragment) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
            bottomSheetDialogFragment = null;
        }
        if (categoryDialog != null) {
            categoryDialog.dismiss();
            categoryDialog = null;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!firstTime)
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_from_right, R.anim.enter_from_right, R.anim.exit_from_left);
        fragmentTransaction.replace(com.lannedor.mbank.bankette.R.id.fragmentView, fragment, String.valueOf(fragment.getId()));
        if (firstTime)
            firstTime = false;
        try {
            fragmentManager.executePendingTransactions();
        } catch (Exception ignored) {
        }
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens a page with no arguments.
     */
    @Override
    public void openFragment(int fragmentId) {
        openFragment(fragmentId, null);
    }

    /**
     * Maps a numeric page id to an action. Ids that produce a fragment get the bundle as arguments
     * and are started through startFragment. Other ids launch helper flows, select a bottom tab or
     * start an activity, then return. An unknown id does nothing.
     */
    @Override
    public void openFragment(int fragmentId, Bundle bundle) {
        Fragment fragment = null;
        switch (fragmentId) {
            case 1020:
                fragment = new RegisterFragment();
                break;
            case 1036:
                fragment = new InternetPackageFilterFragment();
                break;
            case 1014:
                fragment = new CalenderFragment();
                break;
            case 1002:
                // Id 1002 opens the balance page only when the account_balance_enable resource is
                // true; otherwise it selects the history tab.
                if (getResources().getBoolean(R.bool.account_balance_enable)) {
                    fragment = new BalanceFragment();
                } else {
                    // Tab selection is posted to the current thread's looper and run 100 ms later
                    // rather than done inline.
                    new Handler().postDelayed(() -> {
                        reselectHistoryTab();
                    }, 100);
                }
                break;
            case 1001:
                new Handler().postDelayed(() -> {
                    selectHistoryTab();
                }, 100);
                break;
            case 1051:
                new Handler().postDelayed(() -> {
                    selectContactsTab();
                }, 100);
                break;
            case 1053:
                fragment = new SuspendCardFragment();
                break;
            case 1010:
                fragment = new CardManagementFragment();
                break;
            case 1084:
                IssuanceCardUtil.getInstance().startFlutterFromTileForIssuanceCard(BaseActivity.this);
                break;
            case 1043:
                fragment = new AverageDepositBalanceFragment();
                break;
            case 1003:
                CoreUtil.openTransferPage(this);
                break;
            case 1066:
                GiftUtil.openPage(this, null, null, null);
                break;
            case 1034:
                fragment = new PayBoomPromotionFragment();
                break;
            case 1086:
                CoreUtil.openRequestCheque(this);
                break;
            case 1038:
                fragment = new CharityFragment();
                break;
            case 1021:
                fragment = new RegisterChequeFragment();
                break;
            case 1083:
                // Guest users get a registration snack bar instead of the Pichak flow; id 1077
                // applies the same rule to the Vamkade loan flow.
                if (SettingManager.getInstance().getUserStatus() == UserStatus.Guest) {
                    SnackUtil.makeRegisterNotCompleteSnackBar(this, rootView);
                } else
                    PichakUtil.open(this);
                break;
            case 1067:
                fragment = new SetupMobileBankFragment();
                break;
            case 1028:
                fragment = new ChequeManagementFragment();
                break;
            case 1031:
                fragment = new CartableFragment();
                break;
            case 1033:
                fragment = new CartableDetailsFragment();
                break;
            case 1030:
                fragment = new NotificationFragment();
                break;
            case 1026:
                fragment = new HelpFragment();
                break;
            case 1023:
                fragment = new AboutAppFragment();
                break;
            case 1027:
                fragment = new ProfileFragment();
                break;
            case 1012:
                fragment = new SettingFragment();
                break;
            case 1025:
                fragment = new PayLoanFragment();
                break;
            case 1029:
                BranchesMapUtil.openPage(this);
                break;
            case 1037:
                fragment = new LoanSummaryFragment();
                break;
            case 1019:
                fragment = new VerificationFragment();
                break;
            case 1017:
                fragment = new RegularEventWizardFragment();
                break;
            case 1032:
                fragment = new USSDFragment();
                break;
            case 1039:
                fragment = new PushIntroAppFragment();
                break;
            case 1079:
                fragment = new PayEventManagementFragment();
                break;
            case 1004:
                // Ids 1004 and 1069 read the "uri" extra from the activity's own intent and then
                // remove it, so a later open does not reuse an old deep link.
                String billUri = getIntent().getStringExtra("uri");
                CoreUtil.openBill(this, billUri);
                getIntent().removeExtra("uri");
                break;
            case 1069:
                String internetUri = getIntent().getStringExtra("uri");
                CoreUtil.openInternetPage(this, internetUri);
                getIntent().removeExtra("uri");
                break;
            case 1006:
            case 1015:
            case 1022:
                CoreUtil.openChargePage(this);
                break;
            case 1050:
                fragment = new NewBillFragment();
                break;
            case 1076:
                fragment = new EnterPhoneNumberFragment();
                break;
            case 1047:
                fragment = new InquiryBillFragment();
                break;
            case 1077:
                if (SettingManager.getInstance().getUserStatus() == UserStatus.Guest) {
                    SnackUtil.makeRegisterNotCompleteSnackBar(this, rootView);
                } else
                    LoanUtil.openVamkade(this);
                break;
            case 1078:
                // Id 1078 reuses the transfer page in loan mode, creating a bundle when none was
                // given. Any caller-supplied transfer type is overwritten with LOAN.
                fragment = new MoneyTransferFragment();
                if (bundle == null)
                    bundle = new Bundle();
                bundle.putString("Money_Transfer_Type", MoneyTransferType.LOAN.name());
                break;
            case 1048:
                fragment = new ClubFragment();
                break;
            case 1080:
                CoreUtil.openInstitutionPage(this);
                break;
            case 1046:
                fragment = new AverageDepositBalanceFragment();
                break;
            case 1018:
                CoreUtil.openMyLoan(this);
                break;
            case 1049:
                fragment = new CarWebViewFragment();
                break;
            case 1045:
                fragment = new UsefulLinksFragment();
                break;
            case 1042:
                fragment = new SabzPardazWebViewFragment();
                break;
            case 1085:
                CoreUtil.openDepositAveragePage(this);
                break;
            case 1:
            case 1000:
                // Ids 1 and 1000 both show the password screen; onActivityResult handles the
                // result under REQUEST_CODE_LOCK.
                startActivityForResult(new Intent(this, EnterPasswordActivity.class), REQUEST_CODE_LOCK);
                break;
            case 1054:
                // The open-deposit Flutter engine is set up with the application context before
                // the flow is opened, and nothing happens when the feature is not available.
                if (OpenDepositUtil.isOpenDepositAvailable()) {
                    OpenDepositUtil.initFlutterEngine(MBankApplication.appContext);
                    OpenDepositUtil.openDeposit(BaseActivity.this);
                }
                break;
            case 1081:
                fragment = new ReceiptOpenDepositFragment();
                break;
            case 1005:
                // When the bundle names a clicked deposit, the card-deposit flow receives that
                // deposit number plus wallet host, flags and token as string arguments. Otherwise
                // it opens with no arguments.
                if (bundle != null && bundle.containsKey("current_clicked_deposit")) {
                    String depositNumber = bundle.getString("current_clicked_deposit", null);
                    Map<String, String> arguments = new HashMap<>();
                    arguments.put("depositNumber", depositNumber);
                    arguments.put("walletBaseUrl", Constants.getWalletHttpHost());
                    arguments.put("walletEnabled", AppPref.isWalletEnabled().toString());
                    arguments.put("shetabChargeEnabled", AppPref.isShetabChargeEnabled().toString());
                    arguments.put("walletToken", AppPref.getWalletToken());
                    CoreUtil.openCardDeposit(BaseActivity.this, arguments);
                } else {
                    CoreUtil.openCardDeposit(BaseActivity.this);
                }
                break;
            case 1068:
                // Picks the activation page when no KalaCard rows are stored. These pages are
                // started directly, so fragment stays null and the bundle is not applied to them.
                if (SugarRecord.count(KalaCard.class) == 0) {
                    startFragment(new KalaCardActivationFragment());
                } else {
                    startFragment(new KalaCardFragment());
                }
                break;
        }
        if (fragment == null)
            return;

        // The bundle may be null here, which leaves the fragment with no arguments.
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Finds the bottom navigation on each call and does nothing in layouts without it; the history
     * and contacts selectors below behave the same way.
     */
    private void reselectHistoryTab() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        if (bottomNavigationView != null) {
            bottomNavigationView.setSelectedItemId(R.id.bb_menu_history);
        }
    }

    private void selectHistoryTab() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        if (bottomNavigationView != null) {
            bottomNavigationView.setSelectedItemId(R.id.bb_menu_history);
        }
    }

    private void selectContactsTab() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        if (bottomNavigationView != null) {
            bottomNavigationView.setSelectedItemId(R.id.bb_menu_contacts);
        }
    }

    /**
     * Same as startFragment but commits a transaction the caller began, so the caller can set
     * animations or other options. No default animations are added here.
     */
    public void startFragment(Fragment fragment, FragmentTransaction fragmentTransaction) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
            bottomSheetDialogFragment = null;
        }
        if (categoryDialog != null) {
            categoryDialog.dismiss();
            categoryDialog = null;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replaces the container and tags with fragment.getId(); as with the other variants, the
        // first page gets no back-stack entry.
        fragmentTransaction.replace(com.lannedor.mbank.bankette.R.id.fragmentView, fragment, String.valueOf(fragment.getId()));
        if (firstTime) {
            firstTime = false;
        } else {
            fragmentTransaction.addToBackStack(String.valueOf(fragment.getId()));
        }
        try {
            fragmentManager.executePendingTransactions();
        } catch (Exception ignored) {
        }

        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    public void disappearTemporalCover() {
    }


    /**
     * On each shake this listener only calls AppPref.getShakeChargeModel(); it does not start a
     * charge.
     */
    private ShakeEventListener.OnShakeListener onShakeListener = () -> AppPref.getShakeChargeModel();

    /**
     * Builds a charge or internet-package transaction from a saved shake model and shows the
     * payment confirmation page for it. The network call is enqueued only when the transaction
     * reports its call is ready.
     */
    private void sendShakeChargeRequest(ViewModels.ShakeChargeModel shakeChargeModel) {
        boolean isCharge = shakeChargeModel.isDirectCharge();
        String destPhoneNumber = shakeChargeModel.getSimNumber();
        String contactName = ContactsUtil.getContactName(destPhoneNumber, MBankApplication.appContext);
        String operator = shakeChargeModel.getOperator();
        final int FinalPrice = shakeChargeModel.getFinalPrice();
        // Falls back to the phone number as the display name when no contact matches; the raw
        // contact name, possibly empty, still goes into params.
        final String contactNameToShow = TextUtils.isEmpty(contactName) ? destPhoneNumber : contactName;
        int imageId = OperatorUtil.getOperatorLogo(operator);

        HashMap<String, String> params = new HashMap<>();
        // A fresh transaction reference id is taken before anything is sent and stored as
        // "ref_num".
        String trackingNumber = Utils.getNextTransactionRefId(BaseActivity.this);
        params.put("ref_num", trackingNumber);
        params.put("dest_phone_number", destPhoneNumber);
        params.put("name", contactName);
        params.put("operator", operator);
        params.put("sim_type", shakeChargeModel.getOperatorSimType());
        params.put("date", String.valueOf(TimeUtil.getCurrentDate()));
        params.put("product_id", shakeChargeModel.getProductId());
        params.put("service_type", shakeChargeModel.getVendorId());

        String description;
        final ChargeTransaction transaction;
        // A direct charge carries type_id 2 and an is_amazing flag. An internet package carries
        // type_id 7 plus its trimmed name, traffic and display price.
        if (isCharge) {
            boolean isAmazing = shakeChargeModel.isAmazing();
            params.put("is_amazing", String.valueOf(isAmazing));
            // The amazing prefix ends in a space so the description reads as separate words; it is
            // empty for ordinary charges.
            String prefix = isAmazing ? (OperatorUtil.getOperatorAmazingName(operator) + " ") : "";
            params.put("type_id", String.valueOf(2));
            description = "شارژ " + prefix + OperatorUtil.getOperatorName(operator);
            transaction = new ChargeTransaction(BaseActivity.this.getVisibleFragment(), FinalPrice, description, contactNameToShow, params, new ImageClass(imageId));
        } else {
            params.put("internet_package_name", shakeChargeModel.getProductName().trim());
            params.put("internet_traffic", shakeChargeModel.getTraffic());
            params.put("type_id", String.valueOf(7));
            params.put("display_price", String.valueOf(shakeChargeModel.getPrice()));
            description = shakeChargeModel.getProductName().trim() + " " + OperatorUtil.getOperatorName(operator);
            transaction = new ChargeTransaction(BaseActivity.this.getVisibleFragment(), FinalPrice, description, contactNameToShow, params, new ImageClass(imageId));

        }
        transaction.setOnPrepareCallListener(getPaymentCallReady(transaction));

        // Only the confirmation page is shown at first, and the payment waits for the user there.
        PaymentConfirmationFragment paymentConfirmationFragment = new PaymentConfirmationFragment();
        paymentConfirmationFragment.setTransaction(transaction);
        BaseActivity.this.startFragment(paymentConfirmationFragment);
    }

    /**
     * The payment path of a prepared transaction, which the shake charge and the pages' payments
     * share: PaymentCallback tells the transaction's listeners and shows the bank's refusal.
     */
    public OnCallReady getPaymentCallReady(final BaseTransaction transaction) {
        // When the transaction's call is ready, a progress indicator is shown and the call is
        // enqueued. A failure only hides the keyboard; a success records results, finishes the
        // transaction and opens its receipt.
        return new OnCallReady() {
            @Override
            public <T> void callReady(Call<T> call, long preSavedReceiptId) {
                startProgress();
                call.enqueue(new PaymentCallback(BaseActivity.this, transaction) {
                    @Override
                    public void onFail(Call call, Throwable t) {
                        Utils.hideKeyboard(BaseActivity.this);
                    }

                    @Override
                    public void onSuccess(Call call, Response response) {
                        Object body = response.body();
                        // Only a TopUpResponse body updates the reference id. A balance is stored
                        // on the transaction and on the source card only when it is non-null and
                        // non-zero, so a balance of 0 leaves the card's last balance unchanged.
                        if (body instanceof TopUpResponse) {
                            TopUpResponse topUpResponse = (TopUpResponse) body;
                            transaction.saveReferenceId(topUpResponse.getTrackerId());
                            Long balance = topUpResponse.getBalance();
                            if (balance != null && balance != 0) {
                                transaction.saveBalance(balance);
                                AccountCard card = transaction.getSource();
                                card.setLastBalance(balance);
                                card.save();
                            }
                        }
                        // Called for any successful response, whatever its body type, before the
                        // receipt is opened using the id saved before the call.
                        transaction.done();
                        Utils.hideKeyboard(BaseActivity.this);
                        HesabetUtil.openReceipt(BaseActivity.this, preSavedReceiptId, 1);
                    }
                });

            }

            // Out-of-range amounts are ignored here.
            @Override
            public void amountIsNotInRange(long min, long max) {
            }
        };
    }

    /**
     * Plain flag with no other logic in this class; callers read and set it through these
     * accessors.
     */
    public boolean isHomeReturn() {
        return homeReturn;
    }

    public void setHomeReturn(boolean homeReturn) {
        this.homeReturn = homeReturn;
    }

    /**
     * Stores the products as JSON under A_C_P_P_K_<usageLocation>, and the save time under
     * C_P_L_U_K_<usageLocation>, so each location has its own cache and timestamp.
     */
    public void saveChargeProductsToSharedPref(com.lannedor.mbank.network.response.ChargeProductResponse products, String usageLocation) {
        String json = new Gson().toJson(products);
        SharedPreferencesUtil.saveString(ALL_CHARGE_PRODUCTS_PREF_KEY + "_" + usageLocation, json);
        SharedPreferencesUtil.saveLong(CHARGE_PRODUCTS_LAST_UPDATE_KEY + "_" + usageLocation, TimeUtil.getCurrentDate());
    }

    /**
     * Returns null when nothing has been saved for this location, so callers must handle a missing
     * cache.
     */
    public com.lannedor.mbank.network.response.ChargeProductResponse getChargeProductsFromSharedPref(String usageLocation) {
        String json = SharedPreferencesUtil.loadString(ALL_CHARGE_PRODUCTS_PREF_KEY + "_" + usageLocation, null);
        if (json == null)
            return null;
        return new Gson().fromJson(json, com.lannedor.mbank.network.response.ChargeProductResponse.class);
    }

    /**
     * Same scheme as the regular charge cache, but under the A_A_C_P_P_K and A_C_P_L_U_K prefixes.
     */
    public void saveAmazingChargeProductsToSharedPref(com.lannedor.mbank.network.response.ChargeProductResponse products, String usageLocation) {
        String json = new Gson().toJson(products);
        SharedPreferencesUtil.saveString(ALL_AMAZING_CHARGE_PRODUCTS_PREF_KEY + "_" + usageLocation, json);
        SharedPreferencesUtil.saveLong(AMAZING_CHARGE_PRODUCTS_LAST_UPDATE_KEY + "_" + usageLocation, TimeUtil.getCurrentDate());
    }

    public com.lannedor.mbank.network.response.ChargeProductResponse getAmazingChargeProductsFromSharedPref(String usageLocation) {
        String json = SharedPreferencesUtil.loadString(ALL_AMAZING_CHARGE_PRODUCTS_PREF_KEY + "_" + usageLocation, null);
        if (json == null)
            return null;
        return new Gson().fromJson(json, ChargeProductResponse.class);
    }

    /**
     * Internet packages are keyed by both location and provider, for example
     * A_I_P_P_K_home_<providerName>, with a matching timestamp key.
     */
    public void saveInternetPkgToSharedPref(com.lannedor.mbank.network.response.ChargeProductResponse products, String usageLocation, String providerName) {
        String json = new Gson().toJson(products);
        SharedPreferencesUtil.saveString(ALL_INTERNET_PKG_PREF_KEY + "_" + usageLocation + "_" + providerName, json);
        SharedPreferencesUtil.saveLong(ALL_INTERNET_PKG_LAST_UPDATE_KEY + "_" + usageLocation + "_" + providerName, TimeUtil.getCurrentDate());
    }

    /**
     * Returns null unless packages were saved for exactly this location and provider pair.
     */
    public com.lannedor.mbank.network.response.ChargeProductResponse getAllInternetPkgFromSharedPref(String usageLocation, String providerName) {
        String json = SharedPreferencesUtil.loadString(ALL_INTERNET_PKG_PREF_KEY + "_" + usageLocation + "_" + providerName, null);
        if (json == null)
            return null;
        return new Gson().fromJson(json, com.lannedor.mbank.network.response.ChargeProductResponse.class);
    }

    /**
     * Reads the suggested packages stored under S_I_P_P_K_<usageLocation>; it returns null when
     * that key is absent.
     */
    public com.lannedor.mbank.network.response.ChargeProductResponse getSuggestedInternetPkgFromSharedPref(String usageLocation) {
        String json = SharedPreferencesUtil.loadString(SUGGESTED_INTERNET_PKG_PREF_KEY + "_" + usageLocation, null);
        if (json == null)
            return null;
        return new Gson().fromJson(json, com.lannedor.mbank.network.response.ChargeProductResponse.class);
    }

    /**
     * Saves the filter as JSON per location; unlike the catalogues, no update time is recorded.
     */
    public void saveInternetPackFilterToSharedPref(InternetPackFilter internetPackFilter, String usageLocation) {
        String json = new Gson().toJson(internetPackFilter);
        SharedPreferencesUtil.saveString(INTERNET_PKG_FILTER_PREF_KEY + "_" + usageLocation, json);
    }

    /**
     * Returns null when no filter was saved for this location; otherwise it rebuilds the filter
     * from JSON.
     */
    public InternetPackFilter getInternetPackFilterFromSharedPref(String usageLocation) {
        String json = SharedPreferencesUtil.loadString(INTERNET_PKG_FILTER_PREF_KEY + "_" + usageLocation, null);
        if (json == null)
            return null;
        return new Gson().fromJson(json, InternetPackFilter.class);
    }

}
