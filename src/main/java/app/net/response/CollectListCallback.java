/*
 * Turns a saved-names list response into NameEntity objects and hands them to the wrapped
 * callback. Each item of the JSON "data" array is read field by field as text through
 * ApkChannelUtils.getJsonString. Every entity is flagged as collected. Transport failures keep
 * their code and message. Parse failures are reported with an empty code and a fixed message.
 */
package app.net.response;

import com.daldenia.takename.entity.NameEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;

public final class CollectListCallback extends StringCallback {

    public final BaseCallback callback;

    public CollectListCallback(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String errCode, String errMsg) {
        if (callback != null) {
            callback.onError(errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or non-array "data" throws JSONException, so the callback's onSuccess is
            // skipped and the fixed error below is reported instead.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<NameEntity> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                NameEntity entity = new NameEntity();
                entity.collectId = ApkChannelUtils.getJsonString(object, "id");
                entity.name = ApkChannelUtils.getJsonString(object, "name");
                entity.wuXing = ApkChannelUtils.getJsonString(object, "elements");
                entity.pingYin = ApkChannelUtils.getJsonString(object, "pinyin");
                entity.bazi_id = ApkChannelUtils.getJsonString(object, "bazi_id");
                entity.lastName = ApkChannelUtils.getJsonString(object, "last_name");
                entity.firstName = ApkChannelUtils.getJsonString(object, "first_name");
                // No field is read for this flag; every row from this list counts as collected.
                entity.isCollect = true;
                list.add(entity);

            }
            // An empty array still reaches here and delivers an empty list.
            if (callback != null) {
                callback.onSuccess(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("", "获取收藏列表失败");
            }
        }
    }
}
