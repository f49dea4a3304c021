/*
 * One row of the transaction history list: its kind, the transaction it shows (null for month
 * and day rows) and the time the row stands for.
 */
package com.lannedor.mbank.model;

import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.HistoryType;

public class HistoryItem {

    private final HistoryType type;
    private final TransactionHistory history;
    private final long date;

    public HistoryItem(HistoryType type, TransactionHistory history, long date) {
        this.type = type;
        this.history = history;
        this.date = date;
    }

    public HistoryType getType() {
        return type;
    }

    public TransactionHistory getHistory() {
        return history;
    }

    public long getDate() {
        return date;
    }
}
