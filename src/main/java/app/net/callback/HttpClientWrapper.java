/*
 * Sends form-encoded POST requests through one shared OkHttpClient and routes the results to
 * JsonCallback or StringCallback handlers. buildRequest adds an authentication header built from
 * the app ID, channel and secret, plus the user ID and token when logged in, and can redirect to a
 * host named by the qiming.server system property. The send methods check connectivity and then
 * enqueue the call. A 2xx body is posted to the main thread for handleResponse, while transport
 * errors and other statuses go to postFailure. The string variant also writes non-2xx bodies to a
 * timestamped log file.
 */
package app.net.callback;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.apk.channel.ApkChannelUtils;
import app.util.ToastUtil;
import app.util.UserPrefs;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.daldenia.qiming.R;
import com.daldenia.takename.entrance.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

public class HttpClientWrapper {
    /**
     * Main-thread handler shared by the callback classes, which copy this reference into their own
     * static fields.
     */
    public static Handler mainHandler=new Handler(Looper.getMainLooper());
    /**
     * volatile is required for the double-checked lock in getInstance, so other threads never see
     * a partly built wrapper.
     */
    public static volatile HttpClientWrapper instance;
    public OkHttpClient httpClient;

    public HttpClientWrapper() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        builder.connectTimeout(10l, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * Creates the single wrapper lazily; the second null check inside the lock stops two threads
     * that both saw null from building two clients.
     */
    public static HttpClientWrapper getInstance() {
        if (null == instance) {
            synchronized (HttpClientWrapper.class) {
                if (null == instance) {
                    instance = new HttpClientWrapper();
                }
            }
        }
        return instance;
    }

    public final Request buildRequest(String url, FormBody body, Activity activity) {
        Request.Builder builder = new Request.Builder();
        //在 header 添加 token 验证信息
        String authStr = "";
               // The header value is the dash-joined string appId-channel-secret, extended with
               // -userId-token when a token is stored.
               authStr += MyApplication.instance.getString(R.string.myAppId);
              authStr += "-" + ApkChannelUtils.getChannelId(MyApplication.instance);
              authStr += "-" + MyApplication.instance.getString(R.string.appsecret);

        if (!TextUtils.isEmpty(UserPrefs.getToken())) {
               // UserPrefs.getUser() must be non-null whenever a token exists, or this throws and
               // the send methods report a build failure.
               authStr += "-" + UserPrefs.getUser().id;
            authStr += "-" + UserPrefs.getToken();
        }
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so newlines are
        // removed to keep the header on one line.
        authStr = "user " + Base64.encodeToString(authStr.getBytes(), Base64.DEFAULT).replaceAll("\n", "");
        builder.addHeader("authentication", authStr);
        // 设置了 qiming.server 时，请求改发到该地址，保留原路径和查询串
        String server = System.getProperty("qiming.server");
        // HttpUrl.get throws on a malformed url, which the send methods catch and report as a
        // build failure.
        if (!TextUtils.isEmpty(server)) url = server + ApkChannelUtils.requestPath(HttpUrl.get(url));
        builder.url(url);
        // Both branches post the same body; the activity only adds a tag, and both send methods
        // pass null here, so they never set one.
        if (activity == null)
            builder.post(body);
        else {
            builder.post(body);
            // 以 activity 作为请求的 tag
            builder.tag(activity);
        }
        return builder.build();
    }

    /**
     * The activity parameter is not used; isShowToast decides whether postFailure and
     * handleResponse show their messages.
     */
    public void sendJsonRequest(final String url, FormBody body, Activity activity, final boolean isShowToast, final JsonCallback callback) {
        // When offline the callback fails with code "2" and no message, so the network toast is the
        // only one shown.
        if (!ToastUtil.isNetworkAvailable()) {
            ToastUtil.showErrorByCode(0, isShowToast);
            if (callback != null) callback.postFailure("2", "", isShowToast);
            return;
        }
        Request request = null;
        try {
            // Any exception while building, such as a missing user or a bad url, shows error toast
            // 1 whatever isShowToast is and leaves request null.
            request = buildRequest(url, body, null);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showErrorByCode(1, true);
            if (callback != null) callback.postFailure("2", "", isShowToast);
        }
        // Stops after a build failure, which has already been reported to the callback.
        if (request == null) return;
        Call call = httpClient.newCall(request);
        Callback responseCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // postFailure shows the toast, then posts onFailure to the main thread.
                if (callback != null) callback.postFailure("2", "请求连接失败，请检查网络", isShowToast);
            }

            @Override

            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status is checked, so the text of error
                // responses is also logged.
                String result = response.body().string();
                Log.v("mLog", "请求 " + url + "  " + result);
                int code = response.code();
                if (code >= 200 && code < 300) {
                    if (callback != null) {
                        // handleResponse runs on the main thread, so onSuccess and onFailure
                        // implementations may touch views.
                        JsonCallback.mainHandler.post(() -> callback.handleResponse(result, isShowToast));
                    }
                } else if (callback != null) {
                    // A non-2xx status gets code "2", the same code used for offline and
                    // connection failures.
                    callback.postFailure("2", "服务器繁忙", isShowToast);
                }
            }
        };
        // enqueue runs the call on OkHttp's dispatcher threads, so this method returns before any
        // callback fires.
        call.enqueue(responseCallback);
    }

    /**
     * Follows the same flow as sendJsonRequest, but success passes the raw body to a
     * StringCallback, and a non-2xx body is saved to a file and reported with code "3".
     */
    public void sendStringRequest(final String url, FormBody body, Activity activity, final boolean isShowToast, final StringCallback callback) {
        if (!ToastUtil.isNetworkAvailable()) {
            ToastUtil.showErrorByCode(0, isShowToast);
            if (callback != null) callback.postFailure("2", "", isShowToast);
            return;
        }
        Request request = null;
        try {
            request = buildRequest(url, body, null);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showErrorByCode(1, true);
            if (callback != null) callback.postFailure("2", "", isShowToast);
        }
        if (request == null) return;
        Call call = httpClient.newCall(request);
        Callback responseCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (callback != null) callback.postFailure("2", "请求连接失败，请检查网络", isShowToast);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.v("mLog", "请求String " + url + "  " + result);
                int code = response.code();
                if (code >= 200 && code < 300) {
                    if (callback != null) {
                        StringCallback.mainHandler.post(() -> callback.handleResponse(result, isShowToast));
                    }
                } else {
                    // 把出错的响应内容保存到日志文件
                    String fileName = System.currentTimeMillis() + "--log.txt";
                    String pathName;
                    StringBuilder pathBuilder = new StringBuilder();
                    if (ApkChannelUtils.isBlank("")) {
                        pathBuilder.append(ApkChannelUtils.getExternalStoragePath());
                        pathBuilder.append("");
                    } else {
                        if (!ApkChannelUtils.isBlank("")) {
                            boolean sdCardExist = false;
                            // 检查sd卡是否存在
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                sdCardExist = true;
                            } else {
                                ToastUtil.showToastRes(R.string.toast_1);
                            }
                            if (sdCardExist) { // 在sd中创建文件夹
                                // 文件路径(SD中文件夹路径)
                                pathName = Environment.getExternalStorageDirectory()
                                        + File.separator + "";
                                File folder = new File(pathName);
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                            } else {
                                ToastUtil.showToastRes(R.string.toast_2);
                            }
                        } else {
                            ToastUtil.showToastRes(R.string.toast_2);
                        }
                        // 获取存储路径
                        pathBuilder.append(ApkChannelUtils.getExternalStoragePath());
                        pathBuilder.append(File.separator);
                    }
                    //文件路径
                    String filePath = pathBuilder.append("").append(File.separator).append(fileName).toString();
                    //保存文件
                    File file = new File(filePath);
                    // try-with-resources closes the stream; a failed write is only logged, and the
                    // callback is still notified below.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(result.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("mLog", "保存文件错误");
                    }

                    // Code "3" sets a non-2xx status here apart from connection and offline
                    // failures, which use "2".
                    if (callback != null) callback.postFailure("3", "服务器繁忙", isShowToast);
                }
            }
        };
        call.enqueue(responseCallback);
    }

    /**
     * postJson and postString always allow toasts and send no activity.
     */
    public void postJson(String url, FormBody body, JsonCallback callback) {
        sendJsonRequest(url, body, null, true, callback);
    }

    public void postString(String url, FormBody body, StringCallback callback) {
        sendStringRequest(url, body, null, true, callback);
    }

    /**
     * Lets the caller choose whether failure messages are toasted.
     */
    public void postStringFlagged(String url, FormBody body, boolean isShowToast, StringCallback callback) {
        sendStringRequest(url, body, null, isShowToast, callback);
    }
}
