/*
 * Base for the membership screen that reacts to payment outcomes posted on the EventBus. A
 * successful PayEntity shows a toast, refreshes VIP info at once and reloads payment info 300 ms
 * later through the gvVip view; other flags are ignored.
 */
package com.daldenia.takename.ui.baseui;

import app.util.ToastUtil;

import com.daldenia.takename.base.BaseActivity;
import com.daldenia.takename.entity.PayEntity;
import com.daldenia.takename.entity.VipEntity;
import com.daldenia.takename.ui.VipActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员
 */
public abstract class VipBaseActivity extends BaseActivity {

    public List<VipEntity> vipEntities;
    public int vipLevel;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PayEntity payEntity) {
        // equals(null) is false under the Object contract, so a null flag counts as unsuccessful.
        if (PayEntity.ok.equals(payEntity.flag)) {
            ToastUtil.showToast("支付成功");
            // Works only when the concrete subclass is VipActivity, since this is cast to it.
            final VipActivity activity = (VipActivity) this;
            activity.refreshVipInfo();
            activity.gvVip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.loadPayInfo();
                }
             }, 300);
        }

    }
}
