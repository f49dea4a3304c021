/*
 * Connects the embedded Flutter screens to native Android state. One singleton registers a handler
 * on each of a dozen named MethodChannels. Each handler answers Dart calls by reading settings,
 * accounts, contacts and transaction rows, by writing updates back, or by starting native screens.
 * Java callers first push context through the static setters (engine, data URI, dynamic-password
 * card, gift contact, loan info), then call setMethodCallHandler with the hosting activity once
 * the engine exists. Every handler keeps its latest Result in flutterResult, so camera, crop and
 * payment flows that finish later in handelOnActivityResult can still answer a Dart call.
 */
package com.lannedor.mbank.common.flutter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.AppLog
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.BranchesMapUtil
import com.lannedor.mbank.common.Constants
import com.lannedor.mbank.common.ContactManager
import com.lannedor.mbank.common.CoreUtil
import com.lannedor.mbank.common.DigitalSignatureUtil
import com.lannedor.mbank.common.GiftUtil
import com.lannedor.mbank.common.IssuancePluginUtil
import com.lannedor.mbank.common.LoanUtil
import com.lannedor.mbank.common.PaymentFlutterUtil
import com.lannedor.mbank.common.SessionIdManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.BaseActivity
import com.lannedor.mbank.component.BaseFragmentNavigator
import com.lannedor.mbank.component.FragmentContainerActivity
import com.lannedor.mbank.component.MainActivity
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.databaseModel.DbWallet
import com.lannedor.mbank.databaseModel.PeopleEntities
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.db.AppDataSourceRx
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.DepositType
import com.lannedor.mbank.enums.MoneyTransferType
import com.lannedor.mbank.enums.TransactionStatus
import com.lannedor.mbank.firebase.model.CustomEvent
import com.lannedor.mbank.fragment.ContactManagementFragment
import com.lannedor.mbank.fragment.SettingFragment
import com.lannedor.mbank.fragment.chargeInternet.ChargeInternetUtil
import com.lannedor.mbank.interfaces.UpdateAccountCardListener
import com.lannedor.mbank.model.DepositCard
import com.lannedor.mbank.model.FlutterBillLastPayed
import com.lannedor.mbank.model.FlutterIssuanceCard
import com.lannedor.mbank.model.FlutterPeople
import com.lannedor.mbank.model.FlutterPeopleEntity
import com.lannedor.mbank.model.FlutterPeopleNameId
import com.lannedor.mbank.model.FlutterSumIncomeExpenses
import com.lannedor.mbank.model.FlutterTopNumberOwner
import com.lannedor.mbank.model.Wallet
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.UpdateAccountsCardDeposit
import com.lannedor.mbank.network.UpdateCalendar
import com.lannedor.mbank.transaction.BillTransaction
import com.lannedor.mbank.transaction.ChargeTransaction
import com.lannedor.mbank.transaction.LoanTransaction
import com.lannedor.mbank.transaction.TransferTransaction
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.ContactsUtil
import com.lannedor.mbank.util.FingerPrintUtil
import com.lannedor.mbank.util.IssuanceCardUtil
import com.lannedor.mbank.util.NetworkUtil
import com.lannedor.mbank.util.TimeUtil
import com.lannedor.mbank.util.Utils
import com.lannedor.mbank.util.boomItem.BoomTopChargeGenerator
import com.lannedor.mbank.util.manager.SMSBillManager
import com.lannedor.mbank.util.security.UserSignatureUtil
import com.lannedor.mbank.util.sso.GiftSso
import com.lannedor.mbank.util.sso.RecommenderSsoUtil
import com.lannedor.mbank.util.transaction.HesabetUtil
import com.lannedor.mbank.util.transaction.TransactionUtil
import com.flurry.android.FlurryAgent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.orm.SugarRecord
import com.yalantis.ucrop.UCrop
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.File

/**
 * Lint reports a leak because the object keeps a BaseActivity in a static field, and this
 * annotation silences that warning. The reference stays alive until setBaseActivity replaces or
 * clears it, or until setMethodCallHandler fills it while it is empty.
 */
@SuppressLint("StaticFieldLeak")
object FlutterMethodCallHandler {

    @JvmField
    var routeName: String? = "/"

    /**
     * Set through setFlutterEngine. setMethodCallHandler reads its dart executor's binary
     * messenger and gives up, returning false, while this is still null.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Filled by setMethodCallHandler only when it is empty and only if the given activity is a
     * BaseActivity; a plain Activity leaves it null.
     */
    private var baseActivity: BaseActivity? = null
    @JvmField
    var REQUEST_PAYMENT = 1908
    /**
     * Three separate request codes for the camera flows. handelOnActivityResult uses them to
     * decide which cached file to crop, which aspect ratio and maximum size to apply, and which
     * output name to use.
     */
    private const val REQUEST_MELLI_CARD_IMAGE_CAPTURE = 1905
    private const val REQUEST_SIGN_IMAGE_CAPTURE = 1906
    private const val REQUEST_IMAGE_CAPTURE = 1907
    /**
     * The imageType argument from requestImageCapture. It names both the cached camera file and
     * the cropped output, so it must stay the same from the capture request until the crop result
     * has been handled.
     */
    private var imageType: String? = null
    /**
     * Overwritten by every channel handler before it dispatches. Activity results answer through
     * it later, so a newer call on any channel replaces the Result that a pending camera, crop or
     * payment flow would otherwise answer.
     */
    private var flutterResult: MethodChannel.Result? = null

    /**
     * Dynamic-password card state written together by setDynamicPasswordInfo and echoed by
     * requestDynamicPassInitialData. The lateinit strings throw
     * UninitializedPropertyAccessException if that request arrives before the setter has run.
     */
    private var cardColor: Int = 0
    private lateinit var cardNumber: String
    private lateinit var cardName: String
    private var cardAmount: Double = 0.0
    private lateinit var bankLogoBase64: String
    /**
     * Gift context read by requestGiftInitialData. It stays null until setGiftCategoryId is
     * called, and then reaches Dart as categoryId.
     */
    private var giftCategoryId: Long? = null
    /**
     * Sent as dataUri by the gift, core and commons initial-data maps. It is null unless
     * setDataUri stored a value.
     */
    private var dataUri: String? = null
    private var phoneNumber: String? = null
    private var contactName: String? = null
    private var peopleId: Long? = null
    /**
     * Becomes true after the first successful refreshCardDepositList callback. From then on, for
     * the life of the process, the commons requestCommonInitialData reports
     * isCallRefreshCardDepositOnInit as false, whatever the config says.
     */
    private var isCallRefreshCardDepositOnInitDone: Boolean = false
    /**
     * Loan details written by setLoanInfo and returned by getLoanInfo on the core channel.
     * loanOwner and loanNumber are lateinit, so getLoanInfo throws if it runs before setLoanInfo.
     */
    private lateinit var loanOwner: String
    private var loanAmount: Long = 0L
    private lateinit var loanNumber: String

    /**
     * These names must match the channel strings on the Dart side exactly. Each channel gets its
     * own handler in setMethodCallHandler. Some method names, such as getWalletList,
     * deleteTransaction, savePendingTransaction and requestReadOtpFromSms, are answered on more
     * than one channel, and the copies can differ in detail.
     */
    private const val DEPOSIT_AVERAGE_CHANNEL = "flutter.native/deposit_average"
    private const val PICHAK_CHANNEL = "flutter.native/pichak"
    private const val CORE_CHANNEL = "flutter.native/flutter_core"
    private const val ONLINE_OPEN_DEPOSIT_CHANNEL = "flutter.native/online_open_deposit"
    private const val PAYMENT_CHANNEL = "flutter.native/payment"
    private const val BRANCHES_CHANNEL = "flutter.native/branches"
    private const val DIGITAL_SIGNATURE_CHANNEL = "flutter.native/digitalSignature"
    private const val MODULE_CHANNEL = "flutter.native/flutter_module"
    private const val GIFT_CHANNEL = "flutter.native/gift"
    private const val LOAN_CHANNEL = "flutter.native/loan"
    private const val COMMONS_CHANNEL = "flutter.native/commons"
    private const val ISSUANCE_CARD_CHANNEL = "flutter.native/card_reissue_plugin"


    /**
     * Must run before setMethodCallHandler, because every channel is built on this engine's binary
     * messenger. A later call swaps the engine but does not re-register handlers by itself.
     */
    @JvmStatic
    fun setFlutterEngine(flutterEngine: FlutterEngine) {
        this.flutterEngine = flutterEngine
    }

    /**
     * Stores the value as given. The gift, core and commons initial-data maps return it to Dart
     * unchanged.
     */
    @JvmStatic
    fun setDataUri(dataUri: String?) {
        this.dataUri = dataUri
    }

    /**
     * Replaces all five card values at once. requestDynamicPassInitialData on the core channel
     * sends them back to Dart as cardColor, cardNumber, cardName, cardAmount and bankLogoBase64.
     */
    @JvmStatic
    fun setDynamicPasswordInfo(
        cardColor: Int,
        cardNumber: String,
        cardName: String,
        cardAmount: Double,
        bankLogoBase64: String
    ) {
        this.cardColor = cardColor
        this.cardNumber = cardNumber
        this.cardName = cardName
        this.cardAmount = cardAmount
        this.bankLogoBase64 = bankLogoBase64
    }

    /**
     * Passing null clears the category, which then reaches Dart as a null categoryId.
     */
    @JvmStatic
    fun setGiftCategoryId(categoryId: Long?) {
        giftCategoryId = categoryId
    }

    /**
     * phoneNumber and contactName are sent back to Dart in requestGiftInitialData under the same
     * keys.
     */
    @JvmStatic
    fun setGiftContactInfo(phoneNumber: String?, contactName: String?, peopleId: Long?) {
        this.phoneNumber = phoneNumber
        this.contactName = contactName
        this.peopleId = peopleId
    }

    /**
     * Must be called before Dart invokes getLoanInfo on the core channel; until then the lateinit
     * fields cannot be read.
     */
    @JvmStatic
    fun setLoanInfo(loanOwner: String, loanAmount: Long, loanNumber: String) {
        this.loanOwner = loanOwner
        this.loanAmount = loanAmount
        this.loanNumber = loanNumber
    }

    /**
     * Returns whatever setBaseActivity or setMethodCallHandler last stored, which may be null.
     */
    fun getBaseActivity(): BaseActivity? = baseActivity

    /**
     * Accepts null, which lets a caller clear the static activity reference.
     */
    fun setBaseActivity(baseActivity: BaseActivity?) {
        this.baseActivity = baseActivity
    }

    /**
     * Registers a handler on every channel of the current engine and returns true. It returns
     * false without registering anything when no messenger can be obtained. Each handler captures
     * the given activity and uses it for permission requests, intents, resources and finish calls.
     * Calling this again with a new activity rebinds all channels to that activity.
     */
    fun setMethodCallHandler(activity: Activity): Boolean {
        // An activity already stored through setBaseActivity is kept. Only an empty field is
        // filled, and only with a BaseActivity.
        if (baseActivity == null) {
            baseActivity = activity as? BaseActivity
        }
        // Safe calls turn a missing engine or executor into null. The early return below then
        // keeps every channel unregistered.
        val binaryMessenger = flutterEngine?.dartExecutor?.binaryMessenger
        if (binaryMessenger == null) {
            AppLog.logE("============*binaryMessenger============== ", "flutterEngine be null")
            return false
        }
        // The Hesabet handlers are registered on the same messenger and activity before the
        // channels below.
        HesabetMethodCallHandler.setMethodCallHandler(activity, binaryMessenger)

        //region MODULE_CHANNEL
        MethodChannel(binaryMessenger, MODULE_CHANNEL).setMethodCallHandler { methodCall, result ->
            this.flutterResult = result
            // Forwards Dart-side errors to Flurry through onError.
            when (methodCall.method) {
                "flurryLogError" -> {
                    // Calling toString on argument results turns a missing message or exception
                    // into the text "null" instead of failing. errorId is read only when the key
                    // is present.
                    val message = methodCall.argument<Any>("message").toString()
                    val exception = methodCall.argument<Any>("exception").toString()
                    val errorId = if (methodCall.hasArgument("errorId")) methodCall.argument<Any>("errorId").toString() else ""
                    FlurryAgent.onError(errorId, message, exception)
                    result.success(null)
                }
            }
        }
        //endregion

        //region ONLINE_OPEN_DEPOSIT_CHANNEL
        MethodChannel(binaryMessenger, ONLINE_OPEN_DEPOSIT_CHANNEL).setMethodCallHandler { methodCall, result ->
            this.flutterResult = result
            when (methodCall.method) {
                "requestInitialData" -> {
                    // Builds the startup map for the open-deposit module: URLs, token, encryption
                    // flag and key, default headers, the tracking app id and the theme.
                    // isEnableEncryption is true only when encryption is enabled for the HTTP host
                    // and the symmetric key has already been sent. Every initial-data map below
                    // uses the same rule.
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getOpenDepositBaseUrlFromConfig(),
                            "uploadDownloadBaseUrl" to AppPref.getOpenDepositUploadBaseUrl(),
                            "token" to SettingManager.getInstance().getOpenDepositToken(),
                            "isEnableEncryption" to
                                    (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "headers" to NetworkUtil.getDefaultHeader(),
                            "metrixAppId" to MBankApplication.appContext.getString(R.string.metrix_tracking_app_id),
                            "isDark" to SettingFragment.isDarkTheme()
                        )
                    )
                }

                "requestMelliCardImageCapture" -> {
                    // With camera permission granted, the capture starts at once. Otherwise
                    // permission is requested with code 111, and handelOnRequestPermissionsResult
                    // starts the same capture after a grant. The image path reaches Dart later,
                    // through flutterResult, once the crop finishes.
                    if (PermissionHelper(activity).checkCameraPermission())
                        dispatchTakeMelliCardPictureIntent(activity)
                    else {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.CAMERA),
                            111
                        )
                    }
                }

