/*
 * Walks the user through getting a card's first PIN and then choosing a second PIN for it. When
 * the view is created, setData() shows the first step and picks the account card. The get-password
 * button then calls one of two backends. In card-reissue mode it first goes through
 * AuthenticationManager, which calls back into onAuthenticationComplete and then the issuance-card
 * endpoint. Otherwise it calls the online-deposit endpoint directly. Both paths feed one observer
 * that shows the PIN, saves the returned cvv2 on accountCard and reveals the done button. That
 * button slides in the second step, whose submit validates the two fields and sends SetSecondPin.
 */
package com.lannedor.mbank.fragment

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.AnalyticsUtil
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.core.network.service.ApiServiceDaggerIssuanceCard
import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.enums.SnackType
import com.lannedor.mbank.firebase.model.CustomEvent
import com.lannedor.mbank.fragment.payment.AccountViewWidget
import com.lannedor.mbank.interfaces.AuthenticationListener
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.openDeposit.BaseRequest_eAuth
import com.lannedor.mbank.network.openDeposit.changeSecondPin.SetSecondPin
import com.lannedor.mbank.network.openDeposit.generateCardPin.GenerateCardPinRequestIssuanceCard
import com.lannedor.mbank.network.openDeposit.generateCardPin.GenerateCardPinRequestOnlineDeposit
import com.lannedor.mbank.network.openDeposit.generateCardPin.GenerateCardPinResponse
import com.lannedor.mbank.util.IssuanceCardUtil
import com.lannedor.mbank.util.NetworkUtil
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.view.dialogs.AlertDialog
import com.lannedor.mbank.view.dialogs.CustomDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlin.jvm.JvmField

/**
 * Implements AuthenticationListener so that AuthenticationManager can return an authenticated
 * request builder for the reissue-mode PIN request.
 */
class SetupMobileBankFragment : AppPageFragment(), AuthenticationListener {
    /**
     * The card every request acts on. readArguments() sets it from the arguments, setData() falls
     * back to the first filtered account, and each carousel scroll replaces it.
     */
    private var accountCard: AccountCard? = null
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var accountCardViewWidget: AccountViewWidget
    private lateinit var continerFirstPass: View
    private lateinit var continerSecondPass: View
    private lateinit var btnGetFirstPassword: View
    private lateinit var btnSubmitSecondPass: View
    private lateinit var btnGetFirstPasswordDone: View
    /**
     * Stays null unless accountId names an existing account; the card widget uses it as its
     * selected account.
     */
    private var accId: Long? = null
    private var accountId: Long = -1L
    private lateinit var newPinEditText: EditText
    private lateinit var newPinConfirmEditText: EditText
    private var alertDialogOnBackPress: AlertDialog? = null
    /**
     * Evaluated once, when the fragment is constructed; both widget init calls receive this same
     * list.
     */
    private val filteredAccounts: List<AccountCard> = AccountManager.getInstance().filterList(false, true, false)
    private lateinit var firstPassDigitTv: TextView
    private var slidUpAnim: Animation? = null
    private var slidDownAnim: Animation? = null

