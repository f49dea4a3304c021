/*
 * Records one message exchange: its title, body and response, send and receive times, sequence
 * number, action code and two independent boolean flags, stored as a Sugar ORM row. A Notification
 * is made either with the no-arg constructor and setters or with newBuilder() and chained calls
 * ending in build(), which passes the builder to a private constructor. The action code is stored
 * as a raw int and is converted to an SmsOperation only when getSmsOperation is called.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.SmsOperation;
import com.orm.SugarRecord;

public class Notification extends SugarRecord {

    /**
     * Stored as the plain int; getSmsOperation converts it on every call instead of storing the
     * enum.
     */
    private int actionCode;
    private String body;
    /**
     * isSuccess and status are set separately and read through different accessors; nothing in
     * this class links one to the other.
     */
    private boolean isSuccess;
    private long receiveTime;
    private String responseBody;
    private long sendTime;
    private int sequenceNumber;
    private boolean status;
    private String title;

    /**
     * Needed by Sugar ORM to create instances when it loads rows; all fields start at 0, false or
     * null.
     */
    public Notification() {

    }

    /**
     * Assigns the fields directly, without the setters, so logic added to a setter does not run
     * for notifications made by the Builder.
     */
    private Notification(Builder builder) {
        sequenceNumber = builder.sequenceNumber;
        isSuccess = builder.isSuccess;
        actionCode = builder.actionCode;
        body = builder.body;
        responseBody = builder.responseBody;
        sendTime = builder.sendTime;
        receiveTime = builder.receiveTime;
        status = builder.status;
        title = builder.title;
    }

    /**
     * Does the same as new Builder(); both leave every builder field at its Java default until it
     * is set.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public int getActionCode() {
        return actionCode;
    }

    public String getBody() {
        return body;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public long getSendTime() {
        return sendTime;
    }

    /**
     * The sequence accessors are named getSequenceCode and setSequenceCode, but they read and
     * write sequenceNumber, and the stored column follows the field name, as
     * SEQUENCE_NUMBER_COLUMN shows.
     */
    public int getSequenceCode() {
        return sequenceNumber;
    }

    /**
     * Looks up the enum by passing the stored actionCode to SmsOperation.getValue on each call, so
     * changing actionCode changes the result right away.
     */
    public SmsOperation getSmsOperation(){
        return SmsOperation.getValue(actionCode);
    }

    public boolean getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSequenceCode(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Column names in the upper-case, underscore-separated form of each field name; IS_SUCCESS
     * follows the field isSuccess, not the setter setSuccess.
     */
    public static final String SEQUENCE_NUMBER_COLUMN = "SEQUENCE_NUMBER";
    public static final String IS_SUCCESS_COLUMN = "IS_SUCCESS";
    public static final String ACTION_CODE_COLUMN = "ACTION_CODE";
    public static final String BODY_COLUMN = "BODY";
    public static final String RESPONSE_BODY_COLUMN = "RESPONSE_BODY";
    public static final String SEND_TIME_COLUMN = "SEND_TIME";
    public static final String RECEIVE_TIME_COLUMN = "RECEIVE_TIME";
    public static final String STATUS_COLUMN = "STATUS";
    public static final String TITLE_COLUMN = "TITLE";

    /**
     * Any value not set stays at 0, false or null in the built Notification; build() may be called
     * repeatedly, and each call returns a new, unsaved object.
     */
    public static final class Builder {

        private int actionCode;
        private String body;
        private boolean isSuccess;
        private long receiveTime;
        private String responseBody;
        private long sendTime;
        private int sequenceNumber;
        private boolean status;
        private String title;

        public Builder() {
        }

        public Builder actionCode(int actionCode) {
            this.actionCode = actionCode;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Notification build() {
            return new Notification(this);
        }

        public Builder isSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
            return this;
        }

        public Builder receiveTime(long receiveTime) {
            this.receiveTime = receiveTime;
            return this;
        }

        public Builder responseBody(String responseBody) {
            this.responseBody = responseBody;
            return this;
        }

        public Builder sendTime(long sendTime) {
            this.sendTime = sendTime;
            return this;
        }

        public Builder sequenceNumber(int sequenceNumber) {
            this.sequenceNumber = sequenceNumber;
            return this;
        }

        public Builder status(boolean status) {
            this.status = status;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }
    }
}
