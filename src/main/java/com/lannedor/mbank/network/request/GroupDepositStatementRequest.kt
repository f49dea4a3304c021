/*
 * Carries two lists of deposit identifiers, one under balance_deposits and one under
 * statement_deposits. The Builder collects them, and build() hands itself to the constructor,
 * which copies both references into the serialized fields; a list never set stays null.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.google.gson.annotations.SerializedName

class GroupDepositStatementRequest(builder: Builder) :
    BaseRequest(builder) {

    @SerializedName("balance_deposits")
    var balanceDeposits: ArrayList<String>? = null
    @SerializedName("statement_deposits")
    var statementDeposits: ArrayList<String>? = null

    init {
        // Assigns the Builder's list object itself, not a copy, so later edits to that list show
        // up in this request.
        balanceDeposits = builder.balanceDeposits

        statementDeposits = builder.statementDeposits
    }

    class Builder : BaseRequest.Builder {
        constructor() : super() {}
        constructor(builder: BaseRequest.Builder) : super(builder) {}
        internal var balanceDeposits: ArrayList<String>? = null
        internal var statementDeposits: ArrayList<String>? = null
        fun balanceDeposits(value: ArrayList<String>): Builder {
            this.balanceDeposits = value
            return this
        }

        fun statementDeposits(value: ArrayList<String>): Builder {
            this.statementDeposits = value
            return this
        }

        override fun build(): GroupDepositStatementRequest {
            return GroupDepositStatementRequest(this)
        }
    }

}
