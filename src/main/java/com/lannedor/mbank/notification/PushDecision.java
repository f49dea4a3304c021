/*
 * The user's answer to the offer to receive pushes on this device.
 */
package com.lannedor.mbank.notification;

public enum PushDecision {
    ACCEPT,
    NOT_NOW
}
