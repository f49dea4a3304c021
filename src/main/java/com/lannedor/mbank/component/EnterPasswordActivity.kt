/*
 * Runs the app-lock login screen for both bank users, who sign in against the server, and guest
 * users, whose password is checked locally. onCreate clears any stored general password and
 * session, then registerWidgets picks one of several layouts from the registration state, the
 * stored username and the user type, and setListeners wires the controls. Every login path fills
 * mPassword first: checkValidation does it from the field, fingerprintConfirmed from the
 * fingerprint mapping. Then userLogin calls loginV2, or guestLogin checks locally. A successful
 * server login stores the credentials and starts a background refresh of balances, wallets and
 * issued cards. It then either returns RESULT_OK to the caller or finishes registration and opens
 * the main screen. That can happen directly, or after generalAuthentication,
 * onAuthenticationComplete, sendUpdateAccountsRequest and updateAccounts have refreshed the stored
 * accounts.
 */
package com.lannedor.mbank.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.method.TextKeyListener
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.AnalyticsUtil
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.ContactManager
import com.lannedor.mbank.common.FingerPrintHandler
import com.lannedor.mbank.common.SessionIdManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.db.MigrateDB
import com.lannedor.mbank.enums.FontSize
import com.lannedor.mbank.enums.RegisterStatus
import com.lannedor.mbank.enums.SnackType
import com.lannedor.mbank.firebase.model.CustomEvent
import com.lannedor.mbank.fragment.SettingFragment
import com.lannedor.mbank.interfaces.AppCallback
import com.lannedor.mbank.interfaces.AuthenticationListener
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.kalaCard.GetMerchantAccount
import com.lannedor.mbank.network.request.AccountListRequest
import com.lannedor.mbank.network.request.GroupDepositStatementRequest
import com.lannedor.mbank.network.request.LoginRequest
import com.lannedor.mbank.network.response.AccountListResponse
import com.lannedor.mbank.network.response.GroupDepositStatementResponse
import com.lannedor.mbank.network.response.LoginResponse
import com.lannedor.mbank.network.service.StatementService
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.notification.EventBusNotifier
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.IssuanceCardUtil
import com.lannedor.mbank.util.NetworkUtil
import com.lannedor.mbank.util.PasswordUtil
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.Utils
import com.lannedor.mbank.util.security.KeyExchanger
import com.lannedor.mbank.view.CustomButton
import com.lannedor.mbank.view.CustomTextInputEditText
import com.lannedor.mbank.view.CustomTextView
import com.lannedor.mbank.view.ErrorToast
import com.lannedor.mbank.view.PasswordValidationView
import com.lannedor.mbank.view.dialogs.SupportCallDialog
import com.lannedor.mbank.view.dialogs.UsernameEditBottomDialog
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Response

/**
 * Besides the fingerprint base behaviour, it acts as the AuthenticationListener for the general
 * authentication that loginSuccess starts when no deposits are stored. All three listener
 * callbacks end in startMainActivity.
 */
class EnterPasswordActivity : BaseFingerprintActivity(), AuthenticationListener {

