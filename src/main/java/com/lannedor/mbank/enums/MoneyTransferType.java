/*
 * What the money transfer screen is opened for: a transfer or a loan payment; passed by name in
 * the "Money_Transfer_Type" argument.
 */
package com.lannedor.mbank.enums;

public enum MoneyTransferType {
    TRANSFER,
    LOAN
}
