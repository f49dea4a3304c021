/*
 * Keeps the bills the user saved (from a bill SMS or typed in) in the SMSBill table. A bill that
 * the user removes is only hidden (its show flag cleared), so its history stays; the lists return
 * shown bills only.
 */
package com.lannedor.mbank.util.manager;

import com.lannedor.mbank.fragment.bill.BillStatus;
import com.orm.SugarRecord;

import java.util.List;

public class SMSBillManager {

    private static SMSBillManager instance;

    private SMSBillManager() {
    }

    public static synchronized SMSBillManager getInstance() {
        if (instance == null)
            instance = new SMSBillManager();
        return instance;
    }

    /**
     * A bill with a stored bill code replaces that row; any other is added.
     */
    public void addOrUpdateSMSBill(SMSBill bill) {
        SMSBill saved = getByBillCode(bill.getBillCode());
        if (saved != null && bill.getId() == null)
            bill.setId(saved.getId());
        bill.save();
    }

    public List<SMSBill> getAll() {
        return SugarRecord.find(SMSBill.class, "SHOW = ?", "1");
    }

    public List<SMSBill> getAllByPayCode(String payCode) {
        return SugarRecord.find(SMSBill.class, "PAY_CODE = ? AND SHOW = ?", payCode, "1");
    }

    public SMSBill getByBillCode(String billCode) {
        if (billCode == null)
            return null;
        List<SMSBill> bills = SugarRecord.find(SMSBill.class, "BILL_CODE = ?", billCode);
        return bills.isEmpty() ? null : bills.get(0);
    }

    public boolean isBillSaved(String billCode) {
        SMSBill bill = getByBillCode(billCode);
        return bill != null && bill.isShow();
    }

    public void updateFlagByPayCode(String payCode, boolean show) {
        for (SMSBill bill : SugarRecord.find(SMSBill.class, "PAY_CODE = ?", payCode)) {
            bill.setShow(show);
            bill.save();
        }
    }

    public void updateStatusByPayCode(String payCode, boolean paid) {
        for (SMSBill bill : SugarRecord.find(SMSBill.class, "PAY_CODE = ?", payCode)) {
            bill.setStatus(paid ? BillStatus.PAY.name() : BillStatus.UNPAID.name());
            bill.save();
        }
    }
}