    private lateinit var password_layout_container: PasswordValidationView
    private lateinit var username_edit_text: CustomTextInputEditText
    private lateinit var outer: RelativeLayout
    /**
     * Set by the first back press and cleared by a handler 2000 ms later; only a second press
     * inside that window finishes the activity.
     */
    private var doubleBackToExitPressedOnce = false
    private var supportDialog: SupportCallDialog? = null
    /**
     * Holds the debounced password watcher that is created only for guest users; onDestroy
     * disposes it.
     */
    private var disposable: Disposable? = null
    /**
     * Holds the post-login background run; its own onNext disposes it once runBackgroundTasks
     * returns.
     */
    private var backgroundDisposable: Disposable? = null
    /**
     * Last password used for login; checkValidation or fingerprintConfirmed must set it before
     * userLogin or guestLogin runs, and the login callback reads it again when the reply arrives.
     */
    private var mPassword = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_enter_password
    }

    /**
     * Chooses between three layouts. With registration complete, the stored username is shown
     * read-only with an edit icon. With no stored username, guests get a welcome text and no
     * username or forgot button, while bank users must type both fields. In every other case the
     * stored username is shown read-only with the forgot-password text.
     */
    private fun checkItemsVisibility() {
        var username = AuthenticationManager.getInstance().username
        if (SettingManager.getInstance().isRegisterComplete) {
            findViewById<CustomButton>(R.id.forgot)?.setText(R.string.forgot_password)
            findViewById<CustomTextView>(R.id.enter_password_desc).visibility = View.GONE
            findViewById<CustomTextView>(R.id.password_desc).setText("")
            username_edit_text.setText(username)
            username_edit_text.isEnabled = false
            findViewById<AppCompatImageView>(R.id.username_edit_image).visibility = View.VISIBLE
        } else if (username.isNullOrEmpty()) {
            // Guests never see a username field, so only the welcome text changes, and it also
            // mentions fingerprint when the device supports it.
            if (!SettingManager.getInstance().isBankUser) {
                findViewById<CustomTextView>(R.id.enter_password_desc).visibility = View.GONE
                findViewById<CustomTextView>(R.id.password_desc)
                    .setText(if (isFingerPrintSupported) R.string.message_app_lock_welcome_with_fingerprint else R.string.message_app_lock_welcome)
                findViewById<CustomButton>(R.id.forgot)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.username_container).visibility = View.GONE
            } else {
                findViewById<CustomButton>(R.id.forgot)
                    ?.setText(R.string.forgot_or_have_not_username_and_password)
                findViewById<CustomTextView>(R.id.enter_password_desc).setText(R.string.enter_username_password)
                findViewById<CustomTextView>(R.id.password_desc).setText("")
                username_edit_text.isEnabled = true
                findViewById<AppCompatImageView>(R.id.username_edit_image).visibility = View.GONE
                GetMerchantAccount()
            }
        } else {
            findViewById<CustomButton>(R.id.forgot)?.setText(R.string.forgot_or_have_not_password)
            findViewById<CustomTextView>(R.id.enter_password_desc).visibility = View.GONE
            findViewById<CustomTextView>(R.id.password_desc).setText("")
            username_edit_text.setText(username)
            username_edit_text.isEnabled = false
            findViewById<AppCompatImageView>(R.id.username_edit_image).visibility = View.VISIBLE
        }
        // The fingerprint switch is decided independently of the branch above; while it is shown,
        // password_desc is made INVISIBLE, not GONE, so it still keeps its space in the layout.
        if (isFingerPrintSwitchAvailable) {
            findViewById<ConstraintLayout>(R.id.fingerPrintSwitch_container).visibility = View.VISIBLE
            findViewById<CustomTextView>(R.id.password_desc).visibility = View.INVISIBLE
            findViewById<SwitchCompat>(R.id.finger_print_lock_switch_compact).isChecked =
                SettingManager.getInstance().isFingerPrintLock
        } else {
            findViewById<ConstraintLayout>(R.id.fingerPrintSwitch_container).visibility = View.GONE
        }
    }

    /**
     * Runs first in onCreate so that a general password or session id left from an earlier login
     * is dropped before new credentials are collected.
     */
    private fun checkSavedPassAndSession() {
        AuthenticationManager.getInstance().removeGeneralPassword()
        SessionIdManager.getInstance().removeGeneralSessionId()
    }

    /**
     * Stops at the first failing check, in this order: no connection and an empty username (bank
     * users only), then an empty password. The field that failed gets focus and an error. On the
     * way it stores the trimmed password in mPassword, which every later login step reads.
     */
    private fun checkValidation(): Boolean {
        if (SettingManager.getInstance().isBankUser &&
            !NetworkUtil.isInternetConnected(this, findViewById<FrameLayout>(R.id.fragmentView)))
            return false
        if (SettingManager.getInstance().isBankUser && getUsername().isEmpty()) {
            username_edit_text.requestFocus()
            username_edit_text.error = getString(R.string.empty_error)
            return false
        }
        mPassword = getPasswordFromEditText()
        if (mPassword.isEmpty()) {
            password_layout_container.passwordEt.requestFocus()
            password_layout_container.passwordEt.error = getString(R.string.empty_error)
            return false
        }
        return true
    }

    private fun exchangeKey() {
        KeyExchanger.exchangeKey(object : KeyExchanger.Listener {
            override fun onFail() {
            }
        })
    }

    /**
     * Authenticates by session only when useSession is true and a general session id is stored;
     * otherwise it uses username and password. For example, useSession true with an empty stored
     * id still yields a username and password builder. userLogin passes false, so a login always
     * sends credentials.
     */
    private fun getAuthenticatedBuilder(
        username: String,
        password: String,
        useSession: Boolean
    ): BaseRequest.Builder {
        val generalSessionId = SessionIdManager.getInstance().generalSessionId
        return if (useSession && !generalSessionId.isNullOrEmpty())
            BaseRequest.Builder().sessionId(generalSessionId)
        else
            BaseRequest.Builder().username(username).password(password)
    }

    /**
     * Called from the post-login background run: it posts START_REFRESH_STATEMENT, then asks for
     * balances of every stored deposit and writes them back onto the matching stored accounts.
     * Every outcome, success or any failure, posts STOP_REFRESH_STATEMENT, so each start is paired
     * with a stop.
     */
    private fun getDepositStatement(){
        EventBusNotifier.getInstance().postAction(START_REFRESH_STATEMENT)
        val username = getUsername()
        val builder: GroupDepositStatementRequest.Builder =
            GroupDepositStatementRequest.Builder(getAuthenticatedBuilder(username, mPassword, true))
        val allDeposits = AccountManager.getInstance().allDeposits
        val request: GroupDepositStatementRequest =
            builder.balanceDeposits(allDeposits).build()
        ServiceGenerator.getInstance().createService(StatementService::class.java)
            .getDepositStatement(request)
            .enqueue(object : AppCallback<GroupDepositStatementResponse>(
                this@EnterPasswordActivity,
                "login"
            ) {

                override fun onRequestSuccess(
                    call: Call<GroupDepositStatementResponse>,
                    response: Response<GroupDepositStatementResponse>
                ) {
                    // Nickname and cif are replaced only when the reply carries a non-blank value,
                    // so a blank field keeps the earlier stored one.
                    if (response.body()?.name != null && !response.body()?.name!!
                            .isBlank()
                    ) {
                        SettingManager.getInstance().setUserNickname(response.body()!!.name)
                    }
                    if (response.body()?.cif != null && !response.body()?.cif!!
                            .isBlank()
                    ) {
                        AuthenticationManager.getInstance().setCif(response.body()!!.cif)
                    }

                    // Deposits in the reply with no stored account are skipped. Balance, blocked
                    // amount and currency are each copied only when non-null, so a missing value
                    // keeps the last known one, and setAccount then saves the changed account.
                    response.body()!!.balanceList?.forEach {
                        var d = AccountManager.getInstance().getAccountByDepositNumber(it.depositNumber)
                        if (d != null) {
                            it.balance?.toLong()?.let { d?.lastBalance = it }
                            it.blockedAmount?.toLong()?.let { d?.lastBlockedAmount = it }
                            if (it.currency != null)
                                d.currency = it.currency

                            AccountManager.getInstance().setAccount(d)
                        }
                    }
                    EventBusNotifier.getInstance().postAction(STOP_REFRESH_STATEMENT)
                }

                override fun onAuthenticationReject(
                    call: Call<GroupDepositStatementResponse>,
                    response: Response<GroupDepositStatementResponse>
                ) {
                    EventBusNotifier.getInstance().postAction(STOP_REFRESH_STATEMENT)
                }

                override fun onPasswordExpired(
                    call: Call<GroupDepositStatementResponse>,
                    response: Response<GroupDepositStatementResponse>
                ) {
                    EventBusNotifier.getInstance().postAction(STOP_REFRESH_STATEMENT)
                }

                override fun onFailure(
                    call: Call<GroupDepositStatementResponse>,
                    t: Throwable
                ) {
                    super.onFailure(call, t)
                    EventBusNotifier.getInstance().postAction(STOP_REFRESH_STATEMENT)
                }

                override fun onRequestFail(
                    call: Call<GroupDepositStatementResponse>,
                    response: Response<GroupDepositStatementResponse>,
                    errorMsg: String?
                ) {
                    super.onRequestFail(call, response, errorMsg)
                    EventBusNotifier.getInstance().postAction(STOP_REFRESH_STATEMENT)
                }
            })
    }

    /**
     * Trims the field text in both branches; the digit conversion runs only when the
     * convert_all_input_numbers_to_english_numbers flag is set, and it runs after trimming.
     */
    private fun getPasswordFromEditText(): String {
        return if (resources.getBoolean(R.bool.convert_all_input_numbers_to_english_numbers))
            StringUtil.convertToEnglishNumbers(
                password_layout_container.passwordEt.text.toString().trim()
            )
        else
            password_layout_container.passwordEt.text.toString().trim()
    }

    /**
     * Formatting the Editable through %s always yields a non-null String, which is then trimmed.
     */
    private fun getUsername(): String {
        return String.format("%s", username_edit_text.text).trim()
    }

    /**
     * Local check for guests. A correct password saves or clears the fingerprint-mapped password
     * and unlocks the app. A wrong one shows an error snackbar, with a separate message when the
     * password came from the fingerprint mapping instead of the field.
     */
    private fun guestLogin(password: String, isFromFingerprint: Boolean) {
        if (PasswordUtil.getInstance().isCorrectPass(password, true)) {
            SettingManager.getInstance().saveOrClearFingerprintMappedPassword(password)
            unLockApplication()
        } else
            SnackUtil.makeSnackBar(
                this,
                findViewById<FrameLayout>(R.id.fragmentView),
                0,
                SnackType.ERROR,
                getString(if (isFromFingerprint) R.string.mapped_password_error else R.string.app_password_error)
            )
    }

    /**
     * Only acts when IssuanceCardUtil reports a token. With stored cards and the list service
     * already called once, it fetches per-status updates; when the service was never called, it
     * fetches the full list. With no stored cards and the service already called, it fetches
     * nothing. Exceptions are caught, so this step cannot end the background run with an error.
     */
    private fun handleIssuanceCardTasks(){
        try{
            IssuanceCardUtil.getInstance().checkToken(
                this,
                object : IssuanceCardUtil.ITokenListener {
                    override fun onTokenExistence(token: String) {
                        if(AppDataSource.getInstance().allIssuanceCard.size>0 && AppPref.isIssueListServiceBeenCalledOnce()){
                            IssuanceCardUtil.getInstance().getLatestCardsIssuedListPerStatus()
                        } else if(!AppPref.isIssueListServiceBeenCalledOnce()){
                            IssuanceCardUtil.getInstance().getLatestCardsIssuedList()
                        }
                    }
                    override fun onIssuanceCardDisable() {}
                })
        }catch (exception: Exception){ }
    }

    private fun initLayout() {
        setActionBarTitle(getString(R.string.bank_name))
        registerWidgets()
    }

    /**
     * Shared entry for the commit button, the IME done action and the guest auto-login watcher.
     * The keyboard is hidden before validation, and the user type decides between the server path
     * and the local path.
     */
    private fun login() {
        Utils.hideKeyboard(this)
        if (!checkValidation())
            return
        if (SettingManager.getInstance().isBankUser) {
            userLogin()
        } else {
            guestLogin(mPassword, false)
        }
    }

    /**
     * Reached only from a successful server login. It records analytics and the successful-login
     * flag that isFingerPrintAuthStartAvailable reads, and stores the username, the general
     * password and the CBC-saved password. It also resets cardless-user authentication before
     * anything else happens.
     */
    private fun loginSuccess(username: String, password: String) {
        AnalyticsUtil.trackLoginSuccessful()
        AppPref.setSuccessfulLastLogin(true)
        logHighLevelEvent(CustomEvent.LoginEvent("login"))
        AuthenticationManager.getInstance().setGeneralPassword(password)
        AuthenticationManager.getInstance().username = username
        SettingManager.getInstance().savePasswordCBC(password)
        SettingManager.getInstance().resetAuthenticationOfCardLessUsers()
        // runBackgroundTasks runs on an io thread, so the network calls it enqueues do not hold up
        // the navigation below.
        backgroundDisposable =  Observable.fromCallable(this::runBackgroundTasks)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe {backgroundDisposable?.dispose()}

        // When registration was already complete, the caller simply gets RESULT_OK. Otherwise
        // registration is marked complete and app lock is switched on. The main screen then opens
        // directly if deposits are stored, or after an account refresh whose result comes back
        // through onAuthenticationComplete.
        if (SettingManager.getInstance().isRegisterComplete) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE)
            SettingManager.getInstance().setAppLock(true)
            if (AccountManager.getInstance().isDepositAvailable) {
                startMainActivity(null)
            } else {
                AuthenticationManager.getInstance().generalAuthentication(this, REFRESH_ACCOUNTS_REQUEST)
            }
        }
    }

    /**
     * Repeats the storage steps of loginSuccess but skips the background run, the cardless reset
     * and the account refresh. The set_password extra travels either in the result to the caller
     * or inside the intent that startMainActivity copies.
     */
    private fun loginSuccessWithExpiredPassword(username: String, password: String) {
        AnalyticsUtil.trackLoginSuccessful()
        AppPref.setSuccessfulLastLogin(true)
        val intent = Intent()
        intent.putExtra("set_password", true)
        logHighLevelEvent(CustomEvent.LoginEvent("login"))
        AuthenticationManager.getInstance().setGeneralPassword(password)
        AuthenticationManager.getInstance().username = username
        SettingManager.getInstance().savePasswordCBC(password)
        if (SettingManager.getInstance().isRegisterComplete) {
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE)
            SettingManager.getInstance().setAppLock(true)
            startMainActivity(intent)
        }
    }

    /**
     * Only the password watcher is disposed here; backgroundDisposable is left to dispose itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    override fun onPause() {
        super.onPause()
        Utils.hideKeyboard(this)
    }

    /**
     * Failure and success both open the main screen, so a failed account refresh never blocks
     * entry after login.
     */
    private fun onUpdateAccountsFailed() {
        startMainActivity(null)
    }

    private fun onUpdateAccountsSuccess() {
        startMainActivity(null)
    }

    /**
     * Focuses the username field only when it is both shown and editable; in every other case
     * onWindowFocusChanged moves focus to the password field.
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<FrameLayout>(R.id.username_container).visibility == View.VISIBLE) {
            if (username_edit_text.isEnabled)
                username_edit_text.requestFocus()
        }
    }

    /**
     * The statement refresh and the wallet fetch share one try block, so a throw from the first
     * skips the wallet fetch. The issuance-card step sits outside that block and has its own
     * catch.
     */
    private fun runBackgroundTasks() {
        try{
            getDepositStatement()

            val walletEnabled = AppPref.isWalletEnabled()
            if (walletEnabled) {
                WalletUtil.getWallets(this)
            }
        }catch (exception: Throwable){

        }
        handleIssuanceCardTasks()
    }

    /**
     * Uses the credentials handed back by general authentication. Only a reply listing at least
     * one related deposit updates the accounts and the refresh time, and updateAccounts then opens
     * the main screen. Every error callback and an empty or missing list open it through
     * onUpdateAccountsFailed.
     */
    private fun sendUpdateAccountsRequest(authenticatedBuilder: BaseRequest.Builder?) {
        startProgress()
        val request = AccountListRequest.Builder(authenticatedBuilder).build()

        ServiceGenerator.getInstance().createService(UserService::class.java)
            .getAccounts(request)
            .enqueue(object : AppCallback<AccountListResponse>(this@EnterPasswordActivity, "get_accounts") {

                override fun onRequestSuccess(
                    call: Call<AccountListResponse>,
                    response: Response<AccountListResponse>
                ) {
                    val deposits = response.body()?.relatedDeposits
                    if (deposits != null && deposits.size > 0) {
                        updateAccounts(deposits)
                        AppPref.setLastRefreshAccountsTime(System.currentTimeMillis())
                    } else {
                        onUpdateAccountsFailed()
                    }
                }

                override fun onAuthenticationReject(
                    call: Call<AccountListResponse>,
                    response: Response<AccountListResponse>
                ) {
                    onUpdateAccountsFailed()
                }

                override fun onSessionIdExpired(
                    call: Call<AccountListResponse>,
                    response: Response<AccountListResponse>
                ) {
                    onUpdateAccountsFailed()
                }

                override fun onPasswordExpired(
                    call: Call<AccountListResponse>,
                    response: Response<AccountListResponse>
                ) {
                    onUpdateAccountsFailed()
                }

                override fun onNullResponse(call: Call<AccountListResponse>) {
                    onUpdateAccountsFailed()
                }

                override fun onRequestTimeOut(call: Call<AccountListResponse>, t: Throwable) {
                    onUpdateAccountsFailed()
                }

                override fun onRequestFail(
                    call: Call<AccountListResponse>,
                    response: Response<AccountListResponse>,
                    errorMsg: String
                ) {
                    onUpdateAccountsFailed()
                }
            })
    }

    /**
     * Copies the optional intent so that extras such as set_password carry over. It chooses
     * AgreementActivity when its rules must be shown and MainActivity otherwise. Every launch adds
     * CLEAR_TOP with NEW_TASK and the two authorization extras; key exchange and the database sync
     * start before the launch, and offers are requested after finish.
     */
    private fun startMainActivity(data: Intent?) {
        exchangeKey()
        MigrateDB.syncSqliteAndSyncDB()
        var intent = Intent()
        if (data != null) {
            intent = Intent(data)
        }
        intent.setClass(
            this,
            if (AgreementActivity.shouldShowAppRules()) AgreementActivity::class.java else MainActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("request_cloud", true)
        intent.putExtra("is_authorized", true)
        startActivity(intent)
        finish()
        SplashActivity.getOffers(this)
    }

    /**
     * Reconciles stored accounts with the server list in three passes: keep the stored cards the
     * server still lists, delete the other non-manual cards, then add new deposits or update
     * existing ones and upsert each into the self contact. For example, with A, B and manual M
     * stored and A, C returned, B is deleted, M is kept, A is updated and C is added.
     */
    private fun updateAccounts(depositData: List<AccountListResponse.RelatedDeposit>) {
        val defaultCards = ArrayList<AccountCard>()
        val deleteCards = ArrayList<AccountCard>()
        for (deposit in depositData) {
            val savedAccountCard =
                AccountManager.getInstance().getAccountByDepositNumber(deposit.depositNumber)
            if (savedAccountCard != null) {
                defaultCards.add(savedAccountCard)
            }
        }
        for (card in AccountManager.getInstance().accountCards) {
            if (!defaultCards.contains(card) && !card.isManual) {
                deleteCards.add(card)
            }
        }
        for (card in deleteCards) {
            AccountManager.getInstance().deleteAccountCard(card)
        }
        for (deposit in depositData) {
            val savedAccountCard =
                AccountManager.getInstance().getAccountByDepositNumber(deposit.depositNumber)
            if (savedAccountCard == null) {
                GetMerchantAccount()
                val card = AccountManager.getInstance().addAccount(AccountCard(deposit))
                ContactManager.getInstance().upsertAccountToSelfContact(this, card)
            } else {
                savedAccountCard.updateAccountCard(deposit)
                ContactManager.getInstance().upsertAccountToSelfContact(this, savedAccountCard)
            }
        }
        onUpdateAccountsSuccess()
    }

    /**
     * Repeats the connection check because the fingerprint path reaches this method without
     * checkValidation. The request carries the stored national code and the cif, or an empty
     * string when no cif is stored.
     */
    private fun userLogin() {
        if (!NetworkUtil.isInternetConnected(this, findViewById<FrameLayout>(R.id.fragmentView)))
            return

        AnalyticsUtil.trackLoginButton()
        startProgress()

        val c = getUsername()
        // Since useSession is false, this builder only carries the username and password into the
        // login request and never a session id.
        val builder = getAuthenticatedBuilder(c, mPassword, false)

        val request: LoginRequest = LoginRequest.Builder().username(builder.username)
            .password(builder.password).nationalCode(SettingManager.getInstance().nationalCode)
            .cif(if (AuthenticationManager.getInstance().cif != null) AuthenticationManager.getInstance().cif else "").build()
        ServiceGenerator.getInstance().createService(UserService::class.java).loginV2(request)
            .enqueue(object : AppCallback<LoginResponse>(
                this@EnterPasswordActivity,
                "login"
            ) {
                // Stores the JWT, the cookie and the wallet token from the reply, and updates cif
                // only when non-blank. It then sets hasLoggedIn and continues with the username
                // captured when the request was built and the current mPassword.
                override fun onRequestSuccess(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>
                ) {
                    response.body()?.jwToken.let { SettingManager.getInstance().setJWToken(it) }
                    response.body()?.cookie.let { SettingManager.getInstance().setCookieKey(it) }
                    response.body()?.walletToken.let { AppPref.setWalletToken(it) }
                    if (response.body()?.cif != null && !response.body()?.cif!!.isBlank()) {
                        AuthenticationManager.getInstance().cif = response.body()?.cif
                    }
                    hasLoggedIn = true
                    loginSuccess(c, mPassword)
                }

                // After the base handling, focus returns to the password field, the fingerprint
                // prompt closes and the successful-login flag is cleared. As a result,
                // isFingerPrintAuthStartAvailable is false for bank users until the next
                // successful server login.
                override fun onAuthenticationReject(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>
                ) {
                    super.onAuthenticationReject(call, response)
                    password_layout_container.passwordEt.apply {
                        requestFocus()
                    }

                    dismissFingerPrint()
                    AppPref.setSuccessfulLastLogin(false)
                }

                // An expired password still counts as a successful login; the user moves on with
                // the set_password extra so that a new password can be set.
                override fun onPasswordExpired(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>
                ) {
                    loginSuccessWithExpiredPassword(c, mPassword) }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    super.onFailure(call, t)
                }

                // Session expiry and timeout are overridden with empty bodies, so the base
                // handling for these two cases does not run for the login request.
                override fun onSessionIdExpired(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>
                ) { }

                override fun onRequestTimeOut(call: Call<LoginResponse>, t: Throwable) {}
                override fun onRequestFail(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>,
                    errorMsg: String?
                ) {

                    super.onRequestFail(call, response, errorMsg)
                    // Error code 9 means the key exchange has to be done again
                    if (errorMsg != null && errorMsg.endsWith(",9")) {
                        // An error toast is shown and a new key exchange is started; the login
                        // itself is not retried, so the user has to submit again.
                        ErrorToast(getString(R.string.exchanging_key_was_not_sent)).show(Toast.LENGTH_LONG)
                        exchangeKey()
                    }
                }
            })
    }

    /**
     * Takes the password mapped to the fingerprint instead of the field, skips checkValidation,
     * and then follows the same server or local route as login.
     */
    override fun fingerprintConfirmed() {
        mPassword = SettingManager.getInstance().fingerprintMappedPassword
        if (SettingManager.getInstance().isBankUser)
            userLogin()
        else
            guestLogin(mPassword, true)
    }

    /**
     * Always true for guests; for bank users it is true only when the last server login succeeded.
     */
    override val isFingerPrintAuthStartAvailable: Boolean get() {
        return AppPref.isSuccessfulLastLogin() || !SettingManager.getInstance().isBankUser
    }

    /**
     * Requires API 23 or later, fingerprint support, a bank user and no stored username; all four
     * must hold for the switch to be shown.
     */
    override val isFingerPrintSwitchAvailable: Boolean get() {
        var username = AuthenticationManager.getInstance().username
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                FingerPrintHandler.isSupportFingerPrint(this) &&
                username.isNullOrEmpty() &&
                SettingManager.getInstance().isBankUser
    }

    /**
     * Reached after the generalAuthentication that loginSuccess starts; the code and the
     * transaction id are ignored, and only the returned builder is used.
     */
    override fun onAuthenticationComplete(
        authenticationCode: Int,
        authenticatedBuilder: BaseRequest.Builder?,
        transactionId: Long
    ) {
        sendUpdateAccountsRequest(authenticatedBuilder)
    }

    /**
     * The first press shows a 1500 ms snackbar and sets the flag; a second press within 2000 ms
     * finishes the activity.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce)
            finish()
        doubleBackToExitPressedOnce = true
        SnackUtil.makeSnackBar(
            this,
            findViewById<FrameLayout>(R.id.fragmentView),
            1500,
            SnackType.NORMAL,
            getString(R.string.press_back_again)
        )
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Incomplete card information, like an incomplete registration below, still leads to the main
     * screen without refreshing accounts.
     */
    override fun onCardInformationNotComplete(authenticationCode: Int, transactionId: Long) {
        onUpdateAccountsFailed()
    }

    /**
     * registerWidgets, called from initLayout, must run before setListeners, because the listeners
     * use the lateinit fields and the visibility that it sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkSavedPassAndSession()
        initLayout()
        setListeners()
        setActionBarVisibility(false)
    }

    override fun onRegisterNotComplete(authenticationCode: Int, transactionId: Long) {
        onUpdateAccountsFailed()
    }

    /**
     * Looks up both edit fields before checkItemsVisibility, which writes into username_edit_text.
     * The password field is capped at the configured maximum length. When
     * force_username_constraint is off, a plain TextKeyListener replaces the username field's key
     * listener.
     */
    fun registerWidgets() {
        username_edit_text  =  findViewById(R.id.username_edit_text)
        password_layout_container = findViewById(R.id.password_layout_container)
        password_layout_container.setVisibilityQaBtn(false)
        password_layout_container.setIconVisibilty(false)
        password_layout_container.setHint(getString(R.string.account_password))
        password_layout_container.setMaxLength(resources.getInteger(R.integer.mobile_bank_password_max_old))
        password_layout_container.setVisibilityCvv2(View.GONE)
        if (resources.getBoolean(R.bool.new_mobilebank_pass_style_enabled) && AppPref.isPasswordInNewStyle()) {
            password_layout_container.setKeyboardMode(false)
        }
        if (!resources.getBoolean(R.bool.force_username_constraint)) {
            username_edit_text.keyListener = TextKeyListener.getInstance()
        }
        checkItemsVisibility()
        outer = findViewById(R.id.actionbar_logo)
        val helpImage = outer.findViewById<View>(R.id.icon_help) as ImageView
        helpImage.visibility = View.VISIBLE
        helpImage.setOnClickListener {
            supportDialog = SupportCallDialog()
            supportDialog!!.showDialog(this)
        }
    }

    /**
     * The switch's check-change listener is attached only when its container is visible, so
     * checkItemsVisibility must already have run; the container's click handler always toggles the
     * switch.
     */
    override fun setListeners() {
        super.setListeners()

        findViewById<ConstraintLayout>(R.id.fingerPrintSwitch_container).setOnClickListener {
            findViewById<SwitchCompat>(R.id.finger_print_lock_switch_compact).isChecked =
                !findViewById<SwitchCompat>(R.id.finger_print_lock_switch_compact).isChecked
        }

        if (findViewById<ConstraintLayout>(R.id.fingerPrintSwitch_container).visibility == View.VISIBLE) {
            findViewById<SwitchCompat>(R.id.finger_print_lock_switch_compact).setOnCheckedChangeListener { compoundButton, b ->
                if (b && !SettingFragment.fingerPrintEnrolled(this)) {
                    SnackUtil.makeSnackBar(
                        this,
                        findViewById<FrameLayout>(R.id.container),
                        0,
                        SnackType.NORMAL,
                        resources.getString(R.string.no_finger_enrolled),
                        resources.getString(R.string.enroll_fingers_setting),
                        {
                            startActivityForResult(
                                Intent(Settings.ACTION_SECURITY_SETTINGS),
                                0
                            )
                        },
                        null
                    )
                    SettingManager.getInstance().setFingerPrintLock(false)
                    findViewById<SwitchCompat>(R.id.finger_print_lock_switch_compact).isChecked =
                        false
                } else
                    SettingManager.getInstance().setFingerPrintLock(b)
            }
        }

        // The IME done action logs the event, calls login and consumes it; any other action
        // returns false so that default handling continues.
        password_layout_container.passwordEt
            .setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    logLeveledEvent(
                        CustomEvent.EventLoggingLevel.HIGH,
                        CustomEvent.CustomEvent("login", "password_edittext_ime_action_done", null)
                    )
                    login()
                    return@OnEditorActionListener true
                }
                false
            })

        // Guest users with no stored username get auto-login. After 150 ms without typing, the
        // trimmed text is checked locally, and a match calls login with no button press. minLenght
        // is the smaller of 4 and the configured minimum; for example, a minimum of 6 gives 4, so
        // checks start at the fourth character.
        var username = AuthenticationManager.getInstance().username
        if (username.isNullOrEmpty()
            && !SettingManager.getInstance().isBankUser
        ) {
            val minLenght =
                Math.min(4, resources.getInteger(R.integer.mobile_bank_password_min))
            disposable = RxTextView.afterTextChangeEvents(password_layout_container.passwordEt).debounce(
                150L,
                TimeUnit.MILLISECONDS
            )
                .observeOn(AndroidSchedulers.mainThread()).map { trimEditText: TextViewAfterTextChangeEvent ->
                    trimEditText.view().text.toString().trim()
                }.subscribe { trimText ->
                    if (trimText.length < minLenght)
                        return@subscribe
                    if (PasswordUtil.getInstance().isCorrectPass(trimText, true)) {
                        logLeveledEvent(
                            CustomEvent.EventLoggingLevel.HIGH,
                            CustomEvent.CustomEvent("login", "password_edittext_ime_action_done", null)
                        )
                        login()
                    }
                }
        }

        // Confirming the dialog stores the new username in AuthenticationManager and shows it in
        // the read-only field.
        findViewById<AppCompatImageView>(R.id.username_edit_image).setOnClickListener {
            val username = AuthenticationManager.getInstance().username
            UsernameEditBottomDialog(this, username, object : UsernameEditBottomDialog.Listener {
                override fun onOkButtonClicked(username: String) {
                    AuthenticationManager.getInstance().username = username
                    username_edit_text.setText(username)
                }
            }).show()
        }

        // rootView is the snackbar anchor passed to the shared forgot-password handler.
        findViewById<CustomButton>(R.id.forgot).setOnClickListener {
            resetMobileBankPassword(this, rootView)
        }

        findViewById<CustomButton>(R.id.commit_button).setOnClickListener {
            logLeveledEvent(
                CustomEvent.EventLoggingLevel.HIGH,
                CustomEvent.CustomEvent("login", "login_button", null)
            )
            login()
        }
    }

    /**
     * Each time the window gains focus, the password field gets focus and the keyboard, except
     * when the username field is shown and editable; in that case the focus from onResume stays on
     * the username.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (findViewById<FrameLayout>(R.id.username_container).visibility == View.VISIBLE) {
            if (username_edit_text.isEnabled)
                return
        }
        password_layout_container.passwordEt.apply {
            requestFocus()
        }
        Utils.showKeyboard(password_layout_container.passwordEt, this)
    }

    companion object {
        /**
         * Action codes posted through EventBusNotifier before and after the statement refresh.
         */
        const val START_REFRESH_STATEMENT = 1
        const val STOP_REFRESH_STATEMENT = 2
        /**
         * Passed as the authentication code to generalAuthentication; onAuthenticationComplete
         * does not read it back.
         */
        private const val REFRESH_ACCOUNTS_REQUEST = 1001

        /**
         * Becomes true after a successful server login; nothing in this class sets it back to
         * false.
         */
        @JvmStatic
        var hasLoggedIn = false

        @JvmStatic
        fun resetMobileBankPassword(context: Context, rootView: View) {
            val url = AppPref.getForgotPasswordUrl()
            if (url.length < 10) {
                SnackUtil.makeSnackBar(
                    context,
                    rootView,
                    -2,
                    SnackType.ERROR,
                    context.getString(R.string.go_to_bank_or_call),
                    MBankApplication.appContext.getString(R.string.call),
                    {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("tel:${context.getString(R.string.bank_support_tel_number)}")
                            )
                        )
                    },
                    FontSize.MEDIUM
                )
            } else {
                try {
                    var uri = Uri.parse(url)
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        uri = Uri.parse("https://$url")
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
