/*
 * Describes a request for one loan's details, with a loan number, a has-detail flag and a page
 * length serialised by Gson. A Builder collects these values and build() passes them to the
 * private constructor. That constructor sets the base fields through super(builder) and then
 * copies the three values through the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanDetailRequest extends BaseRequest {

    /**
     * Boxed Integer, so a flag that is never set stays null, and Gson's default settings then
     * leave "has_detail" out of the body.
     */
    @Expose
    @SerializedName("has_detail")
    private Integer hasDetail;

    @Expose
    @SerializedName("length")
    private Integer length;

    @Expose
    @SerializedName("loan_number")
    private String loanNumber;

    public Integer getHasDetail() {
        return hasDetail;
    }

    public Integer getLength() {
        return length;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public void setHasDetail(Integer hasDetail) {
        this.hasDetail = hasDetail;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    /**
     * Copies loanNumber first, then hasDetail, then length; the order has no effect, since each
     * setter only assigns its own field.
     */
    private LoanDetailRequest(Builder builder) {
        super(builder);
        setLoanNumber(builder.loanNumber);
        setHasDetail(builder.hasDetail);
        setLength(builder.length);
    }

    public static final class Builder extends BaseRequest.Builder {

        private Integer hasDetail;
        private Integer length;
        private String loanNumber;

        public Builder() {
        }

        /**
         * Takes base settings from an existing BaseRequest.Builder, so shared base values need not
         * be set again for this request.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public LoanDetailRequest.Builder hasDetail(Integer val) {
            hasDetail = val;
            return this;
        }

        public LoanDetailRequest.Builder length(Integer val) {
            length = val;
            return this;
        }

        public LoanDetailRequest.Builder loanNumber(String val) {
            loanNumber = val;
            return this;
        }

        /**
         * Performs no checks, so a missing loan number reaches the request as null.
         */
        public LoanDetailRequest build() {
            return new LoanDetailRequest(this);
        }
    }
}
