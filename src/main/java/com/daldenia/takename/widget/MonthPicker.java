/*
 * A wheel of month numbers from minMonth to maxMonth, shown as two-digit strings, with the chosen
 * month kept in selectedMonth. The constructor fills the wheel with 1 to 12 and selects the
 * current month. setMaxDate and setMinDate record bounds and their years. setYear then narrows the
 * range to a bound's month only when the given year equals that bound's year, rebuilds the list
 * and clamps the selection into it. The wheel position is always month minus minMonth, so the list
 * must be rebuilt before selecting after minMonth changes, as setYear does.
 */
package com.daldenia.takename.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Combination of {@link WheelPicker} to ease the selection of month.
 */
public class MonthPicker extends WheelPicker<Integer> {

    public interface OnMonthSelectedListener {
    }

    public OnMonthSelectedListener onMonthSelectedListener;

    public int selectedMonth;
    public int minMonth = 1;
    public int maxMonth = 12;

    public MonthPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reserves width for two digits, matching the two-digit format below that shows 1 as 01.
        setItemMaximumWidthText("00");
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumIntegerDigits(2);
        setDataFormat(numberFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();

        // Calendar.MONTH is zero-based, hence the +1: January gives 0 and becomes 1.
        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        populateMonths();

        selectMonth(selectedMonth, false);

        setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(Object data, int position) {
                // Keeps selectedMonth in step with user scrolls; data is an Integer from the list
                // built in populateMonths.
                selectedMonth = (Integer) data;
                if (onMonthSelectedListener != null) {
                    ((DatePicker) onMonthSelectedListener).onMonthSelected(selectedMonth);
                }
            }
        });
    }

    public void selectMonth(int month, boolean smoothScroll) {
        // Example: with minMonth 3, month 5 maps to wheel position 2.
        setCurrentPosition(month - minMonth, smoothScroll);
        selectedMonth = month;
    }

    public void populateMonths() {
        List<Integer> months = new ArrayList<>();

        // Inclusive on both ends: minMonth 3 and maxMonth 7 give the five items 3 to 7.
        for (int month = minMonth; month <= maxMonth; month++) {
            months.add(Integer.valueOf(month));
        }

        setDataList(months);
    }

    /**
     * Set current selected month with smooth scrolling
     *
     * @param month selected month
     */
    public void setSelectedMonth(int month) {
        // Same as selectMonth with smooth scrolling turned on.
        setCurrentPosition(month - minMonth, true);
        selectedMonth = month;
    }

    /**
     * Get current selected month
     *
     * @return current selected month
     */
    public int getSelectedMonth() {
        return selectedMonth;
    }

    /**
     * maximum date
     */
    public long maxDateMillis;
    /**
     * minimum date
     */
    public long minDateMillis;
    public int minYear;
    public int maxYear;

    /**
     * Set the maximum date
     *
     * @param maxDateMillis in milliseconds,calendar.getTimeInMillis
     */
    public void setMaxDate(long maxDateMillis) {
        this.maxDateMillis = maxDateMillis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(maxDateMillis);
        // Only the year is kept here; setYear recomputes the month from maxDateMillis when needed.
        maxYear = calendar.get(Calendar.YEAR);
    }

    /**
     * Set the minimum date
     *
     * @param minDateMillis in milliseconds,calendar.getTimeInMillis
     */
    public void setMinDate(long minDateMillis) {
        this.minDateMillis = minDateMillis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minDateMillis);
        minYear = calendar.get(Calendar.YEAR);
    }

    /**
     * setup {@link OnMonthSelectedListener}
     */
    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.onMonthSelectedListener = listener;
    }


    public void setYear(int year) {
        // Reset first so bounds that applied to a previously set year don't carry over.
        this.minMonth = 1;
        this.maxMonth = 12;
        // A zero value means no bound has been set, so the full range stays.
        if (maxDateMillis != 0 && maxYear == year) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(maxDateMillis);
            maxMonth = calendar.get(Calendar.MONTH) + 1;
        }
        if (minDateMillis != 0 && minYear == year) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(minDateMillis);
            minMonth = calendar.get(Calendar.MONTH) + 1;
        }
        populateMonths();
        // Clamps into the new range. Example: selectedMonth 11 with a max date in June of this
        // year gives maxMonth 6, so 6 is selected.
        if (selectedMonth > maxMonth) {
            selectMonth(maxMonth, false);
        } else if (selectedMonth < minMonth) {
            selectMonth(minMonth, false);
        } else {
            selectMonth(selectedMonth, false);
        }
    }
}
