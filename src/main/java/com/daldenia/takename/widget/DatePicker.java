/*
 * Horizontal layout that builds one MonthPicker in code, listens to it and mirrors its choice in
 * selectedMonth.
 */
package com.daldenia.takename.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 月份选择：包一个 {@link MonthPicker}，记下它选中的月份。
 */
public class DatePicker extends LinearLayout implements MonthPicker.OnMonthSelectedListener {

    public MonthPicker monthPicker;
    public int selectedMonth;

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        monthPicker = new MonthPicker(context, null);
        monthPicker.setOnMonthSelectedListener(this);
        // Read once here so selectedMonth is valid before the first callback arrives.
        selectedMonth = monthPicker.getSelectedMonth();
        // Zero width with weight 1 lets the month picker fill the row.
        addView(monthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void onMonthSelected(int month) {
        selectedMonth = month;
    }
}
