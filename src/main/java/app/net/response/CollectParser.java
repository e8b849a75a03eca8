/*
 * Turns the JSON response of a collect request into a NameEntity and hands it to the wrapped
 * callback, usually a CollectCallback. onSuccess reads the "data" object and fills the id, name,
 * five-element text, pinyin, bazi id and name parts. Network failures and parse errors both end in
 * callback.onError, and every call checks for a null callback first.
 */
package app.net.response;

import com.daldenia.takename.entity.NameEntity;

import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;

public final class CollectParser extends StringCallback {

    public final BaseCallback callback;

    public CollectParser(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        if (callback != null) {
            callback.onError(code, errorMsg);
        }
    }

    @Override
    public void onSuccess(String s) {
        try {
            final JSONObject obj = new JSONObject(s).getJSONObject("data");
            final NameEntity entity = new NameEntity();
            // The server's "id" becomes collectId, which CollectCallback copies onto the displayed
            // entity.
            entity.collectId = ApkChannelUtils.getJsonString(obj, "id");
            entity.name = ApkChannelUtils.getJsonString(obj, "name");
            entity.wuXing = ApkChannelUtils.getJsonString(obj, "elements");
            entity.pingYin = ApkChannelUtils.getJsonString(obj, "pinyin");
            entity.bazi_id = ApkChannelUtils.getJsonString(obj, "bazi_id");
            entity.lastName = ApkChannelUtils.getJsonString(obj, "last_name");
            entity.firstName = ApkChannelUtils.getJsonString(obj, "first_name");
            // The entity is marked as collected here because it describes a record the server has
            // just saved.
            entity.isCollect = true;
            if (callback != null) {
                callback.onSuccess(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("", "解析收藏信息失败");
            }
        }
    }
}
