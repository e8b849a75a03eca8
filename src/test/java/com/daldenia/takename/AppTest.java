/*
 * Base class for Robolectric tests that drive the app against StubServer. Before each test it
 * starts the server once per JVM, points the qiming.server property at it and clears the user
 * prefs; after each test it waits for outstanding HTTP calls. waitFor is the core helper: it idles
 * the main looper in a poll loop, so replies posted from network threads get handled. login,
 * becomeVip and post build on it to run real app requests, while lastToast and texts read what the
 * UI shows.
 */
package com.daldenia.takename;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.net.api.RequestUtil;
import app.net.callback.HttpClientWrapper;
import app.net.callback.StringCallback;
import app.net.response.LoginCallback;
import app.util.UserPrefs;
import common.app.util.AppUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Base of the app's tests: the stand-in server, the setting pointing at it, a clean user store. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every subclass; it is started lazily on the first test.
     */
    public static StubServer server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) server = StubServer.start(0);
        System.setProperty("qiming.server", server.baseUrl());
        // commit() writes synchronously, so every test begins logged out with an empty store.
        UserPrefs.editor.clear().commit();
    }

    @After
    public void awaitRequests() {
        settle();
    }

    /** Waits until no request of the app is under way and the main thread has handled the replies. */
    public static void settle() {
        // First waits until the OkHttp dispatcher has no running calls, then idles once more so
        // callbacks posted by the last reply also run.
        waitFor(() -> HttpClientWrapper.getInstance().httpClient.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while replies come in on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall time. Each round idles the looper before checking the
        // condition, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Logs a phone user in through the app's own SMS and login requests; returns the user id. */
    public static String login(String phone) {
        // The SMS request makes the server issue a code; server.smsCode reads it back, so the
        // login form carries the right one.
        post("https://backend.example/api/v1/sms", "mobile", phone);
        HttpClientWrapper.getInstance().postJson("https://backend.example/api/v1/mobile-login",
                AppUtils.newFormBuilder().add("mobile", phone).add("code", server.smsCode(phone)).build(), new LoginCallback(null));
        // Login counts as done once LoginCallback has stored a non-empty token.
        waitFor(() -> !UserPrefs.getToken().isEmpty());
        return UserPrefs.getUser().id;
    }

    /** Orders the first plan for the logged-in user, has the stand-in mark it paid, refreshes the user. */
    public static void becomeVip() {
        // Orders plan 1 before the server marks this user's latest order paid. The user-info
        // refresh must then turn isVip true within the wait.
        post("https://app.service.example/api/v1/pay", "money", "19.90", "pay_type", "alipay", "vip_id", "1");
        server.markLatestOrderPaid(UserPrefs.getUser().id);
        RequestUtil.requestUserInfo(null, false);
        waitFor(AppUtils::isVip);
    }

    /** Posts a form through the app's HttpClientWrapper and waits for a 200 reply. */
    public static void post(String url, String... keyValues) {
        okhttp3.FormBody.Builder form = AppUtils.newFormBuilder();
        // Reads keyValues in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        // A one-element array, so the anonymous callback can write the flag.
        boolean[] done = {false};
        HttpClientWrapper.getInstance().postString(url, form.build(), new StringCallback() {
            @Override
            public void onSuccess(String result) {
                done[0] = true;
            }

            @Override
            public void onFailure(String code, String msg) {
                // An error reply throws here instead of setting done.
                throw new AssertionError(url + ": " + code + " " + msg);
            }
        });
        waitFor(() -> done[0]);
    }

    /** The text of the app's last toast (ToastUtil shows one shared toast with its own view). */
    public static String lastToast() {
        // Idles first so a toast posted to the main thread has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The texts of the shown views below root, in order, one a line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE skips its whole subtree, so children of hidden parents never
        // appear.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts add no line; e.g. three tab labels 趣名, 解名 and 我的 give "趣名\n解名\n我的\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first, children in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
