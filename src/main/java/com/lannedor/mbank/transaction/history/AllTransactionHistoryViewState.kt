/*
 * What the history search screen shows: the rows of the list (month headers and transactions)
 * and the chips of the current search.
 */
package com.lannedor.mbank.transaction.history

import com.lannedor.mbank.model.HistoryItem
import com.lannedor.mbank.transaction.history.chips.SearchSelection

class AllTransactionHistoryViewState(
    val items: ArrayList<HistoryItem>?,
    val chips: List<SearchSelection>?
)
