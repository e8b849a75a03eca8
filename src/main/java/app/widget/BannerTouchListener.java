/*
 * Pauses and resumes the banner's automatic paging by removing message 1001 on the pager's handler
 * while the finger is down or moving, and re-posting it when the finger lifts.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;

import com.daldenia.takename.widget.MyViewPager;

/**
 * 手指按住轮播图时暂停自动翻页，松开后 1 秒再继续
 */
public class BannerTouchListener implements View.OnTouchListener {

    public MyViewPager viewPager;

    public BannerTouchListener(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                viewPager.handler.removeMessages(1001);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing first leaves at most one delayed message pending, even after several
                // quick taps.
                viewPager.handler.removeMessages(1001);
                viewPager.handler.sendEmptyMessageDelayed(1001, 1000L);
                break;
        }
        // 不消费事件，点击和翻页照常
        return false;
    }
}
