/*
 * Converts dp to pixels with the app's screen density.
 */
package com.lannedor.mbank.util

import com.lannedor.mbank.MBankApplication
import kotlin.math.roundToInt

object ViewUtil {

    fun dpToPx(dp: Int): Int =
        (dp * MBankApplication.appContext.resources.displayMetrics.density).roundToInt()
}
