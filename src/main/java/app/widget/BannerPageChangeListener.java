/*
 * Keeps the indicator dots and the wrap-around in step with the pager, reading the page list, dot
 * layout and dot images from the shared MyViewPager and writing back currentIndex.
 */
package app.widget;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.daldenia.takename.widget.MyViewPager;

/**
 * 翻页时移动指示点；停在首尾补的那张上时，无动画跳到它对应的真实页，实现循环
 */
public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    public MyViewPager viewPager;

    public BannerPageChangeListener(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored for onPageScrollStateChanged, which decides the jump once scrolling stops.
        viewPager.currentIndex = position;
        int count = viewPager.imageViews.size();
        // 第 0 页是最后一张的副本，最后一页是第一张的副本，其余页 i 对应指示点 i-1
        int point = position == 0 ? count - 3 : position == count - 1 ? 0 : position - 1;
        for (int i = 0; i < viewPager.pointLayout.getChildCount(); i++) {
            ((ImageView) viewPager.pointLayout.getChildAt(i)).setImageResource(i == point ? viewPager.selectedPointRes : viewPager.normalPointRes);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Jumping only when idle makes the swap to the real page happen after the slide has ended,
        // so no movement shows.
        if (state != ViewPager.SCROLL_STATE_IDLE) return;
        int count = viewPager.imageViews.size();
        if (viewPager.currentIndex == 0) {
            viewPager.setCurrentItem(count - 2, false);
        } else if (viewPager.currentIndex == count - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }
}
