/*
 * Dialog click listener that opens the system screen for this app's unknown-source install
 * permission.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 对话框点击后进入系统设置页，开启安装未知来源应用的权限
 */
public final class UnknownSourceDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public UnknownSourceDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Below O the click neither opens settings nor cancels the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The "package:" Uri limits the settings screen to this app.
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            // The result returns to the activity's onActivityResult with request code 202.
            activity.startActivityForResult(intent, 202);
            dialogInterface.cancel();
        }
    }
}
