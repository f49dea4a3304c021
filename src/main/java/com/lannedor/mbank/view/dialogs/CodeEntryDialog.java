/*
 * Lets the user type a code (a merchant code instead of scanning it, a password); the commit button
 * hands the trimmed text to the listener and closes the dialog, or marks an empty entry.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.EntryListener;

public class CodeEntryDialog extends AppCompatDialog {

    public CodeEntryDialog(Context context, @LayoutRes int layout, boolean cancelable, EntryListener listener) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
        EditText entry = findViewById(R.id.code_entry_edit_text);
        findViewById(R.id.commit_button).setOnClickListener(v -> {
            if (entry.getText().toString().trim().isEmpty()) {
                entry.setError(context.getString(R.string.empty_error));
                return;
            }
            dismiss();
            listener.onSubmit(entry.getText().toString().trim());
        });
    }
}
