/*
 * The filter of the transaction lists: which transaction types (by type id) and which categories
 * (by name) are ticked, and which accounts are selected. A map left empty filters nothing.
 */
package com.lannedor.mbank.view

import com.lannedor.mbank.databaseModel.AccountCard

class TransactionFilter(
    var typeMap: MutableMap<Any, Boolean>,
    var categoryMap: MutableMap<String, Boolean>,
    var accountSelectionList: MutableMap<AccountCard, Boolean>
)
