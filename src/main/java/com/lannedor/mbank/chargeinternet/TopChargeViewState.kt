/*
 * The rows the quick charge contacts view shows, the selected one marked.
 */
package com.lannedor.mbank.chargeinternet

import com.lannedor.mbank.common.TopChargeItem

data class TopChargeViewState(
    val topChargeHistory: MutableList<TopChargeItem>? = null
)
