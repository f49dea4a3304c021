/*
 * Asks the user to confirm a cartable action and add an optional note, then passes that note to a
 * CartableListener. The action string chosen at construction selects which hint and message
 * setData shows. The Done key on the note field and the commit button both lead to the same commit
 * step, which closes the sheet and reports the note.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.CartableListener;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;

public class CartableConfirmationWithNoteDialog extends CustomBottomSheetDialog {
    private CustomEditText noteEditText;
    private CustomTextView msgTextView;
    private CustomButton commitButton;
    /**
     * Compared against the four literals in setData; no other value changes the layout's text.
     */
    private String action;
    private CartableListener cartableListener;

    public CartableConfirmationWithNoteDialog(Context context, int themeResId, boolean isCancelable, String action, CartableListener cartableListener) {
        super(context, themeResId, isCancelable);
        this.action = action;
        this.cartableListener = cartableListener;
    }

    @Override
    public void registerWidgets() {
        noteEditText = findViewById(R.id.note_edit_text);
        msgTextView = findViewById(R.id.msg_text_view);
        commitButton = findViewById(com.lannedor.mbank.bankette.R.id.commit_button);
    }

    @Override
    public void setData() {
        super.setData();
        // An action matching none of the cases leaves the hint and message as the layout defines
        // them, while commit still works the same way.
        switch (action) {
            case "APPROVE":
                noteEditText.setHint(R.string.cartable_approve_note);
                msgTextView.setText(R.string.cartable_approve_confirmation_msg);
                break;
            case "DENY":
                noteEditText.setHint(R.string.cartable_reject_note);
                msgTextView.setText(R.string.cartable_reject_confirmation_msg);
                break;
            case "EXECUTE":
                noteEditText.setHint(R.string.cartable_execute_note);
                msgTextView.setText(R.string.cartable_execute_confirmation_msg);
                break;
            case "CANCEL":
                noteEditText.setHint(R.string.cartable_cancel_note);
                msgTextView.setText(R.string.cartable_cancel_confirmation_msg);
                break;
        }
    }

    @Override
    public void setListeners() {
        noteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done submits directly from the keyboard; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commit();
                    return true;
                }
                return false;
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    /**
     * No check is made on the note, so an empty field is reported as an empty string. The sheet is
     * dismissed first, then the listener receives the text.
     */
    private void commit() {
        dismiss();
        cartableListener.onCartableActionConfirm(noteEditText.getText().toString());
    }
}
