/*
 * A bank number found on the system clipboard: the number without separators or "IR" prefix, its
 * account type, the owner's name once looked up, and the clipboard clip it came from. people is
 * the contact row a clipboard number is listed as, when there is one.
 */
package com.lannedor.mbank.transfer

import android.content.ClipData
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.enums.AccountType

class ClipboardNumber {
    var clearNumber: String? = null
    var type: AccountType? = null
    var ownerName: String? = null
    var primaryClip: ClipData? = null
    var people: People? = null
}
