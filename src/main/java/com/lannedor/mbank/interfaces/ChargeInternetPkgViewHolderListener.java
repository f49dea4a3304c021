/*
 * Taps on the charge and internet package list: a package, a charge amount, the more button, and
 * the amazing charge switch.
 */
package com.lannedor.mbank.interfaces;

public abstract class ChargeInternetPkgViewHolderListener {
    public abstract void onPackageItemClick(int position);

    public abstract void onChargeItemClick(int position);

    public abstract void onMoreButtonClicked();

    public abstract void onAmazingChargeCheckedChange(boolean isChecked);
}
