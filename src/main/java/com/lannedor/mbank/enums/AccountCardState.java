/*
 * States a card can be in as the server reports them; AccountCard stores the state as text and
 * compares it with the constant names.
 */
package com.lannedor.mbank.enums;

public enum AccountCardState {
    ACTIVE,
    BLOCKED,
    EXPIRED
}
