/*
 * Exercises the check-update flow from the Mine tab. MineFragment asks StubServer for the latest
 * version and requests storage permission when needed. It then shows UpdateDialog, saves the
 * downloaded APK to Downloads through the content resolver, and starts an install intent.
 * StubServer's static latestVersion and forceUpdate choose the reply, and the @After method resets
 * them so one test's setting never reaches the next. checkUpdate taps the row and waits for
 * updateInfo, and returns a permission request only if the tap made a new one. The last test feeds
 * raw replies straight to UpdateParser.
 */
package com.daldenia.takename;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import app.dialog.UpdateDialog;
import app.net.callback.BaseCallback;
import app.net.response.UpdateParser;
import app.ui.fragment.MineFragment;
import app.util.FileUtil;
import app.util.UserPrefs;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.UpdateApp;
import com.daldenia.takename.ui.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import stub.StubServer;

/** Check update: version check, storage permission, update dialog, download, install intent. */
public class UpdateTest extends AppTest {
    static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    MainActivity main;
    MineFragment mine;

    @After
    public void currentVersion() {
        // With 1.0.0 the server reports no newer version, which is the case the second test
        // expects first.
        StubServer.latestVersion = "1.0.0";
        StubServer.forceUpdate = false;
    }

    void openMine() {
        UserPrefs.editor.putString("privacy", "true").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my).performClick();
        // Index 2 is the Mine fragment, filled once the tab is tapped.
        mine = (MineFragment) main.fragments.get(2);
    }

    /** Taps 检查更新 and waits for the version reply; returns the permission request it made, if any. */
    ShadowActivity.PermissionsRequest checkUpdate() {
        ShadowActivity.PermissionsRequest before = shadowOf(main).getLastRequestedPermission();
        // Clearing updateInfo makes waitFor wait for this tap's reply, not an earlier one.
        mine.updateInfo = null;
        mine.rootView.findViewById(R.id.fl_myGx).performClick();
        waitFor(() -> mine.updateInfo != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The shadow keeps only the last request, so getting the same object back means the tap
        // asked for nothing.
        return request == before ? null : request;
    }

    @Test
    public void forcedUpdateAsksForStorageAndInstallSourcesThenDownloadsAndInstalls() throws Exception {
        StubServer.latestVersion = "1.0.1";
        StubServer.forceUpdate = true;
        openMine();
        ShadowActivity.PermissionsRequest request = checkUpdate();
        assertEquals(10001, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // -1 is PERMISSION_DENIED, and 0 in the next call is PERMISSION_GRANTED.
        main.onRequestPermissionsResult(10001, STORAGE, new int[]{-1}); // refused: nothing to show but the hint
        assertEquals("请去权限管理开通权限，才能更好的使用此功能", lastToast());
        UpdateDialog dialog = mine.updateDialog;
        assertFalse(dialog.isShowing());

        // The second check asks again, and granting the permission opens the dialog.
        main.onRequestPermissionsResult(checkUpdate().requestCode, STORAGE, new int[]{0});
        assertTrue(dialog.isShowing());
        assertEquals("版本 1.0.1（必须更新）：修复已知问题，提升稳定性。", dialog.descView.getText().toString());
        // A forced update can't be dismissed by touching outside, unlike the optional one below.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        // installing from this app is not allowed yet: the app sends the user to that setting (202)
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        // Earlier started activities were drained above, so the next one read is the
        // unknown-sources settings screen opened from the alert's positive button, with request
        // code 202.
        dialog.okButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES + " 202", settings.intent.getAction() + " " + settings.requestCode);
        // The test grants install permission, dismisses the dialog and returns RESULT_OK. The
        // dialog showing again proves that the result handler reopens it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        dialog.dismiss();
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(dialog.isShowing());

        // the host has no MediaStore: the test keeps what the app writes into Downloads
        ContentResolver resolver = FileUtil.appContext.getContentResolver();
        // The insert id is fixed so the Uri the app writes to matches the one whose output stream
        // is registered below.
        shadowOf(resolver).setNextDatabaseIdForInserts(0);
        Uri saved = Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(saved, file);
        dialog.okButton.performClick();
        // apkPath is set once the download is done, and the button then reads 安装应用 with progress
        // at 100.
        waitFor(() -> dialog.apkPath != null);
        assertEquals("安装应用 100", dialog.okButton.getText() + " " + dialog.progressBar.getProgress());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + saved + " application/vnd.android.package-archive",
                install.getAction() + " " + install.getData() + " " + install.getType());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
        // The last insert names the file after the new version.
        assertEquals("qiming-1.0.1.apk", inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The saved bytes form a real zip whose manifest carries the new version name.
        ZipInputStream apk = new ZipInputStream(new ByteArrayInputStream(file.toByteArray()));
        assertEquals("AndroidManifest.xml", apk.getNextEntry().getName());
        assertTrue(new String(apk.readAllBytes(), StandardCharsets.UTF_8).contains("versionName=\"1.0.1\""));
    }

    @Test
    public void currentVersionSaysSoAndAnOptionalUpdateShowsAtOnce() {
        // Storage is granted up front, so neither check makes a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        openMine();
        assertNull(checkUpdate());
        assertEquals("已是最新版本", lastToast());
        assertFalse(mine.updateDialog.isShowing());

        StubServer.latestVersion = "1.0.1";
        // An optional update opens the dialog at once, and touching outside can dismiss it.
        assertNull(checkUpdate());
        assertTrue(mine.updateDialog.isShowing());
        assertTrue(shadowOf(mine.updateDialog).isCancelableOnTouchOutside());
    }

    @Test
    public void updateParserReadsNewerVersionAndForcingAndReportsBrokenReplies() {
        List<String> seen = new ArrayList<>();
        // Records isUpdate and state with url and value on success, or the code and message on
        // failure.
        UpdateParser parser = new UpdateParser(new BaseCallback() {
            @Override
            public void onSuccess(Object result) {
                UpdateApp app = (UpdateApp) result;
                seen.add(app.isUpdate + app.state + " " + app.url + " " + app.value);
            }

            @Override
            public void onError(String code, String msg) {
                seen.add(code + " " + msg);
            }
        });
        parser.handleResponse("{\"code\":\"200\",\"data\":{\"newversion\":\"1.0.1\",\"status\":\"1\",\"downloadurl\":\"u\",\"content\":\"c\"}}", false);
        parser.handleResponse("{\"code\":\"200\",\"data\":{\"newversion\":\"1.0.0\",\"status\":\"0\",\"downloadurl\":\"u\",\"content\":\"c\"}}", false);
        parser.handleResponse("{\"code\":\"200\",\"data\":\"\"}", false);
        parser.handleResponse("{\"code\":\"500\",\"message\":\"服务器繁忙\",\"data\":\"\"}", false);
        String app = RuntimeEnvironment.getApplication().getPackageName(); // versions compare part by part as numbers
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionName = "1.10.0";
        parser.handleResponse("{\"code\":\"200\",\"data\":{\"newversion\":\"1.9.0\",\"status\":\"0\",\"downloadurl\":\"u\",\"content\":\"c\"}}", false);
        // A newer forced version gives "22" and an equal one gives "11". Empty data fails with
        // code 4, and a server 500 passes through its code and message. With 1.10.0 installed,
        // 1.9.0 counts as older and gives "11", whereas a plain string comparison would rank 1.9
        // above 1.10.
        assertEquals(List.of("22 u c", "11 u c", "4 数据有误，解析失败", "500 服务器繁忙", "11 u c"), seen);
    }
}
