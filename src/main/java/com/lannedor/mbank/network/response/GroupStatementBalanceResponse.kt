/*
 * Holds balance and statement lists for several deposits; each entry carries its own deposit
 * number, and a missing key leaves its list null.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class GroupStatementBalanceResponse : BaseResponse() {
    @SerializedName("group_balance_list")
    var balanceList: List<DepositBalanceWithNumberResponse>? = null

    @SerializedName("group_statement_list")
    var statementList: List<DepositStatementWithNumberResponse>? = null
}
