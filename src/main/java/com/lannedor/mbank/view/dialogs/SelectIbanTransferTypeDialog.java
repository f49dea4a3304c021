/*
 * Asks how an IBAN transfer whose amount allows both is sent: ACH or RTGS. The choice goes to the
 * Listener and closes the sheet.
 */
package com.lannedor.mbank.view.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SelectIbanTransferTypeDialog extends BottomSheetDialogFragment {

    public interface Listener {
        void onAchClicked();

        void onRtgsClicked();
    }

    /**
     * The listener is not kept in saved state. A sheet the fragment system recreates, for example
     * after a configuration change, comes back through the empty constructor with a null listener,
     * and its buttons then only close it.
     */
    private Listener listener;

    public SelectIbanTransferTypeDialog() {
    }

    public SelectIbanTransferTypeDialog(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content is built in code rather than inflated: a vertical column holding the two
        // buttons.
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp is converted to pixels, and the cast drops any fraction. At density 2.0 this gives
        // 32 px, at 1.5 it gives 24 px, on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        Button ach = new Button(requireContext());
        ach.setText(R.string.ach);
        ach.setOnClickListener(v -> {
            // dismiss() runs before the callback, so the sheet is already closing when the
            // listener acts on the choice.
            dismiss();
            if (listener != null) listener.onAchClicked();
        });
        Button rtgs = new Button(requireContext());
        rtgs.setText(R.string.rtgs);
        rtgs.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onRtgsClicked();
        });
        // Both buttons fill the width and wrap their height, with ACH above RTGS in the order they
        // are added.
        root.addView(ach, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(rtgs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
