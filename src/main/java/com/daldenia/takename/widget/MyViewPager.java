/*
 * Banner carousel built on ViewPager. setData copies the given list into the shared static
 * banners, adding edge copies for looping. It builds one full-size ImageView per entry and one
 * indicator dot per real banner in pointLayout, then installs the adapter and page listener.
 * Finally it starts the PageHandler loop, which moves currentIndex forward every 1000 ms and wraps
 * it back to 1. Because setData clears pointLayout, setPointLayout must be called before setData.
 */
package com.daldenia.takename.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.util.ImageLoader;
import app.widget.BannerClickListener;
import app.widget.BannerPageChangeListener;
import app.widget.BannerPagerAdapter;
import app.widget.BannerTouchListener;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.BannerEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyViewPager extends ViewPager {

    /**
     * Points at this instance; setData installs the adapter and page listener through it.
     */
    public MyViewPager viewPager;
    public LinearLayout pointLayout;
    public List<ImageView> imageViews;
    /**
     * Static, so every instance shares one list: setData overwrites it, and PageHandler reads it
     * to decide whether to keep scrolling.
     */
    public static List<BannerEntity> banners;
    /**
     * Page the auto-scroll last moved to. It starts at 0, the leading copy, so the first tick
     * moves to 1, the first real banner.
     */
    public int currentIndex = 0;

    public int normalPointRes = R.drawable.round_boder;
    public int selectedPointRes = R.drawable.round_bj_whilte;

    public void setSelectPointStyle(int selectedPointRes) {
    }

    public void setPointLayout(LinearLayout pointLayout) {
        this.pointLayout = pointLayout;
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = this;
        // Each new instance replaces the shared static list, dropping whatever an earlier instance
        // had stored there.
        banners = new ArrayList<>();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setData(List<BannerEntity> banner) {
        List<BannerEntity> data = new ArrayList<>();
        if (banner != null && banner.size() != 0) {
            data.addAll(banner);
            // Two or more banners get a copy of the last one in front and a copy of the first one
            // at the end, e.g. [A,B,C] becomes [C,A,B,C,A]. A single banner stays alone.
            if (banner.size() > 1) {
                // 首尾各补一张，用于循环滚动
                data.add(0, banner.get(data.size() - 1));
                data.add(data.get(1));
            }
        }

        banners.clear();
        // Needs pointLayout from setPointLayout; old dots are removed so the new set matches the
        // new banners.
        pointLayout.removeAllViews();
        banners.addAll(data);
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImageSimple(banners.get(i).photoUrl, imageView);
            imageView.setTag(banners.get(i));
            imageView.setOnClickListener(new BannerClickListener(this));

            imageView.setOnTouchListener(new BannerTouchListener(this));
            imageViews.add(imageView);

            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Dots exist only for real banners: the first and last entries are edge copies and
            // skip here. A single banner gets no dot at all, since index 0 is also its last index.
            if (i == 0 || i == banners.size() - 1) continue;
            // Index 1 is the first real banner and starts selected; later dots get a 14-pixel left
            // gap.
            if (i == 1) {
                point.setImageResource(selectedPointRes);
            } else {
                point.setImageResource(normalPointRes);
                lp.leftMargin = 14;
            }
            point.setLayoutParams(lp);
            pointLayout.addView(point);
        }
        viewPager.setAdapter(new BannerPagerAdapter(this));
        viewPager.setOnPageChangeListener(new BannerPageChangeListener(this));
        // Starts auto-scroll after 1 ms, replacing the loop of an earlier setData. Each handled
        // message schedules the next one.
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 1L);
    }

    /**
     * Set up with the field, before the constructor body runs, so setData can use it. The weak
     * reference lets the pager be collected while messages are still queued.
     */
    public PageHandler handler = new PageHandler(this);

    public static class PageHandler extends Handler {
        public final WeakReference<MyViewPager> pagerRef;

        public PageHandler(MyViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            // With one banner or none, the loop ends here and nothing is rescheduled.
            if (banners != null && banners.size() > 1) {
                MyViewPager pager = pagerRef.get();
                if (pager == null) {
                    return;
                }
                pager.currentIndex++;
                // Wraps from the trailing copy back to index 1. For [C,A,B,C,A] the index runs
                // 1,2,3,4, then 5 wraps to 1, so auto-scroll never returns to the leading copy at
                // 0.
                if (pager.currentIndex >= pager.imageViews.size()) {
                    pager.currentIndex = 1;
                }
                pager.setCurrentItem(pager.currentIndex);
                // Each tick posts exactly one follow-up, one second later.
                sendEmptyMessageDelayed(1001, 1000L);
            }
        }
    }
}
