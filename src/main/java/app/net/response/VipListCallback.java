/*
 * Parses the VIP plan list into VipEntity objects and stores it in AppConfig.vipList. The wrapped
 * callback only gets an empty string, so its code must read the plans from AppConfig. Each plan
 * keeps separate WeChat and Alipay prices as text.
 */
package app.net.response;

import com.daldenia.takename.entity.VipEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.JsonCallback;

public final class VipListCallback extends JsonCallback<String> {

    public final BaseCallback callback;

    public VipListCallback(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String errCode, String errMsg) {
        if (callback != null) {
            // The server's message is replaced by a fixed one, and the code is left blank.
            callback.onError("", "获取vip列表错误");
        }
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // The plans sit under "info"; a missing key throws JSONException out of onSuccess before
        // anything is stored.
        JSONArray jsonArray = jsonObject.getJSONArray("info");
        ArrayList<VipEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            VipEntity entity = new VipEntity();
            entity.name = ApkChannelUtils.getJsonString(obj, "name");
            entity.wxMoney = ApkChannelUtils.getJsonString(obj, "wechat_amount");
            entity.zfbMoney = ApkChannelUtils.getJsonString(obj, "alipay_amount");
            entity.id = ApkChannelUtils.getJsonString(obj, "id");
            list.add(entity);
        }
        // The global list is replaced, not merged, before the callback runs.
        AppConfig.vipList = list;
        if (callback != null) {
            callback.onSuccess("");
        }
    }
}
