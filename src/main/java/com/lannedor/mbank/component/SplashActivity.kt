/*
 * Runs the app's launch screen and decides where the user goes next. onCreate draws the animated
 * logo and version label, wires the dialog listeners, starts runBackgroundTasks on an IO thread,
 * and then makes sure a public key is stored before calling initHandler. When the key is missing,
 * getPublicKey calls initHandler itself, so the handler runs once either way. initHandler waits
 * 1.2 s unless the launch carried a notification_mode extra, then checks for a debuggable build,
 * reverse engineering tools and root. Each check either shows a blocking AlertDialog or reaches
 * openNextActivity, which picks the next screen from registration and user status and forwards
 * deep-link or notification extras.
 */
package com.lannedor.mbank.component

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.lannedor.checkversionclient.IResponseCallback
import com.lannedor.checkversionclient.Response
import com.lannedor.cloud.Cloud
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.AppLog
import com.lannedor.mbank.common.BankInfoManager
import com.lannedor.mbank.common.ContactManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.common.SmsParser
import com.lannedor.mbank.common.TransactionTypeManager
import com.lannedor.mbank.core.network.service.ApiService_dagger
import com.lannedor.mbank.core.pojo.dailyRecommends.DailyRecommends
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.databaseModel.Recommend
import com.lannedor.mbank.db.MigrateDB
import com.lannedor.mbank.db.SyncDatabase
import com.lannedor.mbank.enums.UserStatus
import com.lannedor.mbank.firebase.FirebaseManager
import com.lannedor.mbank.model.TipModels
import com.lannedor.mbank.model.mBankConfig.MBankConfig
import com.lannedor.mbank.network.NetworkCheckReceiver
import com.lannedor.mbank.network.NoCryptoServiceGenerator
import com.lannedor.mbank.network.request.PublicKeyRequest
import com.lannedor.mbank.network.response.PublicKeyResponse
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.notification.WeeklyCheckingReceiver
import com.lannedor.mbank.payboom.MyPayBoomListener
import com.lannedor.mbank.productrecommend.BillNotificationUtil
import com.lannedor.mbank.productrecommend.InternetProductNotificationUtil
import com.lannedor.mbank.util.DeviceUtil
import com.lannedor.mbank.util.NetworkUtil
import com.lannedor.mbank.util.PayBoomUtil
import com.lannedor.mbank.util.RootUtil
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.payboom.PayBoomInitialData
import com.lannedor.mbank.util.security.KeyExchanger
import com.lannedor.mbank.util.transaction.HesabetUtil
import com.lannedor.mbank.util.transaction.TagUtil
import com.lannedor.mbank.view.CustomTextView
import com.lannedor.mbank.view.MessageToast
import com.lannedor.mbank.view.alert.AlertClickListener
import com.lannedor.mbank.view.dialogs.AlertDialog
import com.lannedor.mbank.workmanager.DailyWorker
import com.asredanesh.payboom.core.PBCore
import com.asredanesh.payboom.models.Promotion
import com.jaredrummler.android.widget.AnimatedSvgView
import com.orm.SugarRecord

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback

