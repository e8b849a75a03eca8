/*
 * Reads the app configuration response and stores the "info" value of its "data" object in the
 * static AppConfig.wxAppId for later use elsewhere. The wrapped callback only learns success or
 * failure: success passes an empty string, and errors carry an empty code.
 */
package app.net.response;

import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;

public final class ConfigParser extends StringCallback {

    public final BaseCallback callback;

    public ConfigParser(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            // This static field is assigned before the callback runs, so the callback can already
            // read the new value.
            AppConfig.wxAppId = ApkChannelUtils.getJsonString(data, "info");
            if (callback != null) {
                callback.onSuccess("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // Parse errors give both an empty code and an empty message.
                callback.onError("", "");
            }
        }
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        if (callback != null) {
            // The network error code is dropped and replaced with an empty string.
            callback.onError("", errorMsg);
        }
    }
}
