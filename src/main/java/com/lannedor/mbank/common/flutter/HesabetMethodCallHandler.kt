/*
 * The native side of the Hesabet (personal accounting) module, registered on the same messenger as
 * the other channels. It answers the module's start data (the receipt to show, the chosen deposit,
 * whether to reload from the server) and the contact list, which it keeps until the people tables
 * change and clearCachedContacts drops it.
 */
package com.lannedor.mbank.common.flutter

import android.app.Activity
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.model.FlutterPeople
import com.lannedor.mbank.util.transaction.HesabetUtil
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object HesabetMethodCallHandler {
    private const val HESABET_CHANNEL = "flutter.native/hesabet"

    private var cachedContacts: List<String>? = null

    @JvmStatic
    fun clearCachedContacts() {
        cachedContacts = null
    }

    @JvmStatic
    fun setMethodCallHandler(activity: Activity, binaryMessenger: BinaryMessenger) {
        MethodChannel(binaryMessenger, HESABET_CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                "requestHesabetInitialData" -> result.success(HesabetUtil.takeInitialData())
                "getContactList" -> {
                    val contacts = cachedContacts ?: AppDataSource.getInstance().getAllContactSorted()
                        .map { FlutterPeople(it).toJson() }
                    cachedContacts = contacts
                    result.success(contacts)
                }
                else -> result.notImplemented()
            }
        }
    }
}
