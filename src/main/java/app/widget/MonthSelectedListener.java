/*
 * Rebuilds the day wheel whenever the month wheel settles on a new item, pairing that month text
 * with the year currently shown and the picker's calendar type.
 */
package app.widget;

import com.daldenia.takename.widget.TimeLayoutPicker;
import com.daldenia.takename.widget.WheelTime;

/**
 * 月份变化后按当前年份重建日期轮
 */
public class MonthSelectedListener implements WheelTime.OnHourSelectedListener {

    public TimeLayoutPicker timeLayoutPicker;

    public MonthSelectedListener(TimeLayoutPicker timeLayoutPicker) {
        this.timeLayoutPicker = timeLayoutPicker;
    }

    @Override
    public void onHourSelected(WheelTime wheel, int position, String item) {
        TimeLayoutPicker.refreshDayWheel(timeLayoutPicker, timeLayoutPicker.calendarType, timeLayoutPicker.yearWheel.getSelect(), item);
    }
}
