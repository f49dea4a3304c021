/*
 * Stores one recurring transfer record, holding its amount, source, target, reason, start date,
 * repetition settings and two flags, as a Sugar ORM row. A record is made either with the no-arg
 * constructor and setters or with ExternalAutoTransferBuilder, whose build() passes the builder to
 * a private constructor that copies each value through a setter. That builder has no methods for
 * eventType, peopleId, period, periodCount, autoExecute or notificationEnable, so every record it
 * builds gets PAYMENT, 0, 0, 0, true and false for them. getEntireAmount and getExecuteStartDay
 * compute their results from the stored fields on every call.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.enums.EventType;
import com.orm.SugarRecord;

public class RegularEvent extends SugarRecord {

    /**
     * Amount for a single execution; getEntireAmount multiplies it by executeTime.
     */
    private long amount;
    private boolean autoExecute;
    private EventType eventType;
    private long executeStartDate;
    private int executeTime;
    private boolean notificationEnable;

    private long peopleId;
    /**
     * These initial values (period 2, periodCount 1, targetType -1) last only for the no-arg
     * constructor. The builder path runs them and then overwrites them through the setters, giving
     * period 0, periodCount 0 and targetType 0 unless targetType() was called.
     */
    private int period = 2;
    private int periodCount = 1;
    private String reasonCode;
    private String reasonTitle;
    private String referenceId;
    private long sourceId;
    private String target;
    private String targetName;
    private int targetType = -1;
    private String title;

    /**
     * Needed by Sugar ORM to create instances when it loads rows; leaves the initial values above
     * in place.
     */
    public RegularEvent() {

    }

    /**
     * The field initializers run before this body, so each setter call here replaces them with the
     * builder's value, including the builder's default zeros.
     */
    private RegularEvent(ExternalAutoTransferBuilder builder) {
        setEventType(builder.eventType);
        setAmount(builder.amount);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setExecuteStartDate(builder.executeStartDate);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setReferenceId(builder.referenceId);
        setReasonCode(builder.reasonCode);
        setReasonTitle(builder.reasonTitle);
        setTargetType(builder.targetType);
        setExecuteTime(builder.executeTime);
        setPeriod(builder.period);
        setPeriodCount(builder.periodCount);
        setAutoExecute(builder.autoExecute);
        setNotificationEnable(builder.notificationEnable);
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Computed on every call as amount times executeTime: an amount of 50000 with executeTime 12
     * gives 600000. The long product wraps silently if it exceeds Long.MAX_VALUE, and an
     * executeTime of 0 gives 0.
     */
    public long getEntireAmount() {
        return amount * executeTime;
    }

    public EventType getEventType() {
        return eventType;
    }

    public long getExecuteStartDate() {
        return executeStartDate;
    }

    /**
     * Builds a new calendar on each call and sets it from executeStartDate through
     * setTimeInMillis, so that value is read as milliseconds; callers can change the returned
     * calendar without affecting the record.
     */
    public IranPersianCalendar getExecuteStartDay() {

        IranPersianCalendar day = new IranPersianCalendar();
        day.setTimeInMillis(executeStartDate);
        return day;
    }

    public int getExecuteTime() {
        return executeTime;
    }

    public long getPeopleId() {
        return peopleId;
    }

    public int getPeriod() {
        return period;
    }

    public int getPeriodCount() {
        return periodCount;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonTitle() {
        return reasonTitle;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getTarget() {
        return target;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAutoExecute() {
        return autoExecute;
    }

    public boolean isNotificationEnable() {
        return notificationEnable;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAutoExecute(boolean autoExecute) {
        this.autoExecute = autoExecute;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setExecuteStartDate(long executeStartDate) {
        this.executeStartDate = executeStartDate;
    }

    public void setExecuteTime(int executeTime) {
        this.executeTime = executeTime;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        this.notificationEnable = notificationEnable;
    }

    public void setPeopleId(long peopleId) {
        this.peopleId = peopleId;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setPeriodCount(int periodCount) {
        this.periodCount = periodCount;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonTitle(String reasonTitle) {
        this.reasonTitle = reasonTitle;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Column names for queries; ID is the id column that SugarRecord supplies, and the rest follow
     * the upper-case, underscore-separated form of the field names.
     */
    public static final String ID_COLUMN = "ID";
    public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";
    public static final String AMOUNT_COLUMN = "AMOUNT";
    public static final String EVENT_TYPE_COLUMN = "EVENT_TYPE";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String EXECUTE_DATE_COLUMN = "EXECUTE_START_DATE";
    public static final String TARGET_COLUMN = "TARGET";
    public static final String SOURCE_ID_COLUMN = "SOURCE_ID";
    public static final String DATA_COLUMN = "DATA";
    public static final String AUTO_EXECUTE_COLUMN = "AUTO_EXECUTE";

    /**
     * Key names for JSON data; none of them is read or written by this class.
     */
    public static final String CHEQUE_SERIAL_JSON_KEY = "cheque_serial";
    public static final String PAYMENT_ID_JSON_KEY = "payment_id";
    public static final String BILL_ID_JSON_KEY = "bill_id";
    public static final String REFERENCE_ID_JSON_KEY = "reference_id";

    /**
     * Gathers the values for one RegularEvent. Any field without a setter here keeps the value its
     * constructor assigns, and every other field keeps its Java default until set. build() can be
     * called more than once, and each call returns a new, unsaved record.
     */
    public static final class ExternalAutoTransferBuilder {
        private long amount;
        private boolean autoExecute;
        private EventType eventType;
        private long executeStartDate;
        private int executeTime;
        private boolean notificationEnable;
        private long peopleId;
        private int period;
        private int periodCount;
        private String reasonCode;
        private String reasonTitle;
        private String referenceId;
        private long sourceId;
        private String target;
        private String targetName;
        private int targetType;
        private String title;

        /**
         * Fixes the values this builder cannot change later: a PAYMENT event with peopleId 0,
         * period 0 and periodCount 0, executed automatically, with notification off.
         */
        public ExternalAutoTransferBuilder() {
            eventType = EventType.PAYMENT;
            peopleId = 0;
            period = 0;
            periodCount = 0;
            autoExecute = true;
            notificationEnable = false;
        }

        public ExternalAutoTransferBuilder amount(long amount) {
            this.amount = amount;
            return this;
        }

        public RegularEvent build() {
            return new RegularEvent(this);
        }

        public ExternalAutoTransferBuilder executeStartDate(long executeStartDate) {
            this.executeStartDate = executeStartDate;
            return this;
        }

        public ExternalAutoTransferBuilder executeTime(int executeTime) {
            this.executeTime = executeTime;
            return this;
        }

        public ExternalAutoTransferBuilder reasonCode(String reasonCode) {
            this.reasonCode = reasonCode;
            return this;
        }

        public ExternalAutoTransferBuilder reasonTitle(String reasonTitle) {
            this.reasonTitle = reasonTitle;
            return this;
        }

        public ExternalAutoTransferBuilder referenceId(String referenceId) {
            this.referenceId = referenceId;
            return this;
        }

        public ExternalAutoTransferBuilder sourceId(long sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public ExternalAutoTransferBuilder target(String target) {
            this.target = target;
            return this;
        }

        public ExternalAutoTransferBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        /**
         * If this is never called, the built record gets targetType 0, not the -1 left in place by
         * RegularEvent's no-arg constructor.
         */
        public ExternalAutoTransferBuilder targetType(int targetType) {
            this.targetType = targetType;
            return this;
        }

        public ExternalAutoTransferBuilder title(String title) {
            this.title = title;
            return this;
        }

    }
}
