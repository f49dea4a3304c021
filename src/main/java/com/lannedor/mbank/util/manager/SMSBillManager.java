/*
 * Singleton over the stored bills (SMSBill rows). A bill is one row per bill code and payment id:
 * saving it again updates that row. Hidden bills stay stored but are left out of getAll.
 */
package com.lannedor.mbank.util.manager;

import com.lannedor.mbank.fragment.bill.BillStatus;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class SMSBillManager {

    private static SMSBillManager instance;

    private SMSBillManager() {
    }

    public static synchronized SMSBillManager getInstance() {
        if (instance == null) {
            instance = new SMSBillManager();
        }
        return instance;
    }

    /**
     * Saves the bill, replacing a stored one with the same bill code and payment id.
     */
    public void addOrUpdateSMSBill(SMSBill bill) {
        if (bill.getId() == null && bill.getBillCode() != null) {
            Select<SMSBill> select = Select.from(SMSBill.class).where(Condition.prop(SMSBill.BILL_CODE_COLUMN).eq(bill.getBillCode()));
            select = bill.getPayCode() == null
                    ? select.and(Condition.prop(SMSBill.PAY_CODE_COLUMN).isNull())
                    : select.and(Condition.prop(SMSBill.PAY_CODE_COLUMN).eq(bill.getPayCode()));
            SMSBill stored = select.first();
            if (stored != null) bill.setId(stored.getId());
        }
        bill.save();
    }

    /**
     * Bills that are shown, newest first.
     */
    public List<SMSBill> getAll() {
        return Select.from(SMSBill.class).where(Condition.prop("SHOW").eq(1))
                .orderBy(SMSBill.MESSAGE_TIME_COLUMN + " DESC").list();
    }

    public List<SMSBill> getAllByPayCode(String payCode) {
        return SugarRecord.find(SMSBill.class, SMSBill.PAY_CODE_COLUMN + "=?", payCode);
    }

    public SMSBill getByBillCode(String billCode) {
        if (billCode == null) return null;
        return Select.from(SMSBill.class).where(Condition.prop(SMSBill.BILL_CODE_COLUMN).eq(billCode))
                .orderBy(SMSBill.MESSAGE_TIME_COLUMN + " DESC").first();
    }

    public boolean isBillSaved(String billCode) {
        return getByBillCode(billCode) != null;
    }

    /**
     * Shows or hides every bill with the payment id.
     */
    public void updateFlagByPayCode(String payCode, boolean show) {
        List<SMSBill> bills = getAllByPayCode(payCode);
        for (SMSBill bill : bills) bill.setShow(show);
        SugarRecord.saveInTx(bills);
    }

    /**
     * Marks every bill with the payment id paid (or unpaid).
     */
    public void updateStatusByPayCode(String payCode, boolean paid) {
        List<SMSBill> bills = getAllByPayCode(payCode);
        for (SMSBill bill : bills) {
            bill.setStatus(paid ? BillStatus.PAY.name() : BillStatus.UNPAID.name());
            if (paid) bill.setMessageTime(System.currentTimeMillis());
        }
        SugarRecord.saveInTx(bills);
    }
}
