/*
 * Taps on a merchant row: its phone number, or the more button.
 */
package com.lannedor.mbank.interfaces;

public interface MerchantInfoListViewHolderListener {
    void onTelClicked(String phoneNumber);

    void OnMoreButtonClicked();
}
