/*
 * A bill the user keeps in the bills list, found in an SMS or added by hand and stored as a Sugar
 * ORM row: bill and payment ids, title, status (a BillStatus name), when it arrived, its expiry
 * times (-1 for none), the inquiry number, the period flag (mid) of phone bills and whether it is
 * shown and ready to pay.
 */
package com.lannedor.mbank.util.manager;

import com.lannedor.mbank.fragment.bill.model.ViewItem;
import com.orm.SugarRecord;

public class SMSBill extends SugarRecord implements ViewItem {

    public static final String BILL_CODE_COLUMN = "BILL_CODE";
    public static final String PAY_CODE_COLUMN = "PAY_CODE";
    public static final String MESSAGE_TIME_COLUMN = "MESSAGE_TIME";

    private String messageId;
    private String organNumber;
    private String billCode;
    private String payCode;
    private long messageTime;
    private boolean show;
    private String title;
    private String inquiryNumber;
    private String status;
    private long billExpireTime = -1;
    private long billExpireDefaultTime = -1;
    private boolean readyToPayForDisplay;
    private boolean mid;

    public SMSBill() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getOrganNumber() {
        return organNumber;
    }

    public void setOrganNumber(String organNumber) {
        this.organNumber = organNumber;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInquiryNumber() {
        return inquiryNumber;
    }

    public void setInquiryNumber(String inquiryNumber) {
        this.inquiryNumber = inquiryNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getBillExpireTime() {
        return billExpireTime;
    }

    public void setBillExpireTime(long billExpireTime) {
        this.billExpireTime = billExpireTime;
    }

    public long getBillExpireDefaultTime() {
        return billExpireDefaultTime;
    }

    public void setBillExpireDefaultTime(long billExpireDefaultTime) {
        this.billExpireDefaultTime = billExpireDefaultTime;
    }

    public boolean isReadyToPayForDisplay() {
        return readyToPayForDisplay;
    }

    public void setReadyToPayForDisplay(boolean readyToPayForDisplay) {
        this.readyToPayForDisplay = readyToPayForDisplay;
    }

    public boolean isMid() {
        return mid;
    }

    public void setMid(boolean mid) {
        this.mid = mid;
    }
}
