/*
 * Shows a Persian-calendar month picker built on a ViewPager whose pages come from
 * CalenderPagerAdapter, with a header for the month name and year plus next and previous controls.
 * The constructors only seed the static bounds and today's date. init must then run before
 * anything that touches views, because it inflates the layout, finds the widgets, wires the
 * listeners and only then creates the adapter. Swiping recomputes displayDate from the static
 * currentDate and reports month changes, while day taps from pages reach the
 * CalenderActionListener through calenderPageListener.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CalenderPagerAdapter;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.interfaces.CalenderPageListener;
import com.lannedor.mbank.interfaces.CalenderViewListener;
import com.lannedor.mbank.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class PersianCalendarView extends LinearLayout {

    private CalenderViewListener calenderViewListener;
    private View controllerView;
    private Context context;
    private FragmentManager fragmentManager;
    private CalenderActionListener calenderActionListener;
    private CalenderPageListener calenderPageListener;
    private CalenderPagerAdapter calenderPagerAdapter;
    private ViewPager calenderViewPager;
    private CustomTextView monthTextView;
    private CustomTextView yearTextView;
    private CustomTextView nextMonth, prevMonth;
    private View rootView;
    private IranPersianCalendar displayDate;
    /**
     * These are static, so every instance shares them, and each construction or init call
     * overwrites them for all. currentDate is the anchor month from which page offsets are
     * counted.
     */
    public static IranPersianCalendar currentDate, maximumSelectableDay, minimumSelectableDay, emptyDay;
    /**
     * This shared list is replaced as a whole by setEventDays or init, never merged.
     */
    public static ArrayList<IranPersianCalendar> eventDays = new ArrayList<>();
    /**
     * Keeps the last bottom coordinate seen in onLayout, so the listener can be given both the
     * previous and the new value.
     */
    private int viewHeight = 0;

    /**
     * Resets the shared bounds to Persian 1375/1/1 and 1419/1/1, sets currentDate from TimeUtil
     * and sets emptyDay to epoch millisecond 0. The view fields stay null until init runs.
     */
    public PersianCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        minimumSelectableDay = new IranPersianCalendar();
        minimumSelectableDay.setPersianDate(1375, 1, 1);
        maximumSelectableDay = new IranPersianCalendar();
        maximumSelectableDay.setPersianDate(1419, 1, 1);
        currentDate = new IranPersianCalendar();
        currentDate.setTimeInMillis(TimeUtil.getCurrentDate());
        emptyDay = new IranPersianCalendar();
        emptyDay.setTimeInMillis(0);
    }

    /**
     * Does the same seeding as the XML constructor, for views created in code.
     */
    public PersianCalendarView(Context context) {
        super(context);
        this.context = context;

        minimumSelectableDay = new IranPersianCalendar();
        minimumSelectableDay.setPersianDate(1375, 1, 1);
        maximumSelectableDay = new IranPersianCalendar();
        maximumSelectableDay.setPersianDate(1419, 1, 1);
        currentDate = new IranPersianCalendar();
        currentDate.setTimeInMillis(TimeUtil.getCurrentDate());
        emptyDay = new IranPersianCalendar();
        emptyDay.setTimeInMillis(0);
    }

    /**
     * Must run before setData, because setData hands calenderPageListener to the adapter. In the
     * reverse order the adapter would receive null and day taps would never reach
     * calenderActionListener.
     */
    private void setListener() {
        calenderPageListener = new CalenderPageListener() {
            @Override
            public void onDateSelected(IranPersianCalendar selectedDate) {
                notifyDaySelected(selectedDate);
            }
        };

        calenderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recomputed from currentDate on every selection instead of stepping the previous
                // displayDate, so the header depends only on the page index. Day 10 exists in
                // every Persian month, so the month shift always starts from a valid date.
                displayDate.setPersianDate(currentDate.getPersianYear(), currentDate.getPersianMonth(), 10);
                // Lower pager indices are later months. Moving from the adapter's current position
                // to one index below gives an offset of +1, so the header shows the month after
                // currentDate; one index above gives -1.
                displayDate.addPersianDate(Calendar.MONTH, calenderPagerAdapter.getCurrentPosition() - position);
                monthTextView.setText(displayDate.getPersianMonthName());
                yearTextView.setText("" + displayDate.getPersianYear());
                if (calenderActionListener != null) {
                    calenderActionListener.onMonthChanged(displayDate.getPersianYear(), displayDate.getPersianMonth());
                }
            }
        });

        nextMonth.setOnClickListener(this::onNextMonthClicked);
        prevMonth.setOnClickListener(this::onPrevMonthClicked);
    }

    private void notifyDaySelected(IranPersianCalendar selectedDate) {
        if (calenderActionListener != null) {
            calenderActionListener.onDaySelected(selectedDate);
        }
    }

    private void onNextMonthClicked(View view) {
        goToNextMonth();
    }

    private void onPrevMonthClicked(View view) {
        goToPreviousMonth();
    }

    /**
     * Opens on the adapter's current position, which onPageSelected treats as offset zero, that
     * is, currentDate's month. Two offscreen pages keep neighbouring months built on both sides.
     */
    private void setData() {
        calenderPagerAdapter = new CalenderPagerAdapter(context, fragmentManager, calenderPageListener);
        calenderViewPager.setAdapter(calenderPagerAdapter);
        calenderViewPager.setOffscreenPageLimit(2);
        calenderViewPager.setCurrentItem(calenderPagerAdapter.getCurrentPosition());
        monthTextView.setText(displayDate.getPersianMonthName());
        yearTextView.setText("" + displayDate.getPersianYear());
    }

    public static void setEventDays(ArrayList<IranPersianCalendar> eventDays) {
        PersianCalendarView.eventDays = eventDays;
    }

    /**
     * Built from displayDate, so it follows the month on screen rather than currentDate.
     */
    public String getDateTitle() {
        return displayDate.getPersianMonthName() + " " + displayDate.getPersianYear();
    }

    public IranPersianCalendar getDisplayDate() {
        return displayDate;
    }

    /**
     * Reads the shared currentDate, not displayDate, so it stays on the initial month while the
     * user swipes.
     */
    public int getMonth() {
        return currentDate.getPersianMonth();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getYear() {
        return currentDate.getPersianYear();
    }

    /**
     * Decrements the index because later months sit at lower positions, which matches the sign
     * used in onPageSelected.
     */
    public void goToNextMonth() {
        calenderViewPager.setCurrentItem(calenderViewPager.getCurrentItem() - 1);
    }

    public void goToPreviousMonth() {
        calenderViewPager.setCurrentItem(calenderViewPager.getCurrentItem() + 1);
    }

    /**
     * Starts on currentDate's time with an empty event list. It relies on the constructors having
     * already seeded currentDate.
     */
    public void init(FragmentManager fragmentManager, CalenderActionListener calenderActionListener, IranPersianCalendar minimumSelectableDay, IranPersianCalendar maximumSelectableDay) {
        init(fragmentManager, calenderActionListener, new ArrayList<>(), currentDate.getTimeInMillis(), minimumSelectableDay, maximumSelectableDay);
    }

    /**
     * b is the bottom edge in the parent's coordinates. The listener receives the previously
     * stored value and the new one before the stored value is replaced.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (calenderViewListener != null) {
            calenderViewListener.onHeightChange(viewHeight, b);
        }
        viewHeight = b;
    }

    /**
     * Reattaches the same adapter so the pages are rebuilt when the host resumes, and lowers the
     * offscreen limit to one page per side.
     */
    public void onResume() {
        int currentItem = calenderViewPager.getCurrentItem();
        calenderViewPager.setAdapter(calenderPagerAdapter);
        calenderViewPager.setOffscreenPageLimit(1);
        calenderViewPager.setCurrentItem(currentItem, false);
    }

    /**
     * Colours the inflated root layout instead of this view, so it only works after init.
     */
    @Override
    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setCalenderViewListener(CalenderViewListener calenderViewListener) {
        this.calenderViewListener = calenderViewListener;
    }

    public void setControllerVisible(boolean value) {
        controllerView.setVisibility(value ? VISIBLE : GONE);
    }

    public static void setMaximumSelectableDay(IranPersianCalendar maximumSelectableDay) {
        PersianCalendarView.maximumSelectableDay = maximumSelectableDay;
    }

    public void init(FragmentManager fragmentManager, CalenderActionListener calenderActionListener, long initialDate, IranPersianCalendar minimumSelectableDay, IranPersianCalendar maximumSelectableDay) {
        init(fragmentManager, calenderActionListener, new ArrayList<>(), initialDate, minimumSelectableDay, maximumSelectableDay);
    }

    public static void setMinimumSelectableDay(IranPersianCalendar minimumSelectableDay) {
        PersianCalendarView.minimumSelectableDay = minimumSelectableDay;
    }

    /**
     * This is the full initialiser. It assigns the shared eventDays, moves currentDate to
     * initialDate, applies the bounds, then inflates and wires the views.
     */
    public void init(FragmentManager fragmentManager, CalenderActionListener calenderActionListener, ArrayList<IranPersianCalendar> eventDays, long initialDate, IranPersianCalendar minimumSelectableDay, IranPersianCalendar maximumSelectableDay) {
        this.fragmentManager = fragmentManager;
        this.calenderActionListener = calenderActionListener;
        this.eventDays = eventDays;
        currentDate.setTimeInMillis(initialDate);
        // A null argument does not clear the shared bound. It rewrites the existing shared object
        // to the fallback date, and anything else holding that object sees the change.
        if (minimumSelectableDay != null) {
            this.minimumSelectableDay = minimumSelectableDay;
        } else {
            this.minimumSelectableDay.setPersianDate(1375, 1, 1);
        }

        if (maximumSelectableDay != null) {
            this.maximumSelectableDay = maximumSelectableDay;
        } else {
            this.maximumSelectableDay.setPersianDate(1419, 12, 29);
        }
        // A separate object from currentDate, so header updates never move the anchor.
        displayDate = new IranPersianCalendar();
        displayDate.setTimeInMillis(initialDate);
        PersianCalendarView.inflate(context, R.layout.calender_view, this);
        setClickable(true);
        setFocusable(true);

        rootView = findViewById(R.id.calender_root_view);
        controllerView = findViewById(R.id.calender_controller_layout);
        calenderViewPager = (ViewPager) findViewById(R.id.calender_view_pager);
        monthTextView = (CustomTextView) findViewById(R.id.month_text_view);
        yearTextView = (CustomTextView) findViewById(R.id.year_text_view);
        nextMonth = (CustomTextView) findViewById(R.id.calender_next_month);
        prevMonth = (CustomTextView) findViewById(R.id.calender_prev_month);
        // The widget lookups above must come first, since setListener registers on the pager and
        // on the next and previous views.
        setListener();
        setData();
    }
}
