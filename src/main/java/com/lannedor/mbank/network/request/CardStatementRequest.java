/*
 * Asks for a statement of the card identified by pan. The same object serves as a Gson request
 * body and, through SmsRequest, as SMS text. Its builder can start empty or wrap an existing
 * BaseRequest.Builder, and build() passes it to the private constructor, which copies the pan.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardStatementRequest extends BaseRequest implements SmsRequest {

    @Expose
    @SerializedName("pan")
    private String pan;

    public String getPan() {
        return pan;
    }

     /**
      * Concatenates the CARD_STATEMENT operation value, smsSeparator and the pan, then
      * getCardSmsAuth(). The leading string literal forces text concatenation, so a null pan
      * becomes the word null.
      */
     @Override
    public String getSmsRequest() {
        return "" + SmsOperation.CARD_STATEMENT.getValue() + smsSeparator + pan + getCardSmsAuth();
    }

    /**
     * Does nothing, so an SMS statement request leaves no pending transaction in the database.
     */
    @Override
    public void savePendingTransactionIntoDatabase(String cif, long ring) {

    }

    public void setPan(String pan) {
        this.pan = pan;
    }



    /**
     * Used only by build(). The pan is copied after the superclass has taken the base part.
     */
    private CardStatementRequest(Builder builder) {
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
        public CardStatementRequest build() {
            return new CardStatementRequest(this);
        }
    }
}
