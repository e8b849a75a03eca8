/*
 * Shows a naming result as two swipeable pages, a BaZiFragment and a NameListFragment, and hands
 * each of them the NamingEntity from the starting intent. Tab clicks and page swipes both go
 * through showTab, which keeps one of the two indicator views visible, so the tabs and the pager
 * stay in step. The ViewPager's private edge-glow objects are read by reflection and collapsed on
 * every scroll callback. A title-bar icon shares a screenshot of the name list page.
 */
package com.daldenia.takename.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.TextView;

import app.apk.channel.ApkChannelUtils;
import app.base.adapter.BaseFragment;
import app.ui.fragment.BaZiFragment;
import app.ui.fragment.NameListFragment;
import app.util.ShareUtil;

import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;
import com.daldenia.takename.entity.NamingEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NameListActivity extends BaseActivity implements View.OnClickListener {

    public View zlTab;
    public View jmTab;
    public ViewPager viewPager;
    public View zlIndicator;
    public View jmIndicator;
    public NamingEntity namingEntity;

    public List<BaseFragment> fragments;
    public FragmentPagerAdapter pagerAdapter;

    /**
     * Filled by reflection in setContentLayout. They stay null when the private fields can't be
     * read, and the scroll listener then leaves the edge glow alone.
     */
    public EdgeEffect leftEdge;
    public EdgeEffect rightEdge;

    public BaZiFragment zlFragment;
    public NameListFragment jmFragment;

    public ImageView ivTitleRight;
    public FragmentManager fragmentManager;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_name_list);

        zlTab = findViewById(R.id.fl_name_list_zl);
        jmTab = findViewById(R.id.fl_name_list_jm);
        TextView zl = findViewById(R.id.tv_name_list_zl);
        TextView jm = findViewById(R.id.tv_name_list_jm);
        zlIndicator = findViewById(R.id.view_name_list1);
        jmIndicator = findViewById(R.id.view_name_list2);

        zlTab.setOnClickListener(this);
        jmTab.setOnClickListener(this);

        viewPager = findViewById(R.id.vp_name_list);

        fragments = new ArrayList<>();
        zlFragment = new BaZiFragment();
        jmFragment = new NameListFragment();
        // When the activity is recreated, the adapter reuses the pages the fragment manager
        // restored, so those are the ones kept here.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof BaZiFragment) zlFragment = (BaZiFragment) restored;
            if (restored instanceof NameListFragment) jmFragment = (NameListFragment) restored;
        }
        // The order fixes the page positions. Index 0 is the BaZi page and index 1 is the name
        // list, which matches tab 0 and tab 1 in showTab and onClick.
        fragments.add(zlFragment);
        fragments.add(jmFragment);

        namingEntity = (NamingEntity) getIntent().getSerializableExtra("NamingEntity");

        // Restored fragments also get the entity from the current intent. If the extra is missing,
        // both fragments receive null.
        zlFragment.namingEntity = namingEntity;
        jmFragment.namingEntity = namingEntity;

        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction();
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT holds the off-screen page at STARTED, so only the
        // page on screen is resumed.
        pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);

        // 通过反射取得ViewPager的边缘效果，用于去掉滑动到边界时的阴影
        try {
            Class<ViewPager> viewPagerClass = (Class<ViewPager>) viewPager.getClass();
            Field leftEdgeField = viewPagerClass.getDeclaredField("mLeftEdge");
            Field rightEdgeField = viewPagerClass.getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgeField.get(viewPager);
                rightEdge = (EdgeEffect) rightEdgeField.get(viewPager);
            }
        } catch (Exception e) {
            // A failed lookup or access is only logged. The pager then keeps its normal edge glow,
            // because both edge fields stay null.
            e.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Finishing both effects and shrinking them to 0 by 0 on each scroll frame stops
                // the glow from being drawn at the first or last page.
                if (leftEdge != null && rightEdge != null) {
                    leftEdge.finish();
                    rightEdge.finish();
                    leftEdge.setSize(0, 0);
                    rightEdge.setSize(0, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                //当滑动到哪个viewpager时就绘制哪个tab
                showTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Draws the first indicator before any page event arrives, since the pager starts at item
        // 0.
        showTab(0);
        // There are only two pages, so a limit of 2 creates both up front and keeps both alive
        // while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initData() {
        if (titleView != null)
            titleView.setText("取名");

        // Shows the title bar's right-hand icon and sends its clicks to onClick, where it triggers
        // the share.
        ivTitleRight = findViewById(R.id.iv_title_right);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sets the indicator first and then the page. When the page actually changes,
            // onPageSelected calls showTab again with the same index.
            case R.id.fl_name_list_zl:
                showTab(0);
                viewPager.setCurrentItem(0);
                break;

            case R.id.fl_name_list_jm:
                showTab(1);
                viewPager.setCurrentItem(1);
                break;

            case R.id.iv_title_right:
                // Captures jmFragment.nameRecycler as an image and passes it to ShareUtil, so the
                // share always shows the name list page, whichever tab is open.
                ShareUtil.shareImageToWeChat(jmFragment.getContext(), ApkChannelUtils.captureRecyclerView(jmFragment.nameRecycler));
                break;
        }

    }

    //一个方法，解决切换tab
    public void showTab(int i) {
        // Any index other than 0 counts as the second tab.
        if (i == 0) {
            //为0 显示按钮1，隐藏按钮2;否则显示按钮2，隐藏按钮1
            zlIndicator.setVisibility(View.VISIBLE);
            jmIndicator.setVisibility(View.GONE);
        } else {
            zlIndicator.setVisibility(View.GONE);
            jmIndicator.setVisibility(View.VISIBLE);
        }
    }
}
