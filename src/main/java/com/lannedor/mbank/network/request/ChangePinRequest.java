/*
 * Carries a card pan and a new pin under the JSON keys pan and new_pin. The Builder gathers both,
 * and build() runs the private constructor, which passes the Builder to BaseRequest before copying
 * pan and then newPin.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePinRequest extends BaseRequest {

    @Expose
    @SerializedName("new_pin")
    private String newPin;

    @Expose
    @SerializedName("pan")
    private String pan;

    public String getNewPin() {
        return newPin;
    }

    public String getPan() {
        return pan;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    private ChangePinRequest(ChangePinRequest.Builder builder) {
        super(builder);

        setPan(builder.pan);
        setNewPin(builder.newPin);
    }

    public static final class Builder extends BaseRequest.Builder {

        private String newPin;
        private String pan;

        public Builder() { }

        public Builder newPin(String newPin) {
            this.newPin = newPin;
            return this;
        }

        public Builder pan(String pan) {
            this.pan = pan;
            return this; }

        /**
         * Lets a caller reuse base-level settings from another builder; pan and pin stay null
         * until set.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder); }

        public ChangePinRequest build() {
            return new ChangePinRequest(this); }

    }

}
