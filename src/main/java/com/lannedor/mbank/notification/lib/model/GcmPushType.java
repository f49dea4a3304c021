/*
 * The "type" field of a push data message: DEFAULT is shown as it comes, CUSTOM carries the
 * app's own notification payload for AdaNotificationWorker.
 */
package com.lannedor.mbank.notification.lib.model;

public enum GcmPushType {
    DEFAULT(1),
    CUSTOM(2);

    private final int value;

    GcmPushType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
