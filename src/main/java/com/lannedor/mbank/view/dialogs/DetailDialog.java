/*
 * Shows a title and a longer text on the given layout (detail_view); its button closes it.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lannedor.mbank.R;

/**
 * The layout is chosen by the caller, and each view id looked up in this class is treated as
 * optional in it.
 */
public class DetailDialog extends AppCompatDialog {

    public DetailDialog(Context context, @LayoutRes int layout, boolean cancelable) {
        super(context);
        // The no-title feature is requested before setContentView because window features must be
        // set before content is added. This keeps the platform title bar off, so only the layout
        // shows.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
        View button = findViewById(R.id.detail_button);
        // A layout without detail_button gets no close button. Such a dialog then closes only by a
        // back press, and only when cancelable is true.
        if (button != null)
            button.setOnClickListener(v -> dismiss());
    }

    public void setData(String title, String body) {
        TextView titleView = findViewById(R.id.detail_title);
        TextView bodyView = findViewById(R.id.detail_body);
        // Each field is filled only if the layout has it, so setData works on layouts that lack
        // either view, and a later call replaces the text.
        if (titleView != null)
            titleView.setText(title);
        if (bodyView != null)
            bodyView.setText(body);
    }
}
