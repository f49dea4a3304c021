/*
 * A one-button alert built on a given layout (alert_view or dialog_sms): an optional image and
 * title, the message and the button. The button reports onClick and closes the alert; cancelling
 * reports onSkip; every close reports onDismiss.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.view.alert.AlertClickListener;

/**
 * Named like the platform class, but it is an AppCompatDialog that fills whichever of four known
 * ids the given layout contains.
 */
public class AlertDialog extends AppCompatDialog {

    public AlertDialog(Context context, @LayoutRes int layout, boolean cancelable, AlertClickListener listener, String message) {
        this(context, layout, cancelable, listener, message, null, null, 0);
    }

    public AlertDialog(Context context, @LayoutRes int layout, boolean cancelable, AlertClickListener listener,
                       String message, String title, String buttonText, @DrawableRes int image) {
        super(context);
        // The title bar must be removed before setContentView, because window features cannot be
        // requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);

        TextView messageView = findViewById(R.id.alert_message);
        TextView titleView = findViewById(R.id.alert_title);
        ImageView imageView = findViewById(R.id.alert_image);
        Button button = findViewById(R.id.alert_button);
        // Each view is skipped when the layout lacks its id. The short constructor passes a null
        // title, a null button text and image 0, so the layout's own button text stays.
        if (messageView != null)
            messageView.setText(message);
        if (titleView != null) {
            titleView.setText(title);
            // The title is hidden when it is null or empty.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (imageView != null) {
            // Image 0 means no image, and the view is hidden.
            if (image != 0)
                imageView.setImageResource(image);
            else
                imageView.setVisibility(View.GONE);
        }
        if (button != null) {
            if (buttonText != null)
                button.setText(buttonText);
            // onClick runs before dismiss, so the listener sees the dialog still open; the dismiss
            // then fires onDismiss, so a press reports onClick and then onDismiss.
            button.setOnClickListener(v -> {
                if (listener != null)
                    listener.onClick();
                dismiss();
            });
        }
        // Without a listener no close callbacks are set. A cancel reports onSkip and then, because
        // a cancel also dismisses, onDismiss.
        if (listener != null) {
            setOnCancelListener(dialog -> listener.onSkip());
            setOnDismissListener(dialog -> listener.onDismiss());
        }
    }
}
