/*
 * Asks for a deposit's balance, either as a JSON body with the deposit number or, through
 * SmsRequest, as an SMS text. The Builder sets the number, and build() runs the private
 * constructor, which passes the Builder to BaseRequest before copying the number.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepositBalanceRequest extends BaseRequest implements SmsRequest {

    @Expose
    @SerializedName("deposit_number")
    private String depositNumber;

    public String getDepositNumber() {
        return depositNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    private DepositBalanceRequest(DepositBalanceRequest.Builder builder) {
        super(builder);

        setDepositNumber(builder.depositNumber);
    }

    /**
     * Joins the DEPOSIT_STATEMENT operation value, the inherited smsSeparator, the deposit number
     * and whatever getDepositSmsAuth() returns, with no separator added before that last part.
     */
    @Override
    public String getSmsRequest() {
        return "" +
                SmsOperation.DEPOSIT_STATEMENT.getValue() + smsSeparator +
                depositNumber +
                getDepositSmsAuth();
    }

    /**
     * Left empty, so SMS balance queries record no pending transaction.
     */
    @Override
    public void savePendingTransactionIntoDatabase(String smsSender, long smsReceiveTime) {
        // does nothing
    }

    public static final class Builder extends BaseRequest.Builder {

        private String depositNumber;

        public Builder() { }

        public Builder depositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
            return this; }

        public Builder(BaseRequest.Builder builder) {
            super(builder); }

        public DepositBalanceRequest build() {
            return new DepositBalanceRequest(this); }

    }

}
