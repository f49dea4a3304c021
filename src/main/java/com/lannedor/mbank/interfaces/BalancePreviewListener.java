/*
 * Taps on a balance preview card: the card, the card with its deposit number, or its refresh
 * button, each with the card's position.
 */
package com.lannedor.mbank.interfaces;

public abstract class BalancePreviewListener {
    public abstract void onClick(int position);

    public abstract void onClick(int position, String depositNumber);

    public abstract void onRefreshClick(int position);
}
