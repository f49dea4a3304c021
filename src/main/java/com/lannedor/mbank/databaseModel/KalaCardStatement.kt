/*
 * Sugar record for one statement line of a card, linked by kalaCardId and copied from a
 * StatementBeanClient response.
 */
package com.lannedor.mbank.databaseModel

import com.lannedor.mbank.network.response.StatementBeanClient
import com.orm.SugarRecord

class KalaCardStatement : SugarRecord {
    var kalaCardId: Long = 0
    var amount: Long = 0
    var description: String? = null
    var transactionDate: Long = 0

    constructor() {}

    constructor(kalaCardId: Long, beanClient: StatementBeanClient) {
        this.kalaCardId = kalaCardId
        // The !! operators throw NullPointerException when the response lacks transferAmount or
        // date.
        this.amount = beanClient.transferAmount!!
        this.description = beanClient.description
        this.transactionDate = beanClient.date!!.toLong()

    }
}
