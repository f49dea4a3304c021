/*
 * A row of the bills list; the saved bills (SMSBill) are its items.
 */
package com.lannedor.mbank.fragment.bill.model;

public interface ViewItem {
}
