/*
 * What SaveBillDialog reports: a new title for a saved bill, the inquiry number and title of a
 * bill being saved, or that the dialog was closed without saving.
 */
package com.lannedor.mbank.fragment.bill.saveBillDialog;

public abstract class ISaveBillListener {

    public abstract void onSaveCancel();

    public abstract void onTitleSet(String title);

    public abstract void setInquiryNumAndTitle(String number, String title);
}
