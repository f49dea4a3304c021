/*
 * Push notification categories, each sent by the server as an integer code. getByValue turns the
 * code back into a constant and gives null for a code it does not know.
 */
package com.lannedor.mbank.enums;

public enum NotificationType {
    EVENT(1),
    NAVIGATION(2),
    MESSAGING(3),
    GRAPHICAL(4),
    NEW_VERSION(5),
    TRANSACTION(6);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * For example 6 gives TRANSACTION, while 0 or 7 give null, which shows no notification.
     */
    public static NotificationType getByValue(int value) {
        for (NotificationType type : values()) {
            if (type.value == value)
                return type;
        }
        return null;
    }
}
