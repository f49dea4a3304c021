/*
 * Opens the pages of the core Flutter module (transfer, bills, charge, internet, institution
 * payment, loans, cheque request, card and deposit management, deposit average) in FlutterActivity
 * on a fresh "core_engine" started at that page's route, and prepares the contacts engine that
 * ContactFragmentFlutter embeds. A page's arguments stay here until the module asks for them as
 * extraData in its initial data.
 */
package com.lannedor.mbank.common

import android.app.Activity
import android.content.Intent
import com.lannedor.mbank.common.flutter.BaseFlutterActivity
import com.lannedor.mbank.common.flutter.FlutterActivity
import com.lannedor.mbank.common.flutter.FlutterMethodCallHandler
import com.lannedor.mbank.component.BaseActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

object CoreUtil {
    private const val CORE_ENGINE = "core_engine"
    private const val CONTACT_ENGINE = "core_engine_contact"

    /**
     * Arguments of the page opened last; null for pages opened without any.
     */
    private var extraData: Map<String, String?>? = null

    @JvmStatic
    fun getExtraData(): Map<String, String?>? = extraData

    /**
     * Starts an engine at route, caches it under engineId in place of any older one, and makes
     * it the engine whose channels FlutterMethodCallHandler serves.
     */
    @JvmStatic
    fun initFlutterEngine(activity: Activity, engineId: String, route: String): FlutterEngine {
        FlutterEngineCache.getInstance().remove(engineId)
        val flutterEngine = FlutterEngine(activity)
        flutterEngine.navigationChannel.setInitialRoute(route)
        flutterEngine.dartExecutor.executeDartEntrypoint(
            DartExecutor.DartEntrypoint.createDefault()
        )
        FlutterMethodCallHandler.setFlutterEngine(flutterEngine)
        FlutterEngineCache.getInstance().put(engineId, flutterEngine)
        return flutterEngine
    }

    /**
     * Opens FlutterActivity on engineId at route, starting the engine first.
     */
    @JvmStatic
    fun openFlutterPage(activity: Activity, engineId: String, route: String) {
        initFlutterEngine(activity, engineId, route)
        val intent = Intent(activity, FlutterActivity::class.java)
        intent.putExtra(BaseFlutterActivity.EXTRA_ENGINE_NAME, engineId)
        intent.putExtra(BaseFlutterActivity.INITIAL_ROUTE, route)
        intent.putExtra("is_authorized", true)
        activity.startActivityForResult(intent, 101)
    }

    private fun openCorePage(activity: Activity, route: String, extraData: Map<String, String?>? = null) {
        this.extraData = extraData
        openFlutterPage(activity, CORE_ENGINE, route)
    }

    /**
     * The contacts engine is kept while cached; reload starts it again, with the channels bound
     * to activity.
     */
    @JvmStatic
    @JvmOverloads
    fun initFlutterEngineForFragment(activity: BaseActivity, reload: Boolean = false) {
        if (reload || !FlutterEngineCache.getInstance().contains(CONTACT_ENGINE)) {
            initFlutterEngine(activity, CONTACT_ENGINE, "contacts")
        } else {
            FlutterMethodCallHandler.setFlutterEngine(FlutterEngineCache.getInstance().get(CONTACT_ENGINE)!!)
        }
        FlutterMethodCallHandler.setMethodCallHandler(activity)
    }

    @JvmStatic
    fun openTransferPage(activity: Activity) = openCorePage(activity, "transfer")

    /**
     * billUri is the deep link that started the bill page, handed to the module as dataUri.
     */
    @JvmStatic
    fun openBill(activity: Activity, billUri: String?) {
        FlutterMethodCallHandler.setDataUri(billUri)
        openCorePage(activity, "bill")
    }

    @JvmStatic
    fun openInternetPage(activity: Activity, internetUri: String?) {
        FlutterMethodCallHandler.setDataUri(internetUri)
        openCorePage(activity, "internet")
    }

    @JvmStatic
    fun openChargePage(activity: Activity) = openCorePage(activity, "charge")

    @JvmStatic
    fun openInstitutionPage(activity: Activity) = openCorePage(activity, "institution")

    @JvmStatic
    fun openMyLoan(activity: Activity) = openCorePage(activity, "my_loan")

    @JvmStatic
    fun openRequestCheque(activity: Activity) = openCorePage(activity, "request_cheque")

    @JvmStatic
    fun openDepositAveragePage(activity: Activity) = openCorePage(activity, "deposit_average")

    /**
     * arguments (depositNumber, wallet host, flags and token) reach the page as extraData.
     */
    @JvmStatic
    @JvmOverloads
    fun openCardDeposit(activity: Activity, arguments: Map<String, String?>? = null) =
        openCorePage(activity, "card_deposit", arguments)
}
