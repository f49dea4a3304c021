/*
 * Gson model that adds a list of TransactionDataResponseModel entries to the fields of
 * BaseTransactionResponse.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseTransactionResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionsDataResponseModel extends BaseTransactionResponse {

    /**
     * Filled from the "contents" key. There is no setter, so only deserialisation fills it, and it
     * stays null when the key is absent.
     */
    @SerializedName("contents")
    private List<TransactionDataResponseModel> transactionDataRequestModelList;

    public List<TransactionDataResponseModel> getTransactionDataRequestModelList() {
        return transactionDataRequestModelList;
    }

}
