/*
 * Taps on a bill row: pay, inquire, edit, delete, history, or the row itself. Each does nothing
 * unless overridden.
 */
package com.lannedor.mbank.fragment.bill;

import com.lannedor.mbank.util.manager.SMSBill;

public abstract class BillviewListener {

    public void onDelClick(SMSBill bill) {
    }

    public void onEditClick(SMSBill bill) {
    }

    public void onInquiryClick(SMSBill bill) {
    }

    public void onHistoryClick(SMSBill bill) {
    }

    public void onItemClick(SMSBill bill) {
    }

    public void onPayClick(SMSBill bill) {
    }
}
