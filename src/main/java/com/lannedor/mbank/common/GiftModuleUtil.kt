/*
 * Opens the gift screen of the Flutter UI and manages the Flutter engine cached under
 * "gift_engine" that runs it. Each openPage overload first stores its arguments as static state on
 * FlutterMethodCallHandler. It then starts FlutterActivity with the engine name and the "gift"
 * route, so those values are in place before that activity binds to the engine. initFlutterEngine
 * can build the engine ahead of time. If it has not, BaseFlutterActivity.onCreate creates one on
 * first launch, because the engine is not yet in the cache.
 */
package com.lannedor.mbank.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lannedor.mbank.common.flutter.BaseFlutterActivity
import com.lannedor.mbank.common.flutter.FlutterActivity
import com.lannedor.mbank.common.flutter.FlutterMethodCallHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

object GiftModuleUtil {
    @JvmStatic
    fun openPage(activity: Activity, dataUri: String? = null) {
        val intent = Intent(activity, FlutterActivity::class.java)

        FlutterMethodCallHandler.setDataUri(dataUri)
        intent.putExtra(BaseFlutterActivity.EXTRA_ENGINE_NAME, "gift_engine")
        intent.putExtra(BaseFlutterActivity.INITIAL_ROUTE, "gift")
        // "is_authorized" is read once by FlutterActivity.checkLockArgument, which clears the app
        // lock so the gift page opens without the password screen. The result comes back to the
        // calling activity under request code 101.
        intent.putExtra("is_authorized", true)
        activity.startActivityForResult(intent, 101)
    }

    @JvmStatic
    fun initFlutterEngine(context: Context) {
        // Any engine already cached under this name is removed and destroyed first, so a second
        // call replaces the old engine rather than leaving it running.
        val cachedEngine = FlutterEngineCache.getInstance().get("gift_engine")
        if (cachedEngine != null) {
            FlutterEngineCache.getInstance().remove("gift_engine")
            cachedEngine.destroy()
        }
        val flutterEngine = FlutterEngine(context)
        // The route is set before the Dart entrypoint runs, because Flutter reads the initial
        // route only when the Dart app starts.
        flutterEngine.navigationChannel.setInitialRoute("gift")
        flutterEngine.dartExecutor.executeDartEntrypoint(
            DartExecutor.DartEntrypoint.createDefault()
        )
        FlutterMethodCallHandler.setFlutterEngine(flutterEngine)
        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        FlutterMethodCallHandler.setMethodCallHandler(context as Activity)
        FlutterEngineCache.getInstance().put("gift_engine", flutterEngine)
    }

    @JvmStatic
    fun openPage(activity: Activity, categoryId: Long?) {
        val intent = Intent(activity, FlutterActivity::class.java)

        FlutterMethodCallHandler.setGiftCategoryId(categoryId)
        intent.putExtra(BaseFlutterActivity.EXTRA_ENGINE_NAME, "gift_engine")
        intent.putExtra(BaseFlutterActivity.INITIAL_ROUTE, "gift")
        intent.putExtra("is_authorized", true)
        activity.startActivityForResult(intent, 101)
    }

    @JvmStatic
    fun openPage(activity: Activity, phoneNumber: String?, contactName: String?, peopleId: Long?) {
        val intent = Intent(activity, FlutterActivity::class.java)

        FlutterMethodCallHandler.setGiftContactInfo(phoneNumber, contactName, peopleId)
        intent.putExtra(BaseFlutterActivity.EXTRA_ENGINE_NAME, "gift_engine")
        intent.putExtra(BaseFlutterActivity.INITIAL_ROUTE, "gift")
        intent.putExtra("is_authorized", true)
        activity.startActivityForResult(intent, 101)
    }

    @JvmStatic
    fun removeFlutterEngineCache() {
        // This only drops the engine from the cache and does not destroy it. The next
        // FlutterActivity launch then creates a new engine in BaseFlutterActivity.onCreate.
        FlutterEngineCache.getInstance().remove("gift_engine")
    }
}
