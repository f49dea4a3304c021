/*
 * Opens the gift-card module for a contact (or for nobody when all three are null) after
 * starting its engine.
 */
package com.lannedor.mbank.common

import android.app.Activity

object GiftUtil {
    @JvmStatic
    fun openPage(activity: Activity, phoneNumber: String?, contactName: String?, peopleId: Long?) {
        GiftModuleUtil.initFlutterEngine(activity)
        GiftModuleUtil.openPage(activity, phoneNumber, contactName, peopleId)
    }
}
