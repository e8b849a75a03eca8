/*
 * Opens a banner's link on tap: the BannerEntity comes from the tapped view's tag, and the pager's
 * context is used for every launch.
 */
package app.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import common.app.util.AppUtils;

import com.daldenia.takename.entity.BannerEntity;
import com.daldenia.takename.ui.WebActivity;
import com.daldenia.takename.widget.MyViewPager;

/**
 * 点击轮播图：应用内链接交给链接分发，其余链接用 WebActivity 打开
 */
public class BannerClickListener implements View.OnClickListener {

    public MyViewPager viewPager;

    public BannerClickListener(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onClick(View view) {
        BannerEntity banner = (BannerEntity) view.getTag();
        // Banners with no tag or an empty url do nothing.
        if (banner == null || TextUtils.isEmpty(banner.url)) return;
        // When dispatchLink returns true the link was handled, so the WebActivity fallback is
        // skipped.
        if (AppUtils.dispatchLink(viewPager.getContext(), Uri.parse(banner.url))) return;
        Intent intent = new Intent(viewPager.getContext(), WebActivity.class);
        intent.putExtra("url", banner.url);
        viewPager.getContext().startActivity(intent);
    }
}
