/*
 * Kinds of bank facility a loan is granted as; loan events store the ordinal.
 */
package com.lannedor.mbank.enums;

public enum LoanType {
    GHARZOLHASANE,
    EJARE_BE_SHARTE_TAMLIK
}
