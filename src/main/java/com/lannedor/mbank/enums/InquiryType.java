/*
 * Bills whose amount is inquired from the provider (fixed phone, mobile, gas) rather than read
 * from a bill id; compared by name with a stored bill type.
 */
package com.lannedor.mbank.enums;

public enum InquiryType {
    TCI,
    MCI,
    GAS
}
