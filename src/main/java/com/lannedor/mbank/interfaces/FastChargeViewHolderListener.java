/*
 * Taps on the rows of the quick charge list: an item, the new-item row, or an item's delete button.
 */
package com.lannedor.mbank.interfaces;

public interface FastChargeViewHolderListener {
    void onFastChargeItemClick(int position);

    void onNewItemClick(int position);

    void onFastChargeDelClick(int position);
}
