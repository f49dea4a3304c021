/*
 * Asks for a national code, saves it, and sends it with the stored phone number to the user
 * service to learn how the user should be classified. onCreate fills the field from the saved code
 * and wires the keyboard Done action and the commit button. It then checks whether the
 * open-deposit status already settles the user, and if so it restarts at once. The server reply
 * stores a UserStatus in SettingManager. A bank user or guest then sees a notice and the app
 * restarts through SplashActivity, while a not-connected reply shows a dialog that offers logout.
 */
package com.lannedor.mbank.component

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.lannedor.mbank.R
import com.lannedor.mbank.common.OpenDepositUtil
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.enums.UserStatus
import com.lannedor.mbank.firebase.model.CustomEvent
import com.lannedor.mbank.fragment.ProfileFragment
import com.lannedor.mbank.interfaces.AppCallback
import com.lannedor.mbank.interfaces.DoubleButtonListener
import com.lannedor.mbank.interfaces.ProfileListener
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.request.CheckNationalCodeRequest
import com.lannedor.mbank.network.request.CheckNationalCodeResponse
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.util.KeyboardUtil
import com.lannedor.mbank.view.CustomButton
import com.lannedor.mbank.view.CustomTextInputEditText
import com.lannedor.mbank.view.DoubleButtonDialog
import com.lannedor.mbank.view.alert.AlertClickListener
import com.lannedor.mbank.view.dialogs.AlertDialog
import com.lannedor.mbank.view.dialogs.LogoutConfirmationDialog
import retrofit2.Call
import retrofit2.Response

