/*
 * Lets the user set a payment event's state by hand (event_status_view): paid, or not paid and so
 * ready to execute again. The chosen state is put on the event and the EventStateChangeListener
 * is told; the page stores it and dismisses the dialog.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.EventStateChangeListener;

public class EventStatusDialog extends AppCompatDialog {
    private Event event;
    private int position;

    public EventStatusDialog(Context context, @LayoutRes int layout, boolean cancelable, EventStateChangeListener listener) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
        findViewById(R.id.event_status_paid).setOnClickListener(v -> choose(TransactionStatus.PAID, listener));
        findViewById(R.id.event_status_unpaid).setOnClickListener(v -> choose(TransactionStatus.READY_TO_EXECUTE, listener));
    }

    private void choose(TransactionStatus status, EventStateChangeListener listener) {
        event.setTransactionStatus(status);
        listener.onEventStateChanged(event, position);
    }

    public void setEvent(Event event, int position) {
        this.event = event;
        this.position = position;
        ((TextView) findViewById(R.id.event_status_title)).setText(event.getTitle());
    }
}
