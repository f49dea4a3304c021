/*
 * Lets the user choose the app password, store it, and then sends them to the next screen.
 * checkValidation checks both fields against length bounds read from resources and checks that
 * they match. applyPassword then saves the password and turns on the app lock. openNext picks one
 * of three screens. If the agreement screen is needed first, its result returns through
 * onActivityResult, which continues the open-deposit step. The fingerprint switch writes its own
 * setting as soon as it changes.
 */
package com.lannedor.mbank.component

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.AnalyticsUtil
import com.lannedor.mbank.common.FingerPrintHandler
import com.lannedor.mbank.common.OpenDepositUtil
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.enums.SnackType
import com.lannedor.mbank.fragment.SettingFragment
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.util.StringUtil

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

class SetPasswordActivity : AbstractActivity() {

    // The views of activity_set_password, looked up by id where the synthetic properties were.
    private val new_password_edit_text get() = findViewById<EditText>(R.id.new_password_edit_text)
    private val confirm_new_password_edit_text get() = findViewById<EditText>(R.id.confirm_new_password_edit_text)
    private val finger_print_lock_switch_compact get() = findViewById<SwitchCompat>(R.id.finger_print_lock_switch_compact)
    private val set_app_password_desc get() = findViewById<TextView>(R.id.set_app_password_desc)
    private val fingerPrintSwitch_container get() = findViewById<View>(R.id.fingerPrintSwitch_container)
    private val commit_button get() = findViewById<View>(R.id.commit_button)
    private val container get() = findViewById<View>(R.id.container)
    private val actionbar_logo: View? get() = findViewById(R.id.actionbar_logo)

    companion object {
        const val OPEN_ONLINE_OPEN_DEPOSIT = "open_online_open_deposit"
        private const val REQUEST_CODE_AGREE_FOR_PAYBOOM = 102
    }

    // When the resource flag is set, digits are converted to English numbers before saving. The
    // app lock is switched on only after the password is stored.
    private fun applyPassword() {
        if (resources.getBoolean(R.bool.convert_all_input_numbers_to_english_numbers))
            SettingManager.getInstance().savePasswordCBC(StringUtil.convertToEnglishNumbers(newPass))
        else
            SettingManager.getInstance().savePasswordCBC(newPass)
        SettingManager.getInstance().setAppLock(true)
    }

    private fun askToOpenDeposit() {
        startActivity(Intent(this, AskToOpenDepositActivity::class.java))
        finish()
    }

    // Checks run in a fixed order: new-password length, confirm length, then equality. The first
    // failure focuses its field, shows an error and returns false. For example, with bounds 4 and
    // 6, "12345" and "12346" pass both length checks but fail the match. That error lands on the
    // first field.
    private fun checkValidation(): Boolean {
        val newPass = newPass
        val confirmPass = newPassRepeat
        if (newPass.length < resources.getInteger(R.integer.mobile_bank_password_min) || newPass.length > resources.getInteger(
                R.integer.mobile_bank_password_max
            )
        ) {
            new_password_edit_text.requestFocus()
            new_password_edit_text.error =
                    getString(
                        R.string.password_count_error_min_max_parameters,
                        resources.getInteger(R.integer.mobile_bank_password_min),
                        resources.getInteger(R.integer.mobile_bank_password_max)
                    )
            return false
        }
        if (confirmPass.length < resources.getInteger(R.integer.mobile_bank_password_min) || confirmPass.length > resources.getInteger(
                R.integer.mobile_bank_password_max
            )
        ) {
            confirm_new_password_edit_text.requestFocus()
            confirm_new_password_edit_text.error =
                    getString(
                        R.string.password_count_error_min_max_parameters,
                        resources.getInteger(R.integer.mobile_bank_password_min),
                        resources.getInteger(R.integer.mobile_bank_password_max)
                    )
            return false
        }
        if ((newPass != confirmPass)) {
            new_password_edit_text.requestFocus()
            new_password_edit_text.error = getString(R.string.pin_not_match_error)
            return false
        }
        return true
    }

    // Trimmed field text, or an empty string when the field has no text. Leading and trailing
    // spaces therefore never count toward the length.
    private val newPass: String
        get() {
            val text = new_password_edit_text.text?.toString()
            return text?.trim()?.toString() ?: ""
        }

    private val newPassRepeat: String
        get() {
            val text = confirm_new_password_edit_text.text?.toString()
            return text?.trim()?.toString() ?: ""
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_password
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        setListener()
    }

    private fun initLayout() {
        setActionBarTitle(getString(R.string.bank_name))
        registerWidgets()
    }

