/*
 * The contact list the transfer destination screen shows after a search or a number filter, with
 * the raw and cleaned queries the adapters mark in each row.
 */
package com.lannedor.mbank.transfer

import com.lannedor.mbank.model.TopTransferContact

class ContactSearchResult {
    var list: ArrayList<TopTransferContact> = ArrayList()
    var query: String? = null
    var clearedQuery: String? = null
    /**
     * True while the list is narrowed by a query rather than showing every contact.
     */
    var inSearchMode: Boolean = false
}
