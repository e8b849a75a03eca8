/*
 * Tests MainActivity. It covers the three tab labels and switching by tap and swipe with the
 * selected label's colour, a single banner, and the privacy dialog with its confirm step until
 * consent is stored. It also covers the double back press that moves the task back, and the
 * network receiver that reloads server config on reconnect and is unregistered on destroy. drag
 * and setConnected fake input and connectivity, and startOnMine gives other tests a consented main
 * screen on 我的.
 */
package com.daldenia.takename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import app.dialog.ConfirmDialog;
import app.dialog.PrivacyDialog;
import app.net.callback.AppConfig;
import app.ui.fragment.NameFormFragment;
import app.util.UserPrefs;

import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;
import com.daldenia.takename.entity.BannerEntity;
import com.daldenia.takename.service.NetWorkStateReceiver;
import com.daldenia.takename.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The app starts on its three tabs, asks for privacy consent once, leaves on a double back, follows the network. */
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnThreeTabsSwitchedByTapAndSwipe() {
        // Stored consent skips the privacy dialog.
        UserPrefs.editor.putString("privacy", "true").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The labels are the texts under the parent of the 我的 tab, in layout order.
        assertEquals("趣名\n解名\n我的\n", texts((View) activity.findViewById(R.id.ll_my).getParent()));
        assertEquals(0, activity.viewPager.getCurrentItem());
        // The first tab starts selected, with its label in mainColor.
        assertEquals(activity.mainColor, activity.quNameText.getCurrentTextColor());

        activity.findViewById(R.id.ll_my).performClick();
        // One second of looper clock lets the pager's smooth scroll run its frames.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.viewPager.computeScroll(); // the next drawn frame ends the page's scroll
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(activity.mainColor, activity.myText.getCurrentTextColor());
        assertTrue(texts(activity.viewPager).contains("未登录"));

        drag(activity.viewPager, 0.2f, 0.8f); // a swipe to the right goes back one page
        // From page 2 the swipe lands on page 1, 解名, and 我的 loses the colour.
        assertEquals(activity.mainColor, activity.jieNameText.getCurrentTextColor());
        assertFalse(activity.myText.getCurrentTextColor() == activity.mainColor);
        // Waits for the tabs' requests before the next activity is built.
        settle();

        BannerEntity banner = new BannerEntity();
        banner.photoUrl = server.baseUrl() + "/avatar/1.png";
        AppConfig.banners = List.of(banner); // a single banner shows alone, without copies
        // banners is static, so it is reset in finally and later tests start with none.
        try {
            MainActivity one = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(1, ((NameFormFragment) one.fragments.get(0)).bannerPager.getAdapter().getCount());
        } finally {
            AppConfig.banners = new ArrayList<>();
        }
    }

    @Test
    public void privacyDialogShowsUntilConfirmed() {
        // Without stored consent, the privacy dialog opens on start.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());

        // 不同意 in the confirm dialog goes back to the privacy dialog
        privacy.findViewById(R.id.tv_dialog_ok).performClick();
        // The privacy dialog is hidden while the confirm dialog is up.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog && confirm.isShowing() && !privacy.isShowing());
        confirm.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(confirm.isShowing());
        // Cancelling the confirm brings a privacy dialog back and stores nothing.
        privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        assertEquals("", UserPrefs.getPrivacy());

        // Second round: ok on the privacy dialog, then ok on the confirm dialog, after which
        // consent is stored as "true".
        privacy.findViewById(R.id.tv_dialog_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("true", UserPrefs.getPrivacy());

        // Resets the dialog record so the check sees only dialogs of the new activity; with
        // consent stored, none opens.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnceWarnsTwiceLeaves() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only warns.
        activity.onBackPressed();
        assertEquals("再按一次退出起名", lastToast());
        Thread.sleep(2100); // too late for a second press (the screen reads the wall clock)
        // Over 2 s have passed, so this press counts as a first one again; only the immediate
        // press after it leaves.
        activity.onBackPressed();
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void reconnectingReloadsServerConfig() {
        // networkAvailable is static, so it starts from a known value.
        BaseActivity.networkAvailable = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        boolean registered = false;
        // Looks for a NetWorkStateReceiver registered for the connectivity action.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof NetWorkStateReceiver && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(registered);
        settle();

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Cleared so the reload can be seen.
        AppConfig.wxAppId = null;
        // The down broadcast only flips networkAvailable; the up broadcast also reloads config,
        // after which wxAppId equals the server's.
        setConnected(cm, false);
        assertFalse(BaseActivity.networkAvailable);
        setConnected(cm, true);
        assertTrue(BaseActivity.networkAvailable);
        waitFor(() -> AppConfig.wxAppId != null);
        assertEquals(stub.StubServer.WX_APP_ID, AppConfig.wxAppId);

        // Destroy must unregister the receiver.
        controller.destroy();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.broadcastReceiver instanceof NetWorkStateReceiver);
        }
    }

    /** One Wi-Fi network, connected or not, then the system's connectivity broadcast. */
    private static void setConnected(ConnectivityManager cm, boolean connected) {
        // An available Wi-Fi NetworkInfo in the given state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI"); // as Android names it
        // Replaces any network from an earlier call; the active network info is null when
        // disconnected.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), info);
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        // Sends the broadcast the receiver listens for, then idles so it runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /** MainActivity after the privacy consent, on the 我的 tab, with its start-up requests answered. */
    static ActivityController<MainActivity> startOnMine() {
        // Stored consent keeps the dialog from blocking the tab.
        UserPrefs.editor.putString("privacy", "true").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_my).performClick();
        // Waits for the start-up requests, so the tab shows settled data.
        settle();
        return main;
    }

    /** A finger drag across the view from one fraction of its width to another. */
    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Drags along the vertical middle.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        // Ten evenly spaced moves at 10 ms steps; e.g. from 0.2 to 0.8 each step moves 0.06 of the
        // width.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, view.getWidth() * (from + (to - from) * i / 10), y, 0));
        }
        // Up at 110 ms, after the last move at 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static android.os.Looper getMainLooper() {
        return android.os.Looper.getMainLooper();
    }
}
