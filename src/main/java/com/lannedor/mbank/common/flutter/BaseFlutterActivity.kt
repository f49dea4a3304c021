/*
 * Runs a Flutter screen on a cached FlutterEngine named by the launching intent, wires that engine
 * to FlutterMethodCallHandler, and relays SMS verification codes to a listener. Construction
 * registers the activity with FlutterMethodCallHandler, and the outcome, setMethodCallHandlerDone,
 * gates everything else. On failure no engine id is reported and onCreate finishes the activity at
 * once. On success onCreate creates and caches the engine if it is missing, before the superclass
 * looks it up. Activity and permission results reach FlutterMethodCallHandler before the
 * superclass, and the SMS receiver is registered only between onResume and onPause.
 */
package com.lannedor.mbank.common.flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.lannedor.mbank.common.AppLog
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

open class BaseFlutterActivity : FlutterFragmentActivity() {
    private var baseFlutterActivityListener: BaseFlutterActivityListener? = null
    private var appBroadcastReceiver: BroadcastReceiver? = null
    /**
     * This is public so subclasses can check it. It is overwritten in init, so onCreate never sees
     * the true default, only the registration result.
     */
    var setMethodCallHandlerDone = true

    init {
        // Runs during construction, before onCreate and before the Flutter superclass asks
        // getCachedEngineId for the engine.
        setMethodCallHandlerDone = FlutterMethodCallHandler.setMethodCallHandler(this)
    }

    /**
     * The listener receives OTP codes from the SMS broadcast; while none is set, received codes
     * are dropped.
     */
    fun setBaseFlutterActivityListener(baseFlutterActivityListener: BaseFlutterActivityListener) {
        this.baseFlutterActivityListener = baseFlutterActivityListener
    }

    override fun getCachedEngineId(): String? {
        // Without a method call handler no engine is cached, so the page starts on none.
        return if (!setMethodCallHandlerDone) null else intent.getStringExtra(
            EXTRA_ENGINE_NAME
        )
    }

    override fun getInitialRoute(): String? {
        return intent.getStringExtra(INITIAL_ROUTE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded before super, so FlutterMethodCallHandler sees each result first, including
        // the lock screen result that FlutterActivity handles after calling this.
        FlutterMethodCallHandler.handelOnActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        AppLog.logE("============*onCreate============== ", "setMethodCallHandlerDone: $setMethodCallHandlerDone")

        if (!setMethodCallHandlerDone) {
            AppLog.logE("============*onCreate============== ", "finish: $setMethodCallHandlerDone")
            // super.onCreate must still be called before finish. Passing null keeps saved state
            // from being restored into a screen that is closing.
            super.onCreate(null)
            finish()
        }
        if (setMethodCallHandlerDone) {
            // Registers again with this instance. The return value is not stored, so the flag
            // keeps its value from construction.
            FlutterMethodCallHandler.setMethodCallHandler(this)

            // initialize flutter engine
            if (cachedEngineId != null && initialRoute != null && !FlutterEngineCache.getInstance()
                    .contains(cachedEngineId!!)
            ) {
                // create flutter engine
                val flutterEngine = FlutterEngine(this)
                // Reached only when the intent names both an engine and a route and no engine with
                // that id is cached yet. The route is set before the Dart entrypoint starts, so
                // the app opens on it.
                flutterEngine.navigationChannel.setInitialRoute(initialRoute!!)
                flutterEngine.dartExecutor.executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault()
                )

                // cache it
                FlutterEngineCache.getInstance().put(cachedEngineId!!, flutterEngine)

                // set method channel
                FlutterMethodCallHandler.setFlutterEngine(flutterEngine)

                // Cache the pre-warmed FlutterEngine to be used later by FlutterActivity.
                FlutterEngineCache
                    .getInstance()
                    .put(cachedEngineId!!, flutterEngine)
            }

            // super.onCreate resolves getCachedEngineId through FlutterEngineCache, so the engine
            // must already be cached here, either by GiftModuleUtil.initFlutterEngine or by the
            // block above.
            super.onCreate(savedInstanceState)

            // Codes are forwarded unless the broadcast is flagged as a new SMS notification and
            // also carries a NOTIFICATION_ID. For example, flag true with id 7 is skipped. Flag
            // true with no id (read as -1), or a false or missing flag, is forwarded. Any
            // exception while reading extras is swallowed.
            appBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        if (!intent.getBooleanExtra("new_sms_notification", false) ||
                            intent.getLongExtra("NOTIFICATION_ID", -1) == -1L
                        ) {
                            baseFlutterActivityListener?.onOtpCodeReceived(
                                intent.getStringExtra(
                                    "verification_Code"
                                )
                            )
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so codes are delivered only while the activity
        // is in the foreground.
        unregisterReceiver(appBroadcastReceiver)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Same order as onActivityResult: FlutterMethodCallHandler gets the permission result
        // before the superclass.
        FlutterMethodCallHandler.handelOnRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // RECEIVER_NOT_EXPORTED limits "action.sms" to broadcasts sent from within this app.
        registerReceiver(
            appBroadcastReceiver, IntentFilter(
                "action.sms"
            ), Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        // This and the following lifecycle and engine overrides only add logging around the
        // superclass behaviour.
        super.onDestroy()

        AppLog.logE("============*onDestroyy============== ", "setMethodCallHandlerDone: $setMethodCallHandlerDone")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        AppLog.logE("============*onDetachedFromWindow============== ", "setMethodCallHandlerDone: $setMethodCallHandlerDone")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        AppLog.logE("============*onTrimMemory============== ", "setMethodCallHandlerDone: $setMethodCallHandlerDone")
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        AppLog.logE("============*configureFlutterEngine============== ", "setMethodCallHandlerDone: $setMethodCallHandlerDone")
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        super.cleanUpFlutterEngine(flutterEngine)

        AppLog.logE("============*cleanUpFlutterEngine============== ", "setMethodCallHandlerDone: $setMethodCallHandlerDone")
    }

    companion object {
        /**
         * Intent extra keys that callers such as GiftModuleUtil set through these constants;
         * getCachedEngineId and getInitialRoute read them back.
         */
        const val EXTRA_ENGINE_NAME = "extra_engine_mame"
        const val INITIAL_ROUTE = "initial_route"
    }
}
