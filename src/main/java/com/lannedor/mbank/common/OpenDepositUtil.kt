/*
 * The online deposit opening: whether the bank offers it (R.bool.open_deposit), whether this user
 * may start it, and its Flutter module, whose engine is prepared ahead (often with the application
 * context) and opened later from an activity. The stored opening status also tells what kind of
 * user this is: one whose deposit is opened is a bank user, one still in the process a guest.
 */
package com.lannedor.mbank.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.flutter.BaseFlutterActivity
import com.lannedor.mbank.common.flutter.FlutterActivity
import com.lannedor.mbank.common.flutter.FlutterMethodCallHandler
import com.lannedor.mbank.enums.OpenDepositStatus
import com.lannedor.mbank.enums.UserStatus
import com.lannedor.mbank.util.AppPref
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

object OpenDepositUtil {
    private const val OPEN_DEPOSIT_ENGINE = "open_deposit_engine"
    private const val OPEN_DEPOSIT_ROUTE = "open_deposit"

    @JvmStatic
    fun isOpenDepositEnabled(): Boolean =
        MBankApplication.appContext.resources.getBoolean(R.bool.open_deposit)

    /**
     * Offered while the bank offers it and the user has no deposit yet.
     */
    @JvmStatic
    fun isOpenDepositAvailable(): Boolean =
        isOpenDepositEnabled() && !AccountManager.getInstance().isDepositAvailable()

    @JvmStatic
    fun isWishToOpenDeposit(): Boolean = isOpenDepositEnabled() && AppPref.isWishToOpenDeposit()

    @JvmStatic
    fun showOpenDepositWidget(): Boolean = isOpenDepositEnabled()

    /**
     * Null while no opening was started.
     */
    @JvmStatic
    val userStatusFromOpenDepositStatus: UserStatus?
        get() = when (SettingManager.getInstance().getOpenDepositStatus()) {
            null, OpenDepositStatus.NO_DATA.name -> null
            OpenDepositStatus.DEPOSIT_OPENED.name, OpenDepositStatus.CARD_SENT.name,
            OpenDepositStatus.CARD_PIN_SET.name, OpenDepositStatus.EPAY_PIN_SET.name,
            OpenDepositStatus.MOBILE_DONE.name -> UserStatus.BankUser
            OpenDepositStatus.REJECTED.name, OpenDepositStatus.REFUND.name,
            OpenDepositStatus.CHEQUE_INQUIRY_REJECTED.name, OpenDepositStatus.REGISTRY_INQUIRY_REJECTED.name,
            OpenDepositStatus.REGISTRY_INQUIRY_ERROR.name -> UserStatus.Unknown
            else -> UserStatus.Guest
        }

    /**
     * Keeps a cached engine; the channels are bound when FlutterActivity starts on it.
     */
    @JvmStatic
    fun initFlutterEngine(context: Context) {
        val cached = FlutterEngineCache.getInstance().get(OPEN_DEPOSIT_ENGINE)
        if (cached != null) {
            FlutterMethodCallHandler.setFlutterEngine(cached)
            return
        }
        val flutterEngine = FlutterEngine(context)
        flutterEngine.navigationChannel.setInitialRoute(OPEN_DEPOSIT_ROUTE)
        flutterEngine.dartExecutor.executeDartEntrypoint(
            DartExecutor.DartEntrypoint.createDefault()
        )
        FlutterMethodCallHandler.setFlutterEngine(flutterEngine)
        FlutterEngineCache.getInstance().put(OPEN_DEPOSIT_ENGINE, flutterEngine)
    }

    @JvmStatic
    fun openDeposit(activity: Activity) {
        initFlutterEngine(activity.applicationContext)
        val intent = Intent(activity, FlutterActivity::class.java)
        intent.putExtra(BaseFlutterActivity.EXTRA_ENGINE_NAME, OPEN_DEPOSIT_ENGINE)
        intent.putExtra(BaseFlutterActivity.INITIAL_ROUTE, OPEN_DEPOSIT_ROUTE)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun removeFlutterEngineCache() {
        val engine = FlutterEngineCache.getInstance().get(OPEN_DEPOSIT_ENGINE)
        FlutterEngineCache.getInstance().remove(OPEN_DEPOSIT_ENGINE)
        engine?.destroy()
    }
}
