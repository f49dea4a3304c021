/*
 * Shows the terms-of-use screen, which requires a ticked checkbox before it sends the latest
 * available agreement version to the server. On a successful reply it stores that version as
 * accepted and leaves the screen. onCreate runs initLayout before setListener, so acceptCheckBox
 * is assigned before any click handler or getCurrentFocus reads it. startMainAppPage either only
 * returns RESULT_OK to the caller, when the JustFinish extra is true, or routes to the password or
 * main screen and forwards the launching intent's extras and data. The companion's
 * shouldShowAppRules decides whether this screen is needed at all.
 */
package com.lannedor.mbank.component

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.enums.SnackType
import com.lannedor.mbank.interfaces.AppCallback
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.request.AgreementRequest
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.SnackUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Response

class AgreementActivity : AbstractActivity() {

    private lateinit var acceptCheckBox: CheckBox
    private var disposable: Disposable? = null

    /**
     * Returns true when the box is ticked. Otherwise it sets an error on the checkbox, schedules
     * clearing it after three seconds, shows a warning snackbar and returns false. The
     * subscription is kept in disposable so onDestroy can cancel a pending clear.
     */
    private fun checkValidation(): Boolean {
        if (!acceptCheckBox.isChecked) {
            // Show the error on the checkbox and clear it again after three seconds
            disposable = Observable.fromCallable { acceptCheckBox.error = getString(R.string.accept_terms_to_continue) }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .delay(3, TimeUnit.SECONDS)
                    .subscribe {
                        // delay emits on RxJava's computation scheduler by default, so the earlier
                        // observeOn does not apply to this callback and the clear is posted back
                        // to the UI thread.
                        runOnUiThread {
                            acceptCheckBox.error = null
                        }
                    }
            SnackUtil.makeSnackBar(this,
                    acceptCheckBox.parent as View, 0, SnackType.WARNING, getString(R.string.accept_terms_to_continue))
            return false
        } else {
            return true
        }
    }

    private fun initLayout() {
        // A nonzero accepted version means an earlier version was accepted, so the title changes
        // to the rules-changed message. A value of 0 keeps the default title.
        if (AppPref.getAgreementAcceptedVersion() > 0) {
            findViewById<TextView>(com.lannedor.map.R.id.title).setText(R.string.app_rules_changed_msg)
        }
        acceptCheckBox = findViewById(R.id.rules)
        // Makes links inside the checkbox text tappable.
        acceptCheckBox.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setListener() {
        findViewById<View>(R.id.exit).setOnClickListener { finish() }

        // Validation runs before anything is sent. Only the success callback is overridden here,
        // and it leads to startMainAppPage.
        findViewById<View>(R.id.confirm).setOnClickListener {
            if (!checkValidation()) {
                return@setOnClickListener
            }
            val service = ServiceGenerator.getInstance().createService(UserService::class.java)
            val request = AgreementRequest()
            // The version sent is the last available one, the same value startMainAppPage stores
            // as accepted.
            request.version = AppPref.getAgreementLastAvailableVersion()
            service.agree(request).also {
                showProgressDialogWithDetail(getString(R.string.please_wait), getString(R.string.sending_request))
                it.enqueue(object : AppCallback<Void>(this, "agreement") {
                    override fun onRequestSuccess(call: Call<Void>, response: Response<Void>) {
                        startMainAppPage()
                    }
                })
            }
        }
    }

    private fun startMainAppPage() {
        setResult(Activity.RESULT_OK)
        // Afterwards accepted equals last available, so shouldShowAppRules returns false until a
        // newer version appears.
        AppPref.setAgreementAcceptedVersion(AppPref.getAgreementLastAvailableVersion())
        // The key matches EXTRA_JUST_FINISH. When it is true, as AskToOpenDepositActivity passes
        // it, no screen is started and the caller only receives RESULT_OK.
        if (!intent.getBooleanExtra("JustFinish", false)) {
            val intent = Intent(this,
                    if (MainActivity.shouldShowPasswordPage()) {
                        if (!SettingManager.getInstance().isBankUser) SetPasswordActivity::class.java else EnterPasswordActivity::class.java
                    } else {
                        MainActivity::class.java
                    })
            // Here this.intent is the launching intent, while the local intent is the new one. Its
            // extras and data are copied over.
            val extra = this.intent.extras
            if (extra != null) intent.putExtras(extra)
            intent.data = this.intent.data
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            SplashActivity.getOffers(this)
        }
        // This check is independent of JustFinish, so the already-have-account screen can open in
        // either case.
        if (intent.getBooleanExtra("show_account_already_exists", false)) {
            startActivity(Intent(this, AlreadyHaveAccoutActivity::class.java))
        }
        finish()
    }

    /**
     * Falls back to the checkbox's parent when nothing has focus, so callers always get a non-null
     * View. It relies on initLayout having set acceptCheckBox.
     */
    override fun getCurrentFocus(): View {
        return super.getCurrentFocus() ?: acceptCheckBox.parent as View
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        setListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending error-clearing timer so it does not touch the checkbox after
        // destruction.
        disposable?.dispose()
    }

    companion object {
        const val EXTRA_JUST_FINISH = "JustFinish"
        const val SHOW_ACCOUNT_ALREADY_EXISTS = "show_account_already_exists"

        /**
         * True only when the show_app_rules flag is on and the accepted version is below the last
         * available one. For example, accepted 2 and available 3 gives true, while 3 and 3 gives
         * false.
         */
        @JvmStatic
        fun shouldShowAppRules(): Boolean {
            return MBankApplication.appContext.resources.getBoolean(R.bool.show_app_rules)
                    && AppPref.getAgreementAcceptedVersion() < AppPref.getAgreementLastAvailableVersion()
        }
    }
}
