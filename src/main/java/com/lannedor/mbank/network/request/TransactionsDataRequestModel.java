/*
 * Wraps a list of TransactionDataRequestModel entries for sending. Gson writes the list under the
 * key TransactionDataRequestModel rather than under the field's own name. The list can be given to
 * the public constructor, or set on the Builder and copied in by build().
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionsDataRequestModel extends BaseRequest {

    @SerializedName("TransactionDataRequestModel")
    private List<TransactionDataRequestModel> transactionDataRequestModelList;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns the stored list itself, not a copy. It is null if no list was supplied.
     */
    public List<TransactionDataRequestModel> getTransactionDataRequestModelList() {
        return transactionDataRequestModelList;
    }

    public void setTransactionDataRequestModelList(List<TransactionDataRequestModel> transactionDataRequestModelList) {
        this.transactionDataRequestModelList = transactionDataRequestModelList;
    }

    /**
     * Stores the builder's list reference itself, so adding to that list after build() also
     * changes what this request will serialize.
     */
    private TransactionsDataRequestModel(Builder builder) {
        super(builder);
        setTransactionDataRequestModelList(builder.transactionDataRequestModelList);
    }

    public TransactionsDataRequestModel(List<TransactionDataRequestModel> transactionDataRequestModelList) {
        this.transactionDataRequestModelList = transactionDataRequestModelList;
    }

    public static final class Builder extends BaseRequest.Builder {
        private List<TransactionDataRequestModel> transactionDataRequestModelList;

        public Builder() {
        }

        public List<TransactionDataRequestModel> getTransactionDataRequestModelList() {
            return this.transactionDataRequestModelList;
        }

        public void setTransactionDataRequestModelList(List<TransactionDataRequestModel> transactionDataRequestModelList) {
            this.transactionDataRequestModelList = transactionDataRequestModelList;
        }

        /**
         * Fluent twin of setTransactionDataRequestModelList: it writes the same field but returns
         * the builder for chaining.
         */
        public Builder setTransactionsDataRequestModel(List<TransactionDataRequestModel> value) {
            this.transactionDataRequestModelList = value;
            return this;
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @Override
        public TransactionsDataRequestModel build() {
            return new TransactionsDataRequestModel(this);
        }
    }
}
