/*
 * Opens NameDetailActivity from an Intent carrying a NameEntity and a type, and checks the reading
 * it binds. detail builds the activity and returns once its loading view is gone. The tests use it
 * for a name picked from CollectTest's names tab (type 1) and for one filled in as the 解名 form
 * does (type 2). Graphics run natively so that the shared picture has real dimensions.
 */
package com.daldenia.takename;

import static com.daldenia.takename.CollectTest.name;
import static com.daldenia.takename.CollectTest.namesTab;
import static com.daldenia.takename.CollectTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.ui.NameDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The reading of a name, for a listed name (type 1) and for the 解名 form's input (type 2). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameDetailTest extends AppTest {

    static NameDetailActivity detail(Intent intent) {
        NameDetailActivity activity = Robolectric.buildActivity(NameDetailActivity.class, intent).setup().get();
        // GONE marks the end of loading whether or not anything was bound, so the type-1 case with
        // another user's chart also returns here.
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listedNameOpensItsReadingAndSharesIt() {
        login("13800000008");
        RecyclerView list = namesTab("2022-05-05 10:00:00");
        NameEntity name = name(list, 2);
        row(list, 2).findViewById(R.id.ll_name_list_item_right).performClick();
        // The row's context is the activity hosting the list, so that activity's shadow holds the
        // intent the click started.
        Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        NameDetailActivity activity = detail(intent);
        assertEquals("详情", activity.titleView.getText().toString());
        // The name view ends with the character at index 2 of name and, in brackets, the element
        // at index 2 of wuXing.
        assertTrue(texts(activity.nameView).endsWith("\n" + name.name.charAt(2) + "\n(" + name.wuXing.charAt(2) + ")\n"));
        assertTrue(activity.birthdayDescView.getText().toString().startsWith(
                "性别：男      生肖：虎\n公历生日：2022年5月5日 10时\n农历生日：壬寅年四月初五 巳时\n喜用神："));
        assertEquals(10, activity.wuGeView.getChildCount());

        Bitmap picture = NameListTest.share(activity, activity.backImage);
        // The picture is as wide as the scroll view and as tall as its content child, so it holds
        // the whole reading, not only the part on screen.
        assertEquals(activity.scrollView.getWidth() + "x" + activity.scrollView.getChildAt(0).getHeight(), picture.getWidth() + "x" + picture.getHeight());

        name.bazi_id = "1"; // a chart that is not this user's: the loading ends, nothing is bound
        assertNull(detail(new Intent().putExtra("name", name).putExtra("type", 1)).detailEntity);
    }

    @Test
    public void formInputShowsNumbersElementsAndZodiac() {
        login("13800000009");
        NameEntity name = new NameEntity(); // as the 解名 form fills it
        name.firstName = "王";
        name.lastName = "明";
        name.name = "王明";
        name.sex = "1";
        name.time = "1990-06-15 12:00:00";
        NameDetailActivity a = detail(new Intent().putExtra("name", name).putExtra("type", 2));
        assertEquals("wáng\n王\n(土)\nmíng\n明\n(火)\n", texts(a.nameView));
        name.pingYin = "wáng míng";
        // With wuXing holding only one element, the second character's cell drops its bracketed
        // line instead of failing, as the next assertion shows.
        name.wuXing = "土"; // elements that fall short leave the character's cell without one
        a.nameView.bindName(name, true);
        assertEquals("wáng\n王\n(土)\nmíng\n明\n", texts(a.nameView));
        assertEquals("综合评价：平", a.nameTypeView.getText().toString());
        assertEquals("性别：男      生肖：马\n公历生日：1990年6月15日 12时\n农历生日：庚午年五月廿三 午时\n喜用神：土\n忌用神：火",
                a.birthdayDescView.getText().toString());
        assertEquals("明（míng）\n五行属火，8画。字义：光明，聪慧明理。", a.ziXingDescView.getText().toString());
        assertEquals("平 土 木 水", String.join(" ", a.sanCaiTypeView.getText(), a.sanCaiTian.getText(), a.sanCaiRen.getText(), a.sanCaiDi.getText()));
        assertTrue(a.sanCaiDescView.getText().toString().startsWith("三才配置：土木水，平。\n成功运：人格木与天格土：木克土"));
        assertEquals("5 12 9 2 12", String.join(" ", a.wuGeTian.getText(), a.wuGeRen.getText(), a.wuGeDi.getText(),
                a.wuGeWai.getText(), a.wuGeZong.getText()));
        assertEquals("土 木 水 木 木", String.join(" ", a.wuGeTianView.getText(), a.wuGeRenView.getText(), a.wuGeDiView.getText(),
                a.wuGeWaiView.getText(), a.wuGeZongView.getText()));
        String wuGe = texts(a.wuGeView);
        assertTrue(wuGe, wuGe.startsWith("天格（祖传）  笔画：5  吉\n天格数理5，五行属土，为吉数。"));
        // The 总格 line carries 12 strokes and 凶, matching the 总 value of 12 and its element 木
        // asserted above.
        assertTrue(wuGe, wuGe.contains("  笔画：12  凶\n总格数理12，五行属木，为凶数。"));
        assertEquals("马", a.zodiacText.getText().toString());
        assertTrue(a.zodiacDescView.getText().toString().matches("喜：\n属马的人与.*\n忌：\n属马的人与鼠相冲.*"));
    }
}
