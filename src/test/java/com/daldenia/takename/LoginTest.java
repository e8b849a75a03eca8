/*
 * Tests LoginActivity end to end against StubServer: the full SMS-code login and its 60-second
 * resend countdown, and the member status shown on 我的 afterwards. It also covers the client-side
 * checks on phone number, code length and agreement, a code rejected by the server, and the
 * agreement links that open WebActivity. Views are driven directly, timers play out by advancing
 * the main looper's clock, and the AppTest helpers wait for network replies.
 */
package com.daldenia.takename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.util.UserPrefs;
import common.app.util.AppUtils;

import com.daldenia.qiming.R;
import com.daldenia.takename.ui.LoginActivity;
import com.daldenia.takename.ui.MainActivity;
import com.daldenia.takename.ui.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Phone login with an SMS code on LoginActivity. */
public class LoginTest extends AppTest {

    @Test
    public void phoneLoginWithSmsCodeShowsUserOnMine() {
        // Makes a member account first, so the login below can be checked to bring the membership
        // back.
        login("13812345678"); // a member from before, now logged out
        becomeVip();
        // Clears only the stored user, so the screen starts logged out while the server keeps the
        // membership.
        UserPrefs.clearUser();
        ActivityController<MainActivity> main = MainActivityTest.startOnMine();
        TextView name = main.get().findViewById(R.id.tv_userName);
        assertEquals("未登录", name.getText().toString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, "13812345678");
        login.sendView.performClick();
        // Either 60S or 59S is accepted, since one tick may already have passed when the wait sees
        // the text.
        waitFor(() -> login.sendView.getText().toString().matches("(60|59)S"));
        assertEquals("发送成功", lastToast());
        assertFalse(login.sendView.isEnabled());
        // Idling 30 s advances the looper's clock so the countdown ticks run without real waiting;
        // 60 minus 30 leaves 30S or 29S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(login.sendView.getText().toString().matches("(30|29)S"));
        // Another 31 s takes the count past zero, restoring the text and enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取", login.sendView.getText().toString());
        assertTrue(login.sendView.isEnabled());

        type(login, R.id.et_login_yzm, server.smsCode("13812345678"));
        // The agreement must be ticked, or the login is refused.
        login.agreeView.performClick();
        login.findViewById(R.id.tv_login_dl).performClick();
        // The activity finishing marks a successful login.
        waitFor(login::isFinishing);
        assertEquals("登录成功", lastToast());
        assertFalse(UserPrefs.getToken().isEmpty());
        // The stored name masks the middle four digits: 13812345678 becomes 138****5678.
        assertEquals("138****5678", UserPrefs.getUser().name);

        waitFor(AppUtils::isVip); // the user info is refreshed after the login

        // A pause and resume lets the tab show the refreshed user.
        main.pause().resume(); // back on 我的
        assertEquals("138****5678", name.getText().toString());
        assertTrue(texts(main.get().findViewById(R.id.tv_three_vipNumber)).startsWith("到期时间："));
        assertEquals("退出登录", texts(main.get().findViewById(R.id.tv_three_outLogin)).trim());
        main.destroy();
    }

    @Test
    public void loginChecksPhoneCodeAndAgreementAndShowsServerError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView ok = login.findViewById(R.id.tv_login_dl);
        // Ten digits are rejected before any request, by both the send button and the login
        // button.
        type(login, R.id.et_login_phone, "1381234567");
        login.sendView.performClick();
        assertEquals("请输入正确的手机号", lastToast());
        type(login, R.id.et_login_yzm, "123456");
        ok.performClick();
        assertEquals("请输入正确的手机号", lastToast());

        type(login, R.id.et_login_phone, "13812345679");
        // A five-digit code fails the code check, while six digits pass it below.
        type(login, R.id.et_login_yzm, "12345");
        ok.performClick();
        assertEquals("请输入正确的验证码", lastToast());

        type(login, R.id.et_login_yzm, "123456");
        ok.performClick();
        assertEquals("请先阅读和同意协议", lastToast()); // the screen opens not agreed
        login.agreeView.performClick();
        assertTrue(UserPrefs.isAgreed());
        ok.performClick();
        // No code was sent for this number, so the server rejects 123456 and the error shows as a
        // toast; no token is stored and the screen stays open.
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertEquals("", UserPrefs.getToken());
        assertFalse(login.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures, for a tap on a word
    public void agreementLinksOpenTheLegalPages() {
        // Stored consent keeps MainActivity's dialog away; its start-up requests load the links
        // LoginActivity shows.
        UserPrefs.editor.putString("privacy", "true").commit();
        Robolectric.buildActivity(MainActivity.class).setup(); // loads the links
        settle();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Tapping a link word opens its page but must not tick the agreement.
        tapText(login.agreeView, "用户协议");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("用户协议", intent.getStringExtra("name"));
        assertTrue(intent.getStringExtra("url").endsWith("/agreement/user"));
        assertFalse(UserPrefs.isAgreed()); // the tap opened the page and did not agree

        tapText(login.agreeView, "隐私政策");
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("隐私政策", intent.getStringExtra("name"));
        assertTrue(intent.getStringExtra("url").endsWith("/agreement/privacy"));
        assertFalse(UserPrefs.isAgreed());
        // Only the two pages were opened; no further activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A finger tap on the middle of a piece of the view's text. */
    static void tapText(TextView view, String piece) {
        // Offset of the middle character of piece; e.g. a four-character piece at index 3 gives 3
        // + 2 = 5.
        int offset = view.getText().toString().indexOf(piece) + piece.length() / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates are relative to the text area, so the total padding is added to get
        // view coordinates.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // The vertical centre of the line holding that offset.
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, which reads as a tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles 300 ms so click handling posted with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
