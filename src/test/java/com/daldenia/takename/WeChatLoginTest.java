/*
 * Robolectric tests drive WeChat login against the stub server: MainActivity is opened on 我的,
 * LoginDialog is clicked, and WXEntryActivity.onResp is handed a SendAuth.Resp built by hand. They
 * then check the toasts, UserPrefs and the user name shown on 我的. toasts() runs the main looper
 * one task at a time, so both tests can compare the app's messages in the order shown.
 */
package com.daldenia.takename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.dialog.LoginDialog;
import app.net.callback.AppConfig;
import app.util.UserPrefs;

import com.daldenia.qiming.R;
import com.daldenia.qiming.wxapi.WXEntryActivity;
import com.daldenia.takename.ui.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** WeChat login from 我的, the WeChat answer in WXEntryActivity, the user shown on 我的. */
public class WeChatLoginTest extends AppTest {

    @Test
    public void weChatAuthLogsInAndRefreshesMine() {
        ActivityController<MainActivity> main = MainActivityTest.startOnMine();
        AppConfig.wxAppId = null; // the config has not come yet
        main.get().findViewById(R.id.ll_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        dialog.findViewById(R.id.iv_login_wx).performClick();
        // Called straight after the click, so the looper tasks the click posted are still pending
        // and get drained here.
        List<String> shown = toasts();
        assertEquals("未成功获取微信配置,请重试", shown.get(0));
        assertEquals("您还未安装微信客户端", shown.get(shown.size() - 1));
        assertFalse(dialog.isShowing());
        // Polls until the app's repeated config request has stored the stub's WX_APP_ID, which
        // shows the failed click asked again.
        waitFor(() -> StubServer.WX_APP_ID.equals(AppConfig.wxAppId)); // asked for again

        // Calling onResp on a freshly created WXEntryActivity delivers the auth result the way
        // WeChat's callback would, without a WeChat client.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        TextView name = main.get().findViewById(R.id.tv_userName);
        waitFor(() -> name.getText().toString().startsWith("微信用户"));
        assertEquals(UserPrefs.getUser().name, name.getText().toString());
        waitFor(() -> UserPrefs.getUser().timeText != null); // MainActivity refreshed the user info
        assertFalse(UserPrefs.getToken().isEmpty());
        main.destroy();
    }

    @Test
    public void deniedOrCancelledWeChatAuthSaysSo() {
        ActivityController<MainActivity> main = MainActivityTest.startOnMine();
        // Codes and expected toasts pair by index: denied gives 拒绝登录, cancelled gives 取消登录.
        int[] codes = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL};
        String[] says = {"拒绝登录", "取消登录"};
        for (int i = 0; i < codes.length; i++) {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = codes[i];
            // The LinkedHashSet drops repeated toasts but keeps first-seen order, so [拒绝登录, 登录失败,
            // 登录失败] checks as [拒绝登录, 登录失败].
            entry.onResp(resp);
            // its own words first, then the screens waiting for the login hear that it failed
            assertEquals(List.of(says[i], "登录失败"), new ArrayList<>(new LinkedHashSet<>(toasts())));
            assertTrue(entry.isFinishing());
        }
        // Neither failed response may leave a token behind, and 我的 still shows 未登录.
        assertEquals("", UserPrefs.getToken());
        assertEquals("未登录", ((TextView) main.get().findViewById(R.id.tv_userName)).getText().toString());
        main.destroy();
    }

    /** The texts of the toasts the app shows from now until the main looper is idle, in order. */
    static List<String> toasts() {
        List<String> shown = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Starting from the current count means only toasts shown after this call are collected.
        int count = ShadowToast.shownToastCount();
        while (!looper.isIdle()) {
            // Running one task at a time lets each new toast be read before the next task runs; if
            // one task shows two toasts, only the latest is recorded.
            looper.runOneTask();
            if (ShadowToast.shownToastCount() > count) {
                count = ShadowToast.shownToastCount();
                shown.add(((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
            }
        }
        return shown;
    }
}
