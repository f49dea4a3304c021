/*
 * A Sugar ORM record that pairs an error code with a description text, and adds toJson to turn an
 * instance into text. Instances come from the empty constructor with setters, the two-argument
 * constructor, or Builder, which is reached through newBuilder.
 */
package com.lannedor.mbank.databaseModel;

import com.google.gson.Gson;
import com.orm.SugarRecord;

import org.jetbrains.annotations.NotNull;

public class ErrorCause extends SugarRecord {
    /**
     * Column names derived from the errorCode and description fields, for queries that look up a
     * cause by code.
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

    @NotNull
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Sugar ORM uses this empty constructor when it loads rows.
     */
    public ErrorCause() {
    }

    public ErrorCause(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * Copies both builder values through the setters. Values never set stay 0 or null.
     */
    private ErrorCause(Builder builder) {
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

        public ErrorCause build() {
            return new ErrorCause(this);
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
