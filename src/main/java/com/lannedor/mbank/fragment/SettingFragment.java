/*
 * Settings page (1012): app lock and its password (AppPasswordDialog), fingerprint lock, dark
 * theme, the top-charge card on the dashboard and page animations. isDarkTheme is read by the
 * views that draw cards and by the Flutter bridge; fingerPrintEnrolled by the password screens
 * before they turn on the fingerprint lock.
 */
package com.lannedor.mbank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.interfaces.IAppLockListener;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.view.ErrorToast;
import com.lannedor.mbank.view.dialogs.AppPasswordDialog;

public class SettingFragment extends AppPageFragment {
    /**
     * Found once in findViews; initViews sets their state from stored settings and setListeners
     * writes each change back.
     */
    private CompoundButton appLockSwitch, fingerPrintSwitch, darkThemeSwitch, topChargeSwitch, animationSwitch;

    /**
     * True when the stored theme mode is the night mode.
     */
    public static boolean isDarkTheme() {
        // Any other stored mode, such as following the system, counts as not dark here.
        return AppPref.getThemeMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    /**
     * True when the device has fingerprint hardware with at least one enrolled finger.
     */
    public static boolean fingerPrintEnrolled(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        // The && means enrolled fingerprints are asked for only when hardware is present; no
        // hardware gives false.
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1012;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.setting);
    }

    @Override
    public void findViews() {
        appLockSwitch = (CompoundButton) findViewById(R.id.setting_app_lock_switch);
        fingerPrintSwitch = (CompoundButton) findViewById(R.id.finger_print_lock_switch_compact);
        darkThemeSwitch = (CompoundButton) findViewById(R.id.setting_dark_theme_switch);
        topChargeSwitch = (CompoundButton) findViewById(R.id.setting_top_charge_switch);
        animationSwitch = (CompoundButton) findViewById(R.id.setting_animation_switch);
    }

    @Override
    public void initViews() {
        SettingManager settingManager = SettingManager.getInstance();
        appLockSwitch.setChecked(settingManager.isAppLock());
        fingerPrintSwitch.setChecked(settingManager.isFingerPrintLock());
        // The fingerprint switch can only be changed while app lock is on.
        fingerPrintSwitch.setEnabled(settingManager.isAppLock());
        darkThemeSwitch.setChecked(isDarkTheme());
        topChargeSwitch.setChecked(settingManager.isTopChargeVisible());
        // The switch shows animations as on, so its checked state is the inverse of the stored
        // disable flag.
        animationSwitch.setChecked(!settingManager.isDisableFragmentAnimations());
    }

    @Override
    public void setListeners() {
        // A click listener, not a checked-change listener, so the setChecked calls in initViews
        // and in this handler do not run it again.
        appLockSwitch.setOnClickListener(v -> {
            if (appLockSwitch.isChecked()) {
                // the lock is switched on only once a password is set in the dialog
                appLockSwitch.setChecked(false);
                showAppPasswordDialog();
            } else {
                // Turning the lock off also clears the fingerprint lock; initViews then shows it
                // unchecked and disabled.
                SettingManager.getInstance().setAppLock(false);
                SettingManager.getInstance().setFingerPrintLock(false);
                initViews();
            }
        });
        findViewById(R.id.setting_change_app_password).setOnClickListener(v -> showAppPasswordDialog());
        fingerPrintSwitch.setOnCheckedChangeListener((button, checked) -> {
            // Enrolment is checked only when switching on; switching off is always stored.
            if (checked && !fingerPrintEnrolled(requireContext())) {
                // Unchecking runs this listener again with false, which stores the fingerprint
                // lock as off before the toast is shown.
                button.setChecked(false);
                new ErrorToast(getString(R.string.no_finger_enrolled)).show(Toast.LENGTH_LONG);
                return;
            }
            SettingManager.getInstance().setFingerPrintLock(checked);
        });
        darkThemeSwitch.setOnCheckedChangeListener((button, checked) -> {
            int mode = checked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
            // When initViews sets the switch to match the stored mode, the listener fires with
            // that mode and returns here, so nothing is saved or applied again.
            if (mode == AppPref.getThemeMode()) return;
            SharedPreferencesUtil.saveInt("ThemeMode", mode);
            // Applies the mode app-wide; AppCompat may recreate running activities for it.
            AppCompatDelegate.setDefaultNightMode(mode);
        });
        topChargeSwitch.setOnCheckedChangeListener((button, checked) -> SettingManager.getInstance().setTopChargeViewVisiblity(checked));
        // Inverted because the stored flag disables animations: checked stores false.
        animationSwitch.setOnCheckedChangeListener((button, checked) -> SettingManager.getInstance().setDisableFragmentAnimations(!checked));
    }

    private void showAppPasswordDialog() {
        new AppPasswordDialog(getBaseActivity(), R.layout.app_password_dialog, true, new IAppLockListener() {
            @Override
            public void onAppPasswordChanged(String newPassword) {
                // The new password is saved before the lock is turned on, so the lock is never on
                // without a password from this dialog.
                SettingManager.getInstance().savePasswordCBC(newPassword);
                SettingManager.getInstance().setAppLock(true);
                // The dialog can finish after the page is gone, so the switches are refreshed only
                // while the fragment is added; this checks app lock and enables the fingerprint
                // switch.
                if (isAdded()) initViews();
            }

            @Override
            public void onAppPasswordChangeCancel() {
                // Cancel only redraws from stored values: a new lock stays off, while a lock that
                // was already on stays on when changing its password is cancelled.
                if (isAdded()) initViews();
            }
        }, rootView).show();
    }
}
