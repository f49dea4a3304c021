/*
 * Taps on the rows of the calendar event list, on the row itself or its menu, for payment, loan
 * and cheque events.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;

public interface EventHolderListener {
    void onPaymentEventClick(Event event, int position);

    void onPaymentEventMenuClick(Event event, int position);

    void onLoanEventClick(Event event, int position);

    void onLoanEventMenuClick(Event event, int position);

    void onChequeEventClick(Event event, int position);

    void onChequeEventMenuClick(Event event, int position);
}
