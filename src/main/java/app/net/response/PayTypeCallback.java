/*
 * Records which payment channels the server offers and publishes them in AppConfig.payType before
 * notifying the wrapped callback.
 */
package app.net.response;

import com.daldenia.takename.entity.PayType;

import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.JsonCallback;

public final class PayTypeCallback extends JsonCallback<String> {

    public final BaseCallback callback;

    public PayTypeCallback(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String errCode, String errMsg) {
        if (callback != null) {
            callback.onError("", errMsg);
        }
    }

    @Override
    public void onSuccess(String response) {
        PayType payType = new PayType();
        // A plain substring test on the raw body: a response such as ["wechat"] sets only isWxPay,
        // and the word anywhere in the text counts.
        payType.isWxPay = response.contains("wechat");
        payType.isZfbPay = response.contains("alipay");
        AppConfig.payType = payType;
        if (callback != null) {
            callback.onSuccess(payType);
        }
    }
}
