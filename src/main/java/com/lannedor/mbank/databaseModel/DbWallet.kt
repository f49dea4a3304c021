/*
 * Sugar ORM data class for a wallet whose defaults give -1 ids, empty strings and a non-primary
 * flag until set.
 */
package com.lannedor.mbank.databaseModel

import com.orm.SugarRecord

data class DbWallet(
        var id: Long = -1,
        var userId: Long = -1,
        var title: String = "",
        var walletAssets: String = "",
        var clients: String = "",
        var isPrimary: Boolean = false
) : SugarRecord() {

        companion object {
                const val ID_COLUMN = "ID"
                const val TABLE_NAME = "WALLET"
        }
}
