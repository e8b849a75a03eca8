/*
 * Hosts the app's three-tab main screen: a ViewPager backed by a fixed list of three fragments,
 * plus three tab views whose text color and icon follow the current page. setContentLayout does
 * all setup. It shows the privacy dialog when needed, creates the update dialog, hides the pager's
 * overscroll glow through reflection and registers a connectivity receiver that onDestroy
 * unregisters. Tab taps and page swipes both end in selectTab, so tabs and pages stay in step.
 * Permission and activity results for codes 10001 and 202 are forwarded to index 2 of the fragment
 * list, so the list order matters beyond the tabs.
 */
package com.daldenia.takename.ui.baseui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.apk.channel.ApkChannelUtils;
import app.base.adapter.BaseFragment;
import app.dialog.PrivacyDialog;
import app.dialog.UpdateDialog;
import app.ui.fragment.MineFragment;
import app.ui.fragment.NameFormFragment;
import app.ui.fragment.NameInputFragment;
import app.util.ToastUtil;
import app.util.UserPrefs;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;
import com.daldenia.takename.service.NetWorkStateReceiver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public abstract  class MainBaseActivity extends BaseActivity {

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // SmartRefreshLayout calls this for a layout that has no header of its own, and it
            // sets that layout's primary colors as a side effect before returning the header.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout refreshLayout) {
                refreshLayout.setPrimaryColorsId(R.color.main_color, R.color.color_282828);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Scale);
            }
        });
    }
    public ViewPager viewPager;
    /**
     * Pages in order: index 0, 1 and 2 match the quName, jieName and my tabs, and index 2 also
     * receives forwarded permission and activity results.
     */
    public List<BaseFragment> fragments;
    public FragmentManager fragmentManager;
    public FragmentPagerAdapter pagerAdapter;
    public View quNameLayout;
    public View jieNameLayout;
    public View myLayout;
    public TextView quNameText;
    public TextView jieNameText;
    public TextView myText;
    public ImageView quNameIcon;
    public ImageView jieNameIcon;
    public ImageView myIcon;
    /**
     * Cached once in setContentLayout, so selectTab doesn't look the color up on every highlight.
     */
    public int mainColor;
    /**
     * Zero until the first back press, so that press always falls outside the 2000 ms window.
     */
    public long lastBackPressTime;
    public UpdateDialog updateDialog;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main);
        // Only a stored value of exactly "true" suppresses the dialog; any other string shows it.
        if(!UserPrefs.getPrivacy().equals("true")){
            //显示服务及隐私弹窗
            new PrivacyDialog(this).showIfHidden();
        }
        updateDialog = new UpdateDialog(this);

        mainColor = getResources().getColor(R.color.main_color);
        quNameLayout = findViewById(R.id.ll_quName);
        jieNameLayout = findViewById(R.id.ll_jieName);
        myLayout = findViewById(R.id.ll_my);
        quNameText = findViewById(R.id.tv_quName);
        jieNameText = findViewById(R.id.tv_jieName);
        myText = findViewById(R.id.tv_my);
        quNameIcon=findViewById(R.id.iv_quName);
        jieNameIcon = findViewById(R.id.iv_jieName);
        myIcon = findViewById(R.id.iv_my);

        // tabClickListener is a field initializer, so it already exists here even though it is
        // declared further down.
        quNameLayout.setOnClickListener(tabClickListener);
        jieNameLayout.setOnClickListener(tabClickListener);
        myLayout.setOnClickListener(tabClickListener);

        viewPager = findViewById(R.id.main_vp);
        fragments = new ArrayList<>();
        fragments.add(new NameFormFragment());//趣名
        fragments.add(new NameInputFragment());//解名
        fragments.add(new MineFragment());//我的

        fragmentManager =getSupportFragmentManager();
        fragmentManager.beginTransaction();
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment reaches the
        // resumed state, while the others stay started. getItem hands back the instances from
        // fragments instead of creating new ones.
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

        try {
            // getDeclaredField searches only the runtime class, so the lookup works only when the
            // pager is a plain ViewPager. Otherwise it throws, the catch logs it and both edges
            // stay null.
            Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");//取得定义在ViewPager中的mLeftEdge字段
            Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");//定义在ViewPager中的mRightEdge字段
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);//设置些字段可访问，因为是私有的
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgeField.get(viewPager);
                rightEdge = (EdgeEffect) rightEdgeField.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, so any overscroll glow the pager starts is ended and
                // shrunk at once. It is skipped when the reflection lookup failed.
                if (leftEdge != null && rightEdge != null) {
                    leftEdge.finish();//设置没有波纹效果
                    rightEdge.finish();
                    leftEdge.setSize(0, 0);//设置高宽都为0
                    rightEdge.setSize(0, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Covers swipes; taps reach selectTab through tabClickListener.
                selectTab(position);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The listener hasn't reported any page yet, so the first tab is highlighted by hand.
        selectTab(0);
        // A limit of 3 with 3 pages keeps every page's fragment attached, so switching tabs
        // doesn't rebuild their views.
        viewPager.setOffscreenPageLimit(3);
        //启动网络状态监听
        if(networkReceiver==null){
            // networkReceiver comes from the base class; an existing instance is reused.
            networkReceiver = new NetWorkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * The pager's own overscroll effects, read by reflection in setContentLayout; both stay null
     * when that failed.
     */
    public EdgeEffect leftEdge;
    public EdgeEffect rightEdge;
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = 0;
            switch (v.getId()) {
                case R.id.ll_quName:
                    position = 0;
                    break;
                case R.id.ll_jieName:
                    position = 1;
                    break;
                case R.id.ll_my:
                    position = 2;
                    break;
                default:
                    // An unknown view id leaves both the page and the tabs unchanged.
                    return;
            }
            // setCurrentItem may also fire onPageSelected. The direct selectTab call still covers
            // a tap on the tab that is already current, and the repeat is harmless because
            // selectTab resets every tab first.
            viewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    /**
     * Resets all three tabs to the unselected color and icon, then highlights only the given
     * position. A position outside 0 to 2 leaves every tab unselected.
     */
    public void selectTab(int position) {
        quNameText.setTextColor(getResources().getColor(R.color.color_282828));
        jieNameText.setTextColor(getResources().getColor(R.color.color_282828));
        myText.setTextColor(getResources().getColor(R.color.color_282828));

        quNameIcon.setImageResource(R.mipmap.qu_ming_n);
        jieNameIcon.setImageResource(R.mipmap.jie_ming_n);
        myIcon.setImageResource(R.mipmap.my_n);

        switch (position) {
            case 0:
                quNameText.setTextColor(mainColor);
                quNameIcon.setImageResource(R.mipmap.qu_ming_y);
                break;
            case 1:
                jieNameText.setTextColor(mainColor);
                jieNameIcon.setImageResource(R.mipmap.jie_ming_y);
                break;
            case 2:
                myText.setTextColor(mainColor);
                myIcon.setImageResource(R.mipmap.my_y);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at time T shows the toast and stores T. Another press at T+1500 ms is
        // within 2000 ms and sends the task back, while one at T+2500 ms shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.showToast("再按一次退出" + getString(R.string.app_name));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // moveTaskToBack keeps the activity alive rather than finishing it.
            moveTaskToBack(true);
        }
    }
    @Override
    public void onDestroy() {
        if(networkReceiver!=null){
            unregisterReceiver(networkReceiver);
        }
        // Unregisters the receiver registered in setContentLayout before the base class tears
        // down.
        networkReceiver=null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 10001 是我的页检查更新申请的存储权限，交给 MineFragment 处理
        if (requestCode == 10001) {
            // The fragment is called by hand and relies on index 2 being MineFragment, as set up
            // in setContentLayout.
            fragments.get(2).onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Any code other than 10002 shows the toast, and so does 10002 when handlePermissionResult
        // returns false.
        if (requestCode != 10002 || !ApkChannelUtils.handlePermissionResult(this, permissions, grantResults)) {
            ToastUtil.showToast("请去权限管理开通权限，才能更好的使用此功能");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 202 是安装未知来源应用的设置页返回，交给 MineFragment 处理
        if (requestCode == 202) {
            fragments.get(2).onActivityResult(requestCode, resultCode, data);
        }
    }

}
