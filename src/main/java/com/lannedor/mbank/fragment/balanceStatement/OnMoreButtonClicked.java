/*
 * Told when the "more" row at the end of a statement list is tapped, so the next page is fetched.
 */
package com.lannedor.mbank.fragment.balanceStatement;

public interface OnMoreButtonClicked {
    void OnMoreButtonClicked();
}
