/*
 * Bottom sheet in which the user edits the username of the password screen; the commit button
 * hands a non-empty username to the listener and closes the sheet.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannedor.mbank.R;

public class UsernameEditBottomDialog extends BottomSheetDialog {

    public interface Listener {
        void onOkButtonClicked(String username);
    }

    public UsernameEditBottomDialog(Context context, String username, Listener listener) {
        super(context);
        setContentView(R.layout.username_edit_bottom_dialog);
        EditText editText = findViewById(R.id.username_edit_text);
        editText.setText(username);
        findViewById(R.id.commit_button).setOnClickListener(v -> {
            String value = editText.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                editText.setError(context.getString(R.string.empty_error));
                return;
            }
            dismiss();
            listener.onOkButtonClicked(value);
        });
    }
}
