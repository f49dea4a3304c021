/*
 * What the national-code check found the user to be: a customer of the bank, a guest, a user whose
 * phone number the registry rejected, or not known yet.
 */
package com.lannedor.mbank.enums;

public enum UserStatus {
    Unknown,
    BankUser,
    Guest,
    ShahkarRejectedUser
}