    /**
     * Selects the issuance-card or online-deposit endpoint, the texts of the success dialog and
     * whether back is allowed.
     */
    private var isCardReissueMode: Boolean = false
    /**
     * Returns at once when there is no connection. Otherwise it starts progress and hands the
     * password, the current card and the reissue data to SetSecondPin, whose listener reports the
     * outcome.
     */
    private fun setSecondPinRequest(password: String) {
        if (!NetworkUtil.isInternetConnected(activity, rootView)) return
        startProgress()
        SetSecondPin(isCardReissueMode, issuanceId).init(baseActivity, password, accountCard, object : SetSecondPin.IListener {
            override fun onError(msg: String) {
                baseActivity.finishProgress()
                SnackUtil.makeSnackBar(activity, rootView, 0, SnackType.ERROR, msg)
                try {
                    logEvent(CustomEvent.EventLoggingLevel.HIGH, CustomEvent.CustomEvent("setSecondPinError", "open_deposit", msg))
                } catch (e: Exception) {
                }
            }

            override fun onSuccess(msg: String) {
                // The success dialog is posted 200 ms later, while the refresh and analytics below
                // run straight away; its button pops this fragment.
                Handler().postDelayed({
                    CustomDialog().showDialog(baseActivity,
                            getString(if (isCardReissueMode) R.string.set_passwords_is_done else R.string.set_card_passwords_is_done),
                            null,
                            getString(if (isCardReissueMode) R.string.set_passwords_done_hint else R.string.online_deposit_complte_all_action),
                            getString(if (isCardReissueMode) R.string.back else R.string.got_it),
                        {
                            baseActivity.popFragment()
                            try {
                                logEvent(CustomEvent.EventLoggingLevel.HIGH, CustomEvent.CustomEvent("on_set_card_pin_is_done_dialog", "open_deposit", null))
                            } catch (e: Exception) {
                            }
                        })
                }, 200)
                // In reissue mode the issued-cards list is refreshed after the second PIN is set.
                if (isCardReissueMode) IssuanceCardUtil.getInstance().getLatestCardsIssuedList()
                AnalyticsUtil.trackOpenDepositSetCardSecondPassSuccessful()
                try {
                    logEvent(CustomEvent.EventLoggingLevel.HIGH, CustomEvent.CustomEvent("setSecondPinResponse", "open_deposit", null))
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error. If
     * second_pass_min were 4, "123" fails on the first field; "1234" with confirm "1235" passes
     * both length checks but fails the match, with the error on the first field.
     */
    private fun applyPassword() {
        if (newPinEditText.text.length < baseActivity.resources.getInteger(R.integer.second_pass_min)) {
            newPinEditText.requestFocus()
            newPinEditText.error = StringUtil.getLetterCountError(baseActivity.resources.getInteger(R.integer.second_pass_min))
            return
        }
        if (newPinConfirmEditText.text.length < baseActivity.resources.getInteger(R.integer.second_pass_min)) {
            newPinConfirmEditText.requestFocus()
            newPinConfirmEditText.error = StringUtil.getLetterCountError(baseActivity.resources.getInteger(R.integer.second_pass_min))
            return
        }
        if (newPinEditText.text.toString() != newPinConfirmEditText.text.toString()) {
            newPinEditText.requestFocus()
            newPinEditText.error = getString(R.string.pin_not_match_error)
            return
        }
        AnalyticsUtil.trackOpenDepositSetCardSecondPassButton()
        setSecondPinRequest(newPinEditText.text.toString())
    }

    /**
     * Only records the selection; the PIN requests read accountCard when they are sent.
     */
    private fun onRecycleViewPageScroll(accountCard: AccountCard) {
        this.accountCard = accountCard
    }

    /**
     * Resets the screen to the first step: first container visible, second hidden, done button
     * hidden.
     */
    private fun setData() {
        continerFirstPass.visibility = View.VISIBLE
        continerSecondPass.visibility = View.GONE
        btnGetFirstPasswordDone.visibility = View.GONE

        // A card from the arguments is kept. Otherwise the first filtered account is used, and an
        // empty list leaves it null, which makes the PIN requests return early for lack of a pan.
        if (filteredAccounts.isNotEmpty()) if (accountCard == null) accountCard = filteredAccounts[0]
        // With the default accountId of -1, or an unknown id, accId stays null.
        if (AccountManager.getInstance().getAccountById(accountId) != null) accId = accountId
        accountCardViewWidget.init(baseActivity, filteredAccounts, false, false, R.layout.fragment_debit_deposit_card_rv, false, false, null, accId, false, true, false)
        accountCardViewWidget.setAccountViewScrollListener { _, accountCard, _, _, _ ->
            onRecycleViewPageScroll(accountCard)
        }
    }

    /**
     * The account must be read before the reissue flag, because issuanceId is looked up by the
     * deposit number of accountCard.
     */
    override fun readArguments() {
        super.readArguments()
        val arguments = arguments
        if (arguments != null) {
            if (arguments.containsKey(EXTRA_ACCOUNT_ID)) {
                accountId = arguments.getLong(EXTRA_ACCOUNT_ID, -1L)
                // Ids of zero or below leave accountCard to the fallback in setData().
                if (accountId > 0)
                    accountCard = AccountManager.getInstance().getAccount(accountId)
            }
            if (arguments.containsKey(EXTRA_CARD_REISSUE_MODE)) {
                isCardReissueMode = arguments.getBoolean(EXTRA_CARD_REISSUE_MODE, false)
                issuanceId = AppDataSource.getInstance().getIssuanceCardByByDepositNum(accountCard?.depositNumber)?.issuanceId ?: -1
            }
        }
    }

    override fun getFragmentTitle(): CharSequence {
        return getString(R.string.active_first_second_passcode)
    }

    override fun getFragmentSubTitle(): CharSequence? {
        return null
    }

    /**
     * The lateinit view fields are bound here and must be set before setData() and setListeners()
     * touch them.
     */
    override fun bindViews() {
        accountCardViewWidget = findViewById(R.id.widget_account)
        continerFirstPass = findViewById(R.id.continer_first_pass)
        continerSecondPass = findViewById(R.id.continer_second_pass)
        firstPassDigitTv = findViewById(R.id.first_pass_digit_tv)
        btnGetFirstPassword = findViewById(R.id.btn_received_my_first_passcode_card_bank)
        newPinEditText = findViewById(R.id.new_password_edit_text)
        newPinConfirmEditText = findViewById(R.id.confirm_new_password_edit_text)
        btnSubmitSecondPass = findViewById(R.id.btn_submit_second_pass)
        btnGetFirstPasswordDone = findViewById(R.id.btn_received_my_first_bank_card_password)
        nestedScrollView = findViewById(R.id.nestedScrollView_setupMobileBank)
    }

    override fun setListeners() {
        super.setListeners()
        // Reissue mode asks for authentication under PIN_REQUEST, and the request is sent later
        // from onAuthenticationComplete. Otherwise the online-deposit request goes out
        // immediately.
        btnGetFirstPassword.setOnClickListener {
            if (isCardReissueMode) AuthenticationManager.getInstance().generalAuthentication(this@SetupMobileBankFragment, PIN_REQUEST)
            else generateCardPasswordOnlineDeposit()
            AnalyticsUtil.trackOpenDepositGenerateCardPinButton()
            try {
                logEvent(CustomEvent.EventLoggingLevel.HIGH, CustomEvent.CustomEvent("on_generateCardPin_click", "open_deposit", null))
            } catch (e: Exception) {
            }
        }
        // Swaps to the second step with the slide-up animation, then scrolls to the bottom so the
        // new PIN fields come into view.
        btnGetFirstPasswordDone.setOnClickListener {
            continerFirstPass.startAnimation(slidUpAnim)
            continerFirstPass.visibility = View.GONE
            continerSecondPass.startAnimation(slidUpAnim)
            continerSecondPass.visibility = View.VISIBLE
            nestedScrollView.fullScroll(View.FOCUS_DOWN)
            try {
                logEvent(CustomEvent.EventLoggingLevel.HIGH, CustomEvent.CustomEvent("on_btnGetFirstPasswordDone_click", "open_deposit", null))
            } catch (e: Exception) {
            }
        }
        btnSubmitSecondPass.setOnClickListener { applyPassword() }
    }


    /**
     * Both services are marked for injection and also initialised from the application component,
     * so they hold a service even if injection never runs.
     */
    @Inject
    @JvmField
    var getApiInterfaceOnlineDeopsit: ApiServiceDaggerOnlineDeposit = MBankApplication.getComponent().apiOnlineDeposit

    @Inject
    @JvmField
    var getApiInterfaceIssuanceCard: ApiServiceDaggerIssuanceCard = MBankApplication.getComponent().apiIssuanceCard

    /**
     * The issuance endpoint is addressed by issuanceId as well as by the request body.
     */
    private fun generateCardPinIssuanceCard(request: GenerateCardPinRequestIssuanceCard?): Observable<GenerateCardPinResponse> = getApiInterfaceIssuanceCard.generateCardPin(issuanceId, request)

    /**
     * Holds -1 until readArguments() looks up the issuance for the card in reissue mode.
     */
    var issuanceId = -1
    var token = ""
    /**
     * Returns without starting progress if there is no connection, no pan on the card or no stored
     * username. Otherwise it builds an eAuth request from the stored username and decrypted
     * password and adds the pan and the open-deposit token.
     */
    private fun generateCardPasswordOnlineDeposit() {
        if (!NetworkUtil.isInternetConnected(activity, rootView)) return
        val pan: String = accountCard.let { it?.pan } ?: return
        val userName = AuthenticationManager.getInstance().username
        if (userName == null || userName.isEmpty()) return

        this@SetupMobileBankFragment.token = SettingManager.getInstance().openDepositToken ?: ""
        val baseRequestBuilder = BaseRequest_eAuth.Builder().apply {
            username(AuthenticationManager.getInstance().username)
            password(SettingManager.getInstance().decryptedPasswordCBC)
        }

        val request = GenerateCardPinRequestOnlineDeposit.Builder(baseRequestBuilder).pan(pan).token(this@SetupMobileBankFragment.token).build()
        baseActivity.startProgress()
        generateCardPin(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(generateCardPinDisposableObserver())
    }

    private fun generateCardPin(request: GenerateCardPinRequestOnlineDeposit?): Observable<GenerateCardPinResponse> = getApiInterfaceOnlineDeopsit.generateCardPin(request)

    /**
     * A new observer is created for each subscription. onNext fills in the PIN before onComplete
     * swaps the buttons. On error both buttons stay as they were, so the user can ask again.
     */
    private fun generateCardPinDisposableObserver(): DisposableObserver<GenerateCardPinResponse> = object : DisposableObserver<GenerateCardPinResponse>() {
        override fun onComplete() {
            baseActivity.finishProgress()
            btnGetFirstPassword.visibility = View.GONE
            btnGetFirstPasswordDone.visibility = View.VISIBLE
            // Reissue mode refreshes the issued-cards list once the first PIN has been generated.
            if (isCardReissueMode) IssuanceCardUtil.getInstance().getLatestCardsIssuedList()
        }

        override fun onError(e: Throwable) {
            baseActivity.finishProgress()
            SnackUtil.makeSnackBar(activity, rootView, 0, SnackType.ERROR, getString(R.string.card_pin_reset_error))
            try {
                logEvent(CustomEvent.EventLoggingLevel.HIGH, CustomEvent.CustomEvent("generateCardPinError", "open_deposit", e.message))
            } catch (e: Exception) {
            }
        }

        override fun onNext(t: GenerateCardPinResponse) {
            setData(t)
            try {
                // Only whether a PIN came back is logged, never the PIN itself.
                logEvent(CustomEvent.EventLoggingLevel.HIGH, CustomEvent.CustomEvent("generateCardPinResponse", "open_deposit", "hasPin: ${!TextUtils.isEmpty(t.pin)}"))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Shows the generated PIN, copies cvv2 onto accountCard and saves it, then rebuilds the card
     * widget with the same arguments setData() used. Both PIN request paths send only when
     * accountCard has a pan, so accountCard is set by the time a response arrives.
     */
    fun setData(response: GenerateCardPinResponse?) {
        firstPassDigitTv.text = response!!.pin
        accountCard!!.setCvv2(response.cvv2)
        accountCard!!.save()
        AnalyticsUtil.trackOpenDepositGenerateCardPinSuccessful()
        try {
            accountCardViewWidget.init(baseActivity, filteredAccounts, false, false, R.layout.fragment_debit_deposit_card_rv, false, false, null, accId, false, true, false)
        } catch (e: Exception) {
        }
    }

    /**
     * Takes the same guards and observer as the online-deposit path, but the credentials come from
     * the builder supplied by AuthenticationManager instead of the stored password.
     */
    private fun generateCardPasswordIssuanceCard(authenticatedBaseRequestBuilder: BaseRequest.Builder?) {
        if (!NetworkUtil.isInternetConnected(activity, rootView)) return
        val pan = accountCard?.pan ?: return
        val userName = AuthenticationManager.getInstance().username
        if (userName == null || userName.isEmpty()) return
        val request = GenerateCardPinRequestIssuanceCard.Builder(authenticatedBaseRequestBuilder).pan(pan).build()
        baseActivity.startProgress()
        generateCardPinIssuanceCard(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(generateCardPinDisposableObserver())
    }

    /**
     * whichDialog and requestCallerId are ignored; every completed authentication sends the
     * issuance-card PIN request.
     */
    override fun onAuthenticationComplete(whichDialog: Int, authenticatedBaseRequestBuilder: BaseRequest.Builder?, requestCallerId: Long) {
        generateCardPasswordIssuanceCard(authenticatedBaseRequestBuilder)
    }

    /**
     * Outside reissue mode, back is consumed by returning true and a warning alert is shown
     * instead, so the user stays on the setup screen.
     */
    override fun onBackPressed(): Boolean {
        if (isCardReissueMode) return super.onBackPressed()
        alertDialogOnBackPress =
            AlertDialog(context, R.layout.alert_view, true, CantBackPressAction(), getString(R.string.cant_back_in_setup_mobilebank), getString(R.string.warning), getString(R.string.got_it), R.drawable.money_transfer)
        alertDialogOnBackPress!!.setCanceledOnTouchOutside(true)
        alertDialogOnBackPress!!.show()
        return true
    }

    /**
     * Neither incomplete-registration callback does anything, so the flow simply waits.
     */
    override fun onCardInformationNotComplete(whichDialog: Int, requestCallerId: Long) {
    }

    override fun onRegisterNotComplete(whichDialog: Int, requestCallerId: Long) {
    }

    override fun getFragmentID(): Int = 1071

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setup_mobilebank, container, false)
    }

    /**
     * setData() runs as soon as the view exists, and the slide animations are loaded right after
     * it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setData()
        slidUpAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_up)
        slidDownAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_down)
    }

    /**
     * Argument keys read by readArguments(), and the request code passed to AuthenticationManager.
     */
    companion object {
        const val EXTRA_ACCOUNT_ID = "AccountId"
        const val EXTRA_CARD_REISSUE_MODE = "CardReissueMode"
        private const val PIN_REQUEST = 5001
    }
}
