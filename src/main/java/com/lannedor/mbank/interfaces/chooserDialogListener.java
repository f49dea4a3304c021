/*
 * Told which item of a chooser list (a phone number, or a key of the key-value chooser) was picked.
 */
package com.lannedor.mbank.interfaces;

public interface chooserDialogListener {
    void onSelect(String id);
}
