/*
 * File helpers for sharing and saving downloads. getFileUri turns a File into a Uri that other
 * apps can open, and getExternalStoragePath gives the external storage root with a trailing
 * separator. writeToDownloads picks a destination for a downloaded stream: a MediaStore Downloads
 * entry from Q onward, or a file under dirPath before that. It hands the stream, the expected size
 * and the destination string to the callback's copyWithProgress. Every path that cannot reach a
 * destination reports through onCopyFailed when a callback is given.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.net.callback.DownloadCallback;

import com.daldenia.takename.entrance.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Read once at class load from MyApplication.instance; writeToDownloads uses it for its
     * content resolver.
     */
    public static Context appContext = MyApplication.instance;

    public static Uri getFileUri(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(MyApplication.instance,
                        MyApplication.instance.getApplicationInfo().processName + ".fileprovider", file);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure yields an empty Uri rather than null.
        return Uri.parse("");
    }

    public static String getExternalStoragePath() {
        String pre = "";
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!sdCardExist) {
            ToastUtil.showToast("手机内存不可用!");
        } else {
            // The prefix ends with a separator so callers can append a name directly; when storage
            // is not mounted the result is the empty string and a toast is shown.
            pre = Environment.getExternalStorageDirectory() + File.separator;
        }
        return pre;
    }

    public static void writeToDownloads(String dirPath, String fileName, long fileSize,
                                        InputStream fileReader, DownloadCallback callback) {
        // From Q the file goes into the public Downloads collection with an APK MIME type, and
        // dirPath is not used in this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = appContext.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.android.package-archive");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            // If the insert yields no Uri, the copy fails.
            if (uri != null) {
                if (callback != null) {
                    try {
                        OutputStream out = appContext.getContentResolver().openOutputStream(uri);
                        // The callback performs the copy and receives the content Uri string as
                        // the file's location.
                        callback.copyWithProgress(out, fileReader, fileSize, uri.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onCopyFailed();
                    }
                }
            } else if (callback != null) {
                callback.onCopyFailed();
            }
        } else {
            File dir = new File(dirPath);
            String path = "";
            // mkdirs also returns false when the directory already exists; createNewFile then
            // returns false without throwing, so path is still set, and it stays empty only if
            // createNewFile throws.
            if (!dir.mkdirs()) {
                try {
                    dir.createNewFile();
                    path = dir.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                path = dir.getAbsolutePath();
            }
            // An empty path means no usable directory was found, so no copy is attempted.
            if (path.equals("")) {
                ToastUtil.showToast("下载文件失败,路径不存在");
                if (callback != null) {
                    callback.onCopyFailed();
                }
            } else {
                try {
                    File desFile = new File(path, fileName);
                    if (callback != null) {
                        // Opening the FileOutputStream can throw inside the try, and that case is
                        // reported as a failed copy.
                        callback.copyWithProgress(new FileOutputStream(desFile), fileReader, fileSize,
                                desFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onCopyFailed();
                    }
                }
            }
        }
    }
}
