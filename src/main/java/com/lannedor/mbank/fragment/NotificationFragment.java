/*
 * The message inbox (router 1030, page 1032): the SMS requests the app sent and the bank's
 * answers, stored as Notification rows, newest first. getInstance(messageId) opens it from an SMS
 * notification and marks that message's row.
 */
package com.lannedor.mbank.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Notification;
import com.orm.SugarRecord;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each row is built in initViews from one database read, and nothing refreshes it afterwards, so
 * deleteAllNotifications must clear the table and the rows already on screen itself.
 */
public class NotificationFragment extends AppPageFragment {
    private static final String EXTRA_MESSAGE_ID = "message_id";
    /**
     * Stays 0 when the page opens without arguments; a row is then in bold only if its id equals
     * 0.
     */
    private long messageId;

    public static NotificationFragment getInstance(long messageId) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_MESSAGE_ID, messageId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1032;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.message_inbox);
    }

    @Override
    public void readArguments() {
        // With no arguments messageId keeps its previous value, and a bundle that lacks the key
        // gives 0.
        if (getArguments() != null)
            messageId = getArguments().getLong(EXTRA_MESSAGE_ID, 0);
    }

    @Override
    public void initViews() {
        LinearLayout list = (LinearLayout) findViewById(R.id.notification_list);
        // The second argument is the SQL ORDER BY clause, so the latest receive time comes first
        // and rows with a receive time of 0 come last, e.g. 500 before 300 before 0.
        List<Notification> notifications = SugarRecord.listAll(Notification.class, "RECEIVE_TIME DESC");
        findViewById(R.id.notification_empty_text_view).setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        for (Notification notification : notifications) {
            TextView row = new TextView(requireContext());
            // A row that has no receive time above 0 shows its send time instead.
            long time = notification.getReceiveTime() > 0 ? notification.getReceiveTime() : notification.getSendTime();
            // The bank's answer replaces the sent text once it exists; otherwise the request's own
            // body is shown.
            String body = notification.getResponseBody() != null ? notification.getResponseBody() : notification.getBody();
            // Title and body each get a trailing newline only when present, e.g. a null title with
            // body "X" gives "X\n" followed by the date.
            row.setText((notification.getTitle() == null ? "" : notification.getTitle() + "\n")
                    + (body == null ? "" : body + "\n") + format.format(new Date(time)));
            // These padding values are raw pixels, not dp.
            row.setPadding(24, 16, 24, 16);
            // getId() is a boxed Long; the null check comes first so unboxing for the comparison
            // cannot throw.
            if (notification.getId() != null && notification.getId() == messageId)
                row.setTypeface(null, Typeface.BOLD);
            list.addView(row);
        }
    }

    /**
     * The delete button of the action bar: every stored message goes, the inbox shows empty and the
     * button goes with them.
     */
    public void deleteAllNotifications() {
        SugarRecord.deleteAll(Notification.class);
        ((LinearLayout) findViewById(R.id.notification_list)).removeAllViews();
        findViewById(R.id.notification_empty_text_view).setVisibility(View.VISIBLE);
        // The action buttons are removed by page id, so the delete button disappears along with
        // the rows.
        activity.removeActionButtons(getFragmentID());
    }
}
