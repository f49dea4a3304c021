/*
 * States of a cheque event in the calendar; the event stores the ordinal.
 */
package com.lannedor.mbank.enums;

public enum ChequeStatus {
    REGISTER
}
