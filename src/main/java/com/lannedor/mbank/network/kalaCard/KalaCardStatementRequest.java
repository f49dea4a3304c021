/*
 * Asks the micro-service for the kala card statement of a national code, optionally within a
 * time range (ms), with the user's eauth.
 */
package com.lannedor.mbank.network.kalaCard;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Adds the national code and an optional time range to what the BaseRequest builder supplies.
 */
public class KalaCardStatementRequest extends BaseRequest {

    @SerializedName("national_code")
    private String nationalCode;

    @SerializedName("from_date")
    private Long fromDate;

    @SerializedName("to_date")
    private Long toDate;

    private KalaCardStatementRequest(Builder builder) {
        super(builder);
        nationalCode = builder.nationalCode;
        fromDate = builder.fromDate;
        toDate = builder.toDate;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String nationalCode;
        private Long fromDate;
        private Long toDate;

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder nationalCode(String nationalCode) {
            this.nationalCode = nationalCode;
            return this;
        }

        /**
         * The setter takes a primitive long, so once a bound is set it cannot be put back to null
         * on this builder.
         */
        public Builder fromDate(long fromDate) {
            this.fromDate = fromDate;
            return this;
        }

        /**
         * No check ties the bounds together; for example, fromDate 2000 and toDate 1000 are both
         * kept as given.
         */
        public Builder toDate(long toDate) {
            this.toDate = toDate;
            return this;
        }

        @Override
        public KalaCardStatementRequest build() {
            // Builds with whatever was set. Any of the three fields can be null if its setter was
            // never called.
            return new KalaCardStatementRequest(this);
        }
    }
}
