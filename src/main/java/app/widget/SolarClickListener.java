/*
 * Switches the date picker back to solar display: it converts the current selection with getTime,
 * passes it to setDate with type 1 and swaps which tab is highlighted.
 */
package app.widget;

import android.view.View;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.TimeEntity;
import com.daldenia.takename.widget.TimeLayoutPicker;

/**
 * 切到公历：当前选中的农历日期换成公历后显示
 */
public class SolarClickListener implements View.OnClickListener {

    public TimeLayoutPicker timeLayoutPicker;

    public SolarClickListener(TimeLayoutPicker timeLayoutPicker) {
        this.timeLayoutPicker = timeLayoutPicker;
    }

    @Override
    public void onClick(View view) {
        // Already in solar mode, so there is nothing to convert.
        if (timeLayoutPicker.calendarType == 1) return;
        // getTime 已把农历换成公历年月日
        TimeEntity time = timeLayoutPicker.getTime();
        timeLayoutPicker.setDate(1, time.year, time.month, time.day);
        // The selected state and white text mark the active tab; the other tab gets the dark text
        // colour.
        timeLayoutPicker.solarView.setSelected(true);
        timeLayoutPicker.solarView.setTextColor(view.getResources().getColor(R.color.color_FFFFFF));
        timeLayoutPicker.lunarView.setSelected(false);
        timeLayoutPicker.lunarView.setTextColor(view.getResources().getColor(R.color.color_333333));
    }
}
