/*
 * A Sugar ORM record that pairs an error code with a description, with a toJson method for turning
 * it into text. It is built from the empty constructor with setters, the two-argument constructor,
 * or Builder via newBuilder.
 */
package com.lannedor.mbank.databaseModel;

import com.google.gson.Gson;
import com.orm.SugarRecord;

import org.jetbrains.annotations.NotNull;

public class ErrorSolution extends SugarRecord {
    /**
     * Column names derived from the errorCode and description fields, for queries that find a
     * solution by error code.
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
        // A new Gson serializes the instance fields by reflection. By default it leaves out static
        // constants and null fields. Example: errorCode 7 with description null yields JSON with
        // errorCode 7 and no description key.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public ErrorSolution(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
    /**
     * Sugar ORM uses this empty constructor to create instances when it loads rows.
     */
    public ErrorSolution() {
    }


    /**
     * Copies both builder values through the setters. A builder that was never given values yields
     * code 0 and a null description.
     */
    private ErrorSolution(Builder builder) {
        setErrorCode(builder.errorCode);
        setDescription(builder.description);
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Each build call returns a new instance from the builder's current code and description.
     */
    public static final class Builder {
        private int errorCode;
        private String description;

        private Builder() {
        }

        public ErrorSolution build() {
            return new ErrorSolution(this);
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
