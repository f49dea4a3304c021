/*
 * Builds a list of pending action events with a renewal card beneath it, and decides whether the
 * whole view is shown. A caller sets the activity and the listener, then calls init, which
 * inflates the layout, looks up the container and the renewal card, and fills rows from the data
 * source. Each event adds a separator, a date header carrying the title, and a clickable row whose
 * taps pass that event to the listener. The view stays gone when the setting is off, or when there
 * are no events and the renewal card's check returns false.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.EventSummeryListener;
import com.lannedor.mbank.network.UpdateCalendar;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.issuanceCardView.RenewalCardView;

import java.util.ArrayList;

public class EventSummaryView extends LinearLayout {

    private Context context;

    private LayoutInflater layoutInflater;
    private LinearLayout containerLayout;
    private BaseActivity baseActivity;
    private EventSummeryListener eventSummeryListener;
    private RenewalCardView renewalCardView;

    /**
     * Only stores the context and the inflater; the child views do not exist until init inflates
     * the layout.
     */
    public EventSummaryView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does nothing when no listener is set. Position is the index captured when the row was built,
     * so it points into the same copied list.
     */
    private void notifyEventClicked(final ArrayList<Event> events, final int position, final View v) {
        if (eventSummeryListener == null)
            return;
        eventSummeryListener.onEventSummeryClicked(events.get(position));
    }

    /**
     * When the setting hides events, the renewal card is never checked, so the view stays gone.
     */
    private void handleHeaderAndVisibility() {
        if (!SettingManager.getInstance().isToActionEventVisible()) {
            this.setVisibility(GONE);
        } else {
            setEventData();
            setDataRenewalCard();
        }

    }

    /**
     * Must run after inflation, because both lookups search this view's children. baseActivity
     * must already be set through setBaseActivity, since it is passed to the renewal card here.
     */
    private void registerWidgets() {
        if (containerLayout != null)
            containerLayout.removeAllViews();
        containerLayout = findViewById(R.id.event_summary_container);
        renewalCardView = findViewById(R.id.renewalCardView);
        renewalCardView.setContext(baseActivity);
    }

    /**
     * Runs after setEventData, so the current visibility tells whether any event rows exist. With
     * no rows, the card alone decides: if check returns true the view becomes visible with the
     * splitter on, otherwise it stays gone. With rows, the splitter is always shown, and check is
     * still called but its result is ignored.
     */
    private void setDataRenewalCard() {
        if (this.getVisibility() == GONE) {
            renewalCardView.setSplitterVisibility(false);
            if (renewalCardView.check()) {
                this.setVisibility(VISIBLE);
                renewalCardView.setSplitterVisibility(true);
            } else {
                this.setVisibility(GONE);
            }
        } else {
            renewalCardView.setSplitterVisibility(true);
            renewalCardView.check();
        }
    }

    private void setEventData() {
        // Copied into a new list so the click lambdas index a fixed snapshot.
        ArrayList<Event> events = new ArrayList<>(AppDataSource.getInstance().getToActionEvents());
        if (events.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        // The calendar refresh is only considered when there is at least one event.
        syncCalendarDataOneDayUpdateSchedule();

        int size = events.size();
        for (int j = 0; j < size; j++) {
            View blankView = layoutInflater.inflate(R.layout.event_separator, null, false);
            containerLayout.addView(blankView);
            View eventHeaderView;

            eventHeaderView = layoutInflater.inflate(R.layout.day_separator_view, null, false);
            // Inflated against this view with attach set to false, so the row gets LinearLayout
            // params, which the cast below relies on.
            View eventRowView = layoutInflater.inflate(R.layout.event_summary_row_view, EventSummaryView.this, false);

            TextView eventDateTextView = eventHeaderView.findViewById(R.id.day_date_text_view);
            TextView eventDayNameTextView = eventHeaderView.findViewById(R.id.day_name_text_view);
            TextView eventTitleTextView = eventHeaderView.findViewById(R.id.event_title_text_view);
            TextView eventAmountTextView = eventRowView.findViewById(R.id.event_amount_text_view);
            TextView actionsTextView = eventRowView.findViewById(R.id.event_row_action);

            eventAmountTextView.setText(StringUtil.getFormatAmount(events.get(j).getAmount(), false));

            eventDateTextView.setText(TimeUtil.getFormattedTime(events.get(j).getExecuteDate(), TimeShowType.SHORT_DATE, true));
                eventDayNameTextView.setText(events.get(j).getExecuteDay().getPersianWeekDayName());
                eventDayNameTextView.setVisibility(GONE);
            containerLayout.addView(eventHeaderView);
            String eventTitle = events.get(j).getTitle();
            // Default action label for event types not matched below.
            String actionsTitle = context.getString(R.string.pay);
            switch (events.get(j).getEventType()) {
                case PAYMENT:
                    // Auto-executed payments offer details instead of pay.
                    actionsTitle = events.get(j).getTransactionStatus().equals(TransactionStatus.AUTO_EXECUTE)
                            ? context.getString(R.string.details) : context.getString(R.string.pay);
                    break;
                case INSTALLMENT:
                    actionsTitle = context.getString(R.string.pay) + " " + context.getString(R.string.installment_name);
                    break;
                case CHEQUE:
                    // For cheques, the event's own title is replaced by a built string ending in
                    // the target name.
                    eventTitle = new StringBuilder(context.getString(R.string.cheque)).append(" ")
                            .append(context.getString(R.string.cheque_target_2)).append(" ")
                            .append(events.get(j).getTargetName()).toString();
                    actionsTitle = context.getString(R.string.display_cheque);
                    break;
            }
            eventTitleTextView.setText(eventTitle);
            actionsTextView.setText(actionsTitle);
            LayoutParams eventRowLp = (LayoutParams) eventRowView.getLayoutParams();
            // Margins are raw pixels, not converted from dp.
            eventRowLp.setMargins(0, 8, 0, 6);
            eventRowView.setLayoutParams(eventRowLp);
            // A copy of the loop index, since a lambda can only capture an effectively final
            // variable.
            int finalJ = j;
            eventRowView.setOnClickListener(view -> notifyEventClicked(events, finalJ, view));
            containerLayout.addView(eventRowView);
        }
    }

    /**
     * Refreshes only when more than 24 hours (86,400,000 ms) have passed since the stored
     * timestamp.
     */
    private void syncCalendarDataOneDayUpdateSchedule() {
        if ((System.currentTimeMillis() - AppPref.getLoanLastUpdateToSharedPref()) > 1000 * 60 * 60 * 24)
            UpdateCalendar.getInstance().refreshData(false);
    }

    /**
     * The order matters: the layout must be inflated before registerWidgets finds its children,
     * and those must exist before event rows are added.
     */
    public void init() {
        inflate(context, R.layout.event_summary_view, this);
        registerWidgets();
        handleHeaderAndVisibility();
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setEventSummeryListener(EventSummeryListener eventSummeryListener) {
        this.eventSummeryListener = eventSummeryListener;
    }

}
