/*
 * Finishes online deposit onboarding as soon as it is constructed. The init block checks several
 * guards, sends the open deposit token and a transformed password to the setup API, and stores the
 * returned username. Next it authenticates with request code 1001 and fetches the account list. It
 * saves the first related deposit as an account, then shows a completion dialog that opens
 * fragment 1067 for that account. The isStartSync flag and the stored register status keep the
 * flow from starting twice.
 */
package com.lannedor.mbank.network.openDeposit.setupMobileBank

import android.os.Bundle
import android.os.Handler

import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.AnalyticsUtil
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.ContactManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.BaseActivity
import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.enums.RegisterStatus
import com.lannedor.mbank.enums.SnackType
import com.lannedor.mbank.enums.UserStatus
import com.lannedor.mbank.interfaces.AuthenticationListener
import com.lannedor.mbank.interfaces.SyncCallBack
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.request.AccountListRequest
import com.lannedor.mbank.network.response.AccountListResponse
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.util.AES
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.NetworkUtil
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.view.dialogs.CustomDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject

import kotlin.jvm.JvmField

import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

class SetupMobileBank(var activity: BaseActivity?) : AuthenticationListener {
    /**
     * Assigned in its initializer, which runs before the init block below, so the setup call can
     * use it right away.
     */
    @Inject
    @JvmField
    var getApiInterface: ApiServiceDaggerOnlineDeposit = MBankApplication.getComponent().apiOnlineDeposit
    /**
     * Set when setup starts; only the account list's null or failure callbacks clear it.
     */
    private var isStartSync = false

    /**
     * Every construction runs the guard chain; activity must be non-null whenever the flow reaches
     * its progress dialog.
     */
    init {
        getUserNameAndUpdateAccounts()
    }

    private fun addAccounts(accounts: List<AccountListResponse.RelatedDeposit>) {
        // Only the first related deposit is used; an empty list returns without adding any
        // account.
        val relatedDeposit = accounts.firstOrNull() ?: run {
            activity!!.dismissProgressDialogWithDetail()
            return
        }
        val newAccount = AccountCard(relatedDeposit)
        ContactManager.getInstance().upsertAccountToSelfContact(MBankApplication.appContext, newAccount)
        AnalyticsUtil.trackOpenDepositGetAccountSuccessful()
        // The id returned by AccountManager becomes the AccountId that the fragment receives.
        val accountId = AccountManager.getInstance().addAccount(newAccount).id
        openAccountManagement(accountId)
    }

    private fun getUserNameAndUpdateAccounts() {
        if (isStartSync)
            return

        if (!NetworkUtil.isInternetConnected())
            return

        // After onNext below sets COMPLETE, later constructions stop here.
        if (SettingManager.getInstance().registerStatus === RegisterStatus.COMPLETE)
            return

        val openDepositToken = SettingManager.getInstance().getOpenDepositToken()
        if (openDepositToken.isNullOrEmpty())
            return

        val username = AuthenticationManager.getInstance().getUsername()
        // The setup call runs only when no username is stored; if one exists, nothing happens.
        if (username.isNullOrEmpty()) {
            activity!!.showProgressDialogWithDetail(activity!!.resources.getString(R.string.please_wait), activity!!.resources.getString(R.string.getting_username_and_mobile_bank_setup))
            isStartSync = true
            AnalyticsUtil.trackOpenDepositGetUsernameProcessStart()
            // The stored password is decrypted and passed through AES.crypto under a key made from
            // the API key's bytes; the result is sent as newPassword.
            val apiKey = BaseRequest.getAPIKey()
            val key_aes = SecretKeySpec(apiKey.toByteArray(), "AES")
            val mPassword = SettingManager.getInstance().getDecryptedPasswordCBC()
            val paostr = AES.crypto(key_aes, mPassword, false)

            setupMobileBank(SetupMobileBankRequest(openDepositToken, paostr))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(setupMobileBankDisposableObserver())
        }
    }

