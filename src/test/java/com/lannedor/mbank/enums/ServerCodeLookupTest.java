/*
 * Checks each enum's reverse lookup from a server code or stored value, and what comes back for a
 * code it does not know: null for notification types, SMS actions and roles, an UNKNOWN constant
 * for bills and cheques.
 */
package com.lannedor.mbank.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Lookups that turn server codes and stored values back into constants, with their fallbacks.
 */
public class ServerCodeLookupTest {

    @Test
    public void pushCategoryCodesMapToTypesAndUnknownCodesToNull() {
        assertEquals(NotificationType.EVENT, NotificationType.getByValue(1));
        assertEquals(NotificationType.TRANSACTION, NotificationType.getByValue(6));
        // Push category codes run from 1 to 6 here, so 0 and 7 probe both edges of that range.
        assertNull(NotificationType.getByValue(0));
        assertNull(NotificationType.getByValue(7));
    }

    @Test
    public void storedBillOrdinalRoundTripsAndOutOfRangeIsUnknown() {
        assertEquals(BillType.FINES, BillType.getByValue(BillType.FINES.ordinal()));
        // Bills are looked up by ordinal, and -1 and values().length are the first values on
        // either side of 0..length-1.
        assertEquals(BillType.UNKNOWN, BillType.getByValue(-1));
        assertEquals(BillType.UNKNOWN, BillType.getByValue(BillType.values().length));
    }

    @Test
    public void smsActionCodesRoundTripAndUnknownCodeIsNull() {
        for (SmsOperation operation : SmsOperation.values())
            assertEquals(operation, SmsOperation.getValue(operation.getValue()));
        assertNull(SmsOperation.getValue(0));
    }

    @Test
    public void cartableRoleIgnoresCaseAndUnknownIsNull() {
        assertEquals(Role.APPROVER, Role.getByValue("approver"));
        assertNull(Role.getByValue("VIEWER"));
        assertNull(Role.getByValue(null));
    }

    @Test
    public void transferChequeStatusAndTypeFallBackToUnknown() {
        assertEquals(TransferChequeStatus.PASSED, TransferChequeStatus.getTransferChequeStatusByChequeStatus("PASSED"));
        // Cheque types are grouped rather than matched by name: RETURNED yields SETTLED and
        // REGISTERED yields IN_COLLECTION.
        assertEquals(TransferChequeType.SETTLED, TransferChequeType.getTransferChequeTypeByChequeType("RETURNED"));
        assertEquals(TransferChequeType.IN_COLLECTION, TransferChequeType.getTransferChequeTypeByChequeType("REGISTERED"));
        // Unlike the role lookup, cheque status matching is case-sensitive, so a lowercase passed
        // falls to UNKNOWN.
        assertEquals(TransferChequeStatus.UNKNOWN, TransferChequeStatus.getTransferChequeStatusByChequeStatus("passed"));
        assertEquals(TransferChequeType.UNKNOWN, TransferChequeType.getTransferChequeTypeByChequeType(null));
    }
}