class CheckNationalCodeActivity : AbstractActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_check_nationalcode

    /**
     * checkUser runs last, so when the open-deposit status already settles the user, the activity
     * finishes right after its layout and listeners are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        setListener()
        checkUser()
    }

    private fun initLayout() {
        setActionBarTitle(getString(R.string.bank_name))
        registerWidgets()
    }

    private fun setListener() {
        findViewById<CustomTextInputEditText>(R.id.national_code_edit_text).setOnEditorActionListener { view, actionId, event ->
            checkKeyboardAction(actionId)
        }

        findViewById<CustomButton>(R.id.commit_button).setOnClickListener(View.OnClickListener {
            if (!checkValidation())
                return@OnClickListener
            checkNationalCode()
        })
    }

    /**
     * Returns true only for IME_ACTION_DONE, which marks the action as consumed; any other action
     * returns false so the editor's default handling still runs.
     */
    private fun checkKeyboardAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            logLeveledEvent(
                CustomEvent.EventLoggingLevel.HIGH,
                CustomEvent.Event("apply_phone_number", "phone_edittext_ime_action_done", null)
            )
            if (checkValidation())
                checkNationalCode()
            return true
        }
        return false
    }

    /**
     * The code is saved in SettingManager before the request is sent. It stays saved even when the
     * request fails, and registerWidgets puts it back in the field next time.
     */
    private fun checkNationalCode() {
        val nationalCode = nationalCode
        SettingManager.getInstance().setNationalCode(nationalCode)
        sendRequest(nationalCode)
    }

    /**
     * The request pairs the typed code with the phone number already in SettingManager.
     * startProgress is called before enqueue, so the progress indicator is showing while the call
     * is in flight.
     */
    private fun sendRequest(nationalCode: String) {
        val service = ServiceGenerator.getInstance().createService(UserService::class.java)
        val request = CheckNationalCodeRequest()
        request.setNationalCode(nationalCode)
        request.setMobile(SettingManager.getInstance().getPhoneNumber())
        val call = service.checkNationalCode(request)
        startProgress()
        call.enqueue(object : AppCallback<CheckNationalCodeResponse>(this, "checkNationalCode") {
            public override fun onRequestSuccess(
                call: Call<CheckNationalCodeResponse>,
                response: Response<CheckNationalCodeResponse>
            ) {
                // If the body, haveAccount or isConnected is null, the callback returns early: no
                // status is stored and no dialog is shown.
                val result: CheckNationalCodeResponse =
                    response.body() ?: return
                val haveAccount =
                    result.haveAccount ?: return
                val connected = result.isConnected ?: return
                run {
                    // isConnected is checked first, so it decides before haveAccount does. For
                    // example, connected true with haveAccount false stores Guest and runs
                    // guestProcess. Connected false stores ShahkarRejectedUser whatever
                    // haveAccount says.
                    if (connected) {
                        if (haveAccount) {
                            SettingManager.getInstance().setUserStatus(UserStatus.BankUser)
                            bankUserProcess()
                        } else if (!haveAccount) {
                            SettingManager.getInstance().setUserStatus(UserStatus.Guest)
                            guestProcess()
                        }
                    } else {
                        SettingManager.getInstance()
                            .setUserStatus(UserStatus.ShahkarRejectedUser)
                        showNotConnectedErrorDialog()
                    }
                }
            }
        })
    }

    /**
     * Shows the not connected dialog with change national code and logout and change phone number buttons
     */
    private fun showNotConnectedErrorDialog() {
        DoubleButtonDialog(this, getString(
            R.string.national_code_phone_number_parameter_connection_msg,
            SettingManager.getInstance().getPhoneNumber()
        ), getString(R.string.change_nation_code), getString(R.string.logout_and_change_phone_number)
            , object : DoubleButtonListener {
                // The change-national-code button only closes the dialog, leaving the user on this
                // screen to edit the field and send again.
                override fun onPositiveButton() {
                    //nothing
                }

                override fun onNegativeButton() {
                    // Logout is not done here directly; it goes through a second confirmation
                    // dialog.
                    getLogoutConfirmation()
                }
            }
            , false).show()
    }

    /**
     * Shows the logout confirmation dialog and logs out when confirmed
     */
    private fun getLogoutConfirmation() {
        LogoutConfirmationDialog(
            this,
            R.layout.logout_confirmation_dialog,
            true,
            object : ProfileListener {
                // Only the logout callback acts; the username and password callbacks of
                // ProfileListener are left empty on this screen.
                override fun onLogoutConfirmation() {
                    ProfileFragment.logout(this@CheckNationalCodeActivity)
                }

                override fun onUsernameChanged(
                    authenticatedBuilder: BaseRequest.Builder?,
                    oldUserName: String?,
                    currentUserName: String?,
                    currentPassword: String?
                ) {
                }

                override fun onMobileBankPasswordChanged(
                    authenticatedBuilder: BaseRequest.Builder?,
                    oldPass: String?,
                    newPass: String?
                ) {
                }
            }).show()
    }

    /**
     * If either local password exists, the restart waits until the notice is dismissed; with
     * neither, the app restarts at once.
     */
    private fun bankUserProcess() {
        //if a local lock screen password exists, tell the user it will be removed before restarting
        if (SettingManager.getInstance().isPasswordExist() || SettingManager.getInstance()
                .isPasswordCBCExist()
        ) {
            AlertDialog(
                this,
                R.layout.alert_view,
                true,
                object : AlertClickListener {
                    override fun onClick() {}

                    override fun onDismiss() {
                        restartApp()
                    }

                    override fun onSkip() {}
                },
                getString(R.string.local_password_will_be_removed_msg),
                getString(R.string.local_password_will_be_removed_title),
                getString(R.string.got_it),
                R.drawable.ic_key_black_24dp
            ).show()
        } else {
            restartApp()
        }
    }

    /**
     * A guest always sees the notice first. onClick and onSkip are empty, so only dismissing it
     * leads to the restart.
     */
    private fun guestProcess() {
        AlertDialog(
            this,
            R.layout.alert_view,
            true,
            object : AlertClickListener {
                override fun onClick() {}

                override fun onDismiss() {
                    restartApp()
                }

                override fun onSkip() {}
            },
            getString(R.string.detected_as_guest_nsg),
            getString(R.string.guest_user),
            getString(R.string.got_it),
            R.drawable.ic_key_black_24dp
        ).show()
    }

    /**
     * The flags start SplashActivity on top of a cleared stack. finish() only marks this activity
     * to close, so startActivity on the next line still runs.
     */
    private fun restartApp() {
        val intent = Intent(this@CheckNationalCodeActivity, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        finish()
        startActivity(intent)
    }

    /**
     * Reads and trims the field's current text on every access, so validation and sending always
     * see what is typed now.
     */
    private val nationalCode: String
        get() = findViewById<CustomTextInputEditText>(R.id.national_code_edit_text).getText().toString().trim()

    private fun checkValidation(): Boolean {
        // The length is taken after trimming: " 0012345678 " becomes ten characters and passes. A
        // nine-character entry moves focus to the field, shows the error and leaves the keyboard
        // open.
        if (nationalCode.length != 10) {
            findViewById<CustomTextInputEditText>(R.id.national_code_edit_text).requestFocus()
            findViewById<CustomTextInputEditText>(R.id.national_code_edit_text).setError(getString(R.string.national_code_invalid))
            return false
        }
        KeyboardUtil.closeKeyboard(
            this,
            findViewById<CustomTextInputEditText>(R.id.national_code_edit_text) as View?
        )
        return true
    }

    /**
     * A null or empty saved code leaves the field as the layout defines it.
     */
    fun registerWidgets() {
        val nationalCode = SettingManager.getInstance().getNationalCode()
        if (!nationalCode.isNullOrEmpty())
            findViewById<CustomTextInputEditText>(R.id.national_code_edit_text).setText(nationalCode)

    }

    /**
     * Restarts the app when the open deposit status already maps to a bank user or a guest
     */
    private fun checkUser() {
        // Only BankUser and Guest cause a restart, and the status is saved before it happens; any
        // other status, null included, keeps this screen open for entry.
        val userStatus = OpenDepositUtil.userStatusFromOpenDepositStatus
        if (userStatus == UserStatus.BankUser || userStatus == UserStatus.Guest) {
            SettingManager.getInstance().setUserStatus(userStatus)
            restartApp()

        }
    }
}
