/*
 * Base for callbacks whose JSON response is decoded to the type argument T of the concrete
 * subclass. The constructor reads T from the generic superclass and creates the shared Gson on
 * first use. handleResponse checks the body's code field. It decodes data as text when T is String
 * and the whole body through Gson otherwise, while a 401 also sends the user to login and clears
 * the stored user.
 */
package app.net.callback;

import android.os.Handler;

import app.apk.channel.ApkChannelUtils;
import app.net.api.RequestUtil;
import app.util.ToastUtil;
import app.util.UserPrefs;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.daldenia.takename.entrance.MyApplication;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback<T> {
    public static Handler mainHandler = HttpClientWrapper.mainHandler;
    public static Gson gson;

    public Type type;

    public JsonCallback() {
        Type superClass = getClass().getGenericSuperclass();

        // Only direct parameterized subclasses work: a raw subclass, or one extending a concrete
        // subclass such as AgreementCallback, has a plain Class here and throws.
        if (superClass instanceof Class) {
            throw new RuntimeException("http传进来的class错误");
        }

        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        this.type = $Gson$Types.canonicalize(type);

        if (gson == null) gson = new Gson();
    }

    public abstract void onSuccess(T t) throws JSONException;

    public abstract void onFailure(String code, String msg);

    /**
     * The toast is shown on the caller's thread, and onFailure is then posted to the main thread.
     */
    public void postFailure(final String code, final String msg, final boolean isShowToast) {
        ToastUtil.showMessageIf(msg, isShowToast);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(code, msg);
            }
        });
    }

    public void handleResponse(String result, final boolean isShowToast) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String code = ApkChannelUtils.getJsonString(jsonObject, "code");
            if ("200".equals(code)) {
                T t = null;
                // For String only the data value is returned as text, which AgreementCallback then
                // parses; other types are decoded from the whole envelope, not just data.
                if (type == String.class) {
                    t = (T) jsonObject.getString("data");
                } else {
                    t = gson.fromJson(result, type);
                }
                onSuccess(t);
            } else {
                if ("401".equals(code)) {
                    ToastUtil.showMessageIf("未登录，请先登录", isShowToast);
                    RequestUtil.startLogin(MyApplication.instance);
                    UserPrefs.clearUser();
                }
                // Every non-200 code reaches onFailure, including 401 after the login redirect.
                onFailure(code, ApkChannelUtils.getJsonString(jsonObject, "message"));
            }
        } catch (Exception e) {
            // Any exception, including one thrown by onSuccess or a body that is not a JSON
            // object, becomes code "" with a parse-failure message.
            e.printStackTrace();
            onFailure("", "数据有误，解析失败");
        }
    }
}
