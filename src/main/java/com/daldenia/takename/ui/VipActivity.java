/*
 * Lets the user pick a membership plan from a grid and pay for it through one of two payment
 * channels. The plans and the pay type are taken from AppConfig when it already holds them, and
 * are requested through RequestUtil otherwise. Picking a plan goes through selectVip, which
 * records vipLevel, updates both price buttons and refreshes the member status line. The pay
 * buttons then order the plan stored at vipLevel.
 */
package com.daldenia.takename.ui;

import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.base.adapter.BaseListAdapter;
import app.net.api.RequestUtil;
import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.PayTypeCallback;
import app.net.callback.ToastingCallback;
import app.ui.callback.VipCallback;
import app.ui.callback.VipPayTypeCallback;
import app.util.ToastUtil;
import app.util.UserPrefs;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.PayType;
import com.daldenia.takename.entity.User;
import com.daldenia.takename.entity.VipEntity;
import com.daldenia.takename.ui.baseui.VipBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends VipBaseActivity implements View.OnClickListener {

    public TextView tvVipNumber;
    public TextView tvVipWx;
    public TextView tvVipZfb;

    public GridView gvVip;

    public BaseListAdapter<VipEntity> vipAdapter;
    public PayType payType;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_vip);

        tvVipNumber = findViewById(R.id.tv_vip_number);
        tvVipWx = findViewById(R.id.tv_vip_wx);
        tvVipZfb = findViewById(R.id.tv_vip_zfb);
        gvVip = findViewById(R.id.gv_vip);

        // vipEntities and vipLevel are not declared here. This list is the one that initData fills
        // and that selectVip and onClick index into.
        vipEntities = new ArrayList<>();
        vipAdapter = new VipAdapter(this, vipEntities, R.layout.activity_vip_item);

        gvVip.setAdapter(vipAdapter);

        tvVipWx.setOnClickListener(this);
        tvVipZfb.setOnClickListener(this);

        gvVip.setOnItemClickListener((parent, view, position, id) -> {
            selectVip(position);
        });

        // A cached pay type is fed straight into VipPayTypeCallback. Otherwise the same callback
        // is wrapped in a PayTypeCallback for the request.
        BaseCallback payTypeCallback = new VipPayTypeCallback(this);
        if (AppConfig.payType == null) {
            RequestUtil.requestPayType(new PayTypeCallback(payTypeCallback), true);
        } else {
            payTypeCallback.onSuccess(AppConfig.payType);
        }

    }

    @Override
    public void initData() {
        if (titleView != null)
            titleView.setText("充值中心");

        // The loading view stays up until a callback hides it. If onSuccess finds
        // AppConfig.vipList null, the view is never hidden.
        showLoading();

        BaseCallback callback = new BaseCallback() {
            @Override
            public void onError(String code, String msg) {
                ToastUtil.showToast(msg);

                hideLoading();
            }

            @Override
            public void onSuccess(Object entity) {

                // Reads the shared AppConfig.vipList rather than the entity argument, so the
                // request path relies on that list being stored there. The grid is capped at four
                // columns: 6 plans give 4 columns and 3 plans give 3.
                if (AppConfig.vipList != null) {
                    gvVip.setNumColumns(AppConfig.vipList.size() > 4 ? 4 : AppConfig.vipList.size());
                    vipEntities.addAll(AppConfig.vipList);
                    // Selects the first plan so the price buttons show amounts right away.
                    selectVip(0);

                    hideLoading();
                }

            }
        };

        if (AppConfig.vipList == null || AppConfig.vipList.size() == 0) {
            RequestUtil.requestVipList(new ToastingCallback(callback), true);
        } else {
            callback.onSuccess(AppConfig.vipList);
        }
    }

    public void selectVip(int index) {
        // The adapter is redrawn only once payType is set, because the items are drawn by pay
        // type. The price texts and the status line update either way.
        vipLevel = index;
        if (payType != null) {
            vipAdapter.notifyDataSetChanged();
        }

        // Each button shows its own channel's price for the chosen plan: wxMoney on one button and
        // zfbMoney on the other.
        tvVipWx.setText("微信支付  " + Html.fromHtml("&yen") + vipEntities.get(index).wxMoney);
        tvVipZfb.setText("支付宝支付  " + Html.fromHtml("&yen") + vipEntities.get(index).zfbMoney);

        refreshVipInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vip_wx:
                showLoading();
                // Sends the chosen plan's price for this channel, the channel name and the plan
                // id. Both outcomes hide the loading view, and an error also shows its message.
                RequestUtil.payOrder(this, vipEntities.get(vipLevel).wxMoney, "wechat", vipEntities.get(vipLevel).id, new BaseCallback() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtil.showToast(msg);

                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Object entity) {

                        hideLoading();

                    }
                });
                break;

            case R.id.tv_vip_zfb:
                showLoading();
                RequestUtil.payOrder(this, vipEntities.get(vipLevel).zfbMoney, "alipay", vipEntities.get(vipLevel).id, new BaseCallback() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtil.showToast(msg);

                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Object entity) {

                        hideLoading();
                    }
                });
                break;
        }
    }

    public void loadPayInfo() {
        // Fetches the user info again and hands the result to VipCallback.
        RequestUtil.requestUserInfo(new VipCallback(this), true);
    }

    public void refreshVipInfo() {
        User user = UserPrefs.getUser();
        // Members see their expiry text, and everyone else sees a prompt to recharge.
        if (user.isVip) {
            tvVipNumber.setText("到期时间：" + user.timeText);
        } else {
            tvVipNumber.setText("立即充值");
        }
    }

    /**
     * 会员套餐列表的适配器，各项由 BaseListAdapter.getView 按 activity 的支付方式和选中项绘制
     */
    public static class VipAdapter extends BaseListAdapter<VipEntity> {
        public VipActivity activity;

        public VipAdapter(VipActivity activity, List<VipEntity> list, int layoutId) {
            super(activity, list, layoutId);
            this.activity = activity;
        }
    }
}
