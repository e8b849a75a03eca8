/*
 * Copies a download stream into an output stream and reports progress and completion on the main
 * thread through the update dialog reached via UpdateFailureCallback. Each 2048-byte chunk posts a
 * percentage to the dialog's button and progress bar when the total length is known. After the
 * copy, the file path is stored on the dialog and installation starts. An IOException during
 * reading or writing reports onCopyFailed instead, and the finally block closes both streams.
 */
package app.net.callback;

import android.os.Handler;

import app.dialog.UpdateDialog;
import app.dialog.UpdateFailureCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Instances must be UpdateFailureCallback, because the posted UI updates cast
 * this to that type and throw otherwise.
 */
public abstract class DownloadCallback<T extends OutputStream> {
    /**
     * This is the wrapper's main-looper handler, so UI work posted from the download thread runs
     * on the main thread.
     */
    public static Handler mainHandler = HttpClientWrapper.mainHandler;

    public abstract void onCopyFailed();

    public void copyWithProgress(T ous, InputStream ins, long totalLength, String filePath) {
        try {
            byte[] bytes = new byte[2048];
            int bytesRead;
            long sumLength = 0;
            while ((bytesRead = ins.read(bytes)) != -1) {
                ous.write(bytes, 0, bytesRead);
                // A non-positive length, such as -1 when no Content-Length is known, skips
                // progress updates, but the copy continues.
                if (totalLength > 0) {
                    sumLength += bytesRead;
                    // Example: 512000 of 1024000 bytes gives 0.5 * 100 = 50; the float math avoids
                    // integer division, which would stay 0 until the last byte.
                    int percent = (int) ((sumLength * 1.0f / totalLength) * 100);
                    // One runnable is posted per chunk read, each carrying the percent computed
                    // for that chunk.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 在更新弹窗上显示下载进度
                            UpdateFailureCallback callback =
                                    (UpdateFailureCallback) DownloadCallback.this;
                            callback.clickListener.dialog.okButton.setText("正在更新" + percent + "%");
                            callback.clickListener.dialog.progressBar.setProgress(percent);
                        }
                    });
                }
            }
            // This is reached only when the whole stream copied without an IOException. The file
            // is closed before the install step is posted.
            ous.close();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 下载完成，记录安装包路径并开始安装
                    UpdateFailureCallback callback =
                            (UpdateFailureCallback) DownloadCallback.this;
                    callback.clickListener.dialog.okButton.setText("安装应用");
                    UpdateDialog dialog = callback.clickListener.dialog;
                    // apkPath is set before installApk so the dialog keeps the path of the
                    // finished file.
                    dialog.apkPath = filePath;
                    dialog.installApk(filePath);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // onCopyFailed runs on the download thread, not through the main handler, so
            // implementations that touch views must switch threads themselves.
            onCopyFailed();
        } finally {
            // On success the output was already closed, and any IOException from flushing or
            // closing it again is swallowed here.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException ignored) {
                }
            }
            if (ous != null) {
                try {
                    ous.flush();
                    ous.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
