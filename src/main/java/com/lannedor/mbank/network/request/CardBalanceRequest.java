/*
 * Asks for the balance of the card identified by pan. The same object serves as a Gson request
 * body and, through SmsRequest, as the text of an SMS. The builder can start empty or from an
 * existing BaseRequest.Builder, and build() copies the pan.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardBalanceRequest extends BaseRequest implements SmsRequest {

    @Expose
    @SerializedName("pan")
    private String pan;

    public String getPan() {
        return pan;
    }

    /**
     * Joins the CARD_STATEMENT operation value, smsSeparator and the pan, then appends
     * getCardSmsAuth(). Starting with a string literal makes every + concatenate text, and a null
     * pan is written as the word null.
     */
    @Override
    public String getSmsRequest() {
        return "" + SmsOperation.CARD_STATEMENT.getValue() + smsSeparator + pan + getCardSmsAuth();
    }

    /**
     * Empty, so sending this request by SMS records no pending transaction.
     */
    @Override
    public void savePendingTransactionIntoDatabase(String cif, long ring) {

    }

    public void setPan(String pan) {
        this.pan = pan;
    }



    /**
     * Called only by build(). The pan is copied after the superclass has taken the base part.
     */
    private CardBalanceRequest(Builder builder) {
        super(builder);
        setPan(builder.pan);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String pan;

        public Builder() {
        }

        public Builder pan(String val) {
            pan = val;
            return this;
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @Override
        public CardBalanceRequest build() {
            return new CardBalanceRequest(this);
        }
    }
}
