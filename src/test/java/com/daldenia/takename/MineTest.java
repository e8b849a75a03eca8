/*
 * Drives the 我的 tab of MainActivity under Robolectric and checks what it shows and what it starts.
 * openMine marks privacy as confirmed, clears the two config values the page fetches, builds
 * MainActivity and taps the tab. It then waits until both values are back and no HTTP call is
 * still running, and idles the main looper. panel and tap read and drive the activity and fragment
 * that openMine stores in main and mine, so they must only be called after it. The last test calls
 * UserInfoParser directly to check what it saves and when AppUtils.isVip holds.
 */
package com.daldenia.takename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.dialog.LoginDialog;
import app.dialog.ServiceDialog;
import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.HttpClientWrapper;
import app.net.callback.LegalLinks;
import app.net.response.UserInfoParser;
import app.ui.fragment.MineFragment;
import app.util.UserPrefs;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.User;
import com.daldenia.takename.ui.AboutUsActivity;
import com.daldenia.takename.ui.CollectActivity;
import com.daldenia.takename.ui.MainActivity;
import com.daldenia.takename.ui.VipActivity;
import com.daldenia.takename.ui.WebActivity;

import common.app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 我的: login state, VIP due date, logout and the page's entries. */
public class MineTest extends AppTest {
    /**
     * Set by openMine and read by panel and tap; both stay null until openMine has run in the
     * current test.
     */
    ActivityController<MainActivity> main;
    MineFragment mine;

    /** Starts the app as a returning user (privacy confirmed) and taps the 我的 tab. */
    MineFragment openMine() {
        UserPrefs.editor.putString("privacy", "true").commit();
        // Nulling both first lets the wait below tell when this page's replies have arrived; a
        // value left from an earlier test would otherwise end the wait at once.
        AppConfig.serviceContact = LegalLinks.privacyPolicyUrl = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_my).performClick();
        // Checking the dispatcher as well keeps a request still in flight from finishing after the
        // assertions have started.
        waitFor(() -> AppConfig.serviceContact != null && LegalLinks.privacyPolicyUrl != null
                && HttpClientWrapper.getInstance().httpClient.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // the last replies' handlers
        // Index 2 is the page behind ll_my, the third entry in the activity's fragment list.
        mine = (MineFragment) main.get().fragments.get(2);
        return mine;
    }

    /**
     * Joins the name, expiry and logout texts with "|" so one assertion covers the whole header,
     * e.g. "未登录|立即充值|登录" when logged out.
     */
    String panel() {
        return mine.nameView.getText() + "|" + mine.expireView.getText() + "|" + mine.logoutView.getText();
    }

    Intent tap(int id) {
        while (shadowOf(main.get()).getNextStartedActivity() != null) ;
        mine.rootView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void showsLoginStateVipDueDateAndLogsOut() {
        openMine();
        assertEquals("未登录|立即充值|登录", panel());
        // a logged-out visit neither opens the login screen nor complains
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertNull(lastToast());
        // entries that need an account ask for a login instead
        assertNull(tap(R.id.fl_myVip));
        assertEquals("未登录，请先登录", lastToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        login("13800000701");
        // Pausing and resuming gives the page a chance to reread the stored user before the panel
        // is checked.
        main.pause().resume();
        assertEquals("138****0701|立即充值|退出登录", panel());

        becomeVip(); // the stand-in now holds a 31-day VIP; returning to the page shows it
        main.pause().resume();
        // The expected date is now plus 31 days of 86,400,000 ms, formatted yyyy-MM-dd; a run on
        // day D expects D + 31.
        String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 31 * 86400_000L));
        assertEquals("138****0701|到期时间：" + due + "|退出登录", panel());

        tap(R.id.tv_three_outLogin);
        assertEquals("未登录|立即充值|登录", panel());
        assertEquals("", UserPrefs.getToken());

        // an account without a name, here and on the server, asks for its info once, not without end
        server.rename(login("13800000703"), "");
        User nameless = UserPrefs.getUser();
        nameless.name = "";
        UserPrefs.saveUser(nameless);
        main.pause().resume();
        settle();
        // With nothing still running after settle, the page has stopped after its request instead
        // of asking again after every reply.
        assertEquals(0, HttpClientWrapper.getInstance().httpClient.dispatcher().runningCallsCount());
        assertEquals("退出登录", mine.logoutView.getText().toString());
    }

