/*
 * Exercises the 趣名 form on MainActivity's first page under Robolectric. startMain confirms
 * privacy, clears AppUtils.collectedNames, builds MainActivity and idles the looper so that the
 * fragments are attached. pick and pickDate drive the TimeDialog's wheels with synthetic touches,
 * and other tests reuse them. The tests fill the form and press next, then check the
 * NameListActivity that is started, the input restored on a fresh activity, the offline path and
 * the input checks.
 */
package com.daldenia.takename;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.LoginDialog;
import app.dialog.TimeDialog;
import app.ui.fragment.NameFormFragment;
import app.util.UserPrefs;
import common.app.util.AppUtils;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.entity.NamingEntity;
import com.daldenia.takename.ui.MainActivity;
import com.daldenia.takename.ui.NameListActivity;
import com.daldenia.takename.widget.TimeLayoutPicker;
import com.daldenia.takename.widget.WheelTime;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 趣名: the form on MainActivity's first page, from input to the result list. */
public class NameFormTest extends AppTest {

    public static MainActivity startMain() {
        UserPrefs.editor.putString("privacy", "true").commit();
        // Reset so that a collection list from an earlier test does not carry into this activity.
        AppUtils.collectedNames = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Drags a wheel until item sits in the middle and lets it snap, as a finger would. */
    public static void pick(WheelTime wheel, String item) {
        // Dragging the finger down by one itemHeight moves the wheel back by one item, so the
        // target y is 300 plus the index gap times itemHeight; e.g. current 5, target 3 and
        // itemHeight 40 give y 380.
        float y = 300 + (wheel.getCurrentPosition() - wheel.dataList.indexOf(item)) * wheel.itemHeight;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, y, 0));
        // The release comes a full second after the move, so it carries little speed and the wheel
        // snaps to the nearest item instead of flinging past it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 50, y, 0));
        // 600 ms lets the snap finish before the selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(item, wheel.getSelect());
    }

    public static void pickDate(TimeLayoutPicker picker, String y, String m, String d, String hour) {
        pick(picker.yearWheel, y);
        pick(picker.monthWheel, m);
        pick(picker.dayWheel, d);
        pick(picker.timeWheel, hour);
    }

    @Test
    public void formFetchesNamesOpensTheListAndIsRestored() {
        login("13800000002");
        MainActivity activity = startMain();
        NameFormFragment form = (NameFormFragment) activity.fragments.get(0);
        form.femaleView.performClick();
        form.singleView.performClick();
        form.surnameEdit.setText("林");
        form.birthdayView.performClick();
        TimeDialog dialog = (TimeDialog) ShadowDialog.getLatestDialog();
        // February 29 exists on the wheel because 2024 is a leap year; the form shows "8点", while
        // houTaiTime, checked at the end, holds 08:00:00.
        pickDate(dialog.timePicker, "2024", "02", "29", "8点");
        dialog.okView.performClick();
        assertEquals("2024-02-29 8点", form.birthdayView.getText().toString());

        activity.findViewById(R.id.tv_one_next).performClick();
        Intent[] started = {null};
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(NameListActivity.class.getName(), started[0].getComponent().getClassName());
        NamingEntity naming = (NamingEntity) started[0].getSerializableExtra("NamingEntity");
        assertEquals("女 龙 2024年2月29日 8时", String.join(" ", naming.sex, naming.chineseZodiac, naming.gongLi));
        // The single given-name length chosen above gives names of 林 plus one character, and each
        // name must carry a chart id.
        for (NameEntity name : naming.nameEntities) assertTrue(name.name, name.name.matches("林.") && !name.bazi_id.isEmpty());

        // A second activity shows the same sex, length, surname and time, so the form's input
        // outlives the activity that took it.
        NameFormFragment again = (NameFormFragment) startMain().fragments.get(0);
        assertTrue(again.femaleView.isSelected() && !again.maleView.isSelected());
        assertTrue(again.singleView.isSelected() && !again.doubleView.isSelected());
        assertEquals("林 2024-02-29 8点 2024-02-29 08:00:00", String.join(" ", again.surnameEdit.getText(),
                again.birthdayView.getText(), again.timeEntity.houTaiTime));
    }

    @Test
    public void offlineFormShowsTheNetworkToastAndHidesTheOverlay() {
        login("13800000003");
        MainActivity activity = startMain();
        NameFormFragment form = (NameFormFragment) activity.fragments.get(0);
        form.surnameEdit.setText("王");
        form.birthdayView.performClick();
        ((TimeDialog) ShadowDialog.getLatestDialog()).okView.performClick();
        // With no active network the click toasts, hides the overlay and starts nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tv_one_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络异常,请检查网络设置", lastToast());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formChecksInputAndAsksForLogin() {
        NameFormFragment form = (NameFormFragment) startMain().fragments.get(0);
        View next = form.getView().findViewById(R.id.tv_one_next);
        assertTrue(form.maleView.isSelected() && form.doubleView.isSelected());
        // The surname field drops non-Chinese input with a toast and keeps at most two characters,
        // e.g. 欧阳修 becomes 欧阳.
        form.surnameEdit.setText("li");
        assertEquals("", form.surnameEdit.getText().toString());
        assertEquals("只能输入中文汉字", lastToast());
        form.surnameEdit.setText("欧阳修");
        assertEquals("欧阳", form.surnameEdit.getText().toString());
        // A single space gets past the input filter but still counts as no surname when next is
        // pressed.
        form.surnameEdit.setText(" ");
        next.performClick();
        assertEquals("请输入姓氏", lastToast());
        form.surnameEdit.setText("欧阳");
        next.performClick();
        assertEquals("请设置时间", lastToast());

        // Confirming the dialog without picking anything is enough to pass the time check, so the
        // login gate is reached.
        form.birthdayView.performClick();
        ((TimeDialog) ShadowDialog.getLatestDialog()).okView.performClick();
        next.performClick();
        assertEquals("未登录，请先登录", lastToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(form.getActivity()).getNextStartedActivity());
    }
}
