/*
 * Told when the calendar view is laid out again, with the bottom edge before and after.
 */
package com.lannedor.mbank.interfaces;

public interface CalenderViewListener {
    void onHeightChange(int oldHeight, int newHeight);
}