    @Test
    public void entriesOpenServiceAboutNoticeCollectionsVipAndLegalPages() {
        login("13800000702");
        openMine();

        assertNull(tap(R.id.fl_myKf));
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service instanceof ServiceDialog);
        assertEquals("QQ号:2850016423（工作日 9:00-18:00）", ((ServiceDialog) service).numberView.getText().toString());
        service.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals("复制成功", lastToast());
        ClipboardManager clipboard = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2850016423", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Intent about = tap(R.id.fl_myGy);
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("关于我们\n当前版本  v1.0.0\n", texts(aboutUs.findViewById(R.id.tv_title_title)) + texts(aboutUs.versionView));

        assertNull(tap(R.id.fl_zhzx));
        assertEquals("请联系客服注销账号", lastToast());

        assertEquals(CollectActivity.class.getName(), tap(R.id.fl_mySc).getComponent().getClassName());
        assertEquals(VipActivity.class.getName(), tap(R.id.fl_myVip).getComponent().getClassName());
        Intent privacy = tap(R.id.fl_myZc), agreement = tap(R.id.fl_myXy);
        assertEquals(WebActivity.class.getName() + " 隐私政策 " + server.baseUrl() + "/agreement/privacy",
                privacy.getComponent().getClassName() + " " + privacy.getStringExtra("name") + " " + privacy.getStringExtra("url"));
        assertEquals(WebActivity.class.getName() + " 用户协议 " + server.baseUrl() + "/agreement/user",
                agreement.getComponent().getClassName() + " " + agreement.getStringExtra("name") + " " + agreement.getStringExtra("url"));
    }

    /**
     * Builds a code-200 user-info reply; due is in seconds, which is why the test below divides by
     * 1000 when building it and multiplies by 1000 when formatting.
     */
    static String reply(int isVip, long due) {
        return "{\"code\":\"200\",\"message\":\"\",\"data\":{\"id\":\"7\",\"username\":\"小明\",\"avatar\":\"a.png\","
                + "\"is_vip\":" + isVip + ",\"vip_due_time\":" + due + "}}";
    }

    @Test
    public void userInfoIsStoredAndVipNeedsTheFlagAndAFutureDueTime() {
        String[] seen = {null};
        UserInfoParser parser = new UserInfoParser(new BaseCallback() {
            @Override
            public void onSuccess(Object result) {
                seen[0] = ((User) result).name;
            }

            @Override
            public void onError(String code, String msg) {
                seen[0] = code + "|" + msg;
            }
        });
        // A due time a day ahead (now + 86400) counts as VIP, one a minute past (now - 60) does
        // not, and is_vip 0 fails even with a future date.
        long now = System.currentTimeMillis() / 1000;
        parser.handleResponse(reply(1, now + 86400), false);
        User user = UserPrefs.getUser();
        assertEquals("小明 7 小明 a.png " + new SimpleDateFormat("yyyy-MM-dd").format(new Date((now + 86400) * 1000)),
                seen[0] + " " + user.id + " " + user.name + " " + user.photo + " " + user.timeText);
        assertTrue(AppUtils.isVip());
        parser.handleResponse(reply(1, now - 60), false);
        assertFalse(AppUtils.isVip());
        parser.handleResponse(reply(0, now + 86400), false);
        assertFalse(AppUtils.isVip());

        // A data field that is a string instead of an object reaches onError with an empty code,
        // and the user saved before keeps its name.
        parser.handleResponse("{\"code\":\"200\",\"message\":\"\",\"data\":\"\"}", false);
        assertEquals("|解析用户信息错误", seen[0]);
        assertEquals("小明", UserPrefs.getUser().name);
    }
}
