/*
 * Shows messages through one shared Toast built from a custom layout, posting every update to the
 * main thread. init must run first to set the context, toast and message view id. showToast does
 * nothing before init, while showToastRes initializes on demand. Error codes and optional flags
 * map onto showToast, and isNetworkAvailable reuses the stored context.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldenia.qiming.R;
import com.daldenia.takename.entrance.MyApplication;

public class ToastUtil {

    /**
     * Posting through the main looper lets the show methods be called from any thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Context context;

    public static Toast toast;
    public static int messageViewId;

    /**
     * Builds one reusable Toast from layoutId; messageViewId must name a TextView in that layout,
     * since the show methods cast the view they find to TextView.
     */
    public static void init(Context ctx, int layoutId, int messageViewId) {
        context = ctx;
        toast = new Toast(context);
        View toastRoot = LinearLayout.inflate(ctx, layoutId, null);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_SHORT);
        ToastUtil.messageViewId = messageViewId;
    }

    public static boolean isNetworkAvailable() {
        // Before init the context is null and the network is reported unavailable.
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static void showErrorByCode(int code, boolean isNet) {
        String msg = "";
        if (isNet) {
            switch (code) {
                case 0:
                    msg = "网络异常,请检查网络设置";
                    break;
                case 1:
                    msg = "请求体报错";
                    break;
                case 2:
                    msg = "请求连接失败，请检查网络";
                    break;
                case 3:
                    msg = "请求连接未成功";
                    break;
                case 4:
                    msg = "数据有误，解析失败";
                    break;
            }
            // Codes other than 0 to 4 leave msg empty, which showToast ignores.
            showToast(msg);
        }
    }

    public static void showMessageIf(String msg,boolean isShow) {
        if (isShow) {
            showToast(msg);
        }
    }

    public static void showToastRes(int rsid) {
        if (toast != null&& rsid != -1) {
            handler.post(()->{
                try {
                    String string = MyApplication.instance.getString(rsid);
                    // Messages longer than ten characters get LENGTH_LONG; for example, a
                    // 12-character string shows long. The duration stays on the shared toast for
                    // later showToast calls.
                    if (string.length() > 10) {
                        toast.setDuration(Toast.LENGTH_LONG);
                    } else {
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    ((TextView) toast.getView().findViewById(messageViewId)).setText(string);
                    toast.setGravity(Gravity.BOTTOM, 0, 150); // 设置Toast在屏幕中显示的坐标
                    toast.show();
                } catch (Exception e) {

                }
            });
        } else {
            // This is reached without a toast or with rsid -1. It initializes, then shows the
            // requested message.
            init(MyApplication.instance, R.layout.toaster, android.R.id.message);
            // After init the toast is non-null, so the recursive call takes the posting branch and
            // does not recurse again.
            if (rsid != -1) showToastRes(rsid);
        }
    }

    public static void showToast(String msg) {
        // Unlike showToastRes, this does not initialize: before init, or for null or empty text,
        // nothing is shown.
        if (toast == null || TextUtils.isEmpty(msg)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) toast.getView().findViewById(messageViewId)).setText(msg);
                toast.setGravity(Gravity.BOTTOM, 0, 150); // 设置Toast在屏幕中显示的坐标
                toast.show();
            }
        });
    }
}
