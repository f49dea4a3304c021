/*
 * Persists one scheduled or recorded money event, such as a payment or an installment, as a Sugar
 * ORM row. Type-specific values (cheque number and status, loan order, penalty and type) are kept
 * as JSON text in the data field. The readers parse that text on every call and return a fixed
 * default when a key is absent, while writers go through setData, which stores the JSON's string
 * form. Four builders fill the same fields with different defaults; three of them also force some
 * fields inside build(). Each builder hands itself to a matching private constructor that copies
 * its fields through the setters, and events sort by execute date.
 */
package com.lannedor.mbank.databaseModel;

import androidx.annotation.NonNull;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.ChequeStatus;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.LoanType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.util.TimeUtil;
import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends SugarRecord implements Comparable<Event> {

    /**
     * Upper-snake column names matching the fields below, for callers that build query clauses;
     * renaming a field without updating its constant breaks those queries.
     */
    public static final String TABLE_NAME = "EVENT";
    public static final String ID_COLUMN = "ID";
    public static final String EVENT_TYPE_COLUMN = "EVENT_TYPE";
    public static final String TRANSACTION_STATUS_COLUMN = "TRANSACTION_STATUS";
    public static final String AMOUNT_COLUMN = "AMOUNT";
    public static final String EXECUTE_DATE_COLUMN = "EXECUTE_DATE";
    public static final String NOTIFICATION_DATE_COLUMN = "NOTIFICATION_DATE";
    public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";
    public static final String SOURCE_ID_COLUMN = "SOURCE_ID";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String TARGET_COLUMN = "TARGET";
    public static final String TARGET_NAME_COLUMN = "TARGET_NAME";
    public static final String DATA_COLUMN = "DATA";
    public static final String AUTO_EXECUTE_COLUMN = "AUTO_EXECUTE";
    public static final String REGULAR_EVENT_COLUMN = "REGULAR_EVENT";
    public static final String REGULAR_EVENT_ID_COLUMN = "REGULAR_EVENT_ID";
    /**
     * Keys inside the JSON held in data. Cheque status and loan type are stored under them as enum
     * ordinals, so reordering those enums changes how rows already saved are read back.
     */
    public static final String CHEQUE_NUMBER_JSON_KEY = "cheque_number";
    public static final String CHEQUE_STATUS_JSON_KEY = "cheque_status";
    public static final String LOAN_TYPE_JSON_KEY = "loan_type";
    public static final String LOAN_ORDER_JSON_KEY = "loan_order";
    public static final String LOAN_PENALTY_JSON_KEY = "loan_penalty";
    public static final String PAYMENT_ID_JSON_KEY = "payment_id";
    public static final String BILL_ID_JSON_KEY = "bill_id";
    private EventType eventType;
    private TransactionStatus transactionStatus;
    private long amount;
    private long executeDate;
    /**
     * Derived by the builders' notificationDate(daysBefore) from executeDate; the auto-transfer
     * builders start it at 0.
     */
    private long notificationDate;
    /**
     * Negative values act as markers: isNewPeople and getPeopleIdWithSearchInPeople test for them,
     * and most builders default this to -1.
     */
    private long peopleId;
    private long sourceId;
    private String title;
    private String target;
    private String targetName;
    /**
     * JSON text for the type-specific values; only setData writes it, and getData parses it afresh
     * on each call.
     */
    private String data;
    private String trackId;
    private int targetType;
    private String reasonCode;
    private String reasonTitle;
    private long transactionId;
    private boolean autoExecute;
    private boolean regularEvent;
    private long regularEventId;

    public Event() {
    }

    public long getAmount() {
        return amount;
    }

    /**
     * A missing key or unparsable data gives an empty string instead of an exception.
     */
    public String getChequeNumber() {
        try {
            return getData().getString(CHEQUE_NUMBER_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The stored int is used as an index into ChequeStatus.values(), so it must be a valid
     * ordinal; a missing key yields REGISTER.
     */
    public ChequeStatus getChequeStatus() {
        try {
            return ChequeStatus.values()[getData().getInt(CHEQUE_STATUS_JSON_KEY)];
        } catch (JSONException e) {
            e.printStackTrace();
            return ChequeStatus.REGISTER;
        }
    }

    /**
     * Returns a new object every time, so changes made to it are lost unless passed back through
     * setData, as setChequeStatus does. Text that fails to parse gives an empty object, and every
     * key lookup on it then falls back to its default.
     */
    public JSONObject getData() {
        try {
            if (data != null)
                return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public EventType getEventType() {
        return eventType;
    }

    public long getExecuteDate() {
        return executeDate;
    }

    /**
     * Wraps executeDate, read as milliseconds by setTimeInMillis, in a fresh calendar that is not
     * shared, so the caller may change it freely.
     */
    public IranPersianCalendar getExecuteDay() {
        IranPersianCalendar executeDay = new IranPersianCalendar();
        executeDay.setTimeInMillis(executeDate);
        return executeDay;
    }

    /**
     * Returns -1 when the key is absent, e.g. for events not built with
     * LoanEventBuilder.loanOrder.
     */
    public int getLoanOrder() {
        try {
            return getData().getInt(LOAN_ORDER_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same -1 fallback as getLoanOrder; a stored penalty of 0 is a real value and is distinct from
     * absent.
     */
    public long getLoanPenalty() {
        try {
            return getData().getLong(LOAN_PENALTY_JSON_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Ordinal lookup like getChequeStatus; a missing key falls back to GHARZOLHASANE.
     */
    public LoanType getLoanType() {
        try {
            return LoanType.values()[getData().getInt(LOAN_TYPE_JSON_KEY)];
        } catch (JSONException e) {
            e.printStackTrace();
            return LoanType.GHARZOLHASANE;
        }
    }

    public long getNotificationDate() {
        return notificationDate;
    }

    public long getPeopleId() {
        return peopleId;
    }

    /**
     * Only for peopleId -3 or -4, looks up PeopleEntities rows whose NUMBER equals target and
     * returns that row's people id when exactly one matches. Zero or several matches, or any other
     * peopleId, return peopleId unchanged. Each call in those two cases runs a database query.
     * Example: peopleId -3 with a target matching one row whose people id is 12 gives 12.
     */
    public long getPeopleIdWithSearchInPeople() {
        if (peopleId == -3 || peopleId == -4) {
            List<PeopleEntities> list = find(PeopleEntities.class, "NUMBER=?", target);
            if (list.size() == 1) {
                return list.get(0).getPeopleId();
            }
        }
        return peopleId;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonTitle() {
        return reasonTitle;
    }

    public long getRegularEventId() {
        return regularEventId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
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

    /**
     * Removes every occurrence of the localized R.string.auto text, then collapses each run of
     * whitespace to one space, so "A <auto> B" becomes "A B". The edges are not trimmed, and a
     * title without that text is returned as is. Needs MBankApplication.appContext to be set.
     */
    public String getTitle() {
        String autoString = MBankApplication.appContext.getResources().getString(R.string.auto);
        if (title.contains(autoString))
            return title.replace(autoString, "").replaceAll("\\s+", " ");
        else
            return title;
    }

    public String getTrackId() {
        return trackId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public boolean isAutoExecute() {
        return autoExecute;
    }

    /**
     * True for every negative id except -2: -1, -3 and -4 count as new, while -2 and any id of 0
     * or more do not.
     */
    public boolean isNewPeople() {
        return peopleId < 0 && peopleId != -2;
    }

    public boolean isRegularEvent() {
        return regularEvent;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAutoExecute(boolean autoExecute) {
        this.autoExecute = autoExecute;
    }

    /**
     * Read-modify-write on the JSON: it parses data, puts the ordinal and stores the whole object
     * back, so other keys such as the cheque number are kept.
     */
    public void setChequeStatus(ChequeStatus chequeStatus) {
        try {
            JSONObject jsonData = getData();
            jsonData.put(CHEQUE_STATUS_JSON_KEY, chequeStatus.ordinal());
            setData(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores data.toString(), so the argument must not be null.
     */
    public void setData(JSONObject data) {
        this.data = data.toString();
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setExecuteDate(long executeDate) {
        this.executeDate = executeDate;
    }

    public void setNotificationDate(long notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setPeopleId(long peopleId) {
        this.peopleId = peopleId;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonTitle(String reasonTitle) {
        this.reasonTitle = reasonTitle;
    }

    public void setRegularEvent(boolean regularEvent) {
        this.regularEvent = regularEvent;
    }

    public void setRegularEventId(long regularEventId) {
        this.regularEventId = regularEventId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setTransactionStatus(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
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

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Orders by execute date ascending, so Collections.sort puts the earliest event first.
     * Long.compare avoids the overflow a subtraction could hit on large differences. Equal dates
     * compare as 0, and a stable sort keeps their order.
     */
    @Override
    public int compareTo(@NonNull Event o) {
        return Long.compare(this.getExecuteDate(), o.getExecuteDate());
    }

    /**
     * Sets only the date and type; data stays null and all other fields keep Java defaults.
     */
    public Event(long executeDate, EventType eventType) {
        this.eventType = eventType;
        this.executeDate = executeDate;
    }

    /**
     * Always typed PAYMENT; other fields keep their defaults and data stays null.
     */
    public Event(long amount, String title, String target, long executeDate) {
        this.amount = amount;
        this.title = title;
        this.target = target;
        this.executeDate = executeDate;
        this.eventType = EventType.PAYMENT;
    }

    //Builders
    private Event(Builder builder) {
        // Copies every Builder field through the setters. setData turns the builder's JSON into
        // its string form, and that JSON is never null because Builder starts it empty.
        setEventType(builder.eventType);
        setTransactionStatus(builder.transactionStatus);
        setAmount(builder.amount);
        setExecuteDate(builder.executeDate);
        setNotificationDate(builder.notificationDate);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setData(builder.data);
        setTrackId(builder.trackId);
        setTargetType(builder.targetType);
        setReasonCode(builder.reasonCode);
        setReasonTitle(builder.reasonTitle);
        setTransactionId(builder.transactionId);
        setAutoExecute(builder.autoExecute);
        setRegularEvent(builder.regularEvent);
        setRegularEventId(builder.regularEventId);
    }

    /**
     * General-purpose builder with no defaults beyond Java's (0, false, null), except an empty
     * JSON data object; nothing is filled in or checked at build time.
     */
    public static final class Builder {
        private EventType eventType;
        private TransactionStatus transactionStatus;
        private long amount;
        private long executeDate;
        private long notificationDate;
        private long peopleId;
        private long sourceId;
        private String title;
        private String target;
        private String targetName;
        private String trackId;
        private int targetType;
        private String reasonCode;
        private String reasonTitle;
        private long transactionId;
        private boolean autoExecute;
        private boolean regularEvent;
        private long regularEventId;
        /**
         * Starts empty so build() can always call setData, and so the cheque setters can add keys
         * in any order.
         */
        private JSONObject data = new JSONObject();

        public Builder() {
        }

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder autoExecute(boolean val) {
            autoExecute = val;
            return this;
        }

        public Event build() {
            return new Event(this);
        }

        /**
         * Adds to the shared data object. A failed put is only logged, and the builder is still
         * returned.
         */
        public Builder chequeNumber(String val) {
            try {
                data.put(CHEQUE_NUMBER_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Stores the ordinal, matching what getChequeStatus indexes back into
         * ChequeStatus.values().
         */
        public Builder chequeStatus(ChequeStatus val) {
            try {
                data.put(CHEQUE_STATUS_JSON_KEY, val.ordinal());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder eventType(EventType val) {
            eventType = val;
            return this;
        }

        public Builder executeDate(long val) {
            executeDate = val;
            return this;
        }

        /**
         * Uses the executeDate set so far, so call executeDate first; otherwise the date is
         * counted back from 0. Example: with executeDate already set, daysBefore 3 stores
         * TimeUtil.addDay(executeDate, -3). A later executeDate call does not update this value.
         */
        public Builder notificationDate(int daysBefore) {
            notificationDate = TimeUtil.addDay(executeDate, -daysBefore);

            return this;
        }

        public Builder peopleId(long val) {
            peopleId = val;
            return this;
        }

        public Builder reasonCode(String val) {
            reasonCode = val;
            return this;
        }

        public Builder reasonTitle(String val) {
            reasonTitle = val;
            return this;
        }

        public Builder regularEvent(boolean val) {
            regularEvent = val;
            return this;
        }

        public Builder regularEventId(long val) {
            regularEventId = val;
            return this;
        }

        public Builder sourceId(long val) {
            sourceId = val;
            return this;
        }

        public Builder target(String val) {
            target = val;
            return this;
        }

        public Builder targetName(String val) {
            targetName = val;
            return this;
        }

        public Builder targetType(int val) {
            targetType = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder trackId(String val) {
            trackId = val;
            return this;
        }

        public Builder transactionId(long val) {
            transactionId = val;
            return this;
        }

        public Builder transactionStatus(TransactionStatus val) {
            transactionStatus = val;
            return this;
        }
    }

    /**
     * Same copy as the Builder constructor, except that reasonCode and reasonTitle are not copied
     * and stay null.
     */
    private Event(AutoTransferEventBuilder builder) {
        setEventType(builder.eventType);
        setTransactionStatus(builder.transactionStatus);
        setAmount(builder.amount);
        setExecuteDate(builder.executeDate);
        setNotificationDate(builder.notificationDate);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setData(builder.data);
        setTrackId(builder.trackId);
        setTargetType(builder.targetType);
        setTransactionId(builder.transactionId);
        setAutoExecute(builder.autoExecute);
        setRegularEvent(builder.regularEvent);
        setRegularEventId(builder.regularEventId);
    }

    /**
     * Builder for automatic deposit transfers. It starts as an auto-executing regular PAYMENT with
     * peopleId -1, transactionId -1, notification date 0, an empty trackId and empty JSON data.
     */
    public static final class AutoTransferEventBuilder {
        private EventType eventType;
        private TransactionStatus transactionStatus;
        private long amount;
        private long executeDate;
        private long notificationDate;
        private long peopleId;
        private long sourceId;
        private String title;
        private String target;
        private String targetName;
        private String trackId;
        private int targetType;
        private long transactionId;
        private boolean autoExecute;
        private boolean regularEvent;
        private long regularEventId;
        private JSONObject data;

        public AutoTransferEventBuilder() {
            this.eventType = EventType.PAYMENT;
            this.peopleId = -1;
            this.notificationDate = 0;
            this.transactionId = -1;
            this.autoExecute = true;
            this.regularEvent = true;
            this.trackId = "";
            this.data = new JSONObject();
        }

        public AutoTransferEventBuilder amount(long val) {
            amount = val;
            return this;
        }

        /**
         * Resolves the recipient from target at build time: if AppDataSource finds a People for
         * that account, its id and name are used, otherwise -1 and an empty name. targetType is
         * always the DEPOSIT code and sourceId is always -1, replacing whatever peopleId or
         * sourceId was set earlier. Set target before calling build.
         */
        public Event build() {
            People p = AppDataSource.getInstance().getPeopleByAccount(target);
            if (p != null) {
                peopleId = p.getId();
                targetName = p.getName();
            } else {
                peopleId = -1;
                targetName = "";
            }
            targetType = AccountType.DEPOSIT.getCode();
            sourceId = -1;
            return new Event(this);
        }

        public AutoTransferEventBuilder executeDate(long val) {
            executeDate = val;
            return this;
        }

        /**
         * Same rule as Builder.notificationDate: call it after executeDate.
         */
        public AutoTransferEventBuilder notificationDate(int daysBefore) {
            notificationDate = TimeUtil.addDay(executeDate, -daysBefore);

            return this;
        }

        public AutoTransferEventBuilder peopleId(long val) {
            peopleId = val;
            return this;
        }

        public AutoTransferEventBuilder regularEventId(long val) {
            regularEventId = val;
            return this;
        }

        public AutoTransferEventBuilder sourceId(long val) {
            sourceId = val;
            return this;
        }

        public AutoTransferEventBuilder target(String val) {
            target = val;
            return this;
        }

        public AutoTransferEventBuilder title(String val) {
            title = val;
            return this;
        }

        public AutoTransferEventBuilder transactionStatus(TransactionStatus val) {
            transactionStatus = val;
            return this;
        }
    }

    /**
     * Copies every field, including reasonCode and reasonTitle.
     */
    private Event(AutoAchTransferEventBuilder builder) {
        setEventType(builder.eventType);
        setTransactionStatus(builder.transactionStatus);
        setAmount(builder.amount);
        setExecuteDate(builder.executeDate);
        setNotificationDate(builder.notificationDate);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setData(builder.data);
        setTrackId(builder.trackId);
        setReasonCode(builder.reasonCode);
        setReasonTitle(builder.reasonTitle);
        setTargetType(builder.targetType);
        setTransactionId(builder.transactionId);
        setAutoExecute(builder.autoExecute);
        setRegularEvent(builder.regularEvent);
        setRegularEventId(builder.regularEventId);
    }

    /**
     * Same defaults as AutoTransferEventBuilder, plus a reason code and title carried through to
     * the event.
     */
    public static final class AutoAchTransferEventBuilder {
        private EventType eventType;
        private TransactionStatus transactionStatus;
        private long amount;
        private long executeDate;
        private long notificationDate;
        private long peopleId;
        private long sourceId;
        private String title;
        private String target;
        private String targetName;
        private String trackId;
        private String reasonCode;
        private String reasonTitle;
        private int targetType;
        private long transactionId;
        private boolean autoExecute;
        private boolean regularEvent;
        private long regularEventId;
        private JSONObject data;

        public AutoAchTransferEventBuilder() {
            this.eventType = EventType.PAYMENT;
            this.peopleId = -1;
            this.notificationDate = 0;
            this.transactionId = -1;
            this.autoExecute = true;
            this.regularEvent = true;
            this.trackId = "";
            this.data = new JSONObject();
        }

        public AutoAchTransferEventBuilder amount(long val) {
            amount = val;
            return this;
        }

        /**
         * Same recipient lookup as AutoTransferEventBuilder.build, but targetType is forced to the
         * IBAN code. peopleId, targetName and sourceId set earlier are replaced.
         */
        public Event build() {
            People p = AppDataSource.getInstance().getPeopleByAccount(target);
            if (p != null) {
                peopleId = p.getId();
                targetName = p.getName();
            } else {
                peopleId = -1;
                targetName = "";
            }
            targetType = AccountType.IBAN.getCode();
            sourceId = -1;
            return new Event(this);
        }

        public AutoAchTransferEventBuilder executeDate(long val) {
            executeDate = val;
            return this;
        }

        /**
         * Depends on executeDate being set first.
         */
        public AutoAchTransferEventBuilder notificationDate(int daysBefore) {
            notificationDate = TimeUtil.addDay(executeDate, -daysBefore);

            return this;
        }

        public AutoAchTransferEventBuilder peopleId(long val) {
            peopleId = val;
            return this;
        }

        public AutoAchTransferEventBuilder reasonCode(String val) {
            reasonCode = val;
            return this;
        }

        public AutoAchTransferEventBuilder reasonTitle(String val) {
            reasonTitle = val;
            return this;
        }

        public AutoAchTransferEventBuilder regularEventId(long val) {
            regularEventId = val;
            return this;
        }

        public AutoAchTransferEventBuilder sourceId(long val) {
            sourceId = val;
            return this;
        }

        public AutoAchTransferEventBuilder target(String val) {
            target = val;
            return this;
        }

        public AutoAchTransferEventBuilder title(String val) {
            title = val;
            return this;
        }

        public AutoAchTransferEventBuilder transactionStatus(TransactionStatus val) {
            transactionStatus = val;
            return this;
        }
    }

    /**
     * As with the auto-transfer constructor, the reason fields are not copied.
     */
    private Event(LoanEventBuilder builder) {
        setEventType(builder.eventType);
        setTransactionStatus(builder.transactionStatus);
        setAmount(builder.amount);
        setExecuteDate(builder.executeDate);
        setNotificationDate(builder.notificationDate);
        setPeopleId(builder.peopleId);
        setSourceId(builder.sourceId);
        setTitle(builder.title);
        setTarget(builder.target);
        setTargetName(builder.targetName);
        setData(builder.data);
        setTrackId(builder.trackId);
        setTargetType(builder.targetType);
        setTransactionId(builder.transactionId);
        setAutoExecute(builder.autoExecute);
        setRegularEvent(builder.regularEvent);
        setRegularEventId(builder.regularEventId);
    }

    /**
     * Builder for loan installments: INSTALLMENT type, peopleId -1, not auto-executed and regular,
     * with loan details kept in data. target, targetName and targetType have no setter here and
     * stay at their defaults.
     */
    public static final class LoanEventBuilder {
        private EventType eventType;
        private TransactionStatus transactionStatus;
        private long amount;
        private long executeDate;
        private long notificationDate;
        private long peopleId;
        private long sourceId;
        private String title;
        private String target;
        private String targetName;
        private String trackId;
        private int targetType;
        private long transactionId;
        private boolean autoExecute;
        private boolean regularEvent;
        private long regularEventId;
        private JSONObject data;

        public LoanEventBuilder() {
            this.eventType = EventType.INSTALLMENT;
            this.peopleId = -1;
            this.autoExecute = false;
            this.regularEvent = true;
            this.data = new JSONObject();
        }

        public LoanEventBuilder amount(long val) {
            amount = val;
            return this;
        }

        /**
         * sourceId is always -1. Nothing else is looked up or derived, and notificationDate stays
         * 0 unless notificationDate was called.
         */
        public Event build() {
            sourceId = -1;
            return new Event(this);
        }

        public LoanEventBuilder executeDate(long val) {
            executeDate = val;
            return this;
        }

        /**
         * Stored under LOAN_ORDER_JSON_KEY and read back by getLoanOrder.
         */
        public LoanEventBuilder loanOrder(int val) {
            try {
                data.put(LOAN_ORDER_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public LoanEventBuilder loanPenalty(long val) {
            try {
                data.put(LOAN_PENALTY_JSON_KEY, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Stored as the ordinal and read back by getLoanType through LoanType.values().
         */
        public LoanEventBuilder loanType(LoanType val) {
            try {
                data.put(LOAN_TYPE_JSON_KEY, val.ordinal());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * As with the other builders, call it after executeDate.
         */
        public LoanEventBuilder notificationDate(int daysBefore) {
            notificationDate = TimeUtil.addDay(executeDate, -daysBefore);

            return this;
        }

        public LoanEventBuilder regularEventId(long val) {
            regularEventId = val;
            return this;
        }

        public LoanEventBuilder title(String val) {
            title = val;
            return this;
        }

        public LoanEventBuilder trackId(String val) {
            trackId = val;
            return this;
        }

        public LoanEventBuilder transactionId(long val) {
            transactionId = val;
            return this;
        }

        public LoanEventBuilder transactionStatus(TransactionStatus val) {
            transactionStatus = val;
            return this;
        }
    }

}
