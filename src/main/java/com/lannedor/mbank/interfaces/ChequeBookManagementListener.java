/*
 * Commands from the cheque management screen to its cheque book page: search the sheets, build
 * the pages, reload the books, and put a cheque sheet into the calendar.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.ChequeSheet;

public interface ChequeBookManagementListener {
    void onSearchForCheque(String status, String searchText);

    void onSetChequeBookViewPager();

    void onLoadChequeBookList();

    void onUpsertChequeSheetToCalendar(String depositNumber, ChequeSheet chequeSheet);
}
