/*
 * Checks the per-app permission to install unknown-source packages and fixes the download
 * directory path.
 */
package app.util;

import android.app.Activity;
import android.os.Build;

/**
 * 检测是否允许安装未知来源应用
 */
public class InstallUtil {

    public static boolean canRequestInstall(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return activity.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * Evaluated at class load; if storage was unmounted the prefix is empty and this becomes the
     * relative "Downloads".
     */
    public static final String downloadDir = FileUtil.getExternalStoragePath() + "Downloads";
}
