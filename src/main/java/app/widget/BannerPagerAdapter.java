/*
 * Serves the pager's prebuilt image views as pages: the adapter creates no views, it only attaches
 * and detaches entries of MyViewPager.imageViews, and the page count is that list's size.
 */
package app.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.daldenia.takename.widget.MyViewPager;

/**
 * 轮播图的页面就是 MyViewPager.imageViews（含首尾补的两张）
 */
public class BannerPagerAdapter extends PagerAdapter {

    public MyViewPager viewPager;

    public BannerPagerAdapter(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return viewPager.imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewPager.imageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
