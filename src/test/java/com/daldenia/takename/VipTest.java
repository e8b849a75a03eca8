/*
 * Checks VIP purchase end to end. The flow goes from the Mine tab into VipActivity, which lists
 * three plans with a price for each pay type. Both pay buttons fail when their host app is
 * missing. VIP status appears only after the test server marks the order paid and
 * WXPayEntryActivity reports success. The test subscribes itself to EventBus so that onPay stores
 * each PayEntity flag in event. A second test feeds AlipayHelper's handler raw results.
 */
package com.daldenia.takename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import app.net.api.RequestUtil;
import app.net.callback.AppConfig;
import app.pay.alipay.AlipayHelper;
import app.ui.fragment.MineFragment;
import app.util.UserPrefs;

import com.daldenia.qiming.R;
import com.daldenia.qiming.wxapi.WXPayEntryActivity;
import com.daldenia.takename.entity.PayEntity;
import com.daldenia.takename.ui.MainActivity;
import com.daldenia.takename.ui.VipActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import common.app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** VIP centre: plans, prices per pay type, paying, and VIP only once the order is paid. */
public class VipTest extends AppTest {

    @Test
    public void paysForTheChosenPlanAndBecomesVipOnlyAfterTheOrderIsPaid() {
        // Clearing these makes VipActivity fetch plans and pay types afresh rather than reuse
        // values left by another test.
        AppConfig.vipList = null;
        AppConfig.payType = null;
        String userId = login("13800001001");
        UserPrefs.editor.putString("privacy", "true").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_my).performClick();
        MineFragment mine = (MineFragment) main.get().fragments.get(2);
        while (shadowOf(main.get()).getNextStartedActivity() != null) ;
        mine.rootView.findViewById(R.id.fl_myVip).performClick();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        waitFor(() -> vip.vipEntities.size() == 3 && vip.payType != null);

        GridView grid = vip.gvVip;
        // A GridView creates its item views only during layout, so it is measured and laid out
        // before its texts are read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        assertEquals("月度会员\n微信 19.90元\n支付宝 19.90元\n年度会员\n微信 68.00元\n支付宝 66.00元\n终身会员\n微信 128.00元\n支付宝 125.00元\n",
                texts(grid));
        assertEquals("立即充值", vip.tvVipNumber.getText().toString());
        // Item 1 is 年度会员, and both pay buttons then show that plan's two prices.
        shadowOf(grid).performItemClick(1);
        assertEquals(1, vip.vipLevel);
        assertEquals("微信支付  ¥68.00 支付宝支付  ¥66.00", vip.tvVipWx.getText() + " " + vip.tvVipZfb.getText());

        // each button orders the plan at its pay type's price; neither pays without its host app
        vip.tvVipWx.performClick();
        waitFor(() -> "请安装微信".equals(lastToast()));
        EventBus.getDefault().register(this);
        vip.tvVipZfb.performClick(); // the Alipay SDK answers with a non-9000 status here
        waitFor(() -> event != null);
        EventBus.getDefault().unregister(this);
        // The failed payment posts PayEntity.error and hides the loading view.
        assertEquals(PayEntity.error, event);
        assertEquals(View.GONE, vip.loadingView.getVisibility());
        // Refreshing user info confirms the failed attempts granted no VIP.
        RequestUtil.requestUserInfo(null, false);
        settle();
        assertFalse(AppUtils.isVip());

        assertTrue(server.markLatestOrderPaid(userId)); // the 年度会员 order, 366 days
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // errCode 0 is the WeChat SDK's success code.
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        assertEquals("支付成功", lastToast());
        // Advances the main looper by 300 ms so the delayed work after success runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(vip::isFinishing);
        // 366 days in milliseconds is 366 × 86,400,000 = 31,622,400,000. That exceeds the int
        // range, hence the long literal.
        String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 366 * 86400_000L));
        assertEquals("到期时间：" + due, vip.tvVipNumber.getText().toString());
        assertTrue(AppUtils.isVip());
        // Pausing and resuming MainActivity makes the Mine tab show the new expiry date.
        main.pause().resume();
        assertEquals("到期时间：" + due, mine.expireView.getText().toString());
    }

    /**
     * Holds the flag of the last PayEntity posted. Nothing resets it between posts.
     */
    Object event;

    @Subscribe
    public void onPay(PayEntity entity) {
        event = entity.flag;
    }

    @Test
    public void alipayResultOnlyCounts9000AsPaid() {
        EventBus.getDefault().register(this);
        try {
            for (String status : new String[]{"9000", "6001"}) {
                // what 1001 carries a result map in the form Alipay returns, and the message is
                // handled directly instead of through the looper.
                Message message = Message.obtain(AlipayHelper.handler, 1001, Map.of("resultStatus", status, "memo", ""));
                AlipayHelper.handler.handleMessage(message);
                // Only 9000 yields 支付成功, and 6001 yields 支付失败.
                assertEquals(status, status.equals("9000") ? "支付成功" : "支付失败", event);
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
