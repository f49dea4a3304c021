/*
 * MVI presenter of the calendar page. It keeps the window of loaded Persian months (first and last,
 * as year * 12 + month - 1) and their events, and turns each intent into a CalendarViewState:
 * a chosen month or day replaces the window with that month (a day also asks to scroll to it), the
 * next or previous month is added at the end or the start (an inserted range), and saves, status
 * changes, removals and scheduled-transfer cancels reload the window. Cancels run on the io
 * scheduler; a refused cancel keeps the events and brings an error message. The page reads the row
 * in the middle of the visible ones whenever the list changes, so a window left with no events
 * reaches on to the nearest later (else earlier) month that holds some.
 */
package com.lannedor.mbank.calendar;

import android.util.Pair;

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.databaseModel.Event;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CalendarPresenter extends MviBasePresenter<ICalendarView, CalendarViewState> {
    private final CalendarFeedLoader feedLoader;
    private int firstMonth = -1;
    private int lastMonth = -1;
    private ArrayList<Event> events = new ArrayList<>();

    public CalendarPresenter(CalendarFeedLoader feedLoader) {
        this.feedLoader = feedLoader;
    }

    @Override
    protected void bindIntents() {
        Observable<CalendarViewState> month = intent(ICalendarView::loadSpecifiedMonthIntent)
                .map(yearMonth -> showMonth(yearMonth.first * 12 + yearMonth.second - 1));
        Observable<CalendarViewState> day = intent(ICalendarView::daySelectIntent)
                .map(this::showDay);
        Observable<CalendarViewState> next = intent(ICalendarView::loadNextMonthIntent)
                .map(ignored -> loadNext());
        Observable<CalendarViewState> previous = intent(ICalendarView::loadPreviousMonthIntent)
                .map(ignored -> loadPrevious());
        Observable<CalendarViewState> saved = intent(ICalendarView::eventSaveIntent)
                .map(ignored -> reload());
        Observable<CalendarViewState> stateChanged = intent(ICalendarView::eventStateChangeIntent)
                .map(this::changeEvent);
        Observable<CalendarViewState> removed = intent(ICalendarView::eventRemoveIntent)
                .map(event -> {
                    feedLoader.removeEvent(event);
                    return reload();
                });
        Observable<CalendarViewState> absoluteRemoved = intent(ICalendarView::absoluteEventRemoveIntent)
                .map(event -> {
                    feedLoader.removeAbsolute(event);
                    return reload();
                });
        Observable<CalendarViewState> notExecuteRemoved = intent(ICalendarView::notExecuteEventRemoveIntent)
                .map(event -> {
                    feedLoader.removeNotExecuted(event);
                    return reload();
                });
        Observable<CalendarViewState> cancelled = intent(ICalendarView::autoTransferCancelIntent)
                .flatMap(pair -> cancel(pair, false));
        Observable<CalendarViewState> achCancelled = intent(ICalendarView::autoAchTransferCancelIntent)
                .flatMap(pair -> cancel(pair, true));

        ArrayList<Observable<CalendarViewState>> states = new ArrayList<>();
        states.add(month);
        states.add(day);
        states.add(next);
        states.add(previous);
        states.add(saved);
        states.add(stateChanged);
        states.add(removed);
        states.add(absoluteRemoved);
        states.add(notExecuteRemoved);
        states.add(cancelled);
        states.add(achCancelled);
        subscribeViewState(Observable.merge(states).observeOn(AndroidSchedulers.mainThread()), ICalendarView::render);
    }

    private CalendarViewState showMonth(int monthIndex) {
        firstMonth = monthIndex;
        lastMonth = monthIndex;
        events = load();
        return new CalendarViewState(events);
    }

    private ArrayList<Event> load() {
        ArrayList<Event> loaded = feedLoader.loadMonths(firstMonth, lastMonth);
        if (!loaded.isEmpty())
            return loaded;
        int later = feedLoader.nearestMonthWithEvents(lastMonth, true);
        int earlier = later < 0 ? feedLoader.nearestMonthWithEvents(firstMonth, false) : -1;
        if (later >= 0)
            lastMonth = later;
        else if (earlier >= 0)
            firstMonth = earlier;
        else
            return loaded;
        return feedLoader.loadMonths(firstMonth, lastMonth);
    }

    private CalendarViewState showDay(IranPersianCalendar day) {
        return showMonth(day.getPersianYear() * 12 + day.getPersianMonth() - 1)
                .highlight(day.getTimeInMillis());
    }

    private CalendarViewState loadNext() {
        if (lastMonth < 0)
            return new CalendarViewState(events);
        lastMonth++;
        ArrayList<Event> added = feedLoader.loadMonths(lastMonth, lastMonth);
        ArrayList<Event> all = new ArrayList<>(events);
        all.addAll(added);
        events = all;
        return new CalendarViewState(events).inserted(all.size() - added.size(), all.size());
    }

    private CalendarViewState loadPrevious() {
        if (firstMonth < 0)
            return new CalendarViewState(events);
        firstMonth--;
        ArrayList<Event> all = feedLoader.loadMonths(firstMonth, firstMonth);
        int added = all.size();
        all.addAll(events);
        events = all;
        return new CalendarViewState(events).inserted(0, added);
    }

    private CalendarViewState reload() {
        if (firstMonth >= 0)
            events = load();
        return new CalendarViewState(events);
    }

    private CalendarViewState changeEvent(Event event) {
        feedLoader.saveEvent(event);
        for (int i = 0; i < events.size(); i++) {
            if (event.getId() != null && event.getId().equals(events.get(i).getId())) {
                events.set(i, event);
                return new CalendarViewState(events).changed(i, i + 1);
            }
        }
        return reload();
    }

    private Observable<CalendarViewState> cancel(Pair<com.lannedor.mbank.network.BaseModel.BaseRequest.Builder, Event> pair, boolean ach) {
        return feedLoader.cancelAutoTransfer(pair.first, pair.second, ach)
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(false)
                .observeOn(AndroidSchedulers.mainThread())
                .map(done -> done ? reload()
                        : new CalendarViewState(events).message(feedLoader.cancelFailedMessage(), true))
                .toObservable();
    }
}
