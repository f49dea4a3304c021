/*
 * Pins the loan status lookup's fallback: a listed name maps to its own constant, an unlisted one
 * such as CLOSED becomes ACTIVE with ACTIVE's Persian label, and a null name's label is empty.
 */
package com.lannedor.mbank.enums;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoanStatusTest {
    @Test
    public void unlistedNamesFallBackToActive() {
        assertEquals(LoanStatus.SETTLEMENT_READY, LoanStatus.getLoanStatusByName("SETTLEMENT_READY"));
        assertEquals(LoanStatus.ACTIVE, LoanStatus.getLoanStatusByName("CLOSED"));
        assertEquals(LoanStatus.getLoanStatusPersianName("ACTIVE"), LoanStatus.getLoanStatusPersianName("CLOSED"));
        assertEquals("", LoanStatus.getLoanStatusPersianName(null));
    }
}
