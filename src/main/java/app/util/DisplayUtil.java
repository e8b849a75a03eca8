/*
 * Static helpers built on the application context: dp-to-pixel conversion, the full display width,
 * and the installed package's version name, either plain or with a "v" prefix.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.daldenia.takename.entrance.MyApplication;

public class DisplayUtil {

    /**
     * This is read once at class load, so MyApplication.instance must be set before any method here
     * first runs.
     */
    public static final Context appContext = MyApplication.instance;

    public static int dp2px(float value) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (value * scale + 0.5f);
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the whole display size without subtracting system decorations.
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static String getVersionNameWithPrefix() {
        try {
            return  "v" + appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure in the package lookup falls back to a fixed version string instead of
            // throwing.
            return "v1.0";
        }
    }

    public static String getVersionName() {
        try {
            return  appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "1.0";
        }
    }
}
