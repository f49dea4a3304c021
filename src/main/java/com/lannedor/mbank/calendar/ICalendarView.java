/*
 * The calendar page as its MVI presenter sees it: one observable per user intent (month loads,
 * day picks, event saves, status changes, removals, scheduled-transfer cancels, back) and render
 * for each new CalendarViewState.
 */
package com.lannedor.mbank.calendar;

import android.util.Pair;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.network.BaseModel.BaseRequest;

import io.reactivex.Observable;

public interface ICalendarView extends MvpView {
    Observable<Pair<Integer, Integer>> loadSpecifiedMonthIntent();

    Observable<Boolean> loadNextMonthIntent();

    Observable<Boolean> loadPreviousMonthIntent();

    Observable<IranPersianCalendar> daySelectIntent();

    Observable<Boolean> eventSaveIntent();

    Observable<Event> eventStateChangeIntent();

    Observable<Event> eventRemoveIntent();

    Observable<Event> absoluteEventRemoveIntent();

    Observable<Event> notExecuteEventRemoveIntent();

    Observable<Pair<BaseRequest.Builder, Event>> autoTransferCancelIntent();

    Observable<Pair<BaseRequest.Builder, Event>> autoAchTransferCancelIntent();

    Observable<Boolean> backPressIntent();

    void render(CalendarViewState state);
}
