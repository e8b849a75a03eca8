/*
 * Sends the app's server requests through the HttpClientWrapper singleton, each built on the
 * common form from AppUtils.newFormBuilder. Every method returns at once, and results reach the
 * caller later through the given BaseCallback, usually by way of a parser class that also stores
 * the result in AppConfig. payOrder adds the order fields and hands the activity on to
 * PayCallback, and startLogin opens the login screen.
 */
package app.net.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldenia.takename.ui.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.HttpClientWrapper;
import app.net.callback.StringCallback;
import app.net.response.ConfigParser;
import app.net.response.PayCallback;
import app.net.response.PayTypeCallback;
import app.net.response.UserInfoParser;
import app.net.response.VipListCallback;
import common.app.util.AppUtils;
import okhttp3.FormBody;

/**
 * 各项配置、会员、用户信息与下单请求
 */
public class RequestUtil {

    // 获取应用配置（微信 APPID）
    public static void requestAppConfig(BaseCallback cb) {
        // Uses postString with no toast flag, unlike the other requests, which take isShowToast
        // from the caller.
        HttpClientWrapper.getInstance().postString("https://api.example/api/v1/get-config",
                AppUtils.newFormBuilder().build(), new ConfigParser(cb));
    }

    // 获取会员套餐列表，结果存入 AppConfig.vipList
    public static void requestVipList(BaseCallback cb, boolean isShowToast) {
        // The null fills the Activity argument that payOrder supplies; the list requests pass
        // none.
        HttpClientWrapper.getInstance().sendJsonRequest("https://api.example/api/v1/vip-list",
                AppUtils.newFormBuilder().build(), null, isShowToast, new VipListCallback(cb));
    }

    // 获取支付方式，结果存入 AppConfig.payType
    public static void requestPayType(BaseCallback cb, boolean isShowToast) {
        HttpClientWrapper.getInstance().sendJsonRequest("https://api.example/api/v1/pay-type",
                AppUtils.newFormBuilder().build(), null, isShowToast, new PayTypeCallback(cb));
    }

    // 获取客服信息，QQ 存入 AppConfig.serviceContact
    public static void requestServiceInfo(final BaseCallback cb, boolean isShowToast) {
        HttpClientWrapper.getInstance().postStringFlagged("https://app.service.example/api/v1/service-info",
                AppUtils.newFormBuilder().build(), isShowToast, new StringCallback() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        // getJSONObject throws JSONException when data is missing or not an
                        // object, and the exception leaves before AppConfig.serviceContact or cb
                        // is touched.
                        JSONObject data = new JSONObject(result).getJSONObject("data");
                        // The static field is written before cb runs, so anything the callback
                        // triggers already sees the new contact.
                        AppConfig.serviceContact = ApkChannelUtils.getJsonString(data, "qq");
                        if (cb != null) cb.onSuccess(AppConfig.serviceContact);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (cb != null) cb.onError(code, msg);
                    }
                });
    }

    // 获取微信支付配置
    public static void requestWxPayInfo(BaseCallback cb, boolean isShowToast) {
        HttpClientWrapper.getInstance().postStringFlagged("https://api.example/api/v1/get-wx-pay-info",
                AppUtils.newFormBuilder().build(), isShowToast, new ConfigParser(cb));
    }

    // 获取用户信息（含会员到期时间）
    public static void requestUserInfo(BaseCallback cb, boolean isShowToast) {
        HttpClientWrapper.getInstance().postStringFlagged("https://app.service.example/api/v1/user-info",
                AppUtils.newFormBuilder().build(), isShowToast, new UserInfoParser(cb));
    }

    // 下单并拉起微信或支付宝支付
    public static void payOrder(Activity activity, String money, String payType, String vipId, BaseCallback cb) {
        FormBody.Builder builder = AppUtils.newFormBuilder();
        // The "" + prefix turns a null argument into the text null instead of passing null to the
        // form builder.
        builder.add("money", "" + money);
        builder.add("pay_type", "" + payType);
        builder.add("vip_id", "" + vipId);
        // Toasts are always shown here, and PayCallback receives the pay type and activity so it
        // can start the matching payment.
        HttpClientWrapper.getInstance().sendJsonRequest("https://app.service.example/api/v1/pay",
                builder.build(), activity, true, new PayCallback(payType, activity, cb));
    }

    // 打开登录页
    public static void startLogin(Context ctx) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        // A context that is not an Activity, such as the application context, can start an
        // activity only with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
