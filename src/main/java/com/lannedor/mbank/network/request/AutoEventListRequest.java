/*
 * Carries a query for a list of events, made up of cif, source deposit number, serial, a start and
 * end date, a minimum and maximum amount, and offset/length paging values, as a Gson request body.
 * Each @Expose field is written under the JSON key given by its @SerializedName. Callers fill the
 * nested Builder, optionally seeded from an existing BaseRequest.Builder, chain its setters and
 * call build(). The private constructor then lets the superclass take the base part and copies
 * every builder field through the public setters. The getters and setters let the request be read
 * or changed after it is built.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoEventListRequest extends BaseRequest {

    @Expose
    @SerializedName("cif")
    private String cif;

    /**
     * Dates travel as plain strings. No format is checked in this class, so the caller must supply
     * them in whatever form the receiving side parses.
     */
    @Expose
    @SerializedName("end_date")
    private String endDate;

    /**
     * The numeric fields are boxed Integer, so an unset value stays null. Under Gson's default
     * settings a null field is left out of the JSON instead of being sent as 0.
     */
    @Expose
    @SerializedName("length")
    private Integer length;

    @Expose
    @SerializedName("max_amount")
    private Integer maxAmount;

    @Expose
    @SerializedName("min_mount")
    private Integer minMount;

    @Expose
    @SerializedName("offset")
    private Integer offset;

    @Expose
    @SerializedName("serial")
    private String serial;

    @Expose
    @SerializedName("source_deposit_number")
    private String sourceDepositNumber;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    public String getCif() {
        return cif;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getMaxAmount() {
        return maxAmount;
    }

    public Integer getMinMount() {
        return minMount;
    }

    public Integer getOffset() {
        return offset;
    }

    public String getSerial() {
        return serial;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setMaxAmount(Integer maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinMount(Integer minMount) {
        this.minMount = minMount;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Reachable only through Builder.build(). super(builder) runs first, so the base part is in
     * place before this class's fields are copied. Every field is copied even when null, so a
     * value never set on the builder gives a null field here.
     */
    private AutoEventListRequest(Builder builder) {
        super(builder);
        setCif(builder.cif);
        setEndDate(builder.endDate);
        setLength(builder.length);
        setMaxAmount(builder.maxAmount);
        setMinMount(builder.minMount);
        setOffset(builder.offset);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setSerial(builder.serial);
        setStartDate(builder.startDate);
    }

    public static final class Builder extends BaseRequest.Builder {
        private String cif;
        private String endDate;
        private Integer length;
        private Integer maxAmount;
        private Integer minMount;
        private Integer offset;
        private String serial;
        private String sourceDepositNumber;
        private String startDate;

        /**
         * A builder made this way has every field null, and its base part is whatever the
         * superclass's no-argument constructor sets up.
         */
        public Builder() {
        }

        /**
         * Each builder method stores its value and returns the same builder so calls chain, as in
         * new Builder().offset(0).length(20).build(). Setting a field twice keeps the last value.
         */
        public Builder cif(String val) {
            cif = val;
            return this;
        }

        public Builder endDate(String val) {
            endDate = val;
            return this;
        }

        public Builder length(Integer val) {
            length = val;
            return this;
        }

        public Builder maxAmount(Integer val) {
            maxAmount = val;
            return this;
        }

        public Builder minMount(Integer val) {
            minMount = val;
            return this;
        }

        public Builder offset(Integer val) {
            offset = val;
            return this;
        }

        public Builder serial(String val) {
            serial = val;
            return this;
        }

        public Builder sourceDepositNumber(String val) {
            sourceDepositNumber = val;
            return this;
        }

        public Builder startDate(String val) {
            startDate = val;
            return this;
        }

        /**
         * Hands an existing base builder to the superclass constructor. The fields declared here
         * still start null and must be set with the chained methods.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        /**
         * Creates a new request on every call, so one builder can produce several requests that
         * share its current values.
         */
        @Override
        public AutoEventListRequest build() {
            return new AutoEventListRequest(this);
        }
    }
}
