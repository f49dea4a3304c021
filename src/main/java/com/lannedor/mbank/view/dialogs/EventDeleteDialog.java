/*
 * Asks how a payment event is deleted (delete_event_dialog): for good (its whole series), or only
 * the runs not yet executed, which is offered for a recurring event only.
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
import com.lannedor.mbank.interfaces.EventDeleteModeListener;

public class EventDeleteDialog extends AppCompatDialog {
    private Event event;

    public EventDeleteDialog(Context context, @LayoutRes int layout, boolean cancelable, EventDeleteModeListener listener) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
        findViewById(R.id.delete_event_absolute).setOnClickListener(v -> listener.onAbsoluteDeleteClicked(event));
        findViewById(R.id.delete_event_not_execute).setOnClickListener(v -> listener.onNotExecuteDeleteClicked(event));
    }

    public void setEvent(Event event) {
        this.event = event;
        ((TextView) findViewById(R.id.delete_event_title)).setText(event.getTitle());
        findViewById(R.id.delete_event_not_execute).setVisibility(event.isRegularEvent() ? View.VISIBLE : View.GONE);
    }
}
