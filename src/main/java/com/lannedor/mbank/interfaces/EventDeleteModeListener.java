/*
 * How a calendar event is to be deleted: for good, only the runs not executed, or a cheque.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;

public interface EventDeleteModeListener {
    void onAbsoluteDeleteClicked(Event event);

    void onNotExecuteDeleteClicked(Event event);

    void onChequeDelete(Event event);
}
