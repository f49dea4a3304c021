/*
 * Base for lock screens that offer fingerprint unlock next to a password field. setListeners
 * builds the callback listener, and it must run before startFingerPrintAuth so the handlers
 * receive a non-null listener. startFingerPrintAuth passes that listener to the Samsung-specific
 * or the generic handler. onResume either shows the fingerprint button and may start
 * authentication, or hides it and focuses the password field with the keyboard. onPause dismisses
 * both handlers' dialogs, and subclasses supply the two availability flags and
 * fingerprintConfirmed.
 */
package com.lannedor.mbank.component

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AppLog
import com.lannedor.mbank.common.FingerPrintHandler
import com.lannedor.mbank.common.SamsungFingerPrintHandler
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.interfaces.FingerPrintManagerListener
import com.lannedor.mbank.util.DeviceUtil
import com.lannedor.mbank.view.PasswordValidationView

abstract class BaseFingerprintActivity : AbstractActivity() {

    /**
     * Stays null unless setListeners finds fingerprint lock enabled and a non-empty mapped
     * password.
     */
    private var fingerPrintManagerListener: FingerPrintManagerListener? = null

    abstract val isFingerPrintAuthStartAvailable: Boolean
    abstract val isFingerPrintSwitchAvailable: Boolean
    abstract fun fingerprintConfirmed()

    /**
     * Does nothing when app lock is off. The Samsung handler is used only on a Samsung device
     * whose fingerprint is supported. Either handler must finish init before startAuth is called.
     */
    private fun startFingerPrintAuth() {
        if (!SettingManager.getInstance().isAppLock) return
        if (DeviceUtil.isSamsungDevice() && SamsungFingerPrintHandler.isFingerprintSupportedForSamsung(this)) {
            val fingerPrintHandler = SamsungFingerPrintHandler.getInstance(this, fingerPrintManagerListener)
            fingerPrintHandler.init()
            if (!fingerPrintHandler.isInitializeComplete) return
            fingerPrintHandler.startAuth()
        } else {
            val fingerPrintHandler = FingerPrintHandler.getInstance(this, fingerPrintManagerListener)
            fingerPrintHandler.init()
            if (!fingerPrintHandler.isInitializeComplete) return
            fingerPrintHandler.startAuth()
        }
    }

    /**
     * Each dismissal has its own try, so a failure in one, such as a dialog that was never
     * created, does not skip the other. Every Throwable is swallowed.
     */
    fun dismissFingerPrint() {
        try {
            FingerPrintHandler.fingerprintAuthDialog.dismiss()
        } catch (ignored: Throwable) {
        }

        try {
            SamsungFingerPrintHandler.fingerprintAuthenticationDialog.cancel()
        } catch (ignored: Throwable) {
        }

    }

    /**
     * True only when fingerprint is supported, fingerprint lock is on, a mapped password is stored
     * and the switch is not available. For example, all true but the switch available gives false.
     */
    val isEnterWithFingerPrintButtonAvailable: Boolean
        get() {
            val supportFingerPrint = isFingerPrintSupported
            if (supportFingerPrint && SettingManager.getInstance().isFingerPrintLock) {
                val fingerprintEncodedPassword = SettingManager.getInstance().fingerprintMappedPassword
                if (fingerprintEncodedPassword == null || fingerprintEncodedPassword.isEmpty()) return false
                return if (isFingerPrintSwitchAvailable) {
                    false
                } else true
            }
            return false
        }

    /**
     * Requires API 23 (M) or higher; older versions always get false.
     */
    val isFingerPrintSupported: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerPrintHandler.isSupportFingerPrint(this)
        } else false

    override fun onPause() {
        super.onPause()
        dismissFingerPrint()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1001 matches the request made in onPermissionDenied. Only the first grant result is
        // checked, and a grant retries authentication.
        if (requestCode == 1001 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startFingerPrintAuth()
        }
    }

    override fun onResume() {
        super.onResume()
        // The container is always shown and clickable when available. Authentication starts
        // automatically only if the subclass allows it.
        if (isEnterWithFingerPrintButtonAvailable) {
            findViewById<RelativeLayout>(R.id.fingerPrintEnter_container).visibility = View.VISIBLE
            if (isFingerPrintAuthStartAvailable) {
                startFingerPrintAuth()
            }
            findViewById<RelativeLayout>(R.id.fingerPrintEnter_container).setOnClickListener {
                startFingerPrintAuth()
            }
        } else {
            findViewById<RelativeLayout>(R.id.fingerPrintEnter_container).visibility = View.GONE
            // The keyboard is forced open only when the password is empty and the field actually
            // took focus. viewClicked tells the input method the field was tapped.
            if (findViewById<PasswordValidationView>(R.id.password_layout_container).getPasswordEt().text.toString().isEmpty()) {
                if (findViewById<PasswordValidationView>(R.id.password_layout_container).getPasswordEt().requestFocus()) {
                    val imm: InputMethodManager?
                    imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                    imm.viewClicked(findViewById<PasswordValidationView>(R.id.password_layout_container).getPasswordEt())
                }
            }
        }
    }


    /**
     * Open so subclasses can extend it. An override that skips super leaves
     * fingerPrintManagerListener null.
     */
    open fun setListeners() {
        if (SettingManager.getInstance().isFingerPrintLock) {
            val fingerprintEncodedPassword = SettingManager.getInstance().fingerprintMappedPassword
            if (fingerprintEncodedPassword == null || fingerprintEncodedPassword.isEmpty()) return
            // Only authorization and permission denial act here; the other failure callbacks do
            // nothing, which leaves password entry as the way in.
            fingerPrintManagerListener = object : FingerPrintManagerListener {
                override fun getActivity(): Activity? {
                    return this@BaseFingerprintActivity
                }

                override fun onCipherInitFailed() {

                }

                override fun onFingerPrintAuthorized() {
                    fingerprintConfirmed()
                }

                override fun onHardwareNotDetect() {

                }

                override fun onKeyGenerationFailed() {

                }

                override fun onKeyguardNotSecure() {

                }

                // Requests USE_FINGERPRINT with code 1001, which onRequestPermissionsResult
                // handles. Exceptions are only logged.
                override fun onPermissionDenied() {
                    if (isFingerPrintSupported) {
                        try {
                            requestPermissions(arrayOf(Manifest.permission.USE_FINGERPRINT), 1001)
                        } catch (e: Exception) {
                            AppLog.logD(e)
                        }
                    }
                }

                override fun onSdkVersionNotSupported() {

                }

                override fun onEnrolledFingerprintsNotExist() {

                }
            }
        }
    }

    /**
     * Reports RESULT_OK to the caller and closes the lock screen.
     */
    fun unLockApplication() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
