/*
 * What the calendar list shows: the events of the loaded months in date order, which index range
 * changed last (inserted, removed or changed; none of the three means the whole list), whether to
 * scroll to the day eventTime, and an optional message (an error or a warning).
 */
package com.lannedor.mbank.calendar;

import com.lannedor.mbank.databaseModel.Event;

import java.util.ArrayList;

public class CalendarViewState {
    private final ArrayList<Event> events;
    private boolean inserted;
    private boolean removed;
    private boolean changed;
    private int startIndex;
    private int endIndex;
    private boolean highlight;
    private long eventTime;
    private String message;
    private boolean errorMessage;

    public CalendarViewState(ArrayList<Event> events) {
        this.events = events;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public boolean isInserted() {
        return inserted;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isChanged() {
        return changed;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getMessage() {
        return message;
    }

    public boolean isErrorMessage() {
        return errorMessage;
    }

    CalendarViewState inserted(int start, int end) {
        inserted = true;
        startIndex = start;
        endIndex = end;
        return this;
    }

    CalendarViewState removed(int start, int end) {
        removed = true;
        startIndex = start;
        endIndex = end;
        return this;
    }

    CalendarViewState changed(int start, int end) {
        changed = true;
        startIndex = start;
        endIndex = end;
        return this;
    }

    CalendarViewState highlight(long time) {
        highlight = true;
        eventTime = time;
        return this;
    }

    CalendarViewState message(String text, boolean error) {
        message = text;
        errorMessage = error;
        return this;
    }
}
