package app.net.callback;

import app.apk.channel.ApkChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 获取隐私政策、用户协议的回调——解析 {user_agreement, privacy_policy} 并写入 LegalLinks
public final class AgreementCallback extends JsonCallback<String> {
    @Override
    public void onSuccess(String result) throws JSONException {
        // result is parsed as a JSON object, so non-object text throws JSONException.
        JSONObject data = new JSONObject(result);
        LegalLinks.userAgreementUrl = ApkChannelUtils.getJsonString(data, "user_agreement");
        LegalLinks.privacyPolicyUrl = ApkChannelUtils.getJsonString(data, "privacy_policy");
    }

    @Override
    public void onFailure(String code, String msg) {
    }
}
