/*
 * Sugar record for a card whose balance is persisted only in encrypted form. lastBalance encrypts
 * through TEA on write and decrypts on read, while nationalCode is read live from SettingManager
 * and never stored on the record.
 */
package com.lannedor.mbank.databaseModel

import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.fragment.payment.model.IViewItemAccountView
import com.lannedor.mbank.util.TEA
import com.orm.SugarRecord

class KalaCard : SugarRecord(), IViewItemAccountView {

    override fun getName() {}

    val  nationalCode: String?
    get() {
       return  SettingManager.getInstance().nationalCode
    }
    var currency: String? = null
    private var encLastBalance: String? = null
    var lastUpdated: Long = 0

    var lastBalance: Long?
        get() {
            val balanceStr = TEA.doDecrypt(this.encLastBalance)
            // Text that does not parse as a Long gives null, so "1500" becomes 1500 and "abc"
            // becomes null.
            return if (balanceStr == null) null else balanceStr.toLongOrNull()
        }
        set(balance) {
            this.encLastBalance = TEA.doEncrypt(balance?.toString())
        }
}
