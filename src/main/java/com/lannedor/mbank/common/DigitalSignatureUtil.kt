/*
 * Opens the digital signature module (certificate request and signing) on its own engine.
 */
package com.lannedor.mbank.common

import android.app.Activity

object DigitalSignatureUtil {
    private const val DIGITAL_SIGNATURE_ENGINE = "digital_signature_engine"

    @JvmStatic
    fun openPage(activity: Activity) {
        CoreUtil.openFlutterPage(activity, DIGITAL_SIGNATURE_ENGINE, "digitalSignature")
    }
}
