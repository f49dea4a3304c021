/*
 * Opens the online loan module (Vamkade). The loan channel's initial data tells the module, as
 * initialRouteData, which of its pages to show first.
 */
package com.lannedor.mbank.common

import android.app.Activity

object LoanUtil {
    private const val LOAN_ENGINE = "loan_engine"

    private var initialRouteData: String? = null

    @JvmStatic
    fun getInitialRouteData(): String? = initialRouteData

    @JvmStatic
    fun openVamkade(activity: Activity) {
        initialRouteData = "vamkade"
        CoreUtil.openFlutterPage(activity, LOAN_ENGINE, "loan")
    }
}
