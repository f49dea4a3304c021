/*
 * The actions offered for one calendar event (event_action_view): change its status (or edit a
 * cheque), show its details, or delete it. Each choice goes to the EventActionListener with the
 * event and its list position; the page dismisses the dialog.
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
import com.lannedor.mbank.interfaces.EventActionListener;

public class EventActionDialog extends AppCompatDialog {
    private Event event;
    private int position;

    public EventActionDialog(Context context, @LayoutRes int layout, boolean cancelable, EventActionListener listener) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
        findViewById(R.id.event_action_change_status).setOnClickListener(v -> listener.onChangeEventStatusClicked(event, position));
        findViewById(R.id.event_action_detail).setOnClickListener(v -> listener.onShowEventDetailClicked(event, position));
        findViewById(R.id.event_action_delete).setOnClickListener(v -> listener.onEventDeleteClick(event, position));
    }

    public void setEvent(Event event, int position) {
        this.event = event;
        this.position = position;
        ((TextView) findViewById(R.id.event_action_title)).setText(event.getTitle());
    }
}
