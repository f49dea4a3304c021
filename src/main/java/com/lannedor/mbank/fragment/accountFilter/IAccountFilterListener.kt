/*
 * Told when an account tile of the account filter is ticked or unticked.
 */
package com.lannedor.mbank.fragment.accountFilter

import com.lannedor.mbank.databaseModel.AccountCard

interface IAccountFilterListener {
    fun onChecked(card: AccountCard, selected: Boolean)
}
