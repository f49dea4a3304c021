/*
 * Bottom sheet that takes the notes of a transfer: a note for the source (only where the
 * destination type has one) and a note for the destination. When the note is forced (an IBAN
 * transfer under forced_iban_transfer_description) an empty destination note is refused; otherwise
 * the notes, trimmed, go to the TransferNoteDialogListener, which also closes the sheet.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.TransferNoteDialogListener;

public class TransferNoteBottomDialog extends CustomBottomSheetDialog {

    private final boolean sourceNoteEnable;
    private final boolean forced;
    private final TransferNoteDialogListener listener;
    private EditText sourceNoteEditText;
    private EditText destinationNoteEditText;
    private View commitButton;

    public TransferNoteBottomDialog(Context context, int layout, boolean cancelable, boolean sourceNoteEnable,
                                    TransferNoteDialogListener listener, boolean forced) {
        super(context, layout, cancelable);
        this.sourceNoteEnable = sourceNoteEnable;
        this.listener = listener;
        this.forced = forced;
        sourceNoteEditText.setVisibility(sourceNoteEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void registerWidgets() {
        sourceNoteEditText = b.findViewById(R.id.source_note_edit_text);
        destinationNoteEditText = b.findViewById(R.id.destination_note_edit_text);
        commitButton = b.findViewById(R.id.commit_button);
    }

    /**
     * Fills the fields with notes saved earlier; null leaves a field empty.
     */
    public void setNotes(String sourceNote, String destinationNote) {
        sourceNoteEditText.setText(sourceNote == null ? "" : sourceNote);
        destinationNoteEditText.setText(destinationNote == null ? "" : destinationNote);
    }

    @Override
    public void setListeners() {
        commitButton.setOnClickListener(v -> onConfirm());
    }

    private void onConfirm() {
        String sourceNote = sourceNoteEnable ? sourceNoteEditText.getText().toString().trim() : "";
        String destinationNote = destinationNoteEditText.getText().toString().trim();
        if (forced && destinationNote.isEmpty()) {
            destinationNoteEditText.setError(getContext().getString(R.string.empty_error));
            return;
        }
        if (listener != null) {
            listener.onNoteConfirmed(sourceNote, destinationNote);
        }
    }
}
