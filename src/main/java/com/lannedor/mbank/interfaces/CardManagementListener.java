/*
 * Receives the expiry year and month picked for a card.
 */
package com.lannedor.mbank.interfaces;

public interface CardManagementListener {
    void onExpireDateSelected(int expireYear, int expireMonth);
}
