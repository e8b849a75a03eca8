/*
 * Streams an installer package from an OkHttp response into a file in the given directory and
 * hands progress and failure reporting to a DownloadCallback. A transport error or a non-2xx
 * status reports failure through onCopyFailed. Otherwise the write goes to
 * FileUtil.writeToDownloads with the body's declared length.
 */
package app.net.callback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.util.FileUtil;

import java.io.IOException;

public class ApkDownloadCallback implements Callback {
    public final DownloadCallback progressCallback;
    public final String downloadDir;
    public final String apkUrl;
    public final HttpClientWrapper owner;
    public ApkDownloadCallback(HttpClientWrapper owner, DownloadCallback progressCallback, String downloadDir, String apkUrl) {
        this.owner = owner;
        this.progressCallback = progressCallback;
        this.downloadDir = downloadDir;
        this.apkUrl = apkUrl;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (this.progressCallback != null) {
            this.progressCallback.onCopyFailed();
        }
    }

    // 以下载地址最后一段加 .apk 作为文件名保存安装包
    @Override
    public void onResponse(Call call, Response response) {
        // An error status is a failed download, not a package.
        if (!response.isSuccessful()) {
            // A null exception is passed here; onFailure ignores it and only signals onCopyFailed
            // when a progress callback is present.
            onFailure(call, null);
            return;
        }
        // Example: an apkUrl ending in "/files/app-release" saves as "app-release.apk", and a URL
        // with no slash uses the whole URL as the name.
        FileUtil.writeToDownloads(this.downloadDir, new StringBuilder().append(this.apkUrl.substring(this.apkUrl.lastIndexOf("/") + 1)).append(".apk").toString(), response.body().contentLength(), response.body().byteStream(), this.progressCallback);
    }
}
