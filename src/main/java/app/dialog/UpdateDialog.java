/*
 * Version update dialog showing a description, a progress bar and a confirm button handled by
 * UpdateClickListener. Callers set forceUpdate, apkUrl and description before the first show,
 * because initView reads description once and onStart applies forceUpdate. installApk passes a
 * file path or content URI to the system package installer.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.FileUtil;

import com.daldenia.qiming.R;

import java.io.File;

/**
 * @Description: 版本更新弹窗
 */
public class UpdateDialog extends BaseDialog {
    public boolean forceUpdate;
    public String apkUrl;
    public String description;
    public ProgressBar progressBar;
    public TextView okButton;
    public TextView versionView;
    public TextView descView;
    public String apkPath;

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so a forced update cannot be dismissed by an outside touch
        // while an optional one can.
        setCanceledOnTouchOutside(!forceUpdate);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_updata);
        descView = findViewById(R.id.tv_update_desc);
        descView.setText(description);
        okButton = findViewById(R.id.tv_update_ok);
        progressBar = findViewById(R.id.pb_update);
        versionView = findViewById(R.id.tv_update_version);
        if (!TextUtils.isEmpty(null)) {
            versionView.setText("新版本 v" + null);
        }
        okButton.setOnClickListener(new UpdateClickListener(this));
    }

    @Override
    public void showIfHidden() {
        if (isShowing()) {
            return;
        }
        // show runs onCreate the first time, so progressBar exists before it is reset to 0 for
        // each new showing.
        show();
        progressBar.setProgress(0);
    }

    public void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (!apkPath.contains("content://")) {
            File file = new File(apkPath);
            if (!file.exists()) {
                return;
            }
            // FileUtil.getFileUri turns the file into the URI handed to the installer.
            uri = FileUtil.getFileUri(file);
        } else {
            uri = Uri.parse(apkPath);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the installer needs this read grant to open the URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
