/*
 * Base for callbacks that receive the raw response body once its JSON code field equals "200".
 * Other codes go to onFailure with the body's message, and a 401 first shows a login prompt, opens
 * login and clears the stored user. postFailure shows the toast and posts onFailure to the main
 * thread.
 */
package app.net.callback;

import android.os.Handler;

import app.apk.channel.ApkChannelUtils;
import app.net.api.RequestUtil;
import app.util.ToastUtil;
import app.util.UserPrefs;

import com.daldenia.takename.entrance.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StringCallback {
    public static Handler mainHandler = HttpClientWrapper.mainHandler;

    public abstract void onSuccess(String result) throws JSONException;

    public abstract void onFailure(String code, String msg);

    public void postFailure(final String code, final String msg, final boolean isShowToast) {
        ToastUtil.showMessageIf(msg, isShowToast);
        mainHandler.post(() -> onFailure(code, msg));
    }

    public void handleResponse(String result, final boolean isShowToast) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = ApkChannelUtils.getJsonString(jsonObject, "code");
            if ("200".equals(code)) {
                // onSuccess gets the full body text, not the data field, unlike JsonCallback with
                // String.
                onSuccess(result);
            } else {
                if ("401".equals(code)) {
                    ToastUtil.showMessageIf("未登录，请先登录", isShowToast);
                    RequestUtil.startLogin(MyApplication.instance);
                    UserPrefs.clearUser();
                }
                onFailure(code, ApkChannelUtils.getJsonString(jsonObject, "message"));
            }
        } catch (JSONException e) {
            // A JSONException, whether from parsing or from onSuccess, is reported as a parse
            // failure with code "", as JsonCallback does.
            e.printStackTrace();
            onFailure("", "数据有误，解析失败");
        }
    }
}
