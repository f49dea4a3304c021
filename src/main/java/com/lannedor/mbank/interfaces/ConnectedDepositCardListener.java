/*
 * Told when the connected-deposit mark of a card or deposit view is tapped.
 */
package com.lannedor.mbank.interfaces;

public interface ConnectedDepositCardListener {
    void onClick();
}
