/*
 * Stores a saved top-up as a SugarRecord: a people id, a mobile number and an amount, with
 * constants naming the matching columns.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class TopUpProfile extends SugarRecord {

    public static final String MOBILE_NUMBER_COLUMN = "MOBILE_NUMBER";
    public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";
    public static final String AMOUNT_COLUMN = "AMOUNT";

    private String peopleId;
    private String mobileNumber;
    private long amount;

    /**
     * Sugar ORM fills rows into this empty constructor; the amount starts at 0 and both strings at
     * null.
     */
    public TopUpProfile() {
    }

    public long getAmount() {
        return amount;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPeopleId() {
        return peopleId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }

    public TopUpProfile(String peopleId, String mobileNumber, long amount) {
        this.peopleId = peopleId;
        this.mobileNumber = mobileNumber;
        this.amount = amount;
    }
}