/**
 * The listener fields are read when a dialog is built, and alertDialog plus onClickedConfirmRoot
 * are shared between the root and debug dialogs and their callbacks.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Holds the subscription to runBackgroundTasks so that its own result handler can dispose it.
     */
    private lateinit var backgroundDisposable: Disposable
    private var alertReverseClickListener: AlertClickListener? = null
    private var alertDialog: AlertDialog? = null
    private val splashHandler = Handler(Looper.getMainLooper())
    private var alertClickListener: AlertClickListener? = null
    /**
     * Becomes true once the user has answered a dialog's confirm button, which stops onSkip from
     * showing the dialog again.
     */
    internal var onClickedConfirmRoot = false

    @Inject
    @JvmField
    var firebaseManager: FirebaseManager = MBankApplication.getComponent().mFirebaseManger()!!

    /**
     * Filled eagerly from the component like firebaseManager; panelServices assigns it again
     * before it is used.
     */
    @Inject
    @JvmField
    var apiServiceDagger: ApiService_dagger = MBankApplication.getComponent().apiInterface!!


    /**
     * exit when the app is debuggable or a reverse engineering app is installed, otherwise check root
     */
    private fun checkDebuggableMode() {
        // Any exception thrown while reading flags or probing for tools falls through to the root
        // check, so a failing probe never blocks the launch.
        try {
            // `and` binds tighter than `!=` in Kotlin, so the flag mask is tested first and then
            // OR-ed with a live debugger check.
            val isDebuggable = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 || Debug.isDebuggerConnected()

            if (!isDebuggable) {
                if (RootUtil.isReverseEngineeringInstalled()) showAlertAndExit(getString(R.string.reverse_app_is_install))
                else checkDeviceRootMode()

            } else showAlertAndExit(getString(R.string.app_is_debaggable_run))
        } catch (e: Exception) {
            // Without this fallback, an exception during the checks would leave the splash screen
            // with no next step.
            checkDeviceRootMode()
        }
    }

    /**
     * check device is rooted or not
     */
    private fun checkDeviceRootMode() {
        // The rooted state is recorded for analytics whether or not the user is later allowed
        // through.
        if (RootUtil.isDeviceRooted()) {
            logRootedDevice()
        }

        // A stored confirmation only counts while restrict_rooted_devices is false. Example:
        // rooted device, flag false, user confirmed earlier, so openNextActivity runs with no
        // dialog. With the flag true, the dialog appears on every launch.
        if (SharedPreferencesUtil.loadBoolean("IS_USER_CONFIRM_ROOT_MODE_DEVICE", false) &&
                !resources.getBoolean(R.bool.restrict_rooted_devices)) {
            openNextActivity()
        } else {
            // The stored confirmation is reset before the dialog is shown, so only a fresh click
            // in alertClickListener.onClick can allow a rooted device through.
            if (RootUtil.isDeviceRooted()) {
                onClickedConfirmRoot = false
                SharedPreferencesUtil.saveBoolean("IS_USER_CONFIRM_ROOT_MODE_DEVICE", false)
                // alertClickListener is captured here at construction time, so setListener must
                // have run first, which onCreate ensures.
                alertDialog = AlertDialog(this, R.layout.alert_view, false,
                        alertClickListener, getString(R.string.device_is_rooted))
                alertDialog!!.setCanceledOnTouchOutside(false)
                alertDialog!!.show()
            } else {
                openNextActivity()
            }
        }
    }

    private fun checkEmulator() {
        // Only shows a toast and never blocks the launch.
        if (VirtualDeviceChecker.getInstance(this@SplashActivity).isVirtualDevice) {
            Toast.makeText(this@SplashActivity, "is Emulator", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Returns true and starts a second fetch when the stored phone number appears in testPhones.
     * In that case the caller skips saving the regular config and waits for the test config. If
     * that fetch fails, neither config is saved on this launch.
     */
    private fun checkTesterPhoneNumber(body: MBankConfig): Boolean {
        val testPhones = body.testPhones
        if (testPhones != null && testPhones.contains(SettingManager.getInstance().phoneNumber)) {
            Cloud.getInstance(MBankApplication.appContext).getObjectAsync("MBank_Config_Pre",
                    MBankConfig::class.java, object : IResponseCallback<MBankConfig> {
                override fun onResponse(response: Response<MBankConfig>) {
                    if (response.isSuccessful) {
                        // Passing true skips the tester check inside handleMBankConfigResponse, so
                        // a test config listing the same phone cannot start another fetch.
                        handleMBankConfigResponse(response.body()!!, true)
                    }
                }

                override fun onFailure(throwable: Throwable) {}
            })
            return true
        }
        return false
    }

    private fun checkToContinue() {
        checkDebuggableMode()
    }

    private fun dailyRecommendationDisposableObserver(): DisposableObserver<DailyRecommends> {
        return object : DisposableObserver<DailyRecommends>() {
            /**
             * Any exception from storing the recommendations is only printed, and stream errors
             * and completion are ignored.
             */
            override fun onNext(t: DailyRecommends) {
                try {
                    handleDailyRecommendsResponse(t)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }
    }

    private fun doYouKnowDisposableObserver(): DisposableObserver<List<TipModels>> {
        return object : DisposableObserver<List<TipModels>>() {
            /**
             * Appends the received tips to AppDataSource; errors are dropped silently.
             */
            override fun onNext(tipModels: List<TipModels>) {
                AppDataSource.getInstance().addTips(tipModels)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {
            }
        }
    }

    private fun getDailyRecommends(): Observable<DailyRecommends> {
        return apiServiceDagger.getDailyRecommendation()
    }

    private fun getDoYouKnow(): Observable<List<TipModels>> {
        // Asks only for tips newer than the last stored tip id.
        return apiServiceDagger.getDoYouKnow(AppDataSource.getInstance().lastTipId.toLong())
    }

    /**
     * Loads the remote config asynchronously. A failure keeps whatever config was saved earlier.
     */
    private fun getMBankConfig() {
        Cloud.getInstance(MBankApplication.appContext)
                .getObjectAsync("MBank_Config_V2", MBankConfig::class.java,
                        object : IResponseCallback<MBankConfig> {
                            override fun onResponse(response: Response<MBankConfig>) {
                                if (response.isSuccessful) {
                                    handleMBankConfigResponse(response.body()!!)
                                }
                            }

                            override fun onFailure(throwable: Throwable) {

                            }

                        })

    }


    private fun getPublicKey() {
        // When offline or before registration, no key can be fetched, so the launch continues at
        // once.
        if (!NetworkUtil.isInternetConnected() || !SettingManager.getInstance().isRegisterDone) {
            initHandler()
            return
        }
        val publicKeyRequest = PublicKeyRequest.Builder()
        publicKeyRequest.mobile(SettingManager.getInstance().phoneNumber)
        val request = publicKeyRequest.build()
        // Every outcome below, whether failure, success or an unsuccessful response, ends in
        // exactly one initHandler call, so the splash always proceeds.
        NoCryptoServiceGenerator.getInstance()
                .createService(UserService::class.java)
                .getPublicKey(request)
                .enqueue(object : Callback<PublicKeyResponse> {
                    override fun onFailure(call: Call<PublicKeyResponse>, t: Throwable) {
                        initHandler()
                    }

                    override fun onResponse(call: Call<PublicKeyResponse>, response: retrofit2.Response<PublicKeyResponse>?) {
                        if (response != null && response.isSuccessful) {
                            val publicKeyResponse = response.body()
                            // The key is stored before initHandler, so later steps that read it
                            // find it set.
                            SettingManager.getInstance().setPublicKey(publicKeyResponse!!.key)
                            initHandler()
                            return
                        }

                        initHandler()
                    }

                })

    }

    /**
     * Copies every stored AccountCard into the user's own contact through upsert, so repeated runs
     * update rows rather than duplicating them.
     */
    private fun addAccounts() {
        val list = SugarRecord.listAll(AccountCard::class.java)
        for (account in list) {
            ContactManager.getInstance().upsertAccountToSelfContact(MBankApplication.appContext, account)
        }
    }

    private fun mySelfExists(): Boolean {
        // Looks up the People row with id -2, the same id mySelfIsEmpty queries accounts for.
        return SugarRecord.findById(People::class.java, -2L) != null
    }

    private fun mySelfIsEmpty(): Boolean {
        return AppDataSource.getInstance().getPeopleAccounts(-2L).size == 0
    }

    /**
     * maps a deep link path to the page id passed to the next activity
     */
    private fun handle(data: Uri, intent: Intent) {
        // The full path is kept only for the web-navigation check; a URI with no path leaves the
        // intent untouched.
        val path = data.path?.let { "/$it" } ?: return
        val notifId = data.getQueryParameter(PARAM_NOTIFICATION_ID)
        if (notifId != null && !notifId.isEmpty()) {
            // The digits-only check keeps toInt from failing on text. Example: notifId=12 cancels
            // notification 12.
            if (Regex("\\d+").matches(notifId)) {
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                notificationManager?.cancel(notifId.toInt())
            }
        }
        // Only the first segment selects the page. Example: path /x/y gives segments [x, y] and
        // pathFragment "/x". With no segments it becomes "/null", matches no branch, and only
        // notification_mode is set.
        val pathFragment = "/" + data.pathSegments.firstOrNull()
        // Mode 4 is set for every deep link, whether or not a page id is found.
        intent.putExtra("notification_mode", 4)
        if (data.getQueryParameter("message") != null)
            intent.putExtra("notification_query_param_message", data.getQueryParameter("message"))
        // Branches are tested in order and the first match sets the page id. Bill and internet
        // links also forward the full URI and record the click.
        if (pathFragment == getString(R.string.path_bill)) {
            intent.putExtra("id", 1004L)
            intent.putExtra("uri", data.toString())
            BillNotificationUtil.trackClick(data)
        } else if (pathFragment == getString(R.string.path_charge))
            intent.putExtra("id", 1006L)
        else if (pathFragment == getString(R.string.path_internet)) {
            intent.putExtra("id", 1069L)
            intent.putExtra("uri", data.toString())
            InternetProductNotificationUtil.trackClick(data)
        } else if (pathFragment == getString(R.string.path_about))
            intent.putExtra("id", 1023L)
        else if (pathFragment == getString(R.string.path_addcard))
            intent.putExtra("id", 1010L)
        else if (pathFragment == getString(R.string.path_transfer))
            intent.putExtra("id", 1003L)
        else if (pathFragment == getString(R.string.path_balance))
            intent.putExtra("id", 1002L)
        else if (pathFragment == getString(R.string.path_branchmap))
            intent.putExtra("id", 1029L)
        else if (pathFragment == getString(R.string.path_cheque))
            intent.putExtra("id", 1028L)
        else if (pathFragment == getString(R.string.path_settings))
            intent.putExtra("id", 1012L)
        else if (pathFragment == getString(R.string.path_profile))
            intent.putExtra("id", 1027L)
        else if (pathFragment == getString(R.string.path_help))
            intent.putExtra("id", 1026L)
        else if (pathFragment == getString(R.string.path_loan))
            intent.putExtra("id", 1018L)
        else if (pathFragment == getString(R.string.path_averagedeposit))
            intent.putExtra("id", 1043L)
        else if (pathFragment == getString(R.string.path_transactions))
            intent.putExtra("id", 1001L)
        else if (pathFragment == getString(R.string.path_peoples))
            intent.putExtra("id", 1005L)
        else if (pathFragment == getString(R.string.path_pushintroduction))
            intent.putExtra("id", 1039L)
        else if (pathFragment == getString(R.string.path_payboom))
            intent.putExtra("id", 1034L)
        else if (pathFragment == getString(R.string.path_giftcard))
            intent.putExtra("id", 1066L)
        else if (pathFragment == getString(R.string.path_bill_inquiry))
            intent.putExtra("id", 1047L)
        else if (pathFragment == getString(R.string.path_car_services))
            intent.putExtra("id", 1049L)
        else if (pathFragment == getString(R.string.path_contacts))
            intent.putExtra("id", 1051L)
        else if (pathFragment == getString(R.string.path_open_deposit))
            intent.putExtra("id", 1054L)
        else if (pathFragment == getString(R.string.path_online_loan))
            intent.putExtra("id", 1077L)
        else if (pathFragment == getString(R.string.path_online_loan))
            intent.putExtra("id", 1077L)
        else if (pathFragment == getString(R.string.path_pichak))
            intent.putExtra("id", 1083L)
        else if (pathFragment == getString(R.string.path_issuance_card))
            intent.putExtra("id", 1084L)
        else if (pathFragment == getString(R.string.path_average_deposit_flutter))
            intent.putExtra("id", 1085L)
        else if (pathFragment == getString(R.string.path_average_deposit_flutter))
            intent.putExtra("id", 1085L)
        else if (pathFragment == getString(R.string.path_web_navigation))
            // For web links the full path is searched. The gift card string wins over open
            // deposit, and when neither is present no id is added.
            if (path.contains(getString(R.string.path_web_giftcard))) {
                intent.putExtra("id", 1066L)
            } else if (path.contains(getString(R.string.path_web_open_deposit))) {
                intent.putExtra("id", 1054L)
            }

    }

    private fun handleDailyRecommendsResponse(body: DailyRecommends) {
        SharedPreferencesUtil.saveJsonObject("Daily_Recomends", body)
    }

    /**
     * Tester devices return early here, so the regular config is never saved for them. For
     * everyone else the config is saved as JSON before migration visibility is recomputed from it.
     */
    private fun handleMBankConfigResponse(body: MBankConfig, isTestConfig: Boolean = false) {
        if (!isTestConfig && checkTesterPhoneNumber(body)) {
            return
        }
        SharedPreferencesUtil.saveJsonObject("MBank_Config", body)
        SettingManager.getInstance().updateMigrationVisibility()
    }

    private fun initHandler() {

        // The toast is only a notice; the key exchange itself starts in runBackgroundTasks.
        if (KeyExchanger.isReadyForKeyExchange()) {
            if (NetworkUtil.isInternetConnected()) {
                val string = resources.getString(R.string.exchanging_key)
                MessageToast(this@SplashActivity, string).show(1)
            }
        }
        // Reads the launch intent, not the one handle fills in. Normal launches keep the splash
        // for 1200 ms, while launches carrying a notification_mode extra go straight to the
        // checks.
        if (intent.getIntExtra("notification_mode", 0) == 0) {
            splashHandler.postDelayed({      //This method will be executed once the timer is over
                checkToContinue()
            }, 1200)
        } else {
            checkToContinue()
        }

    }

    /**
     * Runs on every launch of a rooted device, before any dialog decision is made.
     */
    private fun logRootedDevice() {
        firebaseManager.setUserProperty("device_is_rooted", "true")
    }

    private fun openNextActivity() {
        val cls: Class<*>
        // Registered users are routed by status. Example: force_login_based true and
        // UserStatus.Guest with neither password stored leads to SetPasswordActivity. Unknown or
        // ShahkarRejectedUser leads to CheckNationalCodeActivity. Otherwise the agreement screen
        // comes before MainActivity.
        if (SettingManager.getInstance().isRegisterDone) {
            if (resources.getBoolean(R.bool.force_login_based)) {
                val userStatus = SettingManager.getInstance().getUserStatus()
                if (userStatus == UserStatus.Unknown ||
                        userStatus == UserStatus.ShahkarRejectedUser)
                    cls = CheckNationalCodeActivity::class.java
                else if (userStatus == UserStatus.Guest && !SettingManager.getInstance().isPasswordCBCExist && !SettingManager.getInstance().isPasswordExist) {
                    cls = SetPasswordActivity::class.java
                } else if (AgreementActivity.shouldShowAppRules())
                    cls = AgreementActivity::class.java
                else
                    cls = MainActivity::class.java

            } else
                if (SettingManager.getInstance().isGuest() && !SettingManager.getInstance().isPasswordCBCExist && !SettingManager.getInstance().isPasswordExist) {
                    // Without force_login_based, isGuest replaces the status check and national
                    // code verification is never required.
                    cls = SetPasswordActivity::class.java
                } else if (AgreementActivity.shouldShowAppRules())
                    cls = AgreementActivity::class.java
                else
                    cls = MainActivity::class.java

        } else {
            // Unregistered users always start at registration, whatever the intent carries.
            cls = RegisterActivity::class.java
        }

        val openMainActivity = Intent(this, cls)
        // CLEAR_TOP with NEW_TASK brings an existing instance of the target to the front and
        // removes the activities above it, instead of stacking a second copy.
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val data = intent.data
        if (data == null) {
            // Without a deep link, the notification mode from the launch intent is passed through
            // unchanged, with 0 when absent.
            openMainActivity.putExtra("notification_mode", intent.getIntExtra("notification_mode", 0))
            val transaction = intent.getStringExtra("transaction");
            if (transaction != null && transaction.isNotEmpty()) {
                openMainActivity.putExtra("id", intent.getLongExtra("id", 0));
                openMainActivity.putExtra("transaction", intent.getStringExtra("transaction"));
                // When MainActivity is already running, the receipt opens directly and the splash
                // finishes without starting the chosen activity.
                if (MainActivity.isRunning) {
                    HesabetUtil.openReceipt(this, intent.getStringExtra("transaction"))
                    finish()
                    return
                }
            }
        } else {
            handle(data, openMainActivity)
            // The message id is forwarded only when positive, because 0 is the default for a
            // missing extra.
            val msgId = intent.getLongExtra("MsgId", 0)
            if (msgId > 0)
                openMainActivity.putExtra("MsgId", msgId)
        }

        startActivity(openMainActivity)

        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish()

    }


    private fun panelServices() {
        // Reassigns the service from the component right before use; the request runs on IO and
        // its result is stored on the main thread.
        apiServiceDagger = MBankApplication.getComponent().apiInterface
        getDailyRecommends().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(dailyRecommendationDisposableObserver())
        getDoYouKnow().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(doYouKnowDisposableObserver())
    }

    /**
     * A false result means getPublicKey has already been started and will call initHandler itself.
     * onCreate therefore calls initHandler only on true.
     */
    private fun publicKeyExist(): Boolean {
        val publicKey = SettingManager.getInstance().getPublicKey()
        if (publicKey == null || publicKey.isEmpty()) {
            getPublicKey()
            return false
        }
        return true
    }

    /**
     * Runs on an IO thread from onCreate, alongside the UI checks. Nothing here waits for the
     * dialogs or the next-activity decision.
     */
    private fun runBackgroundTasks() {

        // A failed signature check ends the process before any data work starts.
        if (!SignChecker.check()) {
            finish()
            System.exit(0)
        }

        SyncDatabase.startSync()

        MigrateDB.syncSqliteAndSyncDB()

        AppDataSource.getInstance().updateEventStatus()

        AccountManager.getInstance()

        // Rebuilds the self contact when its row is missing or has no accounts.
        if (!mySelfExists() || mySelfIsEmpty()) {
            addAccounts()
        }

        TagUtil.getInstance().migrateIfRequired()

        // The default of -1 makes the first launch always seed. Example: stored 120 and current
        // code 121 adds the descriptions and error data, then stores 121, so the next launch skips
        // this block.
        if (SharedPreferencesUtil.loadInt(LAST_LAUNCH_VERSION_KEY, -1) < DeviceUtil.getInstance(this).appVersionCode) {
            AppDataSource.getInstance().addDestinationTypeDescription(MBankApplication.appContext)
            AppDataSource.getInstance().addErrorData()
            SharedPreferencesUtil.saveInt(LAST_LAUNCH_VERSION_KEY, DeviceUtil.getInstance(this).appVersionCode)
        }

        NetworkCheckReceiver.setScheduler(this)
        WeeklyCheckingReceiver.setScheduler(this)
        DailyWorker.setScheduler(this)

        // Offer loading failures are only logged, so they cannot stop the remaining tasks.
        try {
            getOffers(this)
        } catch (e: Exception) {
            AppLog.logD(e)
        }

        BankInfoManager.getInstance()

        if (SettingManager.getInstance().isRegisterDone) {
            // The inbox is scanned only after registration and only on API 23 or later when either
            // SMS permission is already granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED ||
                            checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED)) {
                SmsParser.getInstance().scanInbox()
            }
        }

        // Config, recommendations and key exchange all need the network. The key exchange failure
        // callback does nothing.
        if (NetworkUtil.isInternetConnected()) {
            getMBankConfig()
            panelServices()

            KeyExchanger.exchangeKey(object : KeyExchanger.Listener {
                override fun onFail() {

                }


            })

        }

        TransactionTypeManager.getInstance()

        SettingManager.getInstance()


        // The database is closed only when this IO thread holds its lock, leaving connections held
        // by other threads alone.
        if (AppDataSource.getInstance().database.isDbLockedByCurrentThread) {
            try {
                AppDataSource.getInstance().database.close()
            } catch (e: Exception) {

            }

        }
    }


    private fun setAppVersion() {
        val mTextView: CustomTextView = findViewById(R.id.app_version_text_view)
        val pInfo: PackageInfo
        try {
            // If the package cannot be found, the label keeps its layout text.
            pInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }

        // Beta builds show "0.9" in place of the real version name, while the version code is
        // always the real one.
        mTextView.text = String.format(getString(R.string.version),
                if (resources.getBoolean(R.bool.beta_version)) "0.9" else pInfo.versionName,
                pInfo.versionCode)
    }

    private fun setIconAnimation() {
        val mSvgView: AnimatedSvgView = findViewById(R.id.animated_svg_view)
        // The trace animation starts 200 ms after layout and only when the logo is visible.
        if (mSvgView.visibility == View.VISIBLE) {
            mSvgView.postDelayed({
                mSvgView.setTraceColor(Color.WHITE);
                mSvgView.setTraceResidueColor(ContextCompat.getColor(this, R.color.semi_white));
                mSvgView.start();
            }, 200)
        }
    }


    private fun setListener() {
        // Handles the root dialog. When rooted devices are restricted, confirming kills the
        // process. Otherwise the choice is saved, so later launches skip the dialog, and the next
        // activity opens.
        alertClickListener = object : AlertClickListener {
            override fun onClick() {
                if (resources.getBoolean(R.bool.restrict_rooted_devices)) {
                    finish()
                    Process.killProcess(Process.myPid());
                } else {
                    onClickedConfirmRoot = true
                    SharedPreferencesUtil.saveBoolean("IS_USER_CONFIRM_ROOT_MODE_DEVICE", true)
                    openNextActivity()
                }
            }

            // Dismissing without confirming brings the dialog back, unless the activity is
            // finishing or the user has already confirmed.
            override fun onSkip() {
                if (!isFinishing && !onClickedConfirmRoot)
                    alertDialog!!.show()
            }

            override fun onDismiss() {

            }
        }

        // Handles the debug and reverse-tool dialog. Its only action exits the process, and
        // skipping re-shows it, so the app cannot be entered from it.
        alertReverseClickListener = object : AlertClickListener {
            override fun onClick() {
                onClickedConfirmRoot = true
                System.exit(0)
            }

            override fun onSkip() {
                if (!onClickedConfirmRoot)
                    alertDialog!!.show()
            }

            override fun onDismiss() {

            }
        }
    }

    /**
     * The exit itself happens in alertReverseClickListener when the user confirms.
     */
    private fun showAlertAndExit(msg: String) {
        alertDialog = AlertDialog(this, R.layout.alert_view, false,
                alertReverseClickListener, msg)
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()
    }

    /**
     * setListener runs before any check can build a dialog. The background tasks start before the
     * key check, so both run at the same time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)

        setIconAnimation()
        setAppVersion()
        setListener()
        checkEmulator()

        backgroundDisposable = Observable.fromCallable { runBackgroundTasks() }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe {
                    // The callable can finish on the IO thread before subscribe returns and the
                    // field is assigned. This check prevents an uninitialized-property exception
                    // in that case.
                    if (::backgroundDisposable.isInitialized) {
                        backgroundDisposable.dispose()
                    }
                }


        if (publicKeyExist())
            initHandler()


    }

    public override fun onDestroy() {
        super.onDestroy()
        splashHandler.removeCallbacksAndMessages(null)
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
    }

    /**
     * setIntent is not called, so the activity's intent property keeps the launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Scans the inbox only for this request code and only when the first result was granted.
        if (requestCode == PERMISSIONS_REQUEST_READ_SMS && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SmsParser.getInstance().scanInbox()
        }
    }

    companion object {
        /**
         * Query parameter in deep links whose numeric value names a notification to cancel.
         */
        const val PARAM_NOTIFICATION_ID = "notifId"
        /**
         * Preferences key holding the version code of the last launch that seeded data in
         * runBackgroundTasks.
         */
        const val LAST_LAUNCH_VERSION_KEY = "LAST_LAUNCH_VC"
        private const val PERMISSIONS_REQUEST_READ_SMS = 100
        /**
         * Skips loading while the app rules still have to be shown or no default mobile number is
         * stored. Otherwise it builds the PBCore client with a listener that saves the account id
         * and token in preferences.
         */
        @JvmStatic
        fun getOffers(context: Context) {
            if (AgreementActivity.shouldShowAppRules())
                return
            val def_mobile_number = PayBoomUtil.getInstance().getDefMobileNumber()
            if (def_mobile_number.equals("", ignoreCase = true)) return
            PBCore.CoreFactory(
                    PayBoomInitialData(context, def_mobile_number),
                    context, object : MyPayBoomListener() {
                override fun onAccountId(id: Long) {
                    super.onAccountId(id)
                    SharedPreferencesUtil.saveLong("accountIdPayboom", id)
                }

                override fun onToken(token: String?) {
                    super.onToken(token)
                    SharedPreferencesUtil.saveString("tokenPayboom", token)
                }

                override fun onGetOfferPromotion(promotionList: List<Promotion>?) {
                    // All stored Recommend rows are deleted first, so the table holds exactly the
                    // latest promotion list.
                    SugarRecord.deleteAll(Recommend::class.java)
                    for (promotion in promotionList!!) {
                        Recommend(promotion.id, promotion.title, promotion.description, promotion.link,
                                promotion.imageUrl, promotion.color, promotion.type, promotion.intentKey).save()
                    }
                }

            }).getPbPaymentListener().offerPromotionFromServer
        }


    }
}
