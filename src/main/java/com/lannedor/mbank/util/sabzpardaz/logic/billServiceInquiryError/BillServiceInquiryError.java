/*
 * Error body of the bill inquiry service: an error with a description and details carrying the
 * service's error code (for example "AD40002").
 */
package com.lannedor.mbank.util.sabzpardaz.logic.billServiceInquiryError;

import com.google.gson.annotations.SerializedName;

public class BillServiceInquiryError extends Exception {

    @SerializedName("error")
    private Error error;

    public Error getError() {
        return error;
    }

    public static class Error {
        @SerializedName("description")
        private String description;
        @SerializedName("details")
        private Details details;

        public String getDescription() {
            return description;
        }

        public Details getDetails() {
            return details;
        }
    }

    public static class Details {
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
