/*
 * The recurring-event wizard (id 1017, the calendar's add button). It starts a fresh RegularEvent in
 * the shared static regularEvent and shows EventWizardStep1Fragment in its container, which fills
 * the source, target and target type into it (a card added there is offered as the source), then
 * EventWizardStep2Fragment, which fills title, start day, number of runs (executeTime), amount and
 * period. When the second step is done the regular event is saved and one PAYMENT event per run,
 * each with its own tracker id, is stored for the calendar: period 2 repeats monthly, 4 weekly, 5
 * every periodCount days. Then the wizard closes.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.EventWizardListener;
import com.lannedor.mbank.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RegularEventWizardFragment extends AppPageFragment implements EventWizardListener {
    public static RegularEvent regularEvent = new RegularEvent();

    public RegularEventWizardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            regularEvent = new RegularEvent();
            regularEvent.setEventType(EventType.PAYMENT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_regular_event_wizard, container, false);
    }

    private EventWizardStep1Fragment step1Fragment;

    @Override
    public void initViews() {
        step1Fragment = new EventWizardStep1Fragment();
        step1Fragment.setEventWizardListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.event_wizard_container, step1Fragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onAddCardComplte(String pan) {
        if (step1Fragment != null && step1Fragment.getView() != null)
            step1Fragment.showSources(pan);
    }

    @Override
    public void onStep1Complete() {
        EventWizardStep2Fragment step2Fragment = new EventWizardStep2Fragment();
        step2Fragment.setEventWizardListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.event_wizard_container, step2Fragment)
                .commitNowAllowingStateLoss();
        step1Fragment = null;
    }

    @Override
    public void onStep2Complete() {
        regularEvent.save();
        for (Event event : generateEvents(regularEvent))
            AppDataSource.getInstance().saveEvent(event);
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * One event per run, the first on the start day. Example: start 1 Farvardin, 3 runs, period 2
     * gives 1 Farvardin, 1 Ordibehesht and 1 Khordad.
     */
    static List<Event> generateEvents(RegularEvent regularEvent) {
        List<Event> events = new ArrayList<>();
        IranPersianCalendar day = new IranPersianCalendar();
        day.setTimeInMillis(regularEvent.getExecuteStartDate());
        for (int i = 0; i < regularEvent.getExecuteTime(); i++) {
            Event event = new Event(regularEvent.getAmount(), regularEvent.getTitle(), regularEvent.getTarget(), day.getTimeInMillis());
            event.setEventType(regularEvent.getEventType() == null ? EventType.PAYMENT : regularEvent.getEventType());
            event.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
            event.setRegularEvent(true);
            event.setRegularEventId(regularEvent.getId());
            event.setSourceId(regularEvent.getSourceId());
            event.setPeopleId(regularEvent.getPeopleId());
            event.setTargetName(regularEvent.getTargetName());
            event.setTargetType(regularEvent.getTargetType());
            event.setAutoExecute(regularEvent.isAutoExecute());
            event.setNotificationDate(day.getTimeInMillis());
            event.setTrackId(Utils.getNextTransactionRefId(MBankApplication.appContext));
            events.add(event);
            switch (regularEvent.getPeriod()) {
                case 4:
                    day.addPersianDate(Calendar.DAY_OF_YEAR, 7);
                    break;
                case 5:
                    day.addPersianDate(Calendar.DAY_OF_YEAR, regularEvent.getPeriodCount());
                    break;
                default:
                    day.addPersianDate(Calendar.MONTH, 1);
                    break;
            }
        }
        return events;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.event_wizard_step2_title);
    }

    @Override
    public int getFragmentID() {
        return 1017;
    }
}
