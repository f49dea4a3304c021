/*
 * Which list BillsViewList shows: the saved bills, or the bills of the inquiry page.
 */
package com.lannedor.mbank.fragment.bill;

public enum BillViewType {
    BILLS,
    INQUIRY
}
