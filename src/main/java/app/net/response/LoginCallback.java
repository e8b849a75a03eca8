/*
 * Handles a login response by storing the access token and the user's profile in UserPrefs, then
 * passing the token to the wrapped callback. Both are stored before the callback runs, so its code
 * can already read the saved user.
 */
package app.net.response;

import com.daldenia.takename.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.BaseCallback;
import app.net.callback.JsonCallback;
import app.util.UserPrefs;

public final class LoginCallback extends JsonCallback<String> {

    public final BaseCallback callback;

    public LoginCallback(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String errCode, String errMsg) {
        if (callback != null) {
            // The error code is dropped; callers receive an empty code and only the message.
            callback.onError("", errMsg);
        }
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String token = ApkChannelUtils.getJsonString(jsonObject, "access_token");
        UserPrefs.saveToken(token);
        User user = new User();
        if (ApkChannelUtils.isJsonValueValid(jsonObject, "client")) {
            JSONObject userObj = jsonObject.getJSONObject("client");
            user.name = ApkChannelUtils.getJsonString(userObj, "username");
            user.photo = ApkChannelUtils.getJsonString(userObj, "avatar");
            user.id = ApkChannelUtils.getJsonString(userObj, "id");
        }
        // Saved even when there is no "client" object, in which case the stored user has only the
        // fields a new User starts with.
        UserPrefs.saveUser(user);
        if (callback != null) {
            callback.onSuccess(token);
        }
    }
}
