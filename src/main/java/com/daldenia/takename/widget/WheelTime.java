/*
 * Specialises WheelPicker for text items and turns its generic change callback into
 * OnHourSelectedListener calls that carry the wheel itself. It starts with 24 hour labels.
 * setItems swaps in other lists and always reports the result, so listeners can rebuild dependent
 * wheels.
 */
package com.daldenia.takename.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮：未设置数据时为 0点..23点（时辰轮直接用它），年月日轮由 setItems 换成各自的数据。
 */
public class WheelTime extends WheelPicker<String> {

    public interface OnHourSelectedListener {
        void onHourSelected(WheelTime wheel, int position, String item);
    }

    public OnHourSelectedListener onHourSelectedListener;

    public WheelTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(i + "点");
        }
        // Going through setDataList starts the offset and position at item 0.
        setDataList(hours);
        setOnWheelChangeListener(new OnWheelChangeListener() {
            @Override
            public void onWheelSelected(Object data, int position) {
                if (onHourSelectedListener != null) {
                    // The cast holds because this class's data list is always a List<String>.
                    onHourSelectedListener.onHourSelected(WheelTime.this, position, (String) data);
                }
            }
        });
    }

    public void setOnHourSelectedListener(OnHourSelectedListener listener) {
        onHourSelectedListener = listener;
    }

    /**
     * 换数据并选中 selected（不在数据里时保留原位置），之后总会通知监听，
     * 因为同一位置上的数据可能已经不同。数据会被复制，调用方之后改动列表不影响滚轮。
     */
    public void setItems(List<String> items, String selected) {
        setDataList(new ArrayList<>(items));
        int index = items.indexOf(selected);
        // Example: at position 5, a new 3-item list without selected is clamped to 2 by
        // setDataList, and that item is reported.
        select(index >= 0 ? index : getCurrentPosition(), false, true);
    }

    /**
     * 选中与 item 相同的一项，没有则不变
     */
    public void setSelectedHour(String item) {
        int index = dataList.indexOf(item);
        if (index >= 0) {
            // setCurrentPosition notifies only when the index actually changes.
            setCurrentPosition(index, false);
        }
    }

    /**
     * 当前选中的文字，无数据时为 ""
     */
    public String getSelect() {
        return dataList.isEmpty() ? "" : dataList.get(getCurrentPosition());
    }
}
