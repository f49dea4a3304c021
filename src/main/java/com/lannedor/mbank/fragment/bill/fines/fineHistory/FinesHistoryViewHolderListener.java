/*
 * Taps on a row of the saved fine inquiries: delete the entry, or inquire it again.
 */
package com.lannedor.mbank.fragment.bill.fines.fineHistory;

import com.lannedor.mbank.databaseModel.InquiryBillHistory;

public abstract class FinesHistoryViewHolderListener {

    public abstract void onDelClicked(InquiryBillHistory detail);

    public abstract void onInquiryClicked(InquiryBillHistory item);
}
