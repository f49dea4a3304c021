/*
 * Balances and statements for several deposits, like GroupStatementBalanceResponse plus cif and
 * name.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GroupDepositStatementResponse : BaseResponse() {
    @SerializedName("group_balance_list")
    var balanceList: List<DepositBalanceWithNumberResponse>? = null

    @SerializedName("group_statement_list")
    var statementList: List<DepositStatementWithNumberResponse>? = null

    /**
     * Expose matters only to a Gson built with excludeFieldsWithoutExposeAnnotation, which would
     * then skip the two unmarked list fields.
     */
    @SerializedName("cif")
    @Expose
    val cif: String? = null

    @SerializedName("name")
    @Expose
    val name: String? = null
}
