/*
 * Whether the card screen adds a new card or edits a stored one; passed between screens as the
 * ordinal.
 */
package com.lannedor.mbank.enums;

public enum CardManageMode {
    ADD,
    EDIT
}
