/*
 * Told when a filter item is selected.
 */
package com.lannedor.mbank.interfaces;

public interface FilterListener {
    void onItemSelected();
}
