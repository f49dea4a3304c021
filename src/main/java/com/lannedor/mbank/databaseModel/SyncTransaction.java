/*
 * Records one sync period for a deposit number as a SugarRecord: a month name, a from date and a
 * to date, and two Boolean markers set through setSyncStarted and setSyncFlag. Every field is a
 * wrapper type, so a record made with the empty constructor holds nulls until its setters are
 * called.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class SyncTransaction extends SugarRecord {

    /**
     * Column names matching the fields as Sugar ORM stores them; ID names the key column that
     * SugarRecord supplies, which has no field here.
     */
    public static final String ID_COLUMN = "ID";
    public static final String FROM_DATE_COLUMN = "FROM_DATE";
    public static final String TO_DATE_COLUMN = "TO_DATE";
    public static final String MONTH_NAME_COLUMN = "MONTH_NAME";
    public static final String SYNC_STARTED_COLUMN = "SYNC_STARTED";
    public static final String SYNC_FLAG_COLUMN = "SYNC_FLAG";
    public static final String DEPOSIT_NUMBER_COLUMN = "DEPOSIT_NUMBER";

    private String monthName;
    private String depositNumber;
    private Boolean syncStarted;
    private Boolean syncFlag;
    private Long fromDate;
    private Long toDate;

    public SyncTransaction() {
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public Long getFromDate() {
        return fromDate;
    }

    public String getMonthName() {
        return monthName;
    }

    public Long getToDate() {
        return toDate;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public void setFromDate(Long fromDate) {
        this.fromDate = fromDate;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public void setSyncFlag(Boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setSyncStarted(Boolean syncStarted) {
        this.syncStarted = syncStarted;
    }

    public void setToDate(Long toDate) {
        this.toDate = toDate;
    }

    /**
     * Returns the stored Boolean wrapper, which is null when it was never set. Using it directly
     * in an if would unbox it and throw NullPointerException.
     */
    public Boolean syncFlag() {
        return syncFlag;
    }

    public Boolean syncStarted() {
        return syncStarted;
    }

    public SyncTransaction(String monthName, String depositNumber, Boolean syncStarted, Boolean syncFlag, Long fromDate, Long toDate) {
        this.monthName = monthName;
        this.depositNumber = depositNumber;
        this.syncStarted = syncStarted;
        this.syncFlag = syncFlag;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }
}
