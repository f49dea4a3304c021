/*
 * A Sugar ORM record that pairs an error code with a description. It can be created with the empty
 * constructor and setters, with the two-argument constructor, or with Builder. Inside this package
 * the simple name Error means this class, not java.lang.Error, so code that needs both must fully
 * qualify one of them.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class Error extends SugarRecord {
    /**
     * The column names Sugar ORM derives from errorCode and description, used when querying by
     * code.
     */
    public static final String ERROR_CODE_COLUMN = "ERROR_CODE";
    public static final String DESCRIPTION_COLUMN = "DESCRIPTION";


    private int errorCode;
    private String description;

    public String getDescription() {
        return description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Error(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * Sugar ORM uses this empty constructor when it loads rows.
     */
    public Error() {
    }

    /**
     * Copies both builder values through the setters. An unset builder leaves code 0 and a null
     * description.
     */
    private Error(Builder builder) {
        setErrorCode(builder.errorCode);
        setDescription(builder.description);
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private int errorCode;
        private String description;

        private Builder() {
        }

        public Error build() {
            return new Error(this);
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder errorCode(int val) {
            errorCode = val;
            return this;
        }
    }
}
