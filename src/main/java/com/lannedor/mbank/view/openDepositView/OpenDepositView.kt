/*
 * Fetches the user's deposit-opening status from the online-deposit service and turns it into a
 * banner with an optional action button. The constructor calls setData, which sends the stored
 * token on an IO thread and delivers the reply to an observer on the main thread. The observer
 * saves the new status, clears the Flutter engine cache on one transition and hands the reply to
 * load. load sets visibility and the button and may show a dialog or start SetupMobileBank,
 * reading listener and activity at that moment; while either is null, those steps are skipped.
 */
package com.lannedor.mbank.view.openDepositView

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.OpenDepositUtil
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.MainActivity
import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit
import com.lannedor.mbank.enums.OpenDepositStatus
import com.lannedor.mbank.network.openDeposit.setupMobileBank.SetupMobileBank
import com.lannedor.mbank.view.openDepositView.pojo.OpenDepositStatusRequest
import com.lannedor.mbank.view.openDepositView.pojo.OpenDepositStatusResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.jvm.JvmField

class OpenDepositView : FrameLayout {
    private lateinit var titleTextView: TextView
    private lateinit var buttonView: Button
    private var listener: IListener? = null
    private var activity: MainActivity? = null

    /**
     * Filled from the application component when the view is built, so it has a value even if
     * nothing injects the view.
     */
    @Inject
    @JvmField
    var getApiInterface: ApiServiceDaggerOnlineDeposit = MBankApplication.getComponent().apiOnlineDeposit

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        removeAllViews()
        View.inflate(context, R.layout.open_deposit_status_view, this)
        registerWidgets()
        setData()
    }

    /**
     * Maps a status name to the button text. INIT gives account opening, IN_PROGRESS and
     * REGISTRY_INQUIRY_ERROR give complete account opening, and REJECTED or
     * CHEQUE_INQUIRY_REJECTED give more info. MOBILE_DONE gives the card password prompt, and any
     * other or null status gives null, which load treats as no button.
     */
    private fun getBtnTitleFromStatus(status: String?): String? {

        if (status == null) return null
        val string: String? =
            if (status == OpenDepositStatus.INIT.name) {
                context.getString(R.string.account_opening)
            } else if (status == OpenDepositStatus.IN_PROGRESS.name) {
                context.getString(R.string.complete_account_opening)
            } else if (status == OpenDepositStatus.REGISTRY_INQUIRY_ERROR.name) {
                context.getString(R.string.complete_account_opening)
            } else if ((status == OpenDepositStatus.READY_FOR_PROCESS.name) or
                (status == OpenDepositStatus.IN_PROCESS.name) or
                (status == OpenDepositStatus.DOC_CONFIRMED.name) or
                (status == OpenDepositStatus.DEPOSIT_OPENED.name)) {
                null
            } else if ((status == OpenDepositStatus.REJECTED.name) or (status == OpenDepositStatus.CHEQUE_INQUIRY_REJECTED.name)) {
                context.getString(R.string.more_info)
            } else if (status == OpenDepositStatus.CARD_SENT.name) {
                null
            } else if ((status == OpenDepositStatus.MOBILE_DONE.name)) {
                context.getString(R.string.get_first_second_card_pass)
            } else {
                null
            }
        return string
    }

    private fun getStatus(openDepositStatusRequest: OpenDepositStatusRequest): Observable<OpenDepositStatusResponse> {
        return getApiInterface.getStatusOpenDeposit(openDepositStatusRequest)
    }

    private fun load(body: OpenDepositStatusResponse?) {
        try {
            if (body?.status != null) {
                // Hidden first so that statuses excluded by showWidget end up gone, even if an
                // earlier reply had shown the widget.
                visibility = View.GONE
                if (showdDialogWishToContinues(body.status)) {
                    listener?.showDialog(body.status!!)
                }
                if (showWidget(body.status)) {
                    visibility = View.VISIBLE
                    titleTextView.text = body.message
                    val title = getBtnTitleFromStatus(body.status)
                    // Example: MOBILE_DONE yields the card password title, so the button is shown
                    // and the Flutter engine is prepared before the click. CARD_SENT yields null,
                    // so the button is hidden while the message still shows.
                    if (title != null && title.isNotEmpty()) {
                        buttonView.text = getBtnTitleFromStatus(body.status)
                        buttonView.setOnClickListener {
                            listener?.onOpen(body.status!!)
                        }
                        buttonView.visibility = View.VISIBLE
                        OpenDepositUtil.initFlutterEngine(MBankApplication.appContext!!)
                    } else {
                        buttonView.visibility = View.GONE
                    }
                }
                if (startSetupMobileBank(body.status)) {
                    activity?.apply {
                        SetupMobileBank(this@apply)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the move from READY_FOR_PROCESS to REJECTED clears the cached Flutter engine. Because
     * it compares the saved status with the new one, it has to run before the saved status is
     * overwritten.
     */
    private fun manageFlutterEngineCache(currentStatus: String?, nextStatus: String?) {
        if (currentStatus != null &&
            nextStatus != null &&
            currentStatus == OpenDepositStatus.READY_FOR_PROCESS.name &&
            nextStatus == OpenDepositStatus.REJECTED.name) {
            OpenDepositUtil.removeFlutterEngineCache()
        }
    }

    private fun registerWidgets() {
        titleTextView = findViewById(R.id.opne_deposit_status_desc)
        buttonView = findViewById(R.id.opne_deposit_status_navigate_btn)
    }

    private fun showWidget(status: String?): Boolean {
        if (status == null) return false
        // Every non-null status except these five shows the banner, including statuses that
        // getBtnTitleFromStatus maps to no button.
        return (status != OpenDepositStatus.REGISTRY_INQUIRY_REJECTED.name) and
            (status != OpenDepositStatus.CARD_PIN_SET.name) and
            (status != OpenDepositStatus.EPAY_PIN_SET.name) and
            (status != OpenDepositStatus.REFUND.name) and
            (status != OpenDepositStatus.NO_DATA.name)
    }

    private fun showdDialogWishToContinues(status: String?): Boolean {
        if (status == null) return false
        // Offers the continue dialog only while opening has not finished (INIT or IN_PROGRESS) and
        // OpenDepositUtil reports that the user wished to open a deposit.
        return OpenDepositUtil.isWishToOpenDeposit() && (status == OpenDepositStatus.INIT.name || status == OpenDepositStatus.IN_PROGRESS.name)
    }

    private fun startSetupMobileBank(status: String?): Boolean {
        if (status == null) return false
        // CARD_SENT always starts mobile bank setup; MOBILE_DONE does so only while
        // AuthenticationManager holds no username.
        return when (status) {
            OpenDepositStatus.CARD_SENT.name ->
                true
            OpenDepositStatus.MOBILE_DONE.name ->
                TextUtils.isEmpty(AuthenticationManager.getInstance().username)
            else -> false
        }
    }

    private fun statusDisposableObserver(): DisposableObserver<OpenDepositStatusResponse> {
        return object : DisposableObserver<OpenDepositStatusResponse>() {
            override fun onComplete() {
            }

            /**
             * Errors are ignored, so a failed request leaves the view hidden as setData left it.
             */
            override fun onError(e: Throwable) {
            }

            override fun onNext(response: OpenDepositStatusResponse) {
                manageFlutterEngineCache(SettingManager.getInstance().openDepositStatus, response.status)
                SettingManager.getInstance().openDepositStatus = response.status
                load(response)
            }
        }
    }

    fun setActivity(activity: MainActivity) {
        this.activity = activity
    }

    fun setData() {
        visibility = View.GONE
        // The view is hidden before any check, so a locked app, a disabled widget or a missing
        // token all leave it gone with no request sent.
        if (MainActivity.appLocked) return
        if (!OpenDepositUtil.showOpenDepositWidget()) return
        val token = SettingManager.getInstance().openDepositToken
        if (TextUtils.isEmpty(token)) return
        val request = OpenDepositStatusRequest(token)
        getStatus(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(statusDisposableObserver())
    }

    fun setListener(listener: IListener) {
        this.listener = listener
    }

    interface IListener {
        fun onOpen(status: String)
        fun showDialog(status: String)
    }
}
