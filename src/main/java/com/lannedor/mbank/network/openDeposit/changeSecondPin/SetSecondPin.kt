/*
 * Sends a card's new second PIN through one of two APIs and reports the outcome to a listener. A
 * caller constructs it, choosing reissue mode and an issuance id, then calls an init overload,
 * which stores the activity, card, new PIN and listener that the later steps read. Outside reissue
 * mode the open-deposit request is built and sent at once. In reissue mode it first asks
 * AuthenticationManager to authenticate, and onAuthenticationComplete then sends the issuance-card
 * request. Both paths show progress, subscribe on the IO scheduler, deliver on the main thread and
 * share one observer type.
 */
package com.lannedor.mbank.network.openDeposit.changeSecondPin

import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.BaseActivity
import com.lannedor.mbank.core.network.service.ApiServiceDaggerIssuanceCard
import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.interfaces.AuthenticationListener
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.openDeposit.BaseRequest_eAuth
import com.lannedor.mbank.util.NetworkUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException

/**
 * issuanceId defaults to -1 and is only used on the issuance-card path, so reissue callers must
 * supply it here.
 */
class SetSecondPin(isCardReissueMode: Boolean = false, var issuanceId: Int = -1) : AuthenticationListener {
    @Inject
    @JvmField
    var getApiInterfaceOnlineDeopsit: ApiServiceDaggerOnlineDeposit

    @Inject
    @JvmField
    var getApiInterfaceIssuanceCard: ApiServiceDaggerIssuanceCard

    var accountCard: AccountCard? = null
    var baseActivity: BaseActivity? = null
    var newPin: String? = null
    private var listener: IListener? = null
    var mobileBankPass: String? = null
    /**
     * Copied from the constructor argument in init; the first init overload reads it to choose
     * which API path runs.
     */
    var isCardReissueMode = false

    init {
        this.isCardReissueMode = isCardReissueMode

        // The injected fields are filled here from the application component rather than by an
        // injector call.
        getApiInterfaceOnlineDeopsit = MBankApplication.getComponent().apiOnlineDeposit
        getApiInterfaceIssuanceCard = MBankApplication.getComponent().apiIssuanceCard
    }

    private fun setSecondIssuanceCard(request: SetSecondPinRequestIssuanceCard): Observable<SetSecondPinResponse> {
        return getApiInterfaceIssuanceCard.setSecondPin(issuanceId, request)
    }

    private fun setSecondPin(request: SetSecondPinRequest): Observable<SetSecondPinResponse> {
        return getApiInterfaceOnlineDeopsit.setSecondPin(request)
    }

    /**
     * Each request gets a fresh observer; both onComplete and onError end the progress indicator,
     * and onNext always reports the fixed text "done" whatever the response holds.
     */
    private fun setSecondPinDisposableObserver(): DisposableObserver<SetSecondPinResponse> {
        return object : DisposableObserver<SetSecondPinResponse>() {
            override fun onComplete() {
                baseActivity!!.finishProgress()
            }

            override fun onError(e: Throwable) {

                // HTTP failures are parsed for the server's message; any other throwable passes
                // its own message to the listener.
                if (e is HttpException) {
                    val response = e.response()
                    val baseResponse = NetworkUtil.parseError(response?.errorBody())
                    listener?.onError(baseResponse.errorMessage.toString())
                } else {
                    listener?.onError(e.message ?: e.toString())
                }
                baseActivity!!.finishProgress()
            }

            override fun onNext(t: SetSecondPinResponse) {
                listener?.onSuccess("done")
            }
        }
    }

