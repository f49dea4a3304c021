/*
 * How far the user has come in registering the app: phone verified, activation code verified,
 * card still needed, username still awaited, or complete.
 */
package com.lannedor.mbank.enums;

public enum RegisterStatus {
    VERIFIED,
    VERIFIED_ACTIVATION_CODE,
    NEED_CARD,
    WAIT_FOR_USERNAME,
    COMPLETE
}
