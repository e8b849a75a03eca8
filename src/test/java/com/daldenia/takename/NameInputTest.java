/*
 * Walks through the 解名 form on MainActivity's second page. It checks the three input checks in
 * order (surname, name, time), the login dialog shown to a logged-out user, and the
 * NameDetailActivity intent started once logged in. It reuses NameFormTest's startMain and
 * pickDate, and ends by building a fresh activity to show that the input is kept.
 */
package com.daldenia.takename;

import static com.daldenia.takename.NameFormTest.pickDate;
import static com.daldenia.takename.NameFormTest.startMain;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.dialog.LoginDialog;
import app.dialog.TimeDialog;
import app.ui.fragment.NameInputFragment;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.ui.MainActivity;
import com.daldenia.takename.ui.NameDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 解名: the form on MainActivity's second page, its checks, the login gate, the reading it opens. */
public class NameInputTest extends AppTest {

    @Test
    public void formChecksAsksForLoginThenOpensTheReading() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.ll_jieName).performClick();
        // The tab click changes pages through the ViewPager, so the test waits until item 1 is
        // current before reading its fragment.
        waitFor(() -> activity.viewPager.getCurrentItem() == 1);
        NameInputFragment form = (NameInputFragment) activity.fragments.get(1);
        View next = form.getView().findViewById(R.id.tv_two_next);
        next.performClick();
        assertEquals("请输入姓氏", lastToast());
        form.lastNameInput.setText("王");
        next.performClick();
        assertEquals("请输入名字", lastToast());
        form.firstNameInput.setText("明");
        next.performClick();
        assertEquals("请设置时间", lastToast());

        form.femaleView.performClick();
        form.timeView.performClick();
        TimeDialog dialog = (TimeDialog) ShadowDialog.getLatestDialog();
        pickDate(dialog.timePicker, "1990", "06", "15", "12点");
        dialog.okView.performClick();
        next.performClick();
        assertEquals("未登录，请先登录", lastToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        login("13800000010");
        // After login the same click starts the reading at once: lastNameInput's text arrives as
        // firstName and firstNameInput's as lastName, sex is 2 for 女, and the time becomes
        // 12:00:00 with type 2.
        next.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NameDetailActivity.class.getName(), intent.getComponent().getClassName());
        NameEntity name = (NameEntity) intent.getSerializableExtra("name");
        assertEquals("王 明 王明 2 1990-06-15 12:00:00 2", String.join(" ", name.firstName, name.lastName, name.name, name.sex,
                name.time, "" + intent.getIntExtra("type", 0)));

        NameInputFragment again = (NameInputFragment) startMain().fragments.get(1);
        assertTrue(again.femaleView.isSelected() && !again.maleView.isSelected());
        assertEquals("王 明 1990-06-15 12点", String.join(" ", again.lastNameInput.getText(), again.firstNameInput.getText(), again.timeView.getText()));
    }
}
