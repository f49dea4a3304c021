/*
 * Identifies a cheque to remove by cheque number, cif and source deposit, as a Gson-serialized
 * request body. A Builder from either public constructor collects the three strings. build hands
 * it to the private constructor, which lets super take the base fields and then copies these three
 * through the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveChequeRequest extends BaseRequest {
    @SerializedName("cheque_number")
    @Expose
    private String chequeNumber;
    @SerializedName("cif")
    @Expose
    private String cif;
    @SerializedName("source_deposit")
    @Expose
    private String sourceDeposit;

    public String getChequeNumber() {
        return chequeNumber;
    }

    public String getCif() {
        return cif;
    }

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
    }

    /**
     * Any of the three values not set on the builder stays null here.
     */
    private RemoveChequeRequest(Builder builder) {
        super(builder);
        setCif(builder.cif);
        setSourceDeposit(builder.sourceDeposit);
        setChequeNumber(builder.chequeNumber);
    }

    /**
     * Methods chain in any order; calling one twice keeps the last value, and build makes a fresh
     * request from the current state each time.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String chequeNumber;
        private String cif;
        private String sourceDeposit;

        /**
         * Uses an existing base request builder as the starting point instead of an empty one.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder() {
        }

        public Builder chequeNumber(String chequeNumber) {
            this.chequeNumber = chequeNumber;
            return this;
        }

        public Builder cif(String cif) {
            this.cif = cif;
            return this;
        }

        public Builder sourceDeposit(String sourceDeposit) {
            this.sourceDeposit = sourceDeposit;
            return this;
        }

        @Override
        public RemoveChequeRequest build() {
            return new RemoveChequeRequest(this);
        }
    }
}
