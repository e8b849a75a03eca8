/*
 * Base for the app's screens. onCreate draws the window under a transparent status bar, asks the
 * subclass for its layout, binds the title bar if present, runs initData and registers with
 * EventBus until onDestroy. It also offers a loading overlay and tracks connectivity from
 * WifiEntity events in one static flag that every screen shares.
 */
package com.daldenia.takename.base;

import common.app.util.AppUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.base.adapter.FinishClickListener;
import app.net.callback.AppConfig;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.WifiEntity;
import com.daldenia.takename.service.NetWorkStateReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Starts true, so the first online event after launch triggers no reload.
     */
    public static boolean networkAvailable = true;
    public ImageView backImage;
    public TextView titleView;
    public ViewGroup rootView;
    public View loadingView;
    public View titleBack;
    public View titleBar;
    public NetWorkStateReceiver networkReceiver;

    public void setStatusBarLightMode(boolean darkMode) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AppUtils.setStatusBar(this, 3, darkMode);
        } else if (AppUtils.isRom("MIUI")) {
            AppUtils.setStatusBar(this, 0, darkMode);
        } else if (AppUtils.isRom("FLYME")) {
            AppUtils.setStatusBar(this, 1, darkMode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Content now extends under the status bar, which is why titleBar is later passed to
        // fitStatusBarPadding.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setStatusBarLightMode(false);
        // Must come before the findViewById calls below; a layout without the title ids leaves
        // those fields null.
        setContentLayout();
        titleView = this.findViewById(R.id.tv_title_title);
        ImageView backView = this.findViewById(R.id.iv_title_back);
        titleBack = this.findViewById(R.id.ll_title_back);
        if (titleBack != null) {
            titleBack.setOnClickListener(new FinishClickListener(this));
        }
        titleBar = findViewById(R.id.fl_title);
        if (titleBar != null) {
            AppUtils.fitStatusBarPadding(titleBar);
        }
        // Events posted while initData runs reach no subscriber method here, because registration
        // comes after it.
        initData();
        EventBus.getDefault().register(this);
    }

    public abstract void setContentLayout();

    public void initData() {

    }

    public void showLoading() {
        if (rootView == null) {
            // Using the decor view makes the overlay cover the whole window, title bar included.
            rootView = (ViewGroup) getWindow().getDecorView();
        }
        if (loadingView == null) {
            // Inflated once and after that only toggled, so repeated calls never stack overlays.
            loadingView = LayoutInflater.from(this).inflate(R.layout.g_load_layout, null);
            rootView.addView(loadingView);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with register in onCreate so EventBus stops holding this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiEntity wifiEntity) {
        if (WifiEntity.wifi_ok.equals(wifiEntity.flag)) {
            Log.d("mLog", "wifi链接");
            // Reloads only when the state changes from offline to online: http_no then wifi_ok
            // runs loadAgreements once, and a second wifi_ok returns here.
            if (networkAvailable) {
                return;
            }
            networkAvailable = true;
            AppConfig.loadAgreements();
        } else if (WifiEntity.data_ok.equals(wifiEntity.flag)) {
            Log.d("mLog", "移动数据链接");
            if (networkAvailable) {
                return;
            }
            networkAvailable = true;
            AppConfig.loadAgreements();
        } else {
            Log.d("mLog", "无网络");
            networkAvailable = false;
        }
    }
}
