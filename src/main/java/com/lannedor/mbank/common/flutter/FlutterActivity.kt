/*
 * Adds the app lock to BaseFlutterActivity and themes the system bars. The shared state is the
 * static MainActivity.appLocked flag. openStarterFragment and AppLockManager.checkLock raise it in
 * onCreate, onPause and onResume. onPostResume opens EnterPasswordActivity while it is set and app
 * lock is on. A successful password result or the one-shot "is_authorized" extra clears it. The
 * password screen reuses request code 101, and cancelling it also cancels and finishes this
 * screen. onCreate also reports RESULT_OK to the caller and listens for screen on/off events until
 * onDestroy.
 */
package com.lannedor.mbank.common.flutter

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AppLockManager
import com.lannedor.mbank.common.AppLog
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.EnterPasswordActivity
import com.lannedor.mbank.component.MainActivity
import com.lannedor.mbank.component.SetPasswordActivity
import com.lannedor.mbank.component.SplashActivity
import com.lannedor.mbank.fragment.SettingFragment
import com.lannedor.mbank.network.AppScreenStateReceiver
import com.lannedor.mbank.util.AppPref

class FlutterActivity : BaseFlutterActivity() {

    /**
     * receive event if screen on/off state change
     */
    private val stateReceiver: AppScreenStateReceiver = AppScreenStateReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // BaseFlutterActivity has already called finish in this case. Here the app restarts from
        // SplashActivity with CLEAR_TOP and NEW_TASK, and the rest of onCreate still runs
        // afterwards.
        try {
            // without a method call handler, restart from the splash screen
            if (!setMethodCallHandlerDone) {
                val intent = Intent(this, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                finish()
                startActivity(intent)

                AppLog.logE("============*onCreate============== ", "finish: $setMethodCallHandlerDone")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Set early, so the caller waiting on request code 101 receives RESULT_OK unless the
        // password screen is later cancelled.
        setResult(RESULT_OK)
        // set screen on/off listener
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        // Unregistered in onDestroy.
        registerReceiver(stateReceiver, filter)

        openStarterFragment()
        val sdkVersion = Build.VERSION.SDK_INT
        // Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws light status bar icons in both themes.
        // Both branches apply the same night mode from AppPref, so only the bar color and the
        // navigation bar flag differ by theme.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            window.decorView.apply {
                systemUiVisibility =
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            if (SettingFragment.isDarkTheme()) {
                AppCompatDelegate.setDefaultNightMode(
                    AppPref.getThemeMode()
                )

                window.statusBarColor = ContextCompat
                    .getColor(this, R.color.popup_bg_color_dark)

                if (sdkVersion >= Build.VERSION_CODES.O)
                    setNavBarTheme(false)
            } else {
                AppCompatDelegate.setDefaultNightMode(
                    AppPref.getThemeMode()
                )

                window.statusBarColor = ContextCompat
                    .getColor(this, R.color.actionbarColorDay)

                if (sdkVersion >= Build.VERSION_CODES.O)
                    setNavBarTheme(true)
            }
        }
    }

    override fun onDestroy() {
        unregisterReceiver(stateReceiver)
        AppLog.logD("onDestroy-->: ", localClassName)
        super.onDestroy()
    }

    override fun onPause() {
        // setLock runs before checkLock so that leaving the screen can arm the lock. checkLock
        // then decides whether the shared flag is raised.
        AppLockManager.getInstance().setLock()
        if (AppLockManager.getInstance().checkLock()) {
            if (!MainActivity.appLocked)
                MainActivity.appLocked = true
        }

        super.onPause()
    }

    override fun onPostResume() {
        try {
            super.onPostResume()

            // Runs after onResume, so checkLockArgument has already been able to clear the flag
            // for an authorized launch. The lock is reset whether or not the password screen
            // opens.
            if (MainActivity.appLocked && SettingManager.getInstance().isAppLock()) {
                openLockScreen()
            }
            AppLockManager.getInstance().resetLock()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // checkLockArgument resets the lock before checkLock is consulted below.
        checkLockArgument()
        if (AppLockManager.getInstance().checkLock()) {
            if (!MainActivity.appLocked)
                MainActivity.appLocked = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first, so FlutterMethodCallHandler sees the result before the lock handling.
        // Here, 101 is the result of EnterPasswordActivity started by openLockScreen.
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            101 -> when (resultCode) {
                // access granted
                RESULT_OK -> {
                    AppLockManager.getInstance().resetLock()
                    unLockApplication()
                }
                // access denied
                RESULT_CANCELED -> {
                    // Passes the refusal to the activity that opened this one, then closes.
                    setResult(RESULT_CANCELED)
                    finish()
                }
                else -> {

                }
            }
        }
    }

    /**
     * Overrides the default with nothing.
     */
    override fun onUserInteraction() {
    }

    private fun checkLockArgument() {
        if (intent.getBooleanExtra("is_authorized", false)) {
            // The extra is removed after use, so a later onResume on the same intent does not
            // unlock again.
            intent.removeExtra("is_authorized")
            AppLockManager.getInstance().resetLock()
            unLockApplication()
        }
    }

    private fun openStarterFragment() {
        // Only registered users get lock handling. With app lock on, the flag is raised so
        // onPostResume shows the password screen. Otherwise setForceAppLocker may ask for a
        // password to be set or entered.
        if (SettingManager.getInstance().isRegisterDone()) {
            if (SettingManager.getInstance().isAppLock()) { // appLock on
                MainActivity.appLocked = true
            } else
                setForceAppLocker() // appLock off
        }
    }

    private fun setForceAppLocker() {
        // Non-bank users are sent to SetPasswordActivity and this screen closes; bank users get
        // the lock screen through openLogin.
        if (shouldShowPasswordPage()) {

            if (!SettingManager.getInstance().isBankUser()) {
                startActivity(Intent(this, SetPasswordActivity::class.java))
                finish()
            } else {
                openLogin()
            }
        }
    }

    /**
     * True only when the app is not already locked, app lock is off, and at least one of the two
     * passwords is missing.
     */
    private fun shouldShowPasswordPage(): Boolean =
        !MainActivity.appLocked && ((!SettingManager.getInstance()
            .isPasswordExist()) || (!SettingManager.getInstance()
            .isPasswordCBCExist())) && !SettingManager.getInstance().isAppLock()

    // check applock
    private fun openLogin() {
        openLockScreen()
    }

    private fun openLockScreen() {
        val lockIntent = Intent(this, EnterPasswordActivity::class.java)

        startActivityForResult(lockIntent, 101)
    }

    private fun setNavBarTheme(isLight: Boolean) {
        // Returns early below API 26, where SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val decor = window.decorView
        var systemUiVisibility = decor.systemUiVisibility
        // isLight true clears the light navigation bar flag and false sets it. Other visibility
        // flags are left untouched.
        if (isLight) {
            systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        } else {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        decor.systemUiVisibility = systemUiVisibility
    }

    private fun unLockApplication() {
        // Clears the static flag shared with MainActivity, so the next onPostResume does not open
        // the lock screen.
        MainActivity.appLocked = false
    }
}
