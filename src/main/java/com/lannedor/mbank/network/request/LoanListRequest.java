/*
 * Describes a request that lists loans, with paging values and optional title and status filters
 * serialised by Gson. A Builder gathers the values, and build() passes it to the private
 * constructor. That constructor first sets the base fields through super(builder) and then copies
 * each value through its setter. Filters never set stay null, and with Gson's default settings
 * they are then left out of the body.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanListRequest extends BaseRequest {

    @Expose
    @SerializedName("length")
    private Integer length;

    /**
     * This key is camelCase, "loanStatus", unlike the snake_case "loan_title"; the server sees
     * exactly this key.
     */
    @Expose
    @SerializedName("loanStatus")
    private String loanStatus;

    @Expose
    @SerializedName("loan_title")
    private String loanTitle;

    /**
     * Boxed Integer, so an offset that is never set stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("offset")
    private Integer offset;

    public Integer getLength() {
        return length;
    }

    public String getLoanStatus() {
        return loanStatus;
    }

    public String getLoanTitle() {
        return loanTitle;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setLoanStatus(String loanStatus) {
        this.loanStatus = loanStatus;
    }

    public void setLoanTitle(String loanTitle) {
        this.loanTitle = loanTitle;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    /**
     * super(builder) comes first so the base fields exist before the four list values are copied
     * from the builder.
     */
    private LoanListRequest(Builder builder) {
        super(builder);
        setLength(builder.length);
        setOffset(builder.offset);
        setLoanTitle(builder.loanTitle);
        setLoanStatus(builder.loanStatus);
    }

    public static final class Builder extends BaseRequest.Builder {

        private Integer length;
        private String loanStatus;
        private String loanTitle;
        private Integer offset;

        public Builder() {
        }

        /**
         * Takes base settings from an existing BaseRequest.Builder, while the no-argument
         * constructor starts from base defaults.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder length(Integer val) {
            length = val;
            return this;
        }

        public Builder loanStatus(String val) {
            loanStatus = val;
            return this;
        }

        public Builder loanTitle(String val) {
            loanTitle = val;
            return this;
        }

        public Builder offset(Integer val) {
            offset = val;
            return this;
        }

        /**
         * Does no checks, so any of the four values may be null in the built request.
         */
        public LoanListRequest build() {
            return new LoanListRequest(this);
        }
    }
}
