/*
 * Steps of opening a deposit online, as the server names them; screens compare the stored status
 * text with the constant names.
 */
package com.lannedor.mbank.enums;

public enum OpenDepositStatus {
    NO_DATA,
    INIT,
    IN_PROGRESS,
    REGISTRY_INQUIRY_ERROR,
    REGISTRY_INQUIRY_REJECTED,
    CHEQUE_INQUIRY_REJECTED,
    READY_FOR_PROCESS,
    IN_PROCESS,
    DOC_CONFIRMED,
    REJECTED,
    REFUND,
    DEPOSIT_OPENED,
    CARD_SENT,
    CARD_PIN_SET,
    EPAY_PIN_SET,
    MOBILE_DONE
}
