/*
 * Told which account page is showing, and whether the page shows the deposit face.
 */
package com.lannedor.mbank.interfaces;

public interface AccountViewListener {
    void onViewChanged(int position, boolean show);
}
