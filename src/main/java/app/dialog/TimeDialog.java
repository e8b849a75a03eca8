/*
 * Bottom-anchored date and time picker with solar and lunar modes. The picker holds both mode
 * labels, so the solar and lunar click listeners, built around the picker, can switch modes
 * through it. Solar starts selected with white text. The confirm button reads the picker's
 * TimeEntity, dismisses the dialog, then passes the time to the listener's onConfirm.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.widget.LunarClickListener;
import app.widget.SolarClickListener;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.TimeEntity;
import com.daldenia.takename.widget.TimeLayoutPicker;

/**
 * @Package app.dialog
 * @Description: 时间选择
 */
public class TimeDialog extends BaseDialog implements View.OnClickListener {
    public TextView okView;
    public TextView solarView;
    public TextView lunarView;
    public TimeLayoutPicker timePicker;

    public TimeDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_time);
        okView = findViewById(R.id.tv_dialog_time_ok);
        solarView = findViewById(R.id.tv_dialog_time_gong);
        lunarView = findViewById(R.id.tv_dialog_time_nong);
        timePicker = findViewById(R.id.tp_dialog_time);
        // The labels are assigned to the picker before the click listeners that use them are
        // attached.
        timePicker.solarView = solarView;
        timePicker.lunarView = lunarView;
        solarView.setOnClickListener(new SolarClickListener(timePicker));
        timePicker.lunarView.setOnClickListener(new LunarClickListener(timePicker));
        solarView.setSelected(true);
        solarView.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
        okView.setOnClickListener(this);
        setFullWidth();
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_dialog_time_ok) {
            TimeEntity time = timePicker.getTime();
            // The time is read before dismissal, and the listener runs afterwards, so the dialog
            // is already closing when onConfirm runs.
            dismissIfShowing();
            if (listener != null) {
                listener.onConfirm(time);
            }
        }
    }


}
