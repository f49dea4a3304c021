/*
 * Shows a calendar event (event_detail_view): title, target, amount, due day and state.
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
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

public class EventDetailDialog extends AppCompatDialog {

    public EventDetailDialog(Context context, @LayoutRes int layout, boolean cancelable) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
    }

    public void setEvent(Event event) {
        StringBuilder text = new StringBuilder();
        // A null title gives an empty first line, so the lines below still start on their own
        // lines.
        text.append(event.getTitle() == null ? "" : event.getTitle());
        if (event.getTarget() != null)
            text.append('\n').append(event.getTargetName() == null ? "" : event.getTargetName() + " ").append(event.getTarget());
        // The amount, then the short-form due day, always follow, whatever the event holds.
        text.append('\n').append(StringUtil.getFormatAmount(event.getAmount(), true));
        text.append('\n').append(TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE));
        // The state line is added only for events with a transaction status, and the text comes
        // from getPayEventError.
        if (event.getTransactionStatus() != null)
            text.append('\n').append(StringUtil.getPayEventError(event.getTransactionStatus()));
        ((TextView) findViewById(R.id.event_detail_text)).setText(text);
    }
}
