/*
 * Parses the user-info response into a User, saves it through UserPrefs, and then passes it to the
 * wrapped callback. Parse errors of any kind report an empty code with a fixed message, and
 * network failures are forwarded with their code.
 */
package app.net.response;

import com.daldenia.takename.entity.User;

import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;
import app.util.UserPrefs;

public final class UserInfoParser extends StringCallback {

    public final BaseCallback callback;

    public UserInfoParser(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            User user = new User();
            user.name = ApkChannelUtils.getJsonString(data, "username");
            user.photo = ApkChannelUtils.getJsonString(data, "avatar");
            // The response gives "vip_due_time" in seconds, so it is multiplied by 1000 to get the
            // milliseconds that formatDate receives. For example, 1700000000 becomes 1700000000000
            // ms. The long literal keeps the product from overflowing an int.
            user.timeText = ApkChannelUtils.formatDate(1000L * ApkChannelUtils.getJsonLong(data, "vip_due_time"), "yyyy-MM-dd");
            // The raw value is stored in seconds, unlike the milliseconds used for the display
            // text.
            user.time = ApkChannelUtils.getJsonLong(data, "vip_due_time");
            user.id = ApkChannelUtils.getJsonString(data, "id");
            // Only the value 1 counts as VIP.
            user.isVip = ApkChannelUtils.getJsonInt(data, "is_vip") == 1;
            // The user is saved before the callback runs, so the stored copy is updated even when
            // callback is null.
            UserPrefs.saveUser(user);
            if (callback != null) {
                callback.onSuccess(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("", "解析用户信息错误");
            }
        }
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        if (callback != null) {
            callback.onError(code, errorMsg);
        }
    }
}
