/*
 * Tells the user a card's status is invalid and offers a close button plus an optional commit
 * button. A resource flag decides whether the commit button is made visible. Commit closes the
 * sheet and then forwards the click to the listener given at construction, while close only closes
 * the sheet.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lannedor.mbank.bankette.R;

public class InvalidCardStatusDialog extends CustomBottomSheetDialog {

    private Button commitButton;
    private ImageView closeButton;
    private View.OnClickListener onActionListener;

    public InvalidCardStatusDialog(Context context, int themeResId, boolean isCancelable, View.OnClickListener listener) {
        super(context, themeResId, isCancelable);
        onActionListener = listener;
    }

    @Override
    public void registerWidgets() {
        commitButton = findViewById(R.id.commit_button);
        closeButton = findViewById(com.lannedor.mbank.R.id.close_button);
    }

    @Override
    public void setData() {
        super.setData();
        // Only ever sets the button to VISIBLE; when the flag is false its visibility stays as the
        // layout defines it.
        if (getContext().getResources().getBoolean(com.lannedor.mbank.R.bool.show_cards_list_in_invalid_card_status_dialog))
            commitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListeners() {
        commitButton.setOnClickListener(v -> handleCommitClick(v));
        closeButton.setOnClickListener(v -> handleCloseClick(v));
    }

    /**
     * The clicked view is passed on as is, so the listener receives the commit button itself.
     */
    private void handleCommitClick(View v) {
        dismiss();
        onActionListener.onClick(v);
    }

    private void handleCloseClick(View v) {
        dismiss();
    }
}
