/*
 * Serializable record of one search selection: its name, an optional icon by resource id or URL,
 * and its kind.
 */
package com.lannedor.mbank.transaction.history.chips

import java.io.Serializable

class SearchSelection : Serializable {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and the same
     * holds for type.
     */
    lateinit var name: String
    var iconResId: Int? = null

    var iconUrl: String? = null
    lateinit var type: Type

    /**
     * Each kind carries a fixed integer value, numbered 1 to 7.
     */
    enum class Type(val value: Int) {
        Category(1),
        Tag(2),
        People(3),
        Transaction(4),
        Text(5),
        AccountCard(6),
        AccountDeposit(7)
    }
}
