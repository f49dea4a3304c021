/*
 * Opens the card reissue module at one of its pages. The page and the card it is for reach the
 * module as initialRouteData in its initial data.
 */
package com.lannedor.mbank.common

import android.app.Activity

object IssuancePluginUtil {
    private const val ISSUANCE_ENGINE = "issuance_card_engine"

    private var initialRouteData: Map<String, Any?>? = null

    @JvmStatic
    fun getInitialRouteData(): Map<String, Any?>? = initialRouteData

    @JvmStatic
    fun openPage(activity: Activity, initialRouteData: Map<String, Any?>) {
        this.initialRouteData = initialRouteData
        CoreUtil.openFlutterPage(activity, ISSUANCE_ENGINE, "card_reissue")
    }
}
