/*
 * Switches the date picker from solar to lunar display. It reads the three wheel texts as numbers
 * and converts them with LunarCalendar. It then shows the result through setDate with type 2 and
 * swaps the highlighted tab.
 */
package app.widget;

import android.view.View;

import app.apk.channel.ApkChannelUtils;
import app.util.LunarCalendar;

import com.daldenia.qiming.R;
import com.daldenia.takename.widget.TimeLayoutPicker;

/**
 * 切到农历：当前选中的公历日期换成农历后显示（闰月显示为同名的月份）
 */
public class LunarClickListener implements View.OnClickListener {

    public TimeLayoutPicker timeLayoutPicker;

    public LunarClickListener(TimeLayoutPicker timeLayoutPicker) {
        this.timeLayoutPicker = timeLayoutPicker;
    }

    @Override
    public void onClick(View view) {
        // Only calendar type 1, the mode SolarClickListener sets, is converted; a second tap in
        // lunar mode does nothing.
        if (timeLayoutPicker.calendarType != 1) return;
        int[] lunar = LunarCalendar.solarToLunar(ApkChannelUtils.parseIntSafe(timeLayoutPicker.yearWheel.getSelect()),
                ApkChannelUtils.parseIntSafe(timeLayoutPicker.monthWheel.getSelect()),
                ApkChannelUtils.parseIntSafe(timeLayoutPicker.dayWheel.getSelect()));
        // solarToLunar gives leap months as negative numbers, so Math.abs turns leap month -4 into
        // index 3, the name of the plain fourth month.
        String month = timeLayoutPicker.lunarMonthList.get(Math.abs(lunar[1]) - 1);
        timeLayoutPicker.setDate(2, lunar[0] + "", month, lunar[2] + "");
        timeLayoutPicker.lunarView.setSelected(true);
        timeLayoutPicker.lunarView.setTextColor(view.getResources().getColor(R.color.color_FFFFFF));
        timeLayoutPicker.solarView.setSelected(false);
        timeLayoutPicker.solarView.setTextColor(view.getResources().getColor(R.color.color_333333));
    }
}
