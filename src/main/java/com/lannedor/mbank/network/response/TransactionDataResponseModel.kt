/*
 * Wraps a list of transactions in the shared transaction response base type.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseTransactionResponse

data class TransactionDataResponseModel(
    val transactions: List<Transaction>
) : BaseTransactionResponse()
