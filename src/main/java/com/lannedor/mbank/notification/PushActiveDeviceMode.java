/*
 * Which of the user's devices receives the bank's pushes, as the server last reported it.
 */
package com.lannedor.mbank.notification;

public enum PushActiveDeviceMode {
    NO_ACTIVE,
    OTHER_ACTIVE,
    CURRENT_ACTIVE
}
