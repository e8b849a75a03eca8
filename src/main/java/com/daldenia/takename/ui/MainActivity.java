/*
 * Main screen that loads the agreements at start and refreshes user info when the EventBus reports
 * a successful login or payment. A successful login fetches user info at once, a successful
 * payment waits one second first, and a failed login shows a toast. Both handlers run on the main
 * thread.
 */
package com.daldenia.takename.ui;

import android.os.Handler;

import app.net.api.RequestUtil;
import app.net.callback.AppConfig;
import app.util.ToastUtil;

import com.daldenia.takename.entity.LoginEventEntity;
import com.daldenia.takename.entity.PayEntity;
import com.daldenia.takename.ui.baseui.MainBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MainBaseActivity {

    /**
     * 接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity loginEventEntity) {

        if (LoginEventEntity.ok.equals(loginEventEntity.flag)) {//登录成功
            RequestUtil.requestUserInfo(null,false);
        } else {//登录失败
            ToastUtil.showToast("登录失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEntity payEntity) {

        if (PayEntity.ok.equals(payEntity.flag)){
            // Waits 1000 ms before the user-info request; the Handler is created on the main
            // thread, where this subscriber runs, so the request is posted there too.
            new Handler().postDelayed(() -> RequestUtil.requestUserInfo(null,false),1000);
        }
    }

    @Override
    public void initData() {
        AppConfig.loadAgreements();
    }

    @Override
    public void setContentLayout() {
        super.setContentLayout();
        setStatusBarLightMode(true);
    }
}