    private fun openAccountManagement(accountId: Long) {
        activity!!.dismissProgressDialogWithDetail()
        // Handler() uses the calling thread's Looper; the dialog shows 500 ms after the progress
        // dialog is dismissed.
        val handler = Handler()
        handler.postDelayed({
            CustomDialog().showDialog(activity,
                    SettingManager.getInstance().userNickname,
                    MBankApplication.appContext.resources.getString(R.string.online_deposit_is_done),
                    MBankApplication.appContext.resources.getString(R.string.online_deposit_complte),
                    MBankApplication.appContext.resources.getString(R.string.get_card_password),
                    Runnable {

                        val bundle = Bundle()
                        bundle.putLong("AccountId", accountId)
                        // Clicking the dialog's action opens fragment 1067 with the new account id
                        // under the key AccountId.
                        activity!!.openFragment(1067, bundle)

                    })
        }, 500)

    }

    private fun refreshAccount() {
        val mPassword = SettingManager.getInstance().getDecryptedPasswordCBC()
        // Request code 1001 ties the result to the branch in onAuthenticationComplete.
        AuthenticationManager.getInstance().generalAuthentication(this, 1001, mPassword)
    }

    override fun onCardInformationNotComplete(authenticationCode: Int, transactionId: Long) {}

    override fun onRegisterNotComplete(authenticationCode: Int, transactionId: Long) {}

    override fun onAuthenticationComplete(authenticationCode: Int, authenticatedBuilder: BaseRequest.Builder, transactionId: Long) {
        // Only code 1001 is handled; any other authentication result is ignored.
        when (authenticationCode) {
            1001 -> sendUpdateAccountsRequest(authenticatedBuilder)
        }
    }

    private fun sendUpdateAccountsRequest(authenticatedBuilder: BaseRequest.Builder) {
        activity!!.showProgressDialogWithDetail(activity!!.resources.getString(R.string.please_wait), activity!!.resources.getString(R.string.getting_accounts))
        // The account list request is built from the authenticated builder, so it carries the
        // authentication state.
        val request = AccountListRequest.Builder(authenticatedBuilder).build()

        val service = ServiceGenerator.getInstance().createService(UserService::class.java)
        val call = service.getAccounts(request)
        call.enqueue(object : SyncCallBack<AccountListResponse>() {
            override fun onNullResponse(call: Call<AccountListResponse>) {
                super.onNullResponse(call)
                activity!!.dismissProgressDialogWithDetail()
                // Clearing the flag here lets a later construction retry the flow.
                isStartSync = false
            }

            override fun onRequestFail(call: Call<AccountListResponse>, response: Response<AccountListResponse>, errorMsg: String?, errCode: Int) {
                super.onRequestFail(call, response, errorMsg, errCode)
                activity!!.dismissProgressDialogWithDetail()
                isStartSync = false
            }

            override fun onRequestSuccess(call: Call<AccountListResponse>, response: Response<AccountListResponse>) {
                super.onRequestSuccess(call, response)
                // On success, the deposits are stored and the refresh time is recorded in epoch
                // milliseconds.
                addAccounts(response.body()!!.relatedDeposits)
                AppPref.setLastRefreshAccountsTime(System.currentTimeMillis())
            }
        })
    }

    private fun setupMobileBank(request: SetupMobileBankRequest): Observable<SetupMobileBankResponse> {
        return getApiInterface.setupMobileBank(request)
    }

    private fun setupMobileBankDisposableObserver(): DisposableObserver<SetupMobileBankResponse> {
        return object : DisposableObserver<SetupMobileBankResponse>() {
            override fun onNext(response: SetupMobileBankResponse) {
                // Register status is set to COMPLETE before refreshing, so the guard in
                // getUserNameAndUpdateAccounts blocks any repeat setup.
                SettingManager.getInstance().registerStatus = RegisterStatus.COMPLETE
                AuthenticationManager.getInstance().setUsername(response.getUsername())
                SettingManager.getInstance().userStatus = UserStatus.BankUser
                AnalyticsUtil.trackOpenDepositGetUsernameSuccessful()
                refreshAccount()
            }

            override fun onError(e: Throwable) {
                activity!!.dismissProgressDialogWithDetail()
                // The message is parsed from the HTTP error body; a throwable that is not an
                // HttpException passes null to the parser.
                val error = NetworkUtil.parseOpenDepositError((e as? HttpException)?.response()?.errorBody()).getError_message()
                SnackUtil.makeSnackBar(activity, activity!!.rootView, 0, SnackType.ERROR,
                        error)
            }

            /**
             * All the work happens in onNext, so completion needs no action.
             */
            override fun onComplete() {

            }
        }
    }
}