                "requestSignImageCapture" -> {
                    // Same flow as the melliCard capture, but with request code 222 and the sign
                    // capture, which writes sign.jpg.
                    if (PermissionHelper(activity).checkCameraPermission())
                        dispatchTakeSignPictureIntent(activity)
                    else {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.CAMERA),
                            222
                        )
                    }
                }

                "requestSaveUserFullName" -> {
                    // The name becomes the user nickname. Later initial-data maps return it as
                    // name or userNickname.
                    val userName = methodCall.argument<String>("userFullName")
                    SettingManager.getInstance().setUserNickname(userName)
                }

                "requestOpenDepositReceipt" -> {
                    // Opens the native container screen with fragment command 1081. It then
                    // finishes the Flutter activity and replies true, in that order.
                    val intent = Intent(activity, FragmentContainerActivity::class.java)
                    intent.putExtra("fragment_command", 1081)
                    activity.startActivity(intent)
                    // close this screen
                    activity.finish()
                    result.success(true)
                }
            }
        }
        //endregion ONLINE_OPEN_DEPOSIT_CHANNEL

        //region DEPOSIT_AVERAGE_CHANNEL
        MethodChannel(binaryMessenger, DEPOSIT_AVERAGE_CHANNEL).setMethodCallHandler { call, result ->
            this.flutterResult = result
            when (call.method) {
                "getInitData" -> {
                    // currency is "IRT" when the user has chosen toman display and "IRR"
                    // otherwise; most initial-data maps repeat this choice.
                    result.success(
                        hashMapOf(
                            "session_id" to SessionIdManager.getInstance().getGeneralSessionId(),
                            "currency" to if (SettingManager.getInstance().isUseToman()) "IRT" else "IRR"
                        )
                    )
                }
                "getAccounts" -> {
                    // filterList(true, false, false) passes accessAccount, accessBankCard and
                    // accessShetabCard in that order, as filteredDepositCards shows, so only the
                    // account flag is set. Each selected entry must have both a deposit number and
                    // a PAN, because !! throws on null.
                    val accounts = AccountManager.getInstance().filterList(true, false, false).map {
                        hashMapOf(
                            "deposit_number" to it.depositNumber!!,
                            "card_pan" to it.pan!!
                        )
                    }
                    result.success(accounts)
                }
            }
        }
        //endregion DEPOSIT_AVERAGE_CHANNEL

        //region LOAN_CHANNEL
        MethodChannel(binaryMessenger, LOAN_CHANNEL).setMethodCallHandler { methodCall, result ->
            this.flutterResult = result
            when (methodCall.method) {
                "requestLoanInitialData" -> {
                    // A gender ordinal above 1 is sent as 0, so Dart only receives 0 or 1; ordinal
                    // 2, for example, becomes 0.
                    val gender = SettingManager.getInstance().getUserGender().ordinal
                    // This map uses getVamkadeHeader instead of the default headers, adds the
                    // loan, score-transfer, upload and stock URLs, and takes initialRouteData from
                    // LoanUtil. appId is this app's package name.
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getLoanBaseUrl(),
                            "transferScoreBaseUrl" to AppPref.getLoanScoreTransferUrlFor(),
                            "uploadDownloadBaseUrl" to AppPref.getUploadBaseUrl(),
                            "stockUrl" to AppPref.getStockBaseUrl(),
                            "phoneNumber" to SettingManager.getInstance().getPhoneNumber(),
                            "nationalCode" to SettingManager.getInstance().getNationalCode(),
                            "cif" to AuthenticationManager.getInstance().getCif(),
                            "name" to SettingManager.getInstance().getUserNickname(),
                            "gender" to if (gender > 1) 0 else gender,
                            "isEnableEncryption" to
                                    (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "headers" to NetworkUtil.getVamkadeHeader(),
                            "initialRouteData" to LoanUtil.getInitialRouteData(),
                            "metrixAppId" to MBankApplication.appContext.getString(R.string.metrix_tracking_app_id),
                            "isDark" to SettingFragment.isDarkTheme(),
                            "currency" to if (SettingManager.getInstance().isUseToman()) "IRT" else "IRR",
                            "appId" to activity.packageName
                        )
                    )
                }
                "requestImageCapture" -> {
                    // imageType is saved before the permission check. A capture that starts later
                    // from the permission callback therefore still uses the right file name.
                    imageType = methodCall.argument("imageType")
                    // A missing permission is requested with code 112, which
                    // handelOnRequestPermissionsResult maps back to the chooser capture.
                    if (PermissionHelper(activity).checkCameraPermission())
                        dispatchTakePictureIntent(activity)
                    else {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.CAMERA),
                            112
                        )
                    }
                }
                "requestReadOtpFromSms" -> {
                    (activity as FlutterActivity).setBaseFlutterActivityListener(object : BaseFlutterActivityListener{
                        // The cast above requires the hosting activity to be a FlutterActivity.
                        // The new listener replaces any earlier one. Each non-null code answers
                        // this call, and the try block absorbs the exception Flutter throws when a
                        // Result is answered a second time.
                        override fun onOtpCodeReceived(code: String?) {
                            if (code != null) {
                                try {
                                    result.success(code)
                                } catch (ignored: Exception) {
                                }
                            }
                        }
                    })
                }
                "invoiceQrLink" -> {
                    // The invoice link opens as a VIEW intent limited to this app's own package,
                    // so only one of this app's activities can handle it. The activity result
                    // returns with REQUEST_PAYMENT.
                    val invoiceUri = methodCall.argument<String>("invoiceUri")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(invoiceUri))
                    intent.setPackage(MBankApplication.appContext.packageName)
                    try {
                        activity.startActivityForResult(intent, REQUEST_PAYMENT)
                    } catch (ex: Exception) {
                    }
                }
            }
        }
        //endregion LOAN_CHANNEL

        //region PICHAK_CHANNEL
        MethodChannel(binaryMessenger, PICHAK_CHANNEL).setMethodCallHandler { call, result ->
            this.flutterResult = result
            when (call.method) {
                "requestPichakInitialData" -> {
                    // Same gender rule as the loan map: ordinals above 1 become 0.
                    val gender = SettingManager.getInstance().getUserGender().ordinal
                    // Unlike the loan map, this one carries the username, the general password,
                    // the eauth API key, the password length limits from integer resources and the
                    // last keyboard mode.
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getPichakBaseUrl(),
                            "reasonBaseUrl" to AppPref.getBaseUrl(),
                            "sessionId" to SessionIdManager.getInstance().getGeneralSessionId(),
                            "username" to AuthenticationManager.getInstance().getUsername(),
                            "password" to AuthenticationManager.getInstance().getGeneralPassword(),
                            "maxPasswordLength" to activity.resources.getInteger(R.integer.mobile_bank_password_max_old),
                            "minPasswordLength" to activity.resources.getInteger(R.integer.mobile_bank_password_min),
                            "isNumericKeyboard" to AppPref.isNumericalLastKeyboardMode(),
                            "phoneNumber" to SettingManager.getInstance().getPhoneNumber(),
                            "nationalCode" to SettingManager.getInstance().getNationalCode(),
                            "name" to SettingManager.getInstance().getUserNickname(),
                            "gender" to if (gender > 1) 0 else gender,
                            "isEnableEncryption" to (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "eauthEncryptionKey" to BaseRequest.getAPIKey(),
                            "headers" to NetworkUtil.getDefaultHeader(),
                            "metrixAppId" to MBankApplication.appContext.getString(R.string.metrix_tracking_app_id),
                            "isDark" to SettingFragment.isDarkTheme(),
                            "appId" to activity.packageName,
                            "currency" to if (SettingManager.getInstance().isUseToman()) "IRT" else "IRR"
                        )
                    )
                }
                "getDepositNumbers" -> {
                    // The value from getAllDeposits goes to Dart as is, so it must be a type the
                    // standard message codec can encode, such as a list of strings.
                    val accountCardList = AccountManager.getInstance().getAllDeposits()
                    result.success(accountCardList)
                }
            }
        }
        //endregion PICHAK_CHANNEL

        //region PAYMENT_CHANNEL
        MethodChannel(binaryMessenger, PAYMENT_CHANNEL).setMethodCallHandler { methodCall, result ->
            this.flutterResult = result
            when (methodCall.method) {
                "requestPaymentInitialData" -> {
                    // The encryption flag is sent twice: once as the boolean isEnableEncryption
                    // and once as the text "true" or "false" in the Encryption_Enabled header.
                    val headers = NetworkUtil.getDefaultHeader()
                    headers["Encryption_Enabled"] = (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()).toString()
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getBaseUrl(),
                            "microserviceBaseUrl" to AppPref.getMicroserviceBaseUrl() + "payment",
                            "chargePayUrl" to AppPref.getChargePayUrl(),
                            "sessionId" to SessionIdManager.getInstance().getGeneralSessionId(),
                            "username" to AuthenticationManager.getInstance().getUsername(),
                            "password" to AuthenticationManager.getInstance().getGeneralPassword(),
                            "cif" to AuthenticationManager.getInstance().getCif(),
                            "maxPasswordLength" to activity.resources.getInteger(R.integer.mobile_bank_password_max_old),
                            "minPasswordLength" to activity.resources.getInteger(R.integer.mobile_bank_password_min),
                            "isNumericKeyboard" to AppPref.isNumericalLastKeyboardMode(),
                            "isEnableEncryption" to
                                    (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "eauthEncryptionKey" to BaseRequest.getAPIKey(),
                            "headers" to headers,
                            "appId" to activity.packageName,
                            "metrixAppId" to MBankApplication.appContext.getString(R.string.metrix_tracking_app_id),
                            "currency" to if (SettingManager.getInstance()
                                    .isUseToman()
                            ) "IRT" else "IRR",
                            "isDark" to SettingFragment.isDarkTheme(),
                            "userNickname" to SettingManager.getInstance().getUserNickname()
                        )
                    )
                }
                "requestInvoiceData" -> {
                    // The invoice data from PaymentFlutterUtil is serialized to one JSON string; a
                    // null invoice becomes the JSON text null.
                    result.success(Gson().toJson(PaymentFlutterUtil.getInvoiceData()))
                }
                "isCardExist" -> {
                    // Asks AccountManager whether the PAN sent by Dart is already stored, and
                    // replies with that answer.
                    val cardNumber = methodCall.argument<String>("cardNumber")
                    result.success(AccountManager.getInstance().isCardExist(cardNumber))
                }
                "getAllowedOriginsBankIds" -> {
                    // The allowed bank ids start with the default bank id from resources, followed
                    // by each valid card id from the card-to-card source config as text. For
                    // example, valid ids 12 and 34 give [default, "12", "34"].
                    val config = AppPref.getCard2CardSourceBanks()
                    val ids = listOf(activity.getString(R.string.default_bank_id)) + (config?.validCardId?.map { it.toString() } ?: emptyList())
                    result.success(ids)
                }
                "paymentCallbackOnSuccessfulPayment" -> {
                    // Applies the server response in data to the pending transaction held by
                    // PaymentFlutterUtil's invoice data. It then marks the transaction done,
                    // finishes the payment activity, opens the receipt and replies true.
                    val data = methodCall.argument<HashMap<String, Any?>>("data")
                    val sourceNumber = methodCall.argument<String?>("sourceNumber")
                    val sourceType = methodCall.argument<Int?>("sourceType")
                    val invoiceData = PaymentFlutterUtil.getInvoiceData()
                    val transaction = invoiceData?.transaction
                    // A transaction has one runtime class, so at most one flag is true. A null
                    // invoice or any other class skips straight to the common steps after the
                    // branches.
                    val billType = transaction is BillTransaction
                    val chargeType = transaction is ChargeTransaction
                    val loanType = transaction is LoanTransaction
                    val transferType = transaction is TransferTransaction

                    if (billType) {
                        transaction as BillTransaction
                        // referral_number becomes the bill's reference id. balance is parsed from
                        // its text form, so an Int, a Long or a numeric string all work, but a
                        // decimal such as 1500.0 makes toLong throw. Only positive balances are
                        // stored.
                        val billRefId = data?.get("referral_number") as String?
                        billRefId?.let { transaction.saveReferenceId(it) }
                        val balance = data?.get("balance")?.toString()?.toLong()
                        if (balance != null && balance > 0L) {
                            transaction.saveBalance(balance)
                        }
                        // A pay_id in the bill's extra data marks the matching SMS bill as paid in
                        // SMSBillManager.
                        transaction.getExtraData()?.get("pay_id")?.let {
                            SMSBillManager.getInstance().updateStatusByPayCode(it, true)
                        }
                    } else if (loanType) {
                        transaction as LoanTransaction
                        // document_number and then tracking_number are each passed to
                        // saveReferenceId when present, in that order.
                        val depositNumber = data?.get("document_number") as String?
                        depositNumber?.let { transaction.saveReferenceId(it) }
                        val trackingNumber = data?.get("tracking_number") as String?
                        trackingNumber?.let { transaction.saveReferenceId(it) }
                        // balance is saved first and available_balance second, each only when it
                        // parses to a positive number.
                        val balance = data?.get("balance")?.toString()?.toLong()
                        if (balance != null && balance > 0L) {
                            transaction.saveBalance(balance)
                        }
                        val balance2 = data?.get("available_balance")?.toString()?.toLong()
                        if (balance2 != null && balance2 > 0L) {
                            transaction.saveBalance(balance2)
                        }
                        // Dots in the loan number become dashes; for example "12.345.6" becomes
                        // "12-345-6". The loan-table lookup below still uses the original dotted
                        // text, while the saved target and the people lookup use the dashed form.
                        val loanNumber = (transaction.extraData?.get("loan_number") as String?)?.replace('.', '-')
                        loanNumber?.let { number ->
                            val loan = AppDataSource.getInstance().getLoan(transaction.extraData?.get("loan_number") as String?)
                            // A loan found in the loan table is saved with people id -2 and the
                            // dashed number as target. Otherwise, the person who owns that account
                            // number is linked, if one exists.
                            if (loan != null) {
                                // loan payments are stored against a fixed people id
                                transaction.savePeopleIdAndTarget(-2L, number)
                            } else {
                                val people = AppDataSource.getInstance().getPeopleByAccount(number)
                                if (people != null) {
                                    transaction.savePeopleIdAndTarget(people.id, number)
                                }
                            }
                        }
                        // Loan payments refresh the calendar data after the ids and balances have
                        // been saved.
                        UpdateCalendar.getInstance().refreshData()
                    } else if (chargeType) {
                        transaction as ChargeTransaction
                        // Charge payments require a response map, because data!! throws on null.
                        // tracker_id becomes the reference id.
                        data!!
                        val trackerId = data["tracker_id"] as String?
                        trackerId?.let { transaction.saveReferenceId(it) }
                    } else if (transferType) {
                        transaction as TransferTransaction
                        data!!

                        // Up to five response fields go to saveReferenceId in this order:
                        // serial_number, id, factor_number, switch_response_rrn, reference_number.
                        // Null ones are skipped.
                        val serialNumber = data["serial_number"] as String?
                        serialNumber?.let { transaction.saveReferenceId(it) }

                        val documentNumber = data["id"] as String?
                        documentNumber?.let { transaction.saveReferenceId(it) }

                        val factorNumber = data["factor_number"] as String?
                        factorNumber?.let { transaction.saveReferenceId(it) }

                        val switchResponseRrn = data["switch_response_rrn"] as String?
                        switchResponseRrn?.let { transaction.saveReferenceId(it) }

                        val referenceNumber = data["reference_number"] as String?
                        referenceNumber?.let { transaction.saveReferenceId(it) }

                        // A transfer here must carry event_id in its extra data, as text that
                        // parses to Long; otherwise the !! throws. The event is marked DONE,
                        // linked to this transaction's id, and saved before the calendar refresh.
                        val eventId = (transaction.extraData?.get("event_id") as String?)?.toLong()
                        val event = AppDataSource.getInstance().getEvent(eventId!!)
                        event.transactionStatus = TransactionStatus.DONE
                        event.transactionId = transaction.id
                        AppDataSource.getInstance().saveEvent(event)
                        UpdateCalendar.getInstance().refreshData()
                    }
                    // done() runs before finish(). The receipt is then built from the
                    // TransactionHistory row with this transaction's id, serialized to JSON and
                    // opened through HesabetUtil.
                    transaction?.done()
                    activity.finish()
                    transaction?.let { paidTransaction ->
                        val transactionHistory = SugarRecord.findById(TransactionHistory::class.java, paidTransaction.id)
                        val transactionJson = Gson().toJson(transactionHistory)
                        HesabetUtil.openReceipt(activity, transactionJson)

                        // The history row is deleted after the receipt opens unless exactly one
                        // card from filterList(false, false, true) has the source PAN.
                        // singleOrNull returns null for both zero and several matches, so either
                        // case deletes.
                        val filteredAccountCards = AccountManager.getInstance().filterList(false, false, true)
                        val sourceCards = filteredAccountCards.filter { it.pan == paidTransaction.source?.pan }
                        if (sourceCards.singleOrNull() == null) {
                            paidTransaction.delete()
                        }
                    }
                    // The reply comes after finish() and the receipt have been started, so Dart
                    // receives it while the activity is closing.
                    result.success(true)
                }
                "paymentCallbackOnFailedPayment" -> {
                    // For transfers, the linked calendar event is set to GENERAL_ERROR; as in the
                    // success path, event_id is required. The pending transaction is deleted
                    // unless Dart flags the response as unknown. A kept row can later be marked
                    // DONE or deleted by updateTransactionStatus using its track id.
                    val errorCode = methodCall.argument<String?>("errorCode")
                    val isUnknownResponse = methodCall.argument<Boolean?>("isUnknownResponse")
                    val transaction = PaymentFlutterUtil.getInvoiceData()?.transaction
                    if (transaction is TransferTransaction) {
                        val eventId = (transaction.extraData?.get("event_id") as String?)?.toLong()
                        val event = AppDataSource.getInstance().getEvent(eventId!!)
                        event.transactionStatus = TransactionStatus.GENERAL_ERROR
                        AppDataSource.getInstance().saveEvent(event)
                    }
                    // isUnknownResponse != true treats both false and null as a known failure, so
                    // only an explicit true keeps the row.
                    if (isUnknownResponse != true && transaction != null) {
                        transaction.delete()
                    }
                    result.success(true)
                }
                "paymentCallbackOnBackPayment" -> {
                    // The back action just finishes the payment activity.
                    activity.finish()
                }
                "errorDesc" -> {
                    // A missing code is answered with null; otherwise the reply is the stored
                    // description for that code.
                    val errorCode = methodCall.argument<Int?>("errorCode")
                    if (errorCode == null) {
                        result.success(null)
                    } else {
                        val errorDescription = AppDataSource.getInstance().getErrorDescription(errorCode)
                        result.success(errorDescription)
                    }
                }
                "errorCauses" -> {
                    val errorCode = methodCall.argument<Int?>("errorCode")
                    if (errorCode == null) {
                        result.success(null)
                    } else {
                        // Each stored cause for the code is converted with toJson, and the list of
                        // these values is sent.
                        val causeList = AppDataSource.getInstance().getCauses(errorCode).map { it.toJson() }
                        result.success(causeList)
                    }
                }
                "errorSolutions" -> {
                    val errorCode = methodCall.argument<Int?>("errorCode") ?: return@setMethodCallHandler
                    val solutionList = AppDataSource.getInstance().getSolutions(errorCode).map { it.toJson() }
                    result.success(solutionList)
                }
                "updateSession" -> {
                    // Replaces the general session id that later initial-data maps return as
                    // sessionId, and replies "done".
                    val sessionId = methodCall.argument<String?>("sessionId") ?: return@setMethodCallHandler
                    SessionIdManager.getInstance().setGeneralSessionId(sessionId)
                    result.success("done")
                }
                "removeSession" -> {
                    // Clears the general session id; initial-data maps built afterwards carry
                    // whatever SessionIdManager then returns.
                    SessionIdManager.getInstance().removeGeneralSessionId()
                    result.success("done")
                }
                "removePassword" -> {
                    AuthenticationManager.getInstance().removeGeneralPassword()
                    result.success("done")
                }
                "getTrackId" -> {
                    // Asks Utils for the next transaction reference id for this activity and
                    // returns it as the track id.
                    result.success(Utils.getNextTransactionRefId(activity))
                }
                "requestTransferConstraintFlag" -> {
                    // Reads the transfer-constraint flag from the services flag config held in app
                    // resources.
                    result.success(AppPref.getServicesFlag(MBankApplication.appContext.resources).getTransferConstraintCheck())
                }
                "getFingerprintMappedPassword" -> {
                    // Payment and commons channels answer this identically, from the
                    // SettingManager fingerprint mapping.
                    result.success(SettingManager.getInstance().getFingerprintMappedPassword())
                }
                "canLoginWithFingerPrint" -> {
                    result.success(FingerPrintUtil.getInstance().isEnterWithFingerPrintButtonAvailable)
                }
                "filteredDepositCards" -> {
                    // Sets a light status bar as a side effect. With filterValidCardIds, the bank
                    // config's valid card ids narrow filterList, and a missing config passes an
                    // empty id list. Each card is converted with DepositCard(...).toJson(), and
                    // the list is reversed, so Dart sees it in the opposite order from filterList.
                    Utils.setLightStatusBar(activity)
                    val accessAccount = methodCall.argument<Boolean?>("accessAccount") ?: false
                    val accessBankCard = methodCall.argument<Boolean?>("accessBankCard") ?: false
                    val accessShetabCard = methodCall.argument<Boolean?>("accessShetabCard") ?: false

                    // All four flags default to false when Dart omits them.
                    val filterValidCardIds = methodCall.argument<Boolean?>("filterValidCardIds") ?: false
                    val accountCardList =
                        if (filterValidCardIds) {
                            val bankCodes = AppPref.getBankConfig()?.validCardId ?: emptyList<Int>()
                            AccountManager.getInstance().filterList(accessAccount, accessBankCard, accessShetabCard, bankCodes)
                        } else {
                            AccountManager.getInstance().filterList(accessAccount, accessBankCard, accessShetabCard)
                        }
                    val cardList = accountCardList.map { DepositCard(it).toJson() }.reversed()
                    result.success(cardList)
                }
                "getWalletList" -> {
                    // Each stored wallet becomes the Wallet model, with id_2 used as its id. The
                    // list is reversed and sent as one JSON string.
                    val dbWallets = AppDataSource.getInstance().getAllWallets()
                    val wallets = dbWallets.map {
                        Wallet(it.id, it.userId, it.title, it.walletAssets, it.clients, it.isPrimary)
                    }
                    val listWallets = wallets.reversed()
                    val json = Gson().toJson(listWallets)
                    result.success(json)
                }
                "getWalletToken" -> {
                    result.success(AppPref.getWalletToken())
                }
                "updateWalletList" -> {
                    // TypeToken keeps the List<Wallet> element type for Gson. Each parsed entry is
                    // written by calling update on a new DbWallet built from its fields.
                    val type = object : TypeToken<List<Wallet>>() {}.type
                    val listWallet = Gson().fromJson<List<Wallet>>(methodCall.argument<String>("walletList"), type)
                    for (wallet in listWallet) {
                        val dbWallet = DbWallet(wallet.id, wallet.userId, wallet.title, wallet.walletAssets, wallet.clients, wallet.primary)
                        dbWallet.update()
                    }
                    result.success(true)
                }
                "updateTransactionStatus" -> {
                    // Looks up the first history row with this track id. isFound true marks it
                    // DONE and saves it, false deletes it, and null leaves it unchanged. The reply
                    // is true in every case, even when no row matched.
                    val trackId = methodCall.argument<String?>("trackId")
                    val isFound = methodCall.argument<Boolean?>("isFound")
                    val list = SugarRecord.find(TransactionHistory::class.java, "TRACK_ID = ?", trackId)
                    val transactionHistory = list.firstOrNull()

                    if (isFound == true) {
                        if (transactionHistory != null) {
                            transactionHistory.status = TransactionStatus.DONE
                            transactionHistory.save()
                        }
                    } else if (isFound == false && transactionHistory != null) {
                        transactionHistory.delete()
                    }
                    result.success(true)
                }
                "paymentCallbackOnPaymentButtonClick" -> {
                    // Runs when the user presses pay. It fixes the source account, stores the
                    // tracker id and saves the transaction as pending before the payment result
                    // arrives.
                    val sourceNumber = methodCall.argument<String>("sourceNumber")
                    val sourceType = methodCall.argument<Int>("sourceType")
                    val trackerId = methodCall.argument<String>("trackerId")
                    val invoiceData = PaymentFlutterUtil.getInvoiceData()
                    val transaction = invoiceData?.transaction

                    // Source type 0 means the number is a deposit number. Any other value,
                    // including null, looks the number up as a card PAN.
                    transaction?.source = when (sourceType) {
                        0 -> AccountManager.getInstance().getAccountByDepositNumber(sourceNumber)
                        else -> AccountManager.getInstance().getAccountByPanNum(sourceNumber)
                    }

                    // The tracker id goes into extraData as ref_num. A non-null source type is
                    // also turned into an AccountType.
                    transaction?.extraData?.put("ref_num", trackerId)
                    sourceType?.let { transaction?.sourceType = AccountType.getAccountType(it) }
                    if (transaction != null) {
                        // savePending(-1) returns the new row id, which replaces the transaction's
                        // id. The success callback later finds the history row by this id.
                        transaction.id = transaction.savePending(-1)
                    }
                    result.success(true)
                }
                "updateBalance" -> {
                    // When no deposit number is given, the card PAN is used in its place. For
                    // example, an empty depositNumber, a given cardNumber and a balance of 2500
                    // set lastBalance 2500 on the account with that PAN.
                    var depositNumber = methodCall.argument<String>("depositNumber")
                    val cardPan = methodCall.argument<String>("cardNumber")
                    if (depositNumber.isNullOrEmpty()) {
                        depositNumber = if (!cardPan.isNullOrEmpty()) cardPan else null
                    }
                    // A missing balance or a balance of 0 answers false. Any other value must be
                    // integer text, because toLong throws otherwise.
                    val balanceArg = methodCall.argument<Any>("balance")?.toString()?.toLong()
                    if (balanceArg == null || balanceArg == 0L) {
                        result.success(false)
                    } else if (depositNumber != null) {
                        val account = AccountManager.getInstance().getAccountByDepositOrPan(depositNumber)
                        if (account != null) {
                            account.lastBalance = balanceArg
                            AccountManager.getInstance().setAccount(account)
                            result.success(true)
                        } else {
                            result.success(false)
                        }
                    } else {
                        result.success(false)
                    }
                }
                "updateExpireDate" -> {
                    // Both the PAN and the expiry date are required. A PAN with no stored account
                    // answers false; a known one gets the new date saved through setAccount.
                    val cardPan = methodCall.argument<String>("cardNumber")
                    val expireDate = methodCall.argument<String>("expireDate")
                    if (cardPan.isNullOrEmpty() || expireDate.isNullOrEmpty()) result.success(false)
                    else {
                        val account = AccountManager.getInstance().getAccountByPanNum(cardPan)
                        if (account != null) {
                            account.expireDate = expireDate
                            AccountManager.getInstance().setAccount(account)
                            result.success(true)
                        } else result.success(false)
                    }
                }
                "updateCvv2" -> {
                    // Same rule as updateExpireDate, applied to cvv2 and wrapped in a try block.
                    val cardPan = methodCall.argument<String>("cardNumber")
                    val cvv2 = methodCall.argument<String>("cvv2")
                    try {
                        if (cardPan.isNullOrEmpty() || cvv2.isNullOrEmpty()) result.success(false)
                        else {
                            val account = AccountManager.getInstance().getAccountByPanNum(cardPan)
                            if (account != null) {
                                account.setCvv2(cvv2)
                                AccountManager.getInstance().setAccount(account)
                                result.success(true)
                            } else result.success(false)
                        }
                    } catch (ignored: Exception) {
                    }
                }
                "addCard" -> {
                    // Builds a manual card entry from the DepositCard JSON sent by Dart. It gets
                    // empty deposit and sheba numbers, zero balance and blocked amount,
                    // DepositType.UNKNOWN and no multi-signature. Title, PAN, expiry, cvv2, owner
                    // and lastUpdated come from the Dart card.
                    val depositCard = Gson().fromJson(methodCall.argument<String>("depositCard"), DepositCard::class.java)
                    AccountCard("", "", "", "", "", "", TimeUtil.getCurrentDate(), 0, 0,
                        false, "")
                    val accountCard = AccountCard()
                    accountCard.let {
                        it.depositNumber = ""
                        it.shebaNumber = ""
                        it.title = depositCard.title
                        it.lastBalance = 0
                        it.lastBlockedAmount = 0
                        it.lastUpdated = TimeUtil.getCurrentDate()
                        it.pan = depositCard.pan
                        it.expireDate = depositCard.expireDate
                        it.lastUpdated = depositCard.lastUpdated
                        it.setCvv2(depositCard.cvv2)
                        it.depositType = DepositType.UNKNOWN.name
                        it.multiSignature = false
                        it.manual = true
                        // New manual cards get a white colour and the data source's current last
                        // order value.
                        it.accountColor = ContextCompat.getColor(activity, R.color.white)
                        it.accountOrder = AppDataSource.getInstance().lastOrder
                        it.owner = depositCard.owner
                    }

                    // The card is added to the account store first, then linked to the user's own
                    // contact through ContactManager.
                    AccountManager.getInstance().addAccount(accountCard)
                    ContactManager.getInstance()
                        .upsertAccountToSelfContact(MBankApplication.appContext, accountCard)
                    result.success(true)
                }
                "requestReadOtpFromSms" -> {
                    (activity as FlutterActivity).setBaseFlutterActivityListener(object : BaseFlutterActivityListener {
                        override fun onOtpCodeReceived(code: String?) {
                            if (code != null) {
                                try {
                                    result.success(code)
                                } catch (ignored: Exception) {
                                }
                            }
                        }
                    })
                }
            }
        }
        //endregion PAYMENT_CHANNEL

        //region GIFT_CHANNEL
        MethodChannel(binaryMessenger, GIFT_CHANNEL).setMethodCallHandler { methodCall, result ->
            this.flutterResult = result
            when (methodCall.method) {
                "requestGiftInitialData" -> {
                    // Answers the gift module with its URL and token, the contact stored by
                    // setGiftContactInfo, the category from setGiftCategoryId and the payer's
                    // phone number and nickname. amountList is a fixed list of six preset amounts,
                    // from 500,000 to 20,000,000.
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getGiftBaseUrl(),
                            "token" to GiftSso.getToken(),
                            "phoneNumber" to phoneNumber,
                            "contactName" to contactName,
                            "giftSupportPhoneNumber" to AppPref.getGiftSupportPhoneNumber(),
                            "isEnableEncryption" to (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "headers" to NetworkUtil.getDefaultHeader(),
                            "appId" to activity.packageName,
                            "publicKey" to SettingManager.getInstance().getPublicKey(),
                            "metrixAppId" to MBankApplication.appContext.getString(R.string.metrix_tracking_app_id),
                            "isDark" to SettingFragment.isDarkTheme(),
                            "payerMobileNumber" to SettingManager.getInstance().getPhoneNumber(),
                            "payerName" to SettingManager.getInstance().getUserNickname(),
                            "categoryId" to giftCategoryId,
                            "peopleId" to null,
                            "dataUri" to dataUri,
                            "amountList" to intArrayOf(500_000, 1_000_000, 2_000_000, 5_000_000, 10_000_000, 20_000_000),
                            "currency" to if (SettingManager.getInstance().isUseToman()) "IRT" else "IRR"
                        )
                    )
                }
                "getPeopleFromPhoneNumber" -> {
                    val phoneNumber = methodCall.argument<String?>("phoneNumber")
                    // The matching person, or null, is serialized by Gson into one JSON string.
                    val people = AppDataSource.getInstance().getPeopleByPhoneNumber(phoneNumber)
                    result.success(Gson().toJson(people))
                }
                "getCardDepositList" -> {
                    Utils.setLightStatusBar(activity)
                    // Sets a light status bar, then sends every account and card from
                    // filterList(true, true, true), reversed, as one JSON string. The payment
                    // channel's filteredDepositCards sends a list of per-card values instead.
                    val accountCardList = AccountManager.getInstance().filterList(true, true, true)
                    val cardList = accountCardList.map { DepositCard(it) }.reversed()
                    result.success(Gson().toJson(cardList))
                }
                "getDeviceContactImage" -> {
                    // contactId must be numeric text, because toLong throws otherwise. The contact
                    // photo is returned as Base64 text.
                    val contactId = methodCall.argument<String?>("contactId") ?: ""
                    val contactImage = ContactsUtil.getContactPhoto(activity, contactId.toLong())
                    result.success(ContactsUtil.convertBitmapToBase64(contactImage))
                }
                "savePendingTransaction" -> {
                    // Creates a PENDING history row from Dart's upper-case keys and replies with
                    // the id returned by save(). TYPE_ID, DATE and SOURCE_TYPE are required and
                    // throw RuntimeException when missing. AMOUNT, DATE and PEOPLE_ID go through
                    // toString and toLong, so the codec may deliver them as Int or Long.
                    val transactionHistory = TransactionHistory()
                    val typeId = methodCall.argument<Int>("TYPE_ID") ?: throw RuntimeException("typeId is null")
                    transactionHistory.typeId = typeId
                    transactionHistory.title = methodCall.argument("TITLE")
                    transactionHistory.setData(methodCall.argument<String>("DATA"))
                    methodCall.argument<Any?>("AMOUNT")?.toString()?.let {
                        transactionHistory.amount = it.toLong()
                    }
                    // The date is required and stored as a Long, whichever integer type Dart's
                    // number arrived as.
                    val date = methodCall.argument<Any?>("DATE")?.toString()?.toLong() ?: throw RuntimeException("date is null")
                    transactionHistory.date = date
                    transactionHistory.trackId = methodCall.argument("TRACK_ID")
                    transactionHistory.target = methodCall.argument("TARGET")
                    transactionHistory.sourceNum = methodCall.argument("SOURCE_NUM")
                    val sourceType = methodCall.argument<Int>("SOURCE_TYPE") ?: throw RuntimeException("sourceType is null")
                    transactionHistory.setSourceType(sourceType)
                    methodCall.argument<Any?>("PEOPLE_ID")?.toString()?.let {
                        transactionHistory.peopleId = it.toLong()
                    }
                    transactionHistory.peopleName = methodCall.argument("PEOPLE_NAME")
                    transactionHistory.status = TransactionStatus.PENDING
                    val pendingId = transactionHistory.save()
                    result.success(pendingId)
                }
                "saveReferenceNumAndBalance" -> {
                    // transactionId is required. The reference number and switch RRN overwrite
                    // stored values only when non-empty, and balance only when it is present and
                    // non-zero. The row is then set to DONE and completed.
                    val transactionId = methodCall.argument<Any?>("transactionId")?.toString()?.toLong()
                        ?: throw RuntimeException("transactionId is null")
                    val referenceNumber = methodCall.argument<String?>("refNum")
                    val balance = methodCall.argument<Any>("balance")?.toString()?.toLong()
                    val switchResponseRrn = methodCall.argument<Any>("switchResponseRrn")?.toString()
                    val transactionHistory = SugarRecord.findById(TransactionHistory::class.java, transactionId)

                    // Empty or missing values keep what the row already holds, so a partial
                    // response does not erase earlier data.
                    if (!referenceNumber.isNullOrEmpty()) {
                        transactionHistory.referenceNumber = referenceNumber
                    }

                    if (!switchResponseRrn.isNullOrEmpty()) {
                        transactionHistory.setSwitchResponseRrn(switchResponseRrn)
                    }

                    // For example, a balance of 0 is skipped here, while 1200 is stored.
                    if (balance != null && balance != 0L) {
                        transactionHistory.balance = balance
                    }

                    transactionHistory.status = TransactionStatus.DONE
                    transactionHistory.completed()
                    result.success(true)
                }
                "deleteTransaction" -> {
                    // The id is required. An id with no matching row leaves the table unchanged
                    // and still answers true.
                    val id = methodCall.argument<Any?>("id")?.toString()?.toLong()
                        ?: throw RuntimeException("id is null")
                    val transactionHistory = SugarRecord.findById(TransactionHistory::class.java, id)
                    transactionHistory?.delete()
                    result.success(true)
                }
                "reloadHesabet" -> {
                    // Triggers a server reload through HesabetUtil and replies true at once,
                    // without waiting for the reload.
                    HesabetUtil.reloadFromServer()
                    result.success(true)
                }
            }
        }
        //endregion GIFT_CHANNEL

        //region BRANCHES_CHANNEL
        MethodChannel(binaryMessenger, BRANCHES_CHANNEL).setMethodCallHandler { _, result -> this.flutterResult = result }
        //endregion BRANCHES_CHANNEL

        //region CORE_CHANNEL
        MethodChannel(binaryMessenger, CORE_CHANNEL).setMethodCallHandler { methodCall, result ->
            this.flutterResult = result
            // The core channel serves the main Flutter screens: contacts, cards, transactions,
            // routing, status bar and native navigation.
            when (methodCall.method) {
                "getOwnerFromCacheTable" -> {
                    // Returns the owner name cached for this number by the data source.
                    val number = methodCall.argument<String>("number")
                    result.success(AppDataSource.getInstance().getOwnerNameFromCacheTable(number))
                }
                "updateOwner" -> {
                    // numberTypeName must be the name of an AccountType constant. An unknown name
                    // turns into null, which, like a missing number or owner, skips both writes.
                    val number = methodCall.argument<String>("number")
                    val ownerName = methodCall.argument<String>("ownerName")
                    val accountTypeString = methodCall.argument<String>("numberTypeName")
                    val accountType = accountTypeString?.let {
                        try {
                            AccountType.valueOf(it)
                        } catch (e: Exception) {
                            null
                        }
                    }

                    // The owner is written to transaction history first and then added to the
                    // cache; the reply is true whether or not anything was written.
                    if (number != null && ownerName != null && accountType != null) {
                        TransactionUtil.updateOwner(ownerName, number, accountType)
                        AppDataSource.getInstance().addToCache(ownerName, number, accountType)
                    }

                    result.success(true)
                }
                "getWalletToken" -> {
                    // Same token as the payment channel's getWalletToken, read from AppPref.
                    result.success(AppPref.getWalletToken())
                }
                "getWalletList" -> {
                    // Same conversion as the payment channel's getWalletList: id_2 becomes the
                    // Wallet id and the list is reversed.
                    val dbWallets = AppDataSource.getInstance().getAllWallets()
                    val wallets = dbWallets.map {
                        Wallet(it.id, it.userId, it.title, it.walletAssets, it.clients, it.isPrimary)
                    }
                    val listWallets = wallets.reversed()
                    val json = Gson().toJson(listWallets)
                    result.success(json)
                }
                "updateWalletList" -> {
                    // Same parsing and per-wallet update as the payment channel's
                    // updateWalletList.
                    val type = object : TypeToken<List<Wallet>>() {}.type
                    val listWallet = Gson().fromJson<List<Wallet>>(methodCall.argument<String>("walletList"), type)
                    for (wallet in listWallet) {
                        val dbWallet = DbWallet(wallet.id, wallet.userId, wallet.title, wallet.walletAssets, wallet.clients, wallet.primary)
                        dbWallet.update()
                    }
                    result.success(true)
                }
                "deleteTransaction" -> {
                    // Same behaviour as the gift channel's deleteTransaction: the id is required,
                    // and an unmatched id changes nothing.
                    val id = methodCall.argument<Any?>("id")?.toString()?.toLong()
                        ?: throw RuntimeException("id is null")
                    val transactionHistory = SugarRecord.findById(TransactionHistory::class.java, id)
                    transactionHistory?.delete()
                    result.success(true)
                }
                "getCardDepositList" -> {
                    // Same reversed JSON list as the gift channel's getCardDepositList, with the
                    // same status bar side effect.
                    Utils.setLightStatusBar(activity)
                    val accountCardList = AccountManager.getInstance().filterList(true, true, true)
                    val cardList = accountCardList.map { DepositCard(it) }.reversed()
                    result.success(Gson().toJson(cardList))
                }
                "getOldBillList" -> {
                    // Each stored SMS bill becomes a map with renamed keys: isShow becomes
                    // showFlag, inquiryNumber becomes inquiryNum and billExpireTime becomes
                    // expireTime. The whole list is sent as one JSON string.
                    val smsBillList = SMSBillManager.getInstance().all
                    val resultList = smsBillList.map {
                        hashMapOf<String, Any?>(
                            "id" to it.id,
                            "messageID" to it.messageId,
                            "organNumber" to it.organNumber,
                            "billCode" to it.billCode,
                            "payCode" to it.payCode,
                            "messageTime" to it.messageTime,
                            "showFlag" to it.isShow,
                            "title" to it.title,
                            "inquiryNum" to it.inquiryNumber,
                            "status" to it.status,
                            "expireTime" to it.billExpireTime,
                            "defaultExpireTime" to it.billExpireDefaultTime
                        )
                    }
                    val json = Gson().toJson(resultList)
                    result.success(json)
                }
                "requestDynamicPassInitialData" -> {
                    // Combines session credentials with the card stored by setDynamicPasswordInfo.
                    // The stored phone number must have at least ten characters, because
                    // substring(length - 10) throws for shorter ones. A 12-character value loses
                    // its first two characters and gets a 0 in front.
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getBaseUrl(),
                            "microServiceUrl" to AppPref.getMicroserviceBaseUrl(),
                            "chargeBaseUrl" to AppPref.getChargeBaseUrl(),
                            "sessionId" to SessionIdManager.getInstance().getGeneralSessionId(),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "isEnableEncryption" to (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "isDark" to SettingFragment.isDarkTheme(),
                            "username" to AuthenticationManager.getInstance().getUsername(),
                            "userNickname" to SettingManager.getInstance().getUserNickname(),
                            "password" to AuthenticationManager.getInstance().getGeneralPassword(),
                            "cardColor" to cardColor,
                            "cardNumber" to cardNumber,
                            "cardName" to cardName,
                            "cardAmount" to cardAmount,
                            "appId" to activity.packageName,
                            "currency" to if (SettingManager.getInstance().isUseToman()) "IRT" else "IRR",
                            // last ten digits of the phone number with a leading zero
                            "phoneNumber" to "0" + SettingManager.getInstance().getPhoneNumber()
                                .substring(SettingManager.getInstance().getPhoneNumber().length - 10),
                            "bankLogoBase64" to bankLogoBase64,
                            "nationalCode" to SettingManager.getInstance().getNationalCode(),
                            "headers" to NetworkUtil.getDefaultHeader()
                        )
                    )
                }
                "updateFavoritePeopleList" -> {
                    // Each entry is a JSON FlutterPeople converted to the people model. A missing
                    // list passes null to UpdatePeoplesFavoritesList.
                    val people = methodCall.argument<List<String>>("favoritePeopleList")
                        ?.map { Gson().fromJson(it, FlutterPeople::class.java).toPeople() }
                    AppDataSource.getInstance().UpdatePeoplesFavoritesList(people)
                    result.success(true)
                }
                "saveFlagToNativeAuthenticationStepIsCompleted" -> {
                    // A missing flag is saved as false.
                    val isCompleted = methodCall.argument<Boolean?>("isCompleted") ?: false
                    SettingManager.getInstance().saveAuthenticationStepIsCompleted(isCompleted)
                    result.success(true)
                }
                "isAuthenticationStepIsCompleted" -> {
                    val isCompleted = SettingManager.getInstance().getAuthenticationStepIsCompleted()
                    result.success(isCompleted)
                }
                "saveDefinedPassword" -> {
                    // Stores the password for card-less users through SettingManager;
                    // getDefinedPassword later returns the encrypted form.
                    val password = methodCall.argument<String?>("password")
                    SettingManager.getInstance().savePasswordForAuthenticationOfCardLessUsers(password)
                    result.success(true)
                }
                "getDefinedPassword" -> {
                    // Returns the encrypted form that SettingManager holds, not the text sent to
                    // saveDefinedPassword.
                    val password = SettingManager.getInstance()
                        .getEncryptedPasswordForAuthenticationOfCardLessUsers()
                    result.success(password)
                }
                "saveRecoveredUsername" -> {
                    // Order matters. The card-less password is read before
                    // resetAuthenticationOfCardLessUsers runs, then saved as the CBC password next
                    // to the recovered username, and only after that is the card-less state reset.
                    val recoveredUsername = methodCall.argument<String?>("recoveredUsername")
                    val password = SettingManager.getInstance().getEncryptedPasswordForAuthenticationOfCardLessUsers()
                    AuthenticationManager.getInstance().setUsername(recoveredUsername)
                    SettingManager.getInstance().savePasswordCBC(password)
                    SettingManager.getInstance().resetAuthenticationOfCardLessUsers()
                    result.success(true)
                }
                "pushModalRouteNameToNative" -> {
                    // Besides real routes, Dart sends two pseudo-routes, setLightStatusBar and
                    // clearLightStatusBar, which only change the status bar. For example,
                    // "/payment" with the lightStatusBar resource false clears the light bar and
                    // hides the bottom navigation.
                    routeName = methodCall.argument("routeName")
                    AppLog.logI("pushModalRouteNameToNative : ", routeName)
                    // A light status bar is used for /searchContacts, for the setLightStatusBar
                    // pseudo-route, or whenever the lightStatusBar resource is true, even when
                    // clearLightStatusBar is sent.
                    if (routeName == "/searchContacts" || routeName == "setLightStatusBar" || activity.resources.getBoolean(R.bool.lightStatusBar)) {
                        Utils.setLightStatusBar(activity)
                    } else {
                        Utils.clearLightStatusBar(activity)
                    }
                    // Real routes toggle the bottom navigation and its shadow: shown and brought
                    // to the front on "/", hidden on any other route.
                    if (routeName != "setLightStatusBar" && routeName != "clearLightStatusBar") {
                        if (routeName == "/") {
                            BaseFragmentNavigator.bottomNavigationViewShadow.visibility = View.VISIBLE
                            BaseFragmentNavigator.bottomNavigationView.visibility = View.VISIBLE
                            BaseFragmentNavigator.bottomNavigationViewShadow.bringToFront()
                            BaseFragmentNavigator.bottomNavigationView.bringToFront()
                        } else {
                            BaseFragmentNavigator.bottomNavigationViewShadow.visibility = View.GONE
                            BaseFragmentNavigator.bottomNavigationView.visibility = View.GONE
                        }
                    }
                    result.success(true)
                }
                "updateCardDepositList" -> {
                    // The card from Dart matches a stored entry by equal non-empty PAN or by equal
                    // non-empty deposit number, and every matching entry is overwritten with the
                    // Dart card's fields. The updated list is then read again and sent, reversed,
                    // as JSON.
                    val accountCardList = AccountManager.getInstance().filterList(true, true, true)
                    val card = Gson().fromJson(methodCall.argument<String>("cardDeposit"), DepositCard::class.java)
                    for (cardFromDatabase in accountCardList) {
                        // && binds tighter than ||, so each side pairs an equality test with its
                        // non-empty check.
                        if (DepositCard(cardFromDatabase).pan == card.pan && !card.pan.isNullOrEmpty() ||
                            DepositCard(cardFromDatabase).depositNumber == card.depositNumber && !card.depositNumber.isNullOrEmpty()
                        ) {
                            cardFromDatabase.depositNumber = card.depositNumber
                            cardFromDatabase.depositType = card.depositType
                            cardFromDatabase.title = card.title
                            cardFromDatabase.lastBalance = card.lastBalance
                            cardFromDatabase.lastBlockedAmount = card.lastBlockedAmount
                            cardFromDatabase.pan = card.pan
                            cardFromDatabase.expireDate = card.expireDate
                            cardFromDatabase.lastUpdated = card.lastUpdated
                            cardFromDatabase.setCvv2(card.cvv2)
                            cardFromDatabase.multiSignature = card.multiSignature
                            cardFromDatabase.cardColor = card.cardColor
                            cardFromDatabase.cardColorDark = card.cardColorDark
                            // When the default flag changes, every listed card is cleared and
                            // saved first. If the new value is true, the match is then set as the
                            // only default; if false, no card stays default.
                            if (cardFromDatabase.defaultCard != card.defaultCard) {
                                if (card.defaultCard) {
                                    for (accountCard in accountCardList) {
                                        accountCard.defaultCard = false
                                        accountCard.save()
                                    }
                                    cardFromDatabase.defaultCard = true
                                    cardFromDatabase.save()
                                } else
                                    for (accountCard in accountCardList) {
                                        accountCard.defaultCard = false
                                        accountCard.save()
                                    }
                            }
                            cardFromDatabase.save()
                        }
                    }
                    // The list is read again after the saves, so the reply reflects the stored
                    // state rather than the loop's objects.
                    val updatedAccountCardList = AccountManager.getInstance().filterList(true, true, true)
                    val cardList = updatedAccountCardList.map { DepositCard(it) }.reversed()
                    result.success(Gson().toJson(cardList))
                }
                "deleteAccountCard" -> {
                    // Uses the same PAN or deposit-number matching as updateCardDepositList, but
                    // deletes only the first match.
                    val depositCard = Gson().fromJson(methodCall.argument<String>("cardDeposit"), DepositCard::class.java)
                    val accountCardList = AccountManager.getInstance().filterList(true, true, true)
                    for (cardFromDatabase in accountCardList) {
                        if (DepositCard(cardFromDatabase).pan == depositCard.pan && !depositCard.pan.isNullOrEmpty() ||
                            DepositCard(cardFromDatabase).depositNumber == depositCard.depositNumber && !depositCard.depositNumber.isNullOrEmpty()
                        ) {
                            // The break stops after one deletion, even when several entries share
                            // the PAN or deposit number.
                            AccountManager.getInstance().deleteAccountCard(cardFromDatabase)
                            break
                        }
                    }
                    val updatedAccountCardList = AccountManager.getInstance().filterList(true, true, true)
                    val cardList = updatedAccountCardList.map { DepositCard(it) }.reversed()
                    result.success(Gson().toJson(cardList))
                }
                "refreshCardDepositList" -> {
                    // Answers asynchronously when UpdateAccountsCardDeposit calls back. Failures
                    // reply with the error code refresh_error and the given message, or the
                    // generic error string when there is none.
                    AppLog.logI("FlutterMethodCallHandler=====> ", "refreshCardDepositList")
                    UpdateAccountsCardDeposit.getInstance().getAccountCards(object : UpdateAccountCardListener {
                        override fun onUpdated(accountCardList: List<AccountCard>) {
                            try {
                                // The flag is set before the reply. It stays set even if answering
                                // fails, because the catch only logs.
                                isCallRefreshCardDepositOnInitDone = true
                                val cardList = accountCardList.map { DepositCard(it) }.reversed()
                                result.success(Gson().toJson(cardList))
                            } catch (e: Exception) {
                                try {
                                    AppLog.logD(e)
                                } catch (ignored: Exception) {
                                }
                            }
                        }

                        // The error details argument is sent as an empty string.
                        override fun onFailure(message: String?) {
                            val errorMessage = message ?: activity.getString(R.string.error)
                            result.error("refresh_error", errorMessage, "")
                        }
                    })
                }
                "openCardDepositBalance" -> {
                    // Marks the chosen account for the Hesabet screen. When a navigator exists, it
                    // switches to tab index 1, allowing state loss, and syncs the bottom bar
                    // selection to getTabPosition(1010). The bottom bar and its shadow are then
                    // shown and raised either way.
                    val selectedCardId = methodCall.argument<Int?>("selectedCardId")
                    val accountCard = AccountManager.getInstance().getAccountById(selectedCardId?.toLong())
                    HesabetUtil.setSelectedDeposit(accountCard)
                    val mNavController: FragNavController? = BaseFragmentNavigator.mNavController
                    if (mNavController != null) {
                        // allowStateLoss lets the tab switch go ahead even after the activity has
                        // saved its state.
                        mNavController.switchTab(1, FragNavTransactionOptions.Builder().allowStateLoss(true).build())
                        BaseFragmentNavigator.bottomNavigationView.selectedItemId = BaseFragmentNavigator.getTabPosition(1010)
                    }
                    BaseFragmentNavigator.bottomNavigationViewShadow.visibility = View.VISIBLE
                    BaseFragmentNavigator.bottomNavigationView.visibility = View.VISIBLE
                    BaseFragmentNavigator.bottomNavigationViewShadow.bringToFront()
                    BaseFragmentNavigator.bottomNavigationView.bringToFront()
                    result.success(true)
                }
                "openNativeLoginPage" -> {
                    // CLEAR_TOP with NEW_TASK brings an existing MainActivity forward, closing
                    // activities above it, or starts a new one.
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    result.success(true)
                }
                "isIssuanceCardAvailable" -> {
                    // Returns IssuanceCardUtil's isIssuanceCardEnable flag; the issuance channel
                    // answers the same way.
                    result.success(IssuanceCardUtil.getInstance().isIssuanceCardEnable)
                }
                "getLoanStatusListThatShouldNotCallingLoanDetails" -> {
                    // arrayListOf("") puts one blank entry first, followed by each configured
                    // status. For example, configured A and B give ["", "A", "B"] as JSON, and a
                    // missing config leaves only the blank entry.
                    val bankConfig = AppPref.getBankConfig()
                    val statuses = arrayListOf("")
                    bankConfig?.loanStatusListThatShouldNotCallingLoanDetails?.forEach {
                        statuses.add(it)
                    }
                    result.success(Gson().toJson(statuses))
                }
                "updateLatestCardsIssuedListFromServer" -> {
                    // The Result is handed to IssuanceCardUtil, which answers it after the server
                    // call.
                    IssuanceCardUtil.getInstance().getLatestCardsIssuedList(result)
                }
                "openIssuancePlugin" -> {
                    // Every argument goes through toString, so a missing one reaches the plugin as
                    // the text "null", and numbers or booleans arrive as text.
                    val pageRoute = methodCall.argument<Any>("pageRoute").toString()
                    val pan = methodCall.argument<Any>("pan").toString()
                    val lastStatus = methodCall.argument<Any>("lastStatus").toString()
                    val lastIssueId = methodCall.argument<Any>("lastIssueId").toString()
                    val reasonCode = methodCall.argument<Any>("reasonCode").toString()
                    val isLessThanTenDaysToExpireCard = methodCall.argument<Any>("isLessThanTenDaysToExpireCard").toString()
                    val depositNumber = methodCall.argument<Any>("depositNumber").toString()
                    IssuanceCardUtil.getInstance().startFlutterForIssuanceCardFromCore(
                        pageRoute, pan, lastStatus, lastIssueId, reasonCode,
                        isLessThanTenDaysToExpireCard, depositNumber, activity
                    )
                    result.success(true)
                }
                "getShebaConstraints" -> {
                    // Both limits come from AppPref under the keys Dart reads, paya_max_amount and
                    // satna_min_amount.
                    val shebaConstraints = hashMapOf(
                        "paya_max_amount" to AppPref.getPayaMaxAmount(),
                        "satna_min_amount" to AppPref.getSatnaMinAmount()
                    )
                    result.success(shebaConstraints)
                }
                "getIssuanceCardList" -> {
                    // Each stored issuance card is wrapped in FlutterIssuanceCard, and the list is
                    // sent as one JSON string.
                    val issuanceCardList = AppDataSource.getInstance().getAllIssuanceCard()
                        .map { FlutterIssuanceCard(it) }
                    result.success(Gson().toJson(issuanceCardList))
                }
                "saveChargePinResponseInfo" -> {
                    // transactionId is required. The PIN and serial are written only when
                    // non-empty, and the balance whenever present, including 0. The row is then
                    // set to DONE and completed.
                    val id = methodCall.argument<Any?>("transactionId")?.toString()?.toLong()
                        ?: throw RuntimeException("transactionId is null")
                    val pin = methodCall.argument<String?>("pin")
                    val serial = methodCall.argument<String?>("serial")
                    val balance = methodCall.argument<Any?>("balance")?.toString()?.toLong()

                    val transactionHistory = SugarRecord.findById(TransactionHistory::class.java, id)

                    if (!pin.isNullOrEmpty()) {
                        transactionHistory.setPin(pin)
                    }
                    if (!serial.isNullOrEmpty()) {
                        transactionHistory.setSerial(serial)
                    }
                    // Unlike the gift channel's saveReferenceNumAndBalance, a balance of 0 is
                    // stored here.
                    if (balance != null) {
                        transactionHistory.balance = balance
                    }

                    transactionHistory.status = TransactionStatus.DONE
                    transactionHistory.completed()
                    result.success(true)
                }
                "saveReferenceNumAndBalance" -> {
                    // Unlike the gift channel's version, a missing transactionId skips all writes
                    // and still replies true. Here a balance of 0 is stored too.
                    val id = methodCall.argument<Any?>("transactionId")?.toString()?.toLong()
                    if (id != null) {
                        val ref = methodCall.argument<String?>("refNum")
                        val switchResponseRrn = methodCall.argument<String?>("switchResponseRrn")
                        val balance = methodCall.argument<Any>("balance")?.toString()?.toLong()

                        // The row is looked up before the type check, because the calendar refresh
                        // depends on its typeId.
                        val transactionHistory = SugarRecord.findById(TransactionHistory::class.java, id)
                        // type 5 transactions affect the calendar
                        if (transactionHistory.typeId == 5) {
                            // refreshData(false) is used here and in openReceipt, while the
                            // payment callbacks call refreshData with no argument.
                            UpdateCalendar.getInstance().refreshData(false)
                        }

                        if (!switchResponseRrn.isNullOrEmpty()) {
                            transactionHistory.setSwitchResponseRrn(switchResponseRrn)
                        }
                        if (!ref.isNullOrEmpty()) {
                            transactionHistory.referenceNumber = ref
                        }
                        // Any present balance overwrites the stored one, including 0.
                        if (balance != null) {
                            transactionHistory.balance = balance
                        }

                        transactionHistory.status = TransactionStatus.DONE
                        transactionHistory.completed()
                    }
                    result.success(true)
                }
                "saveTarget" -> {
                    // transactionId is required. A missing or empty target keeps the stored value,
                    // but the row is saved either way.
                    val id = methodCall.argument<Any?>("transactionId")?.toString()?.toLong()
                        ?: throw RuntimeException("transactionId is null")
                    val target = methodCall.argument<String?>("target")
                    val transactionHistory = SugarRecord.findById(TransactionHistory::class.java, id)
                    if (!target.isNullOrEmpty()) {
                        transactionHistory.target = target
                    }
                    // save() runs even when the target was left unchanged.
                    transactionHistory.save()
                    result.success(true)
                }
                "savePendingTransaction" -> {
                    // Same contract as the gift channel's savePendingTransaction, with the same
                    // required keys and the new row id as reply.
                    val transactionHistory = TransactionHistory()
                    val typeId = methodCall.argument<Int>("TYPE_ID") ?: throw RuntimeException("typeId is null")
                    transactionHistory.typeId = typeId
                    transactionHistory.title = methodCall.argument("TITLE")
                    transactionHistory.setData(methodCall.argument<String>("DATA"))
                    methodCall.argument<Any?>("AMOUNT")?.toString()?.let {
                        transactionHistory.amount = it.toLong()
                    }
                    val date = methodCall.argument<Any?>("DATE")?.toString()?.toLong() ?: throw RuntimeException("date is null")
                    transactionHistory.date = date
                    transactionHistory.trackId = methodCall.argument("TRACK_ID")
                    transactionHistory.target = methodCall.argument("TARGET")
                    // Unlike the gift-channel version, this one also stores TARGET_NAME and NOTE.
                    transactionHistory.targetName = methodCall.argument("TARGET_NAME")
                    transactionHistory.sourceNum = methodCall.argument("SOURCE_NUM")
                    val sourceType = methodCall.argument<Int>("SOURCE_TYPE") ?: throw RuntimeException("sourceType is null")
                    transactionHistory.setSourceType(sourceType)
                    methodCall.argument<Any?>("PEOPLE_ID")?.toString()?.let {
                        transactionHistory.peopleId = it.toLong()
                    }
                    transactionHistory.peopleName = methodCall.argument("PEOPLE_NAME")
                    transactionHistory.note = methodCall.argument("NOTE")
                    transactionHistory.status = TransactionStatus.PENDING
                    val pendingId = transactionHistory.save()
                    result.success(pendingId)
                }
                "openReceipt" -> {
                    // Opens the receipt from the raw JSON first, then asks Hesabet to reload from
                    // the server.
                    val transactionString = methodCall.argument<Any?>("transaction")?.toString()
                    HesabetUtil.openReceipt(activity, transactionString)
                    HesabetUtil.reloadFromServer()
                    // The same JSON is parsed into a TransactionHistory just to read typeId, which
                    // decides whether the calendar is refreshed.
                    val transactionHistory = Gson().fromJson(transactionString, TransactionHistory::class.java)
                    if (transactionHistory.typeId == 5) {
                        UpdateCalendar.getInstance().refreshData(false)
                    }
                    result.success(true)
                }
                "requestCommonInitialData" -> {
                    // The core version of the common startup map adds the bill inquiry server URL
                    // and headers, the JWT token, the issuance URL and CoreUtil's extra data. The
                    // phone number uses the same last-ten-characters form as the dynamic-password
                    // map.
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getBaseUrl(),
                            "microServiceUrl" to AppPref.getMicroserviceBaseUrl(),
                            "chargeBaseUrl" to AppPref.getChargeBaseUrl(),
                            "billInquiryServerUrl" to AppPref.getBillInquiryServerUrl(),
                            "token" to SettingManager.getInstance().getJWToken(),
                            "issuanceCardbaseUrl" to AppPref.getCardIssueBaseUrl(),
                            "sessionId" to SessionIdManager.getInstance().getGeneralSessionId(),
                            "username" to AuthenticationManager.getInstance().getUsername(),
                            "password" to AuthenticationManager.getInstance().getGeneralPassword(),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "isEnableEncryption" to (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "isDark" to SettingFragment.isDarkTheme(),
                            "appId" to activity.packageName,
                            "dataUri" to dataUri,
                            "userNickname" to SettingManager.getInstance().getUserNickname(),
                            "currency" to if (SettingManager.getInstance().isUseToman()) "IRT" else "IRR",
                            "phoneNumber" to "0" + SettingManager.getInstance().getPhoneNumber()
                                .substring(SettingManager.getInstance().getPhoneNumber().length - 10),
                            "headers" to NetworkUtil.getDefaultHeader(),
                            "inquiryBillServerHeaders" to NetworkUtil.getInquiryBillServerHeaders(),
                            "extraData" to CoreUtil.getExtraData()
                        )
                    )
                }
                "requestAverageInitialData" -> {
                    // The average module receives the microservice base as its baseUrl, together
                    // with session, encryption, theme, currency, phone and headers.
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getMicroserviceBaseUrl(),
                            "sessionId" to SessionIdManager.getInstance().getGeneralSessionId(),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "isEnableEncryption" to (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "isDark" to SettingFragment.isDarkTheme(),
                            "currency" to if (SettingManager.getInstance().isUseToman()) "IRT" else "IRR",
                            "phoneNumber" to "0" + SettingManager.getInstance().getPhoneNumber()
                                .substring(SettingManager.getInstance().getPhoneNumber().length - 10),
                            "headers" to NetworkUtil.getDefaultHeader()
                        )
                    )
                }
                "getLoanInfo" -> {
                    // Returns the three values stored by setLoanInfo; loanAmount is sent as a
                    // Long.
                    result.success(
                        hashMapOf(
                            "loanOwner" to loanOwner,
                            "loanAmount" to loanAmount,
                            "loanNumber" to loanNumber
                        )
                    )
                }
                "openVamkadePlugin" -> {
                    // Opens the Vamkade plugin through LoanUtil from this activity, then replies
                    // true.
                    LoanUtil.openVamkade(activity)
                    result.success(true)
                }
                "openLoanPayment" -> {
                    // peopleId arrives as text, and a missing one becomes 0. The container opens
                    // with fragment command 1078, that id and the LOAN transfer type name.
                    val peopleId = methodCall.argument<String?>("peopleId")?.toLong() ?: 0L
                    val intent = Intent(activity, FragmentContainerActivity::class.java)
                    intent.putExtra("fragment_command", 1078)
                    intent.putExtra("PEOPLE_ID", peopleId)
                    intent.putExtra("Money_Transfer_Type", MoneyTransferType.LOAN.name)
                    activity.startActivity(intent)
                    result.success(true)
                }
                "openGiftPlugin" -> {
                    val peopleId = methodCall.argument<String?>("peopleId")
                    // A missing, empty or literal "null" peopleId becomes 0; any other value must
                    // parse as Long. A missing phoneNumber or peopleName reaches GiftUtil as the
                    // text "null".
                    val id = if (peopleId.isNullOrEmpty() || peopleId == "null") 0L else peopleId.toLong()
                    val phoneNumber = methodCall.argument<Any>("phoneNumber").toString()
                    val peopleName = methodCall.argument<Any>("peopleName").toString()
                    GiftUtil.openPage(activity, phoneNumber, peopleName, id)
                    result.success(true)
                }
                "getContactListWithEntityList" -> {
                    // AppDataSourceRx receives the Result and answers it when its query finishes;
                    // the loan variant below works the same way.
                    AppDataSourceRx.getInstance().getAllContactWithEntity(result)
                }
                "getLoanContactListWithEntityList" -> {
                    AppDataSourceRx.getInstance().getAllLoanContactWithEntity(result)
                }
                "getContactList" -> {
                    // Replies first, then logs the elapsed milliseconds of the sorted-contact
                    // load.
                    val startTime = System.currentTimeMillis()
                    val contactList = AppDataSource.getInstance().getAllContactSorted()
                        .map { FlutterPeople(it).toJson() }
                    result.success(contactList)
                    AppLog.logI("timeeee load getContactList ******", ", " + (System.currentTimeMillis() - startTime) + "ms")
                }
                "getPeopleList" -> {
                    // Runs the same sorted query and conversion as getContactList, without the
                    // timing log.
                    val favoritePeopleList = AppDataSource.getInstance().getAllContactSorted()
                        .map { FlutterPeople(it).toJson() }
                    result.success(favoritePeopleList)
                }
                "upsertPeopleAndEntityList" -> {
                    // The person comes from JSON, and each entity string is parsed into a people
                    // entity. A missing entity list passes null to saveAccounts.
                    val people = Gson().fromJson(
                        methodCall.argument<String>("people"),
                        FlutterPeople::class.java
                    ).toPeople()
                    // Each entry in entityList is its own JSON string, not part of one array.
                    val entityList = methodCall.argument<List<String>>("entityList")
                        ?.map { Gson().fromJson(it, FlutterPeopleEntity::class.java).toPeopleEntity() }
                    ContactManagementFragment.saveAccounts(people, entityList, null)
                    result.success(true)
                }
                "getChargeInternetTopNumbers" -> {
                    // Sets a light status bar. deletedNumbers is a JSON array of
                    // FlutterTopNumberOwner, and the generator returns its top four numbers given
                    // that list. The result is wrapped as a JSON string under packages.
                    Utils.setLightStatusBar(activity)
                    val deletedNumbers = methodCall.argument<Any>("deletedNumbers")?.toString()
                    val deleteNumberList = Gson().fromJson(
                        deletedNumbers,
                        Array<FlutterTopNumberOwner>::class.java
                    ).toList()
                    result.success(
                        hashMapOf(
                            "packages" to Gson().toJson(
                                BoomTopChargeGenerator.getInstance().getChargeInternetTopFourNumbers(deleteNumberList)
                            )
                        )
                    )
                }
                "getChargeTopPackages" -> {
                    // The top three charge items, serialized under the same packages key that Dart
                    // reads for internet packages.
                    result.success(
                        hashMapOf(
                            "packages" to Gson().toJson(
                                BoomTopChargeGenerator.getInstance().chargeTopThreeItems
                            )
                        )
                    )
                }
                "getInternetTopPackages" -> {
                    // Same packaging as getChargeTopPackages, using the internet top three.
                    result.success(
                        hashMapOf(
                            "packages" to Gson().toJson(
                                BoomTopChargeGenerator.getInstance().internetTopThreeItems
                            )
                        )
                    )
                }
                "getFavoritePeopleList" -> {
                    // Only people marked favourite, each converted with
                    // FlutterPeople(...).toJson().
                    val favoritePeopleList = AppDataSource.getInstance().getAllFavoritePeople()
                        .map { FlutterPeople(it).toJson() }
                    result.success(favoritePeopleList)
                }
                "getTopPeopleList" -> {
                    // Ranks contacts by transfer transactions. Each entry's people object is
                    // converted for Dart.
                    val topPeople = AppDataSource.getInstance().getTransferContacts(
                        Constants.TRANSACTION_TYPE_TRANSFER
                    )
                    val topPeopleList = topPeople.map { FlutterPeople(it.people).toJson() }
                    result.success(topPeopleList)
                }
                "getTopTransferPeopleEntities" -> {
                    // The person is rebuilt from JSON and used to look up their most-used transfer
                    // entities.
                    val people = Gson().fromJson(
                        methodCall.argument<String>("people"),
                        FlutterPeople::class.java
                    ).toPeople()
                    val topEntityList = AppDataSource.getInstance().getTopTransferPeopleEntities(people)
                    val filteredEntityList = topEntityList.map { FlutterPeopleEntity(it).toJson() }
                    result.success(filteredEntityList)
                }
                "getPeople" -> {
                    // The id arrives as text, and a missing one becomes 0. An unknown id replies
                    // null.
                    val peopleId = methodCall.argument<String?>("id")?.toLong() ?: 0L
                    val people = AppDataSource.getInstance().getPeople(peopleId)?.let { FlutterPeople(it).toJson() }
                    result.success(people)
                }
                "getPeopleNameIdByNumber" -> {
                    // The data source lookup is wrapped in FlutterPeopleNameId and sent as JSON.
                    val number = methodCall.argument<String?>("number")
                    val resultJson = FlutterPeopleNameId(
                        AppDataSource.getInstance().getPeopleNameIdByNumber(number)
                    ).toJson()
                    result.success(resultJson)
                }
                "getContactProfileImage" -> {
                    // Returns the profile image that ContactsUtil encodes as Base64.
                    val base64Image = ContactsUtil.getBase64ProfileImage()
                    result.success(base64Image)
                }
                "getDeviceContactImage" -> {
                    val contactId = methodCall.argument<String?>("contactId") ?: ""
                    val contactImage = ContactsUtil.getContactPhoto(activity, contactId.toLong())
                    result.success(ContactsUtil.convertBitmapToBase64(contactImage))
                }
                "getContactPhoneNumberList" -> {
                    // The default 0 is an Int while a present value is a String; toString followed
                    // by toLong handles both.
                    val contactId = methodCall.argument<String?>("contactId") ?: 0
                    val contactNumbers = ContactsUtil.getPhoneNumbersIfExist(
                        MBankApplication.appContext,
                        contactId.toString().toLong()
                    )
                    result.success(Gson().toJson(contactNumbers))
                }
                "getPeopleFromPhoneNumber" -> {
                    val phoneNumber = methodCall.argument<String?>("phoneNumber")
                    val people = AppDataSource.getInstance().getPeopleByPhoneNumber(phoneNumber)
                    result.success(Gson().toJson(people))
                }
                "getTransactionsByPeopleId" -> {
                    // peopleId goes through toString and toLong, and a missing value becomes 0.
                    // page is passed on as given, possibly null. Each row is flattened by
                    // transactionToHashMap.
                    val peopleId = methodCall.argument<Any?>("peopleId")?.toString()?.toLong() ?: 0L
                    val page = methodCall.argument<Int?>("page")
                    val transactionList = AppDataSource.getInstance().getTransactionsListByPeopleId(peopleId, page)
                    val resultList = transactionList.map { transactionToHashMap(it) }
                    result.success(resultList)
                }
                "getLastPayedFromBill" -> {
                    // Looks up the last paid bill transaction by bill code, with no pay id. When
                    // none exists, the reply is the text "null", so the reply is a String in both
                    // cases.
                    val billId = methodCall.argument<String?>("billCode")
                    val transactionHistoryId = AppDataSource.getInstance()
                        .getLastPayedBillTransactionIdByBillIdAndPayId(billId, null)
                    if (transactionHistoryId != null)
                        result.success(FlutterBillLastPayed(transactionHistoryId).toJson())
                    else
                        result.success("null")
                }
                "getSumOfIncomeAndExpenses" -> {
                    // Sums the person's amounts through the data source and wraps the result in
                    // FlutterSumIncomeExpenses.
                    val peopleId = methodCall.argument<Any?>("peopleId")?.toString()?.toLong() ?: 0L
                    val data = AppDataSource.getInstance().getSumOfAmountByPeopleId(peopleId)
                    result.success(FlutterSumIncomeExpenses(data).toJson())
                }
                "getPeopleEntityList" -> {
                    // Filters the PeopleEntities table by its PEOPLE_ID column, using the id as
                    // text.
                    val peopleId = methodCall.argument<String?>("peopleId")?.toLong() ?: 0L
                    val peopleEntityList = SugarRecord.find(
                        PeopleEntities::class.java, "PEOPLE_ID=?",
                        peopleId.toString()
                    ).map { FlutterPeopleEntity(it).toJson() }
                    result.success(peopleEntityList)
                }
                "deletePeople" -> {
                    // Only when the person exists, their accounts, the person record and their
                    // history links are removed, in that order. The reply tells whether the person
                    // existed.
                    val peopleId = methodCall.argument<String?>("peopleId")?.toLong() ?: 0L
                    val people = AppDataSource.getInstance().getPeople(peopleId)
                    if (people != null) {
                        AppDataSource.getInstance().deletePeopleAccounts(peopleId)
                        AppDataSource.getInstance().deletePeople(people)
                        AppDataSource.getInstance().deletePeopleFromHistory(peopleId)
                    }
                    result.success(people != null)
                }
                "updateContactId" -> {
                    // Both ids arrive as text, and missing ones become 0. The reply is the data
                    // source's update result.
                    val peopleId = methodCall.argument<String?>("peopleId")?.toLong() ?: 0L
                    val contactId = methodCall.argument<String?>("contactId")?.toLong() ?: 0L
                    val isUpdated = AppDataSource.getInstance().updateContactId(peopleId, contactId)
                    result.success(isUpdated)
                }
                "updateFavoritePeople" -> {
                    // isFavorite arrives as text. toBoolean is true only for "true", ignoring
                    // case, so any other value clears the favourite.
                    val peopleId = methodCall.argument<String?>("id")?.toLong() ?: 0L
                    val isFavorite = methodCall.argument<String?>("isFavorite")?.toBoolean() ?: false
                    result.success(AppDataSource.getInstance().updateFavoritePeople(peopleId, isFavorite))
                }
                "setStatusBarTheme" -> {
                    // isLight may arrive as a boolean or as text. Anything other than true clears
                    // the light status bar.
                    val isLightString = methodCall.argument<Any>("isLight")?.toString()
                    val isLight = isLightString?.toBoolean()
                    if (isLight == true) {
                        Utils.setLightStatusBar(activity)
                    } else {
                        Utils.clearLightStatusBar(activity)
                    }
                    result.success(true)
                }
                "requestReadOtpFromSms" -> {
                    (activity as FlutterActivity).setBaseFlutterActivityListener(object : BaseFlutterActivityListener {
                        override fun onOtpCodeReceived(code: String?) {
                            if (code != null) {
                                try {
                                    result.success(code)
                                } catch (ignored: Exception) {
                                }
                            }
                        }
                    })
                }
                "deleteProduct" -> {
                    // Missing arguments fall back to 0 and empty text. The reply is whatever
                    // deleteTopChargeInternetItem returns.
                    result.success(
                        ChargeInternetUtil.deleteTopChargeInternetItem(
                            methodCall.argument("typeId") ?: 0,
                            methodCall.argument("phoneNumber") ?: "",
                            methodCall.argument("productId") ?: "",
                            null
                        )
                    )
                }
            }
        }
        //endregion CORE_CHANNEL

        //region ISSUANCE_CARD_CHANNEL
        MethodChannel(binaryMessenger, ISSUANCE_CARD_CHANNEL).setMethodCallHandler { methodCall, result ->
            this.flutterResult = result
            when (methodCall.method) {
                "requestIssuanceCardInitialData" -> {
                    // Startup map for the card reissue plugin. The national code is sent as
                    // nationalId and the phone number as mobileNumber, and initialRouteData comes
                    // from IssuancePluginUtil.
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getCardIssueBaseUrl(),
                            "microserviceBaseUrl" to AppPref.getMicroserviceBaseUrl(),
                            "uploadDownloadBaseUrl" to AppPref.getUploadBaseUrl(),
                            "token" to SettingManager.getInstance().getJWToken(),
                            "nationalId" to SettingManager.getInstance().getNationalCode(),
                            "isEnableEncryption" to (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "cif" to AuthenticationManager.getInstance().getCif(),
                            "mobileNumber" to SettingManager.getInstance().getPhoneNumber(),
                            "headers" to NetworkUtil.getDefaultHeader(),
                            "initialRouteData" to IssuancePluginUtil.getInitialRouteData(),
                            "metrixAppId" to MBankApplication.appContext.getString(R.string.metrix_tracking_app_id),
                            "isDark" to SettingFragment.isDarkTheme(),
                            "appId" to activity.packageName,
                            "currency" to if (SettingManager.getInstance().isUseToman()) "IRT" else "IRR"
                        )
                    )
                }
                "getIssuanceCardList" -> {
                    // Same JSON list as the core channel's getIssuanceCardList.
                    val issuanceCardList = AppDataSource.getInstance().getAllIssuanceCard()
                        .map { FlutterIssuanceCard(it) }
                    result.success(Gson().toJson(issuanceCardList))
                }
                "isIssuanceCardAvailable" -> {
                    // Same answer as the core channel's isIssuanceCardAvailable.
                    result.success(IssuanceCardUtil.getInstance().isIssuanceCardEnable)
                }
                "saveAndUpdateIssuanceCard" -> {
                    AppLog.logI("call method channel ", "saveAndUpdateIssuanceCard")
                    // issuanceId arrives as text and is required: !! throws when it is missing,
                    // and toInt throws on non-numeric text.
                    val cardId = methodCall.argument<String?>("issuanceId")!!.toInt()
                    IssuanceCardUtil.getInstance().saveAndUpdateIssuanceCard(cardId, true)
                    result.success(true)
                }
                "filteredDepositCards" -> {
                    // Unlike the payment channel's version, this one leaves the status bar alone.
                    // It keeps only entries connected to an account or available as deposit only,
                    // does not reverse the list, and sends one JSON string.
                    val accessAccount = methodCall.argument<Boolean?>("accessAccount") ?: false
                    val accessBankCard = methodCall.argument<Boolean?>("accessBankCard") ?: false
                    val accessShetabCard = methodCall.argument<Boolean?>("accessShetabCard") ?: false
                    val accountCardList = AccountManager.getInstance().filterList(accessAccount, accessBankCard, accessShetabCard)
                        .filter { it.isAccountCardConnected() || it.isJustDepositAvailable }
                    val cardList = accountCardList.map { DepositCard(it) }
                    result.success(Gson().toJson(cardList))
                }
                "openAccountManagementFragment" -> {
                    // A missing depositNumber becomes "0". Wallet and Shetab charge flags are
                    // passed to CoreUtil as text, together with the wallet host and token.
                    val depositNumber = methodCall.argument<String?>("depositNumber") ?: "0"
                    CoreUtil.openCardDeposit(activity, mapOf(
                        "depositNumber" to depositNumber,
                        "walletBaseUrl" to Constants.getWalletHttpHost(),
                        "walletEnabled" to AppPref.isWalletEnabled().toString(),
                        "shetabChargeEnabled" to AppPref.isShetabChargeEnabled().toString(),
                        "walletToken" to AppPref.getWalletToken()
                    ))
                    result.success(true)
                }
            }
        }
        //endregion ISSUANCE_CARD_CHANNEL

        //region DIGITAL_SIGNATURE_CHANNEL
        MethodChannel(binaryMessenger, DIGITAL_SIGNATURE_CHANNEL).setMethodCallHandler { call, result ->
            this.flutterResult = result
            // Uses an if chain instead of when. requestReadOtpFromSms installs the same OTP
            // listener as the other channels.
            if (call.method == "requestReadOtpFromSms") {
                (activity as FlutterActivity).setBaseFlutterActivityListener(object : BaseFlutterActivityListener{
                    override fun onOtpCodeReceived(code: String?) {
                        if (code != null) {
                            try {
                                result.success(code)
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                })
            } else if (call.method == "requestCrs") {
                try {
                    val username = call.argument<Any>("fullName").toString()
                    val provinceName = call.argument<Any>("provinceName").toString()
                    // Builds a certificate signing request from the full name and province name,
                    // and replies with the result.
                    val certificate = UserSignatureUtil.instance.generateCertificateSigningRequest(username, provinceName)
                    result.success(certificate)
                } catch (e: Exception) {
                    result.error("requestCrs", e.toString(), null)
                }
            }
        }
//endregion DIGITAL_SIGNATURE_CHANNEL

        //region COMMONS_CHANNEL
        MethodChannel(binaryMessenger, COMMONS_CHANNEL).setMethodCallHandler { call, result ->
            this.flutterResult = result
            when (call.method) {
                "canLoginWithFingerPrint" -> {
                    // Same answer as the payment channel's canLoginWithFingerPrint.
                    result.success(FingerPrintUtil.getInstance().isEnterWithFingerPrintButtonAvailable)
                }
                "getFingerprintMappedPassword" -> {
                    result.success(SettingManager.getInstance().getFingerprintMappedPassword())
                }
                "logFirebaseEvent" -> {
                    // Logs a MEDIUM-level custom event built from action, channel and value, then
                    // replies true.
                    MBankApplication.getComponent().mFirebaseManger()
                        .logEvent(
                            CustomEvent.EventLoggingLevel.MEDIUM,
                            CustomEvent.CustomEvent(
                                call.argument<String>("action"),
                                call.argument<String>("channel"),
                                call.argument<String>("value")
                            )
                        )
                    result.success(true)
                }
                "getCookie" -> {
                    // Returns the cookie that updateCookie stores.
                    result.success(SettingManager.getInstance().getCookie())
                }
                "updateCookie" -> {
                    // A missing cookie skips the write. Otherwise the cookie key is replaced and
                    // the reply is "done".
                    val cookie = call.argument<String?>("cookie") ?: return@setMethodCallHandler
                    SettingManager.getInstance().setCookieKey(cookie)
                    result.success("done")
                }
                "getSession" -> {
                    // Returns the same general session id that updateSession and removeSession
                    // change.
                    result.success(SessionIdManager.getInstance().getGeneralSessionId())
                }
                "updateSession" -> {
                    val sessionId = call.argument<String?>("sessionId") ?: return@setMethodCallHandler
                    SessionIdManager.getInstance().setGeneralSessionId(sessionId)
                    result.success("done")
                }
                "removeSession" -> {
                    SessionIdManager.getInstance().removeGeneralSessionId()
                    result.success("done")
                }
                "openDigitalSignature" -> {
                    // Opens the digital signature page through DigitalSignatureUtil, then replies
                    // true.
                    DigitalSignatureUtil.openPage(activity)
                    result.success(true)
                }
                "requestCommonInitialData" -> {
                    // The largest startup map. It adds map and recommender URLs with the
                    // recommender token, password rules, bill inquiry data, renewal and
                    // post-payment balance flags and the guest flag.
                    // isCallRefreshCardDepositOnInit is true only while the config asks for it and
                    // no refresh has succeeded in this process.
                    result.success(
                        hashMapOf(
                            "baseUrl" to AppPref.getBaseUrl(),
                            "microServiceUrl" to AppPref.getMicroserviceBaseUrl(),
                            "mapBaseUrl" to BranchesMapUtil.getMapBaseUrl(),
                            "chargeBaseUrl" to AppPref.getChargeBaseUrl(),
                            "issuanceCardbaseUrl" to AppPref.getCardIssueBaseUrl(),
                            "recommenderBaseUrl" to AppPref.getRecommenderBaseUrl(),
                            "recommenderSsotoken" to RecommenderSsoUtil.getToken(),
                            "token" to SettingManager.getInstance().getJWToken(),
                            "cif" to AuthenticationManager.getInstance().getCif(),
                            "username" to AuthenticationManager.getInstance().getUsername(),
                            "password" to AuthenticationManager.getInstance().getGeneralPassword(),
                            "encryptionKey" to AppPref.getSymmetricKey(),
                            "isEnableEncryption" to (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "isDark" to SettingFragment.isDarkTheme(),
                            "appId" to activity.packageName,
                            "dataUri" to dataUri,
                            "eauthEncryptionKey" to BaseRequest.getAPIKey(),
                            "maxPasswordLength" to activity.resources.getInteger(R.integer.mobile_bank_password_max_old),
                            "minPasswordLength" to activity.resources.getInteger(R.integer.mobile_bank_password_min),
                            "isNumericKeyboard" to AppPref.isNumericalLastKeyboardMode(),
                            "isEnableEncryption" to
                                    (ServiceGenerator.isEnableEncryption(Constants.getHttpHost()) && AppPref.isSymmetricKeySent()),
                            "userNickname" to SettingManager.getInstance().getUserNickname(),
                            "currency" to if (SettingManager.getInstance().isUseToman()) "IRT" else "IRR",
                            "phoneNumber" to "0" + SettingManager.getInstance().getPhoneNumber()
                                .substring(SettingManager.getInstance().getPhoneNumber().length - 10),
                            "headers" to NetworkUtil.getDefaultHeader(),
                            "extraData" to CoreUtil.getExtraData(),
                            "inquiryBillServerHeaders" to NetworkUtil.getInquiryBillServerHeaders(),
                            "billInquiryServerUrl" to AppPref.getBillInquiryServerUrl(),
                            "nationalCode" to SettingManager.getInstance().getNationalCode(),
                            "isCallUpdateBalanceAfterPayment" to AppPref.isEnableCallUpdateBalanceAfterPayment(),
                            "enableCheckingCardRenewal" to AppPref.isEnableCheckingCardRenewal(),
                            "isCallRefreshCardDepositOnInit" to (AppPref.isCallRefreshCardDepositOnInit() && !isCallRefreshCardDepositOnInitDone),
                            "skipSmartTransferMethod" to AppPref.isSkipSmartTransferMethod(),
                            "isGuestUser" to SettingManager.getInstance().isGuest()
                        )
                    )
                }
            }
        }
        //endregion COMMONS_CHANNEL
        return true
    }

    /**
     * Captures the melliCard photo. handelOnActivityResult rebuilds the same path to find the
     * file, so both places must use the same name.
     */
    private fun dispatchTakeMelliCardPictureIntent(activity: Activity) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Nothing happens when no camera app can handle the capture intent.
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            // From Lollipop on, the photo goes to camera/melliCard.jpg in the external cache,
            // exposed through FileProvider with a read grant. Older devices write melliCard.jpg
            // into the app's external files directory through a file URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val photoURI = getCacheImagePath(activity, "melliCard.jpg")
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                val mediaStorageDir = activity.applicationContext.getExternalFilesDir(null)
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(File(mediaStorageDir?.absolutePath, File.separator + "melliCard.jpg"))
                )
            }
            // The camera result returns with REQUEST_MELLI_CARD_IMAGE_CAPTURE, which
            // handelOnActivityResult sends on to the crop step.
            activity.startActivityForResult(takePictureIntent, REQUEST_MELLI_CARD_IMAGE_CAPTURE)
        }
    }

    /**
     * Builds a chooser whose main option is picking any image. One explicit capture intent per
     * installed camera activity is added as an initial intent, and each writes to
     * camera/<imageType>.jpg.
     */
    private fun dispatchTakePictureIntent(activity: Activity) {
        val cameraIntents = ArrayList<Intent>()
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val packageManager = activity.packageManager
        // queryIntentActivities lists every activity that handles IMAGE_CAPTURE, so each camera
        // app appears as its own choice.
        val listCam = packageManager.queryIntentActivities(captureIntent, 0)
        for (res in listCam) {
            val packageName = res.activityInfo.packageName
            val intent = Intent(captureIntent)
            intent.component = ComponentName(packageName, res.activityInfo.name)
            intent.setPackage(packageName)
            val photoURI = getCacheImagePath(activity, "$imageType.jpg")
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            cameraIntents.add(intent)
        }
        val galleryIntent = Intent()
        galleryIntent.type = "image/*"
        galleryIntent.action = Intent.ACTION_GET_CONTENT
        val chooserIntent = Intent.createChooser(galleryIntent, activity.getString(R.string.choose_image_from))
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray())
        // All choices share REQUEST_IMAGE_CAPTURE; handelOnActivityResult tells them apart by the
        // returned intent.
        activity.startActivityForResult(chooserIntent, REQUEST_IMAGE_CAPTURE)
    }

    /**
     * Same flow as the melliCard capture, writing sign.jpg and returning with
     * REQUEST_SIGN_IMAGE_CAPTURE.
     */
    private fun dispatchTakeSignPictureIntent(activity: Activity) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val photoURI = getCacheImagePath(activity, "sign.jpg")
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                val mediaStorageDir = activity.applicationContext.getExternalFilesDir(null)
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(File(mediaStorageDir?.absolutePath, File.separator + "sign.jpg"))
                )
            }
            activity.startActivityForResult(takePictureIntent, REQUEST_SIGN_IMAGE_CAPTURE)
        }
    }

    /**
     * Returns the content URI of fileName in the camera folder under the external cache. The same
     * name always gives the same URI, which lets the result handler find the photo the camera
     * wrote.
     */
    private fun getCacheImagePath(activity: Activity, fileName: String): Uri {
        // The folder is created on first use, because the camera app needs an existing parent
        // directory for its output file.
        val path = File(activity.externalCacheDir, "camera")
        if (!path.exists()) {
            path.mkdirs()
        }
        val image = File(path, fileName)
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared in the manifest whose paths cover this cache folder, or getUriForFile throws.
        val imagePath = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.provider", image
        )
        return imagePath
    }

    /**
     * Chains the capture flow: the camera or gallery result goes to UCrop, and UCrop's result goes
     * back to Dart. The payment code is also answered here. Only RESULT_OK results are handled.
     */
    @JvmStatic
    fun handelOnActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other result code leaves flutterResult as it is.
        if (resultCode == Activity.RESULT_OK) {
            // The crop screen gets the app's primary colour for toolbar and status bar, white
            // toolbar widgets and the edit-photo title.
            val options = UCrop.Options()
            options.setToolbarTitle(MBankApplication.appContext.getString(R.string.edit_photo))
            options.setToolbarColor(ContextCompat.getColor(activity, R.color.color_primary))
            options.setStatusBarColor(ContextCompat.getColor(activity, R.color.color_primary))
            options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.white))

            // melliCard and signature photos are cropped to 16:10.4 with a maximum of 600×390. 600
            // / 390 equals 16 / 10.4, about 1.54, so the size limit matches the ratio.
            if (requestCode == REQUEST_MELLI_CARD_IMAGE_CAPTURE || requestCode == REQUEST_SIGN_IMAGE_CAPTURE) {
                val uCrop = when {
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP -> {
                        // Rebuilds the same cached URI the capture intent wrote to, picking
                        // melliCard.jpg or sign.jpg by request code.
                        val sourceUri = getCacheImagePath(activity, (if (requestCode == REQUEST_MELLI_CARD_IMAGE_CAPTURE) "melliCard" else "sign") + ".jpg")
                        // The output name includes the current millis, so each crop writes a new
                        // file in the app cache directory.
                        val outputFile = File(activity.cacheDir, (if (requestCode == REQUEST_MELLI_CARD_IMAGE_CAPTURE) "croppedMelliCard" else "croppedSign") + System.currentTimeMillis().toString() + ".jpg")
                        val destinationUri = Uri.fromFile(outputFile)
                        UCrop.of(sourceUri, destinationUri)
                            .withAspectRatio(16f, 10.4f)
                            .withMaxResultSize(600, 390)
                            .withOptions(options)
                    }
                    else -> {
                        // Before Lollipop, the source and output are fixed names in the external
                        // files directory, so each new crop overwrites the last output.
                        val sourceFile = File(
                            activity.applicationContext.getExternalFilesDir(null)?.absolutePath,
                            File.separator + (if (requestCode == REQUEST_MELLI_CARD_IMAGE_CAPTURE) "melliCard" else "sign") + ".jpg"
                        )
                        val outputFile = File(
                            activity.applicationContext.getExternalFilesDir(null)?.absolutePath,
                            File.separator + (if (requestCode == REQUEST_MELLI_CARD_IMAGE_CAPTURE) "croppedMelliCard" else "croppedSign") + ".jpg"
                        )
                        UCrop.of(Uri.fromFile(sourceFile), Uri.fromFile(outputFile))
                            .withAspectRatio(16f, 10.4f)
                            .withMaxResultSize(600, 390)
                            .withOptions(options)
                    }
                }
                // UCrop's result returns with UCrop.REQUEST_CROP and is handled below.
                activity.startActivityForResult(uCrop.getIntent(activity), UCrop.REQUEST_CROP)
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // Camera apps that write to EXTRA_OUTPUT may return null data. A non-null intent
                // counts as a camera result only when its action is IMAGE_CAPTURE; otherwise its
                // data URI from the gallery is used.
                val isCaptureFromCamera = data == null || data.action != null && data.action == MediaStore.ACTION_IMAGE_CAPTURE
                val uri = if (isCaptureFromCamera) {
                    getCacheImagePath(activity, "$imageType.jpg")
                } else {
                    data?.data
                }

                // General images are cropped to a 2:3 portrait with a maximum of 800×1200, which
                // keeps the same ratio.
                val uCrop = when {
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ->
                        UCrop.of(
                            uri!!,
                            Uri.fromFile(File(activity.cacheDir, "cropped$imageType${System.currentTimeMillis()}.jpg"))
                        ).withAspectRatio(2f, 3f)
                            .withMaxResultSize(800, 1200)
                            .withOptions(options)
                    else -> {
                        // Before Lollipop, the source URI's text is used as a file path, and the
                        // output is cropped<imageType>.jpg in the external files directory.
                        val sourceFile = File(uri!!.toString())
                        val outputFile = File(
                            activity.applicationContext.getExternalFilesDir(null)?.absolutePath,
                            File.separator + "cropped" + imageType + ".jpg"
                        )
                        UCrop.of(Uri.fromFile(sourceFile), Uri.fromFile(outputFile))
                            .withAspectRatio(2f, 3f)
                            .withMaxResultSize(800, 1200)
                            .withOptions(options)
                    }
                }

                // Both branches hand the crop to UCrop with the same request code.
                activity.startActivityForResult(uCrop.getIntent(activity), UCrop.REQUEST_CROP)
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // Replies with the cropped file's path to whichever call last set flutterResult; a
                // null output URI sends null.
                if (data != null && flutterResult != null) {
                    val resultUri = UCrop.getOutput(data)
                    flutterResult!!.success(resultUri?.path)
                }
            } else if (requestCode == REQUEST_PAYMENT) {
                // The invoice activity returned OK, so the pending call is answered with
                // "PAYMENT_DONE".
                flutterResult?.success("PAYMENT_DONE")
            }
        }
    }

    /**
     * Maps each permission request code back to the capture that asked for it: 111 to melliCard,
     * 112 to the chooser and 222 to sign.
     */
    @JvmStatic
    fun handelOnRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Requires exactly one result and that it is granted; a denial or any other size starts
        // nothing.
        if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                111 -> dispatchTakeMelliCardPictureIntent(activity)
                112 -> dispatchTakePictureIntent(activity)
                222 -> dispatchTakeSignPictureIntent(activity)
            }
        }
    }

    /**
     * Flattens a history row into values the codec can send. data goes as its text, sourceType as
     * its code, and serial and pin through their getters.
     */
    fun transactionToHashMap(it: TransactionHistory): HashMap<String, out Any?> {
        return hashMapOf(
            "amount" to it.amount,
            "balance" to it.balance,
            "data" to it.data.toString(),
            "date" to it.date,
            "note" to it.note,
            "notificationId" to it.notificationId,
            "peopleId" to it.peopleId,
            "peopleName" to it.peopleName,
            "sentTime" to it.sentTime,
            "sourceNum" to it.sourceNum,
            "sourceType" to it.sourceType.code,
            // 1 for completed transactions, 2 for every other status
            "status" to if (it.status != TransactionStatus.DONE) 2 else 1,
            "target" to it.target,
            "targetName" to it.targetName,
            "title" to it.title,
            "trackId" to it.trackId,
            "typeId" to it.typeId,
            "id" to it.id,
            "refNum" to it.referenceNumber,
            "serial" to it.getserial(),
            "pin" to it.getpin(),
            "showSuccessInReceipt" to it.showSuccessInReceipt
        )
    }
}
