/*
 * Rebuilds the day wheel when the year wheel settles, pairing the new year text with the month
 * currently selected.
 */
package app.widget;

import com.daldenia.takename.widget.TimeLayoutPicker;
import com.daldenia.takename.widget.WheelTime;

import java.util.List;

/**
 * 年份变化后按当前月份重建日期轮
 */
public class YearSelectedListener implements WheelTime.OnHourSelectedListener {

    public TimeLayoutPicker timeLayoutPicker;

    public YearSelectedListener(TimeLayoutPicker timeLayoutPicker) {
        this.timeLayoutPicker = timeLayoutPicker;
    }

    @Override
    public void onHourSelected(WheelTime wheel, int position, String item) {
        String month = timeLayoutPicker.monthWheel.getSelect();
        // Type 1 uses the solar month names and any other type uses the lunar ones, matching the
        // list the month wheel should hold.
        List<String> months = timeLayoutPicker.calendarType == 1 ? timeLayoutPicker.monthList : timeLayoutPicker.lunarMonthList;
        // 月份轮还没换成当前历法的月份时（初始化、切换历法途中）不处理，随后设置月份时会重建
        if (months.contains(month)) {
            TimeLayoutPicker.refreshDayWheel(timeLayoutPicker, timeLayoutPicker.calendarType, item, month);
        }
    }
}
