/*
 * Receives the text typed into the code entry dialog.
 */
package com.lannedor.mbank.interfaces;

public interface EntryListener {
    void onSubmit(String entry);
}
