/*
 * The calendar page's event list: one row (calender_event_row) per event with its day, title,
 * amount and state, and a menu button. Taps go to the EventHolderListener by event type (payment,
 * loan instalment, cheque). The list is replaced as a whole through setEvents by the page's
 * render; getMonthTitle names the Persian month and year of a row for the action bar.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.EventHolderListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

import java.util.ArrayList;

/**
 * The adapter keeps the list it is given, not a copy. setEvents only swaps the reference, so the
 * caller must call a notify method afterwards before the rows change.
 */
public class CalenderRecyclerAdapter extends RecyclerView.Adapter<CalenderRecyclerAdapter.EventViewHolder> {
    private final Context context;
    private final EventHolderListener eventHolderListener;
    /**
     * Not final because setEvents replaces it. getItemCount, getMonthTitle and onBindViewHolder
     * all read it, so it must never be null.
     */
    private ArrayList<Event> events;

    public CalenderRecyclerAdapter(Context context, EventHolderListener eventHolderListener, ArrayList<Event> events) {
        this.context = context;
        this.eventHolderListener = eventHolderListener;
        this.events = events;
    }

    /**
     * Returns the same list the rows are drawn from, so changes made to it show once the adapter
     * is notified.
     */
    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }

    /**
     * "Month Year" of the event at the position, or "" when there is none.
     */
    public String getMonthTitle(int position) {
        // Covers RecyclerView.NO_POSITION (-1) and positions past the end, for example a lookup
        // made after the list has shrunk.
        if (position < 0 || position >= events.size())
            return "";
        IranPersianCalendar calendar = new IranPersianCalendar();
        // The execute date is read as epoch milliseconds; a new calendar is built on each call, so
        // calls share no state.
        calendar.setTimeInMillis(events.get(position).getExecuteDate());
        return calendar.getPersianMonthName() + " " + calendar.getPersianYear();
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(context).inflate(R.layout.calender_event_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        Event event = events.get(position);
        holder.dateTextView.setText(TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE));
        // Cheque events append the cheque number, so title "Cheque" with number "123" shows
        // "Cheque 123". Other types show the title alone.
        holder.titleTextView.setText(event.getEventType() == EventType.CHEQUE
                ? event.getTitle() + " " + event.getChequeNumber() : event.getTitle());
        holder.amountTextView.setText(StringUtil.getFormatAmount(event.getAmount(), true));
        // An event with no transaction status gets an empty text, which also clears a status left
        // by the recycled row.
        holder.statusTextView.setText(event.getTransactionStatus() == null ? "" : StringUtil.getPayEventError(event.getTransactionStatus()));
        // The event is captured at bind time, but the position is read when the tap happens. A row
        // moved since binding reports its current place, and a row being removed reports -1.
        holder.itemView.setOnClickListener(v -> onClick(event, holder.getAdapterPosition(), false));
        holder.menuView.setOnClickListener(v -> onClick(event, holder.getAdapterPosition(), true));
    }

    /**
     * Routes the tap to one of six listener methods: the event type picks loan, cheque or payment,
     * and the menu flag picks the menu or the row variant.
     */
    private void onClick(Event event, int position, boolean menu) {
        // With no listener or an untyped event, the tap is ignored.
        if (eventHolderListener == null || event.getEventType() == null)
            return;
        switch (event.getEventType()) {
            case INSTALLMENT:
                if (menu) eventHolderListener.onLoanEventMenuClick(event, position);
                else eventHolderListener.onLoanEventClick(event, position);
                break;
            case CHEQUE:
                if (menu) eventHolderListener.onChequeEventMenuClick(event, position);
                else eventHolderListener.onChequeEventClick(event, position);
                break;
            // Every type other than INSTALLMENT and CHEQUE goes to the payment callbacks.
            default:
                if (menu) eventHolderListener.onPaymentEventMenuClick(event, position);
                else eventHolderListener.onPaymentEventClick(event, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        final TextView dateTextView;
        final TextView titleTextView;
        final TextView amountTextView;
        final TextView statusTextView;
        final View menuView;

        /**
         * Looks up each view once per inflated row, so binding never searches the view tree.
         */
        EventViewHolder(View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.calender_event_date_text_view);
            titleTextView = itemView.findViewById(R.id.calender_event_title_text_view);
            amountTextView = itemView.findViewById(R.id.calender_event_amount_text_view);
            statusTextView = itemView.findViewById(R.id.calender_event_status_text_view);
            menuView = itemView.findViewById(R.id.calender_event_menu);
        }
    }
}
