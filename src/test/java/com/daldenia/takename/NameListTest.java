/*
 * Checks NameListActivity, which shows a NamingEntity in a 八字 tab and a names tab, and its
 * share-as-picture path. names posts the same form fields the 趣名 form sends and waits for
 * NameListParser's result, and open starts the activity with that entity in its intent. share
 * registers Gallery as the MediaStore provider and a share target for ACTION_SEND, clicks the
 * given button and decodes the file the picture was written to. NameDetailTest reuses share as
 * well.
 */
package com.daldenia.takename;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import app.net.callback.BaseCallback;
import app.net.callback.HttpClientWrapper;
import app.net.response.NameListParser;
import common.app.util.AppUtils;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.entity.NamingEntity;
import com.daldenia.takename.entity.UserName;
import com.daldenia.takename.ui.NameListActivity;
import com.daldenia.takename.ui.VipActivity;
import com.nlf.calendar.EightChar;
import com.nlf.calendar.Solar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Results: 八字 tab, names tab with the VIP gate, share as a picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameListTest extends AppTest {

    /** Asks get-name as the 趣名 form does and returns what NameListParser hands on. */
    public static NamingEntity names(String surname, String sex, String type, String birthday) {
        UserName user = new UserName();
        user.xing = surname;
        NamingEntity[] out = {null};
        HttpClientWrapper.getInstance().postString("https://naming.example/api/qm/get-name", AppUtils.newFormBuilder()
                .add("first_name", surname).add("sex", sex).add("name_type", type).add("birthday", birthday).build(),
                new NameListParser(user, new BaseCallback() {
                    public void onSuccess(Object result) {
                        out[0] = (NamingEntity) result;
                    }
                }));
        // Blocks until onSuccess hands over the parsed entity; only onSuccess is overridden here.
        waitFor(() -> out[0] != null);
        return out[0];
    }

    public static NameListActivity open(NamingEntity naming) {
        return Robolectric.buildActivity(NameListActivity.class, new Intent().putExtra("NamingEntity", naming)).setup().get();
    }

    /** The phone's gallery (MediaStore), which this host lacks: keeps the picture written to it. */
    public static class Gallery extends ContentProvider {
        File file;

        public boolean onCreate() { return true; }
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        public String getType(Uri uri) { return "image/jpeg"; }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open points at the same cache file name, so the last picture written is the
            // one decoded.
            file = new File(getContext().getCacheDir(), "shared.jpg");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** A gallery that refuses the picture, as without the storage permission. */
    public static class FullGallery extends Gallery {
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Failing the open makes writing the picture fail; the last test expects no chooser
            // after that.
            throw new FileNotFoundException(uri.toString());
        }
    }

    /** Taps a share button with a WeChat share target installed; returns the picture put in the gallery. */
    public static Bitmap share(Activity activity, View button) {
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new android.content.pm.ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), weChat);
        button.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/* com.tencent.mm", send.getType() + " " + send.getComponent().getPackageName());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return BitmapFactory.decodeFile(gallery.file.getPath());
    }

    @Test
    public void baZiTabAndFirstTenNamesWithoutVip() {
        login("13800000003");
        NamingEntity naming = names("林", "1", "2", "2024-02-29 08:00:00");
        NameListActivity activity = open(naming);
        // The expected pillars come from the calendar library for the same moment, so the test
        // checks the layout rather than the library's arithmetic.
        EightChar ec = Solar.fromYmdHms(2024, 2, 29, 8, 0, 0).getLunar().getEightChar();
        String rows = texts(activity.zlFragment.baZiRecycler);
        assertEquals(8, activity.zlFragment.baZiRecycler.getChildCount());
        assertTrue(rows, rows.startsWith("年柱\n月柱\n日柱\n时柱\n天干\n" + String.join("\n", ec.getYearGan(), ec.getMonthGan(),
                ec.getDayGan(), ec.getTimeGan(), "地支", ec.getYearZhi())) && rows.contains("星运\n" + ec.getYearDiShi() + "\n"));
        String info = texts(activity.zlFragment.getView());
        assertTrue(info, info.startsWith("基本信息\n性别：男      生肖：龙\n公历生日：2024年2月29日 8时\n农历生日：甲辰年正月二十 辰时\n八字排盘\n年柱"));
        assertTrue(info, info.contains("\n" + naming.baZiType + "\n八字：" + ec + "；") && info.contains("\n起名建议\n八字五行中"));

        activity.findViewById(R.id.fl_name_list_jm).performClick();
        waitFor(() -> activity.viewPager.getCurrentItem() == 1);
        // Without VIP only the first ten names show, in their returned order; the button opens
        // VipActivity and leaves the list unchanged.
        List<NameEntity> first = new ArrayList<>(naming.nameEntities.subList(0, 10));
        assertEquals(first, activity.jmFragment.nameList);
        String[] py = naming.nameEntities.get(0).pingYin.split(" ");
        assertTrue(texts(activity.jmFragment.nameRecycler).startsWith(py[0] + "\n林\n" + py[1] + "\n"));
        assertEquals("充值会员，获取更多好名", activity.jmFragment.nextText.getText().toString());
        activity.jmFragment.nextButton.performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(first, activity.jmFragment.nameList);
    }

    @Test
    public void vipGetsFullRandomBatches() {
        login("13800000004");
        becomeVip();
        NameListActivity activity = open(names("王", "2", "2", "2023-06-01 12:00:00"));
        activity.findViewById(R.id.fl_name_list_jm).performClick();
        assertEquals("换一批", activity.jmFragment.nextText.getText().toString());
        // A seeded Random makes the five batches repeatable; each batch must hold ten distinct
        // names and differ from the one before it.
        activity.jmFragment.random = new Random(7);
        List<NameEntity> before = new ArrayList<>(activity.jmFragment.nameList);
        for (int i = 0; i < 5; i++) {
            activity.jmFragment.nextButton.performClick();
            assertEquals(10, new HashSet<>(activity.jmFragment.nameList).size());
            // The arguments are evaluated left to right, so the old batch is compared with the new
            // one, which then becomes before for the next loop.
            assertNotEquals(before, before = new ArrayList<>(activity.jmFragment.nameList));
        }
    }

    @Test
    public void shareDrawsTheNameList() {
        login("13800000005");
        NameListActivity activity = open(names("林", "1", "1", "2020-10-01 23:00:00"));
        activity.findViewById(R.id.fl_name_list_jm).performClick();
        waitFor(() -> activity.jmFragment.nameRecycler.getChildCount() > 0);
        Bitmap picture = share(activity, activity.ivTitleRight);
        int rowHeight = activity.jmFragment.nameRecycler.getChildAt(0).getHeight();
        assertEquals(activity.jmFragment.nameRecycler.getWidth(), picture.getWidth());
        // The picture stacks the ten rows, so its height is ten row heights, e.g. 1200 for
        // 120-pixel rows.
        assertEquals(10 * rowHeight, picture.getHeight());
        int[] px = new int[picture.getWidth() * rowHeight];
        for (int i = 0; i < 10; i++) { // every row is drawn: dark text in each band
            // Reads one row-high band at a time; a red channel under 128 marks dark text, so a
            // blank band fails with its row number.
            picture.getPixels(px, 0, picture.getWidth(), 0, i * rowHeight, picture.getWidth(), rowHeight);
            assertTrue("row " + i, Arrays.stream(px).anyMatch(p -> Color.red(p) < 128));
        }

        // rebuilt as after a rotation, the list still shares; a gallery that refuses the picture shares nothing
        NameListActivity rebuilt = Robolectric.buildActivity(NameListActivity.class, activity.getIntent()).setup().recreate().get();
        share(rebuilt, rebuilt.ivTitleRight);
        // Replacing the provider with FullGallery makes the picture write fail, after which the
        // click must start no chooser.
        Robolectric.setupContentProvider(FullGallery.class, MediaStore.AUTHORITY);
        rebuilt.ivTitleRight.performClick();
        assertNull(shadowOf(rebuilt).getNextStartedActivity());
    }
}
