/*
 * Receives the notes typed for a transfer, for the source and for the destination.
 */
package com.lannedor.mbank.interfaces;

public interface TransferNoteDialogListener {
    void onNoteConfirmed(String sourceNote, String destinationNote);
}
