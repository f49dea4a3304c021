/*
 * Told when the card screen has added or edited a card, with the card number.
 */
package com.lannedor.mbank.interfaces;

public interface AddEditCardListener {
    void onCardBeenCompleted(String pan);
}
