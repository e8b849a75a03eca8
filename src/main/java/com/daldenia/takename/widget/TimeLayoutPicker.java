/*
 * Date-and-hour picker that inflates four WheelTime wheels (year, month, day, hour) from
 * R.layout.g_time_layout and runs them in solar or lunar mode according to calendarType. The
 * constructor styles the wheels, fills the year, solar month and lunar month lists, and selects
 * the current date. setDate and the static refreshDayWheel rebuild the day list for the chosen
 * year and month; the year and month listeners receive the picker itself. getTime reads the four
 * selections, converts lunar ones to a solar date through LunarCalendar, and packs everything into
 * a TimeEntity.
 */
package com.daldenia.takename.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.apk.channel.ApkChannelUtils;

import app.util.LunarCalendar;

import app.widget.MonthSelectedListener;
import app.widget.YearSelectedListener;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.TimeEntity;

import java.util.ArrayList;
import java.util.List;

public class TimeLayoutPicker extends LinearLayout {


    public WheelTime yearWheel, monthWheel, dayWheel, timeWheel;

    public List<String> yearList = new ArrayList<>();
    public List<String> monthList = new ArrayList<>();
    /**
     * Solar day labels 01..n for the selected month, rebuilt whenever the year or month changes.
     */
    public List<String> dayList = new ArrayList<>();

    public List<String> lunarMonthList = new ArrayList<>();
    /**
     * Lunar day labels from toChineseDay, e.g. 初一..三十; each label's index is its day number minus
     * one.
     */
    public List<String> lunarDayList = new ArrayList<>();


    /**
     * Shared by lunar month names (index month-1) and lunar day digits (index digit-1).
     */
    public static final String[] chineseNumbers = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    public int calendarType = 1;//1为阳历，否则为阴历

    public TextView solarView;
    public TextView lunarView;