    private fun setSecondPinRequest() {
        // When offline it returns without showing progress or calling the listener.
        if (!NetworkUtil.isInternetConnected()) {
            //Not Connected
            return
        }
        // A missing card or pan also ends the call silently.
        val cardNumber = accountCard?.pan ?: return
        val username = AuthenticationManager.getInstance().username
        // A missing token is sent as an empty string.
        val token = SettingManager.getInstance().openDepositToken ?: ""
        if (username.isNullOrEmpty()) return
        // takes the first four characters of the stored expire date
        val expireDate = accountCard!!.expireDate
        var expireDateValue: String? = null
        // A stored value "140512" yields "1405"; a null or empty value leaves expireDate null in
        // the request.
        if (!expireDate.isNullOrEmpty()) {
            val firstPart = expireDate.substring(0, 2)
            val secondPart = expireDate.substring(2, 4)
            expireDateValue = firstPart + secondPart
        }

        val requestBuilder = BaseRequest_eAuth.Builder()
        requestBuilder.expireDate(expireDateValue)
        requestBuilder.cvv2(accountCard!!.getCvv2())
        requestBuilder.username(AuthenticationManager.getInstance().username)
        // The password passed to the second init overload wins; otherwise the decrypted stored
        // password is used.
        if (mobileBankPass.isNullOrEmpty()) {
            requestBuilder.password(SettingManager.getInstance().decryptedPasswordCBC)
        } else {
            requestBuilder.password(mobileBankPass)
        }
        // newPin was set by init before this runs, so the assertion holds on every path through
        // init.
        val baseRequest = SetSecondPinRequest.Builder(requestBuilder)
                .pan(cardNumber)
                .newPin(newPin!!)
                .token(token)
                .build()
        // baseActivity must be non-null here, so callers must not pass null to init.
        baseActivity!!.startProgress()
        setSecondPin(baseRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setSecondPinDisposableObserver())
    }

    /**
     * The builder comes from authentication and already holds its credentials; only expiry and
     * cvv2 are added, and the token stays null.
     */
    private fun setSecondPinRequestIssuanceCard(requestBuilder: BaseRequest.Builder?) {
        if (!NetworkUtil.isInternetConnected()) {
            //Not Connected
            return
        }
        val cardNumber = accountCard?.pan ?: return
        if (AuthenticationManager.getInstance().username.isNullOrEmpty()) return
        // takes the first four characters of the stored expire date
        val expireDate = accountCard!!.expireDate
        var expireDateValue: String? = null
        if (!expireDate.isNullOrEmpty()) {
            val firstPart = expireDate.substring(0, 2)
            val secondPart = expireDate.substring(2, 4)
            expireDateValue = firstPart + secondPart
        }

        val newRequestBuilder = BaseRequest.Builder(requestBuilder)
        newRequestBuilder.expireDate(expireDateValue)
        newRequestBuilder.cvv2(accountCard!!.getCvv2())
        val baseRequest = SetSecondPinRequestIssuanceCard.Builder(newRequestBuilder)
                .pan(cardNumber)
                .newPin(newPin!!)
                .build()
        baseActivity!!.startProgress()
        // issuanceId is put into the API call alongside the request body.
        setSecondIssuanceCard(baseRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setSecondPinDisposableObserver())
    }

    /**
     * In reissue mode this only starts authentication tagged with SECOND_PIN_REQUEST; the request
     * is sent later from onAuthenticationComplete.
     */
    fun init(baseActivity: BaseActivity?, newPin: String, accountCard: AccountCard?, listener: IListener) {
        this.accountCard = accountCard
        this.newPin = newPin
        this.baseActivity = baseActivity
        this.listener = listener
        if (isCardReissueMode) {
            AuthenticationManager.getInstance().generalAuthentication(this, SECOND_PIN_REQUEST)
        } else {
            setSecondPinRequest()
        }
    }

    /**
     * Always takes the open-deposit path, whatever isCardReissueMode holds.
     */
    fun init(baseActivity: BaseActivity?, mobileBankPass: String, newPin: String, accountCard: AccountCard?, listener: IListener) {
        this.accountCard = accountCard
        this.newPin = newPin
        this.baseActivity = baseActivity
        this.listener = listener
        this.mobileBankPass = mobileBankPass
        setSecondPinRequest()
    }

    /**
     * These two callbacks do nothing, so no request is sent and the listener hears nothing.
     */
    override fun onCardInformationNotComplete(authenticationCode: Int, transactionId: Long) {
    }

    override fun onRegisterNotComplete(authenticationCode: Int, transactionId: Long) {
    }

    /**
     * The authentication code is not checked before sending.
     */
    override fun onAuthenticationComplete(authenticationCode: Int, authenticatedBuilder: BaseRequest.Builder?, transactionId: Long) {
        setSecondPinRequestIssuanceCard(authenticatedBuilder)
    }

    /**
     * onError receives the server's error message; onSuccess receives "done".
     */
    interface IListener {
        fun onError(status: String)
        fun onSuccess(status: String)
    }

    companion object {
        /**
         * Request code handed to generalAuthentication for this flow.
         */
        private const val SECOND_PIN_REQUEST = 5002
    }
}
