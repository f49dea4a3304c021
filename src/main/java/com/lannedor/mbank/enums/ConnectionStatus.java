/*
 * The channel requests go through: over the internet, or by SMS when there is no connection.
 */
package com.lannedor.mbank.enums;

public enum ConnectionStatus {
    INTERNET,
    SMS
}
