/*
 * Opens the cheque (Pichak) module on its own engine.
 */
package com.lannedor.mbank.common

import android.app.Activity

object PichakUtil {
    private const val PICHAK_ENGINE = "pichak_engine"

    @JvmStatic
    fun open(activity: Activity) {
        CoreUtil.openFlutterPage(activity, PICHAK_ENGINE, "pichak")
    }
}
