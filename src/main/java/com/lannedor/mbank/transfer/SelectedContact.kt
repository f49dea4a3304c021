/*
 * The destination picked on the transfer screen: the person's id (-3 for a number taken from the
 * clipboard, -4 for the "new" row), the number and its account type, whether filling the fields
 * may move focus, and the person's accounts.
 */
package com.lannedor.mbank.transfer

import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.model.PeopleEntityWrapper

class SelectedContact {
    var selectedPersonId: Long = -1
    var number: String? = null
    var accountType: AccountType? = null
    var canFocusChange: Boolean? = null
    var entityList: ArrayList<PeopleEntityWrapper> = ArrayList()
}
