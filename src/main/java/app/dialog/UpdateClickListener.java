/*
 * Handles the update dialog's confirm button in three stages. Without permission to install
 * unknown apps, it shows a prompt whose button is handled by UnknownSourceDialogListener. If the
 * dialog already has an apkPath, it installs that file. Otherwise it queues an asynchronous OkHttp
 * download of apkUrl into InstallUtil's download directory, with failures routed to
 * UpdateFailureCallback, which points back at this listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import app.net.callback.ApkDownloadCallback;
import app.net.callback.HttpClientWrapper;
import app.util.InstallUtil;
import app.util.UnknownSourceDialogListener;

import okhttp3.Call;
import okhttp3.Request;

public class UpdateClickListener implements View.OnClickListener {

    public final UpdateDialog dialog;

    public UpdateClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the dialog to have been built with an Activity context.
        if (!InstallUtil.canRequestInstall((Activity) dialog.context)) {
            new AlertDialog.Builder((Activity) dialog.context).setTitle("提示").setMessage("安装应用需要打开未知来源权限，请去设置中开启权限").setPositiveButton("确定", new UnknownSourceDialogListener((Activity) dialog.context)).show().setCanceledOnTouchOutside(false);
            return;
        }
        // A non-empty apkPath is installed directly, with no new download.
        if (!TextUtils.isEmpty(dialog.apkPath)) {
            dialog.installApk(dialog.apkPath);
            return;
        }
        HttpClientWrapper wrapper = HttpClientWrapper.getInstance();
        String url = dialog.apkUrl;
        String downloadDir = InstallUtil.downloadDir;
        UpdateFailureCallback failureCallback = new UpdateFailureCallback(this);
        // 构建下载请求并异步执行
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        Call call = wrapper.httpClient.newCall(request);
        ApkDownloadCallback downloadCallback = new ApkDownloadCallback(wrapper, failureCallback, downloadDir, url);
        // enqueue returns at once; the result arrives later through ApkDownloadCallback.
        call.enqueue(downloadCallback);
    }
}