    public TimeLayoutPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLayoutPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.g_time_layout, this, true);

        yearWheel = findViewById(R.id.year_time_layout);
        monthWheel = findViewById(R.id.month_time_layout);
        dayWheel = findViewById(R.id.day_time_layout);
        timeWheel = findViewById(R.id.time_time_layout);
        yearWheel.setSelectedItemTextColor(getResources().getColor(R.color.color_FFFFFF));
        yearWheel.setCurtainColor(getResources().getColor(R.color.main_color));
        yearWheel.setShowCurtain(true);
        monthWheel.setSelectedItemTextColor(getResources().getColor(R.color.color_FFFFFF));
        monthWheel.setCurtainColor(getResources().getColor(R.color.main_color));
        monthWheel.setShowCurtain(true);
        dayWheel.setSelectedItemTextColor(getResources().getColor(R.color.color_FFFFFF));
        dayWheel.setCurtainColor(getResources().getColor(R.color.main_color));
        dayWheel.setShowCurtain(true);
        timeWheel.setSelectedItemTextColor(getResources().getColor(R.color.color_FFFFFF));
        timeWheel.setCurtainColor(getResources().getColor(R.color.main_color));
        timeWheel.setShowCurtain(true);


        // 年份
        for (int i = ApkChannelUtils.getCurrentYear() - 100; i < ApkChannelUtils.getCurrentYear() + 5; i++) {
            // 105 years, running from 100 years before the current year to 4 years after it.
            yearList.add(i + "");
        }
        for (int i = 1; i < 13; i++) {
            // Zero-padded to two digits so selections match the padded strings that setDate and
            // refreshDayWheel pass to setItems.
            monthList.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 1; i < 13; i++) {
            // Months 1, 11 and 12 take the names 正月, 冬月 and 腊月; the rest read 二月..十月.
            if (i == 1) {
                lunarMonthList.add("正月");
            } else if (i == 11) {
                lunarMonthList.add("冬月");
            } else if (i == 12) {
                lunarMonthList.add("腊月");
            } else {
                lunarMonthList.add(chineseNumbers[i - 1] + "月");
            }
        }


        yearWheel.setOnHourSelectedListener(new YearSelectedListener(this));
        monthWheel.setOnHourSelectedListener(new MonthSelectedListener(this));

        yearWheel.setItems(yearList, ApkChannelUtils.getCurrentYear() + "");
        monthWheel.setItems(monthList, ApkChannelUtils.getCurrentMonth() < 10 ? "0" + ApkChannelUtils.getCurrentMonth() : ApkChannelUtils.getCurrentMonth() + "");
        // The current month and day are padded the same way as the list labels so they can be
        // found in the lists.
        dayWheel.setItems(dayList, ApkChannelUtils.getDayOfMonth() < 10 ? "0" + ApkChannelUtils.getDayOfMonth() : ApkChannelUtils.getDayOfMonth() + "");

    }

    /**
     * Lunar day label for 1..30; anything above 30 returns "". A zero last digit maps to 十 (index
     * 9), other digits to index digit-1, e.g. 3 → 初三, 15 → 十五, 21 → 廿一. Days 10, 20 and 30 are
     * special-cased to 初十, 二十 and 三十.
     */
    public static String toChineseDay(int day) {
        String[] tens = new String[]{"初", "十", "廿", "卅"};

        int units = day % 10;
        if (units == 0) {
            units = 9;
        } else {
            units = units - 1;
        }

        if (day > 30) {
            return "";
        }

        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        } else {
            // Here day/10 picks 初, 十 or 廿. A negative day makes units negative, so chineseNumbers
            // throws ArrayIndexOutOfBoundsException.
            return tens[day / 10] + chineseNumbers[units];
        }
    }

    public TimeEntity getTime() {

        TimeEntity timeEntity = new TimeEntity();

        if (calendarType == 1) {
            timeEntity.year = yearWheel.getSelect();
            timeEntity.month = monthWheel.getSelect();
            timeEntity.day = dayWheel.getSelect();
            timeEntity.time = timeWheel.getSelect();
            // The hour label loses its 点 and is padded, e.g. 8点 → 8 → 08 → 08:00:00. houTaiTime
            // then reads year-month-day 08:00:00.
            String time = timeWheel.getSelect().replaceAll("点", "");
            time = time.length() == 1 ? "0" + time : time;
            time = time + ":00:00";
            timeEntity.houTaiTime = timeEntity.year + "-" + timeEntity.month + "-" + timeEntity.day + " " + time;
            // data keeps the raw wheel labels, including the hour label with its 点.
            timeEntity.data = yearWheel.getSelect() + "-" + monthWheel.getSelect() + "-" + dayWheel.getSelect() + " " + timeEntity.time;
        } else {
            // Lunar labels map back to numbers by list position: 正月 is index 0, so month 1, and 初三
            // is index 2, so day 3. A label missing from its list gives -1 + 1 = 0. The returned
            // array is read as year, month, day.
            int[] solar = LunarCalendar.lunarToSolar(ApkChannelUtils.parseIntSafe(yearWheel.getSelect()), lunarMonthList.indexOf(monthWheel.getSelect()) + 1, lunarDayList.indexOf(dayWheel.getSelect()) + 1);

            timeEntity.year = solar[0] + "";
            timeEntity.month = (solar[1] < 10 ? "0" + solar[1] : solar[1] + "");
            timeEntity.day = (solar[2] < 10 ? "0" + solar[2] : solar[2] + "");
            timeEntity.time = timeWheel.getSelect();
            String time = timeWheel.getSelect().replaceAll("点", "");
            time = time.length() == 1 ? "0" + time : time;
            time = time + ":00:00";
            timeEntity.houTaiTime = timeEntity.year + "-" + timeEntity.month + "-" + timeEntity.day + " " + time;
            // houTaiTime holds the converted solar date, while data repeats the lunar labels, such
            // as 正月 and 初三.
            timeEntity.data = yearWheel.getSelect() + "-" + monthWheel.getSelect() + "-" + dayWheel.getSelect() + " " + timeEntity.time;

        }
        // Records which calendar the wheels showed; 1 means solar.
        timeEntity.type = calendarType;

        return timeEntity;
    }

    public void setDate(int calType, String yearStr, String monthStr, String dayStr) {


        // Single-digit numbers are padded to match the monthList and dayList labels. Lunar labels
        // like 正月 are two characters long and stay unchanged.
        monthStr = monthStr.length() == 1 ? "0" + monthStr : monthStr;
        dayStr = dayStr.length() == 1 ? "0" + dayStr : dayStr;

        dayList.clear();
        lunarDayList.clear();
        // Set before the wheels are refilled, so the branch below and later getTime calls follow
        // the new mode.
        calendarType = calType;
        yearWheel.setSelectedHour(yearStr);
        if (calendarType == 1) {
            monthWheel.setItems(monthList, monthStr);
            int day = ApkChannelUtils.getDaysInMonth(ApkChannelUtils.parseIntSafe(yearStr), ApkChannelUtils.parseIntSafe(monthStr));
            // setItems above told MonthSelectedListener, which already refilled the list
            dayList.clear();
            for (int i = 1; i <= day; i++) {
                dayList.add((i < 10 ? "0" : "") + i);
            }
            dayWheel.setItems(dayList, dayStr);
        } else {
            monthWheel.setItems(lunarMonthList, monthStr);
            // monthStr must be one of the lunar month labels; getLunarMonthDays receives its
            // 0-based position in lunarMonthList.
            int lunarDays = LunarCalendar.getLunarMonthDays(ApkChannelUtils.parseIntSafe(yearStr), lunarMonthList.indexOf(monthStr));
            lunarDayList.clear();

            for (int i = 1; i <= lunarDays; i++) {
                lunarDayList.add(toChineseDay(i));
            }

            // In lunar mode dayStr is still a number, which is clamped into the list. For example,
            // 31 in a 30-day month selects index 29, 三十, and 0 or below selects 初一.
            int selectDay = ApkChannelUtils.parseIntSafe(dayStr) - 1;
            if (selectDay < 0) {
                selectDay = 0;
            } else if (selectDay >= lunarDayList.size()) {
                selectDay = lunarDayList.size() - 1;
            }
            dayWheel.setItems(lunarDayList, lunarDayList.get(selectDay));
        }


    }

    /**
     * Rebuilds the day wheel for a new year or month, keeping the current day position where it
     * still fits. This also switches the picker's mode to calendarType.
     */
    public static void refreshDayWheel(TimeLayoutPicker timeLayoutPicker, int calendarType, String selectedYear, String selectedMonth) {
        selectedMonth = selectedMonth.length() == 1 ? "0" + selectedMonth : selectedMonth;
        timeLayoutPicker.dayList.clear();
        timeLayoutPicker.lunarDayList.clear();
        timeLayoutPicker.calendarType = calendarType;
        if (timeLayoutPicker.calendarType == 1) {
            int dayCount = ApkChannelUtils.getDaysInMonth(ApkChannelUtils.parseIntSafe(selectedYear), ApkChannelUtils.parseIntSafe(selectedMonth));

            // A negative wheel position counts as the first day.
            int selectDay = timeLayoutPicker.dayWheel.getCurrentPosition() >= 0 ? timeLayoutPicker.dayWheel.getCurrentPosition() : 0;
            for (int j = 1; j <= dayCount; j++) {
                timeLayoutPicker.dayList.add((j < 10 ? "0" : "") + j);
            }
            String dayLabel;

            // Falls back to the last day when the month got shorter. For example, position 30 (day
            // 31) moving to a 30-day month selects 30.
            if (selectDay < timeLayoutPicker.dayList.size()) {
                dayLabel = timeLayoutPicker.dayList.get(selectDay);
            } else {
                dayLabel = timeLayoutPicker.dayList.get(timeLayoutPicker.dayList.size() - 1);
            }
            timeLayoutPicker.dayWheel.setItems(timeLayoutPicker.dayList, dayLabel);

        } else {
            // selectedMonth must be a lunar label; its 0-based position in lunarMonthList is the
            // month argument.
            int dayCount = LunarCalendar.getLunarMonthDays(ApkChannelUtils.parseIntSafe(selectedYear), timeLayoutPicker.lunarMonthList.indexOf(selectedMonth));

            int selectDay = timeLayoutPicker.dayWheel.getCurrentPosition() >= 0 ? timeLayoutPicker.dayWheel.getCurrentPosition() : 0;
            for (int j = 1; j <= dayCount; j++) {
                timeLayoutPicker.lunarDayList.add(toChineseDay(j));
            }
            String dayLabel;
            // Same fallback as the solar branch: a position past the shorter lunar month selects
            // its last day.
            if (selectDay < timeLayoutPicker.lunarDayList.size()) {
                selectDay = selectDay < 0 ? 0 : selectDay;
                dayLabel = timeLayoutPicker.lunarDayList.get(selectDay);
            } else {
                dayLabel = timeLayoutPicker.lunarDayList.get(timeLayoutPicker.lunarDayList.size() - 1);
            }
            timeLayoutPicker.dayWheel.setItems(timeLayoutPicker.lunarDayList, dayLabel);
        }
    }
}
