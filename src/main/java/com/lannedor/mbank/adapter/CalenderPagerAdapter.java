/*
 * Pages of the Persian calendar view, one month per page from PersianCalendarView's
 * maximumSelectableDay (page 0) back to its minimumSelectableDay, so lower positions are later
 * months; getCurrentPosition is the page of PersianCalendarView.currentDate. Each page shows the
 * month's days in weeks starting on Saturday, marks days that hold events, and reports a tapped
 * day inside the selectable range to the CalenderPageListener.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.interfaces.CalenderPageListener;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.PersianCalendarView;

import java.util.Calendar;

/**
 * Builds pages on demand and does not save the listener in fragment state, so every path that
 * hands out a page must set the listener on it again.
 */
public class CalenderPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final CalenderPageListener calenderPageListener;

    public CalenderPagerAdapter(Context context, FragmentManager fragmentManager, CalenderPageListener calenderPageListener) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches
        // RESUMED; neighbouring pages stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.calenderPageListener = calenderPageListener;
    }

    static int monthIndex(IranPersianCalendar day) {
        // Flattens a Persian year and month into one running month count so that page arithmetic
        // crosses year boundaries; for example, year 1402 month 1 gives 16824 and year 1401 month
        // 12 gives 16823.
        return day.getPersianYear() * 12 + day.getPersianMonth() - 1;
    }

    public int getCurrentPosition() {
        // Counts months back from the maximum month; with the maximum in 1402/3 (16826) and the
        // current date in 1402/1 (16824), the position is 2.
        return monthIndex(PersianCalendarView.maximumSelectableDay) - monthIndex(PersianCalendarView.currentDate);
    }

    @Override
    public int getCount() {
        // Inclusive span, so a range inside a single month still yields one page.
        return monthIndex(PersianCalendarView.maximumSelectableDay) - monthIndex(PersianCalendarView.minimumSelectableDay) + 1;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Inverse of getCurrentPosition: position 0 is the maximum's month and each step back is
        // one month earlier.
        int month = monthIndex(PersianCalendarView.maximumSelectableDay) - position;
        MonthFragment fragment = new MonthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MonthFragment.MONTH_KEY, month);
        fragment.setArguments(bundle);
        // Set as a field rather than in the Bundle, because a listener cannot travel through saved
        // arguments.
        fragment.calenderPageListener = calenderPageListener;
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager restored without calling
        // getItem, so the listener is reattached here.
        Object item = super.instantiateItem(container, position);
        if (item instanceof MonthFragment)
            ((MonthFragment) item).calenderPageListener = calenderPageListener;
        return item;
    }

    /**
     * One month of the calendar, as a seven-column grid of day cells.
     */
    public static class MonthFragment extends Fragment {
        static final String MONTH_KEY = "month";
        CalenderPageListener calenderPageListener;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Missing arguments fall back to month index 0.
            int month = getArguments() == null ? 0 : getArguments().getInt(MONTH_KEY);
            GridLayout grid = new GridLayout(inflater.getContext());
            grid.setColumnCount(7);
            IranPersianCalendar day = new IranPersianCalendar();
            // floorDiv and floorMod undo monthIndex; 16823 gives year 1401 and 11 + 1 = month 12.
            day.setPersianDate(Math.floorDiv(month, 12), Math.floorMod(month, 12) + 1, 1);
            int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
            // Weeks start on Saturday (Calendar.SATURDAY = 7), so the blank count equals the
            // Calendar value for Sunday (1) through Friday (6); a month starting Friday gets six
            // blanks.
            int blanks = dayOfWeek == Calendar.SATURDAY ? 0 : dayOfWeek;
            for (int i = 0; i < blanks; i++)
                grid.addView(cell(inflater.getContext(), ""));
            // Steps one day at a time until the month index changes, so months of any length end
            // correctly.
            while (monthIndex(day) == month) {
                // A separate copy is needed because day keeps moving; each click lambda must
                // capture its own date.
                IranPersianCalendar cellDay = new IranPersianCalendar();
                cellDay.setTimeInMillis(day.getTimeInMillis());
                TextView cell = cell(inflater.getContext(), String.valueOf(cellDay.getPersianDay()));
                if (hasEvent(cellDay))
                    cell.setTypeface(Typeface.DEFAULT_BOLD);
                if (selectable(cellDay)) {
                    cell.setOnClickListener(v -> {
                        if (calenderPageListener != null)
                            calenderPageListener.onDateSelected(cellDay);
                    });
                } else {
                    // Days outside the range are disabled and get no click listener.
                    cell.setEnabled(false);
                }
                grid.addView(cell);
                day.addPersianDate(Calendar.DAY_OF_YEAR, 1);
            }
            return grid;
        }

        private static TextView cell(Context context, String text) {
            TextView cell = new TextView(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Weight 1 on every column shares the width equally across the seven columns.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            cell.setLayoutParams(params);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 12);
            cell.setText(text);
            return cell;
        }

        private static boolean hasEvent(IranPersianCalendar day) {
            for (IranPersianCalendar eventDay : PersianCalendarView.eventDays) {
                // Linear scan of every event day for each cell, matched by calendar day rather
                // than exact time.
                if (TimeUtil.isDaysAreEqual(eventDay, day))
                    return true;
            }
            return false;
        }

        private static boolean selectable(IranPersianCalendar day) {
            long min = TimeUtil.getStartOfDayMs(PersianCalendarView.minimumSelectableDay.getTimeInMillis());
            long max = TimeUtil.getEndOfDayMs(PersianCalendarView.maximumSelectableDay.getTimeInMillis());
            // Inclusive on both ends, comparing against the values TimeUtil gives for the start of
            // the minimum day and the end of the maximum day.
            return day.getTimeInMillis() >= min && day.getTimeInMillis() <= max;
        }
    }
}
