/*
 * Told whether a merchant search has results: true when a first page came back with merchants,
 * false whenever a page came back empty.
 */
package com.lannedor.mbank.fragment.kalaCard

interface MerchantListResultListener {
    fun checkLisValue(hasValue: Boolean)
}
