/*
 * Operations that can be requested by SMS, each with the numeric code that starts the SMS text
 * (and comes back as the action code of an answer). getValue(int) turns a code into a constant.
 */
package com.lannedor.mbank.enums;

public enum SmsOperation {
    CARD_STATEMENT(1),
    DEPOSIT_STATEMENT(2),
    OWNER(3),
    CARD_LOAN(4),
    DEPOSIT_LOAN(5);

    private final int value;

    SmsOperation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown code gives null; for example 3 gives OWNER and 9 gives null.
     */
    public static SmsOperation getValue(int value) {
        for (SmsOperation operation : values()) {
            if (operation.value == value)
                return operation;
        }
        return null;
    }
}