    private fun openAgreementForPayboomAndOpenDeposit() {
        AnalyticsUtil.trackOpenDepositAgreement()
        val intent = Intent(this, AgreementActivity::class.java)
        intent.putExtra("JustFinish", true);
        startActivityForResult(intent, REQUEST_CODE_AGREE_FOR_PAYBOOM)
    }

    private fun openCompleteRegister() {
        val intent = Intent(this, CompleteRegisterActivity::class.java)
        intent.putExtra("is_authorized", true)
        startActivity(intent)
        finish()
    }

    // The intent extra takes priority over the deposit status, and the complete-register screen is
    // the fallback. The deposit-prompt and register paths finish this activity. The online
    // open-deposit path does not, so an agreement result can still come back here.
    private fun openNext() {
        if (intent.getBooleanExtra(OPEN_ONLINE_OPEN_DEPOSIT, false)) {
            OpenDepositUtil.initFlutterEngine(MBankApplication.appContext)
            openOpenDepositNextStep()
        } else if (shouldAskToOpenDeposit()) {
            askToOpenDeposit()
        } else {
            openCompleteRegister()
        }
    }

    // If app rules must be shown, the agreement screen opens first. onActivityResult calls this
    // method again once the user accepts.
    private fun openOpenDepositNextStep() {
        if (AgreementActivity.shouldShowAppRules())
            openAgreementForPayboomAndOpenDeposit();
        else {
            AnalyticsUtil.trackOpenDepositEntering();
            OpenDepositUtil.openDeposit(this);
        }
    }

    private fun setListener() {
        // Tapping the row flips the switch, which fires the change listener below.
        fingerPrintSwitch_container.setOnClickListener { v -> finger_print_lock_switch_compact.isChecked = !finger_print_lock_switch_compact.isChecked }
        // Turning the switch on without an enrolled fingerprint shows a snackbar linking to
        // security settings, stores false and unchecks the switch. Unchecking fires this listener
        // again with false, which stores false once more.
        finger_print_lock_switch_compact.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && !SettingFragment.fingerPrintEnrolled(this)) {
                // Any exception from building the snackbar is swallowed, so the setting is still
                // reset below.
                try {
                    SnackUtil.makeSnackBar(MBankApplication.appContext,
                            container,
                            0,
                            SnackType.NORMAL,
                            resources.getString(R.string.no_finger_enrolled),
                            resources.getString(R.string.enroll_fingers_setting),
                            View.OnClickListener { v -> startActivityForResult(Intent(Settings.ACTION_SECURITY_SETTINGS), 0) },
                            null)
                } catch (ignored: Exception) {
                }
                SettingManager.getInstance().setFingerPrintLock(false)
                finger_print_lock_switch_compact.isChecked = false
            } else SettingManager.getInstance().setFingerPrintLock(isChecked)
        }

        // The password is saved and navigation happens only when validation passes.
        commit_button.setOnClickListener { v ->
            if (checkValidation()) {
                applyPassword()
                openNext()
            }
        }
    }

    // All three must hold: the feature is enabled, the stored status is "INIT" or "IN_PROGRESS"
    // (ignoring case), and no deposit is available yet.
    private fun shouldAskToOpenDeposit(): Boolean {
        return (OpenDepositUtil.isOpenDepositEnabled() &&
                ("INIT".equals(SettingManager.getInstance().getOpenDepositStatus(), ignoreCase = true) ||
                        "IN_PROGRESS".equals(SettingManager.getInstance().getOpenDepositStatus(), ignoreCase = true)) &&
                !AccountManager.getInstance().isDepositAvailable())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an accepted agreement continues the flow. Cancelling leaves the user on this
        // screen, and the security-settings request (code 0) is ignored.
        if (requestCode == REQUEST_CODE_AGREE_FOR_PAYBOOM && resultCode == RESULT_OK) {
            openOpenDepositNextStep()
        }
    }

    fun registerWidgets() {
        set_app_password_desc.text = getString(
            R.string.app_password_msg_min_max_parameters,
            resources.getInteger(R.integer.mobile_bank_password_min),
            resources.getInteger(R.integer.mobile_bank_password_max)
        )
        // The fingerprint row is shown only on API 23 or later when the device supports
        // fingerprints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerPrintHandler.isSupportFingerPrint(this)) {
            fingerPrintSwitch_container.visibility = View.VISIBLE
        } else {
            fingerPrintSwitch_container.visibility = View.GONE
        }
        if (actionbar_logo?.visibility == View.VISIBLE) {
            setActionBarVisibility(false)
        }
    }
}
