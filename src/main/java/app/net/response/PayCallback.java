/*
 * Starts a payment from the server's order response, choosing the Alipay or WeChat SDK by payType.
 * For alipay, the order string goes into AlipayHelper's static fields and AlipayHelper.payTask
 * runs on a new thread, whose outcome is posted later through EventBus. For wechat, the order
 * fields are copied into a PayReq and sent through the WeChat API. The wrapped callback is told of
 * success as soon as the request is launched, not when payment completes.
 */
package app.net.response;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daldenia.takename.entity.WeChatPayEntity;
import com.daldenia.takename.entrance.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.BaseCallback;
import app.net.callback.JsonCallback;
import app.pay.alipay.AlipayHelper;
import app.util.ToastUtil;
import common.app.util.AppUtils;

public final class PayCallback extends JsonCallback<String> {

    public final String payType;
    public final Activity activity;
    public final BaseCallback callback;

    public PayCallback(String payType, Activity activity, BaseCallback callback) {
        this.payType = payType;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(String errCode, String errMsg) {
        ToastUtil.showToast(errMsg);
        if (callback != null) {
            callback.onError(errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (payType.equals("alipay")) {
            String info = ApkChannelUtils.getJsonString(jsonObject, "info");
            // Both statics must be set before the task starts, because the task reads them when it
            // runs.
            AlipayHelper.activity = activity;
            AlipayHelper.payInfo = info;
            // The pay call blocks, so it runs off the calling thread.
            new Thread(AlipayHelper.payTask).start();
        } else if (payType.equals("wechat")) {
            WeChatPayEntity entity = new WeChatPayEntity();
            entity.appId = ApkChannelUtils.getJsonString(jsonObject, "appid");
            entity.partnerId = ApkChannelUtils.getJsonString(jsonObject, "partnerid");
            entity.prepayId = ApkChannelUtils.getJsonString(jsonObject, "prepayid");
            entity.timeStamp = ApkChannelUtils.getJsonString(jsonObject, "timestamp");
            entity.nonceStr = ApkChannelUtils.getJsonString(jsonObject, "noncestr");
            entity.packageValue = ApkChannelUtils.getJsonString(jsonObject, "package");
            entity.sign = ApkChannelUtils.getJsonString(jsonObject, "sign");
            doWeChatPay(MyApplication.instance, entity);
        }
        // Reached for any payType, including one that matches neither branch, and even when WeChat
        // is not installed.
        if (callback != null) {
            callback.onSuccess("");
        }
    }

    private void doWeChatPay(Context context, WeChatPayEntity entity) {
        // checks whether WeChat is installed
        if (!AppUtils.isWeChatInstalled(context)) {
            ToastUtil.showToast("请安装微信");
            return;
        }
        // The application context is used rather than the activity, and the app id from the
        // response both creates and registers the API.
        IWXAPI api = WXAPIFactory.createWXAPI(context, entity.appId, false);
        api.registerApp(entity.appId);
        PayReq req = new PayReq();
        req.appId = entity.appId;
        req.partnerId = entity.partnerId;
        req.prepayId = entity.prepayId;
        req.nonceStr = entity.nonceStr;
        req.timeStamp = entity.timeStamp;
        req.packageValue = entity.packageValue;
        req.sign = entity.sign;
        api.sendReq(req);
    }
}
