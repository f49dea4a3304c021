/*
 * Statement lines for one deposit number.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse
import com.google.gson.annotations.SerializedName

class DepositStatementWithNumberResponse: BaseResponse() {
    @SerializedName("deposit_number")
    var depositNumber: String? = null
    /**
     * Stays an empty list when the key is absent, but an explicit JSON null replaces it with null.
     */
    @SerializedName("bean_clients")
    var beanClients: MutableList<StatementBeanClient> = mutableListOf()
}
