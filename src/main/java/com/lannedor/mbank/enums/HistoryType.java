/*
 * Row kinds of the transaction history list: month headers, transactions (plain, last of a month,
 * or in the last-three-transactions box) and a row for months with missing data.
 */
package com.lannedor.mbank.enums;

public enum HistoryType {
    FIRST_MONTH_ROW,
    MONTH_ROW,
    SIMPLE_ROW,
    SIMPLE_ROW_END_OF_MONTH,
    SIMPLE_ROW_LAST_3_TRANSACTION,
    SIMPLE_ROW_LAST_3_TRANSACTION_END_OF_MONTH,
    MISSING_DATA_ROW
}
