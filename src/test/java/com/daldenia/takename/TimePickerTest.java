/*
 * Before each test, opens the birth-time TimeDialog from the main form and keeps its
 * TimeLayoutPicker. The picker's wheels are driven through NameFormTest's pick and pickDate
 * helpers. The tests check that the day wheel's length follows the chosen year and month in both
 * calendars, and that switching calendar moves the selection to the matching date. They also check
 * that getTime always gives the solar time in houTaiTime, while data shows what the wheels
 * display.
 */
package com.daldenia.takename;

import static com.daldenia.takename.NameFormTest.pick;
import static com.daldenia.takename.NameFormTest.pickDate;
import static org.junit.Assert.*;

import app.dialog.TimeDialog;

import com.daldenia.qiming.R;
import com.daldenia.takename.widget.TimeLayoutPicker;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The birth-time dialog of both forms: wheels, day counts, solar and lunar calendars. */
public class TimePickerTest extends AppTest {
    TimeDialog dialog;
    TimeLayoutPicker picker;

    @Before
    public void openDialog() {
        NameFormTest.startMain().findViewById(R.id.tv_one_time).performClick();
        dialog = (TimeDialog) ShadowDialog.getLatestDialog();
        picker = dialog.timePicker;
    }

    /**
     * Gives the list size, a colon, then the entries at the given indices. For example, the
     * 24-entry hour wheel with indices 0 and 23 gives "24: 0点 23点".
     */
    static String items(List<String> list, int... at) {
        StringBuilder sb = new StringBuilder(list.size() + ":");
        for (int i : at) sb.append(' ').append(list.get(i));
        return sb.toString();
    }

    String ymd() {
        return picker.yearWheel.getSelect() + "-" + picker.monthWheel.getSelect() + "-" + picker.dayWheel.getSelect();
    }

    @Test
    public void opensOnTodayWithAFullDayWheel() {
        LocalDate today = LocalDate.now();
        assertTrue(dialog.isShowing() && dialog.solarView.isSelected() && !dialog.lunarView.isSelected());
        assertEquals(today.toString(), ymd());
        assertEquals(today.lengthOfMonth() + ": 01", items(picker.dayWheel.dataList, 0));
        assertEquals("24: 0点 23点", items(picker.timeWheel.dataList, 0, 23));
    }

    @Test
    public void dayCountFollowsYearAndMonth() {
        pickDate(picker, "2023", "01", "31", "0点");
        // Day 31 is clamped to 28 when the month becomes February of a common year.
        pick(picker.monthWheel, "02");
        assertEquals("2023-02-28 28", ymd() + " " + picker.dayWheel.dataList.size());
        // In leap year 2024 the wheel grows to 29 entries, but the selected 28 stays.
        pick(picker.yearWheel, "2024");
        assertEquals("2024-02-28 29", ymd() + " " + picker.dayWheel.dataList.size());
        pick(picker.dayWheel, "29");
        // Day 29 still exists in April, so it is kept while the wheel becomes 30 long.
        pick(picker.monthWheel, "04");
        assertEquals("2024-04-29 30", ymd() + " " + picker.dayWheel.dataList.size());
        // houTaiTime is a full solar timestamp built from the chosen hour, while data pairs the
        // shown date with the hour label.
        assertEquals("2024-04-29 00:00:00 2024-04-29 0点", picker.getTime().houTaiTime + " " + picker.getTime().data);
    }

    @Test
    public void lunarCalendarShowsLunarLabelsAndGivesSolarTime() {
        pickDate(picker, "2024", "01", "15", "9点");
        dialog.lunarView.performClick();
        assertTrue(dialog.lunarView.isSelected() && !dialog.solarView.isSelected());
        // Solar 2024-01-15 shows as 腊月初五 of lunar 2023, and houTaiTime below is unchanged.
        assertEquals("2023-腊月-初五", ymd());
        assertEquals("12: 正月 二月 冬月 腊月", items(picker.monthWheel.dataList, 0, 1, 10, 11));
        assertEquals("30: 初一 初十 十一 二十 廿一 三十", items(picker.dayWheel.dataList, 0, 9, 10, 19, 20, 29));
        assertEquals("2024-01-15 09:00:00 2023-腊月-初五 9点", picker.getTime().houTaiTime + " " + picker.getTime().data);

        pick(picker.yearWheel, "2024"); // 2024's 腊月 has 29 days, 二月 30
        assertEquals(29, picker.dayWheel.dataList.size());
        pick(picker.monthWheel, "二月");
        assertEquals(30, picker.dayWheel.dataList.size());
        pick(picker.monthWheel, "正月");
        pick(picker.dayWheel, "初一");
        // Lunar 2024 正月初一 converts to solar 2024-02-10.
        assertEquals("2024-02-10 09:00:00", picker.getTime().houTaiTime);

        dialog.solarView.performClick();
        assertTrue(dialog.solarView.isSelected() && !dialog.lunarView.isSelected());
        // Switching back to solar shows the converted date, in a February that has 29 days.
        assertEquals("2024-02-10 29", ymd() + " " + picker.dayWheel.dataList.size());
    }
}
