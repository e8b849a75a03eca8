/*
 * Holds configuration shared across the app in static fields and starts the launch-time requests
 * for it. PayTypeCallback and ToastingCallback hand payType and vipList to their own inner
 * callbacks in place of the response object. The agreement request goes straight through
 * HttpClientWrapper with AgreementCallback, which writes LegalLinks rather than this class.
 */
package app.net.callback;

import android.text.TextUtils;

import app.apk.channel.ApkChannelUtils;
import app.net.api.RequestUtil;
import app.util.ToastUtil;
import app.util.UserPrefs;

import common.app.util.AppUtils;

import com.daldenia.takename.entity.BannerEntity;
import com.daldenia.takename.entity.PayType;
import com.daldenia.takename.entity.VipEntity;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    // 微信 APPID
    public static String wxAppId;

    public static List<VipEntity> vipList;

    // 支付方式配置
    public static PayType payType;

    // 客服联系方式（服务端返回的 QQ）
    public static String serviceContact;

    // 首页轮播图
    public static List<BannerEntity> banners = new ArrayList<>();

    // 启动时预加载各项配置，并获取隐私政策、用户协议
    public static void loadAgreements() {
        // These requests get a null callback or a no-op one, so nothing here waits on or reacts to
        // their results.
        RequestUtil.requestAppConfig(null);
        RequestUtil.requestVipList(null, false);
        // 仅在已登录（有 Token）时请求，成功/失败均不做处理
        if (!ApkChannelUtils.isBlank(UserPrefs.getToken())) {
            // The no-op inner callback is needed because PayTypeCallback forwards to inner without
            // a null check.
            RequestUtil.requestPayType(new PayTypeCallback(new BaseCallback() {
                @Override
                public void onSuccess(Object result) { }

                @Override
                public void onError(String code, String msg) { }
            }), false);
        }

        RequestUtil.requestServiceInfo(null, false);

        RequestUtil.requestWxPayInfo(null, false);

        // 获取隐私政策、用户协议（返回 user_agreement / privacy_policy URL）
        HttpClientWrapper.getInstance().postJson(
                "https://api.example/api/v1/get-agreement", AppUtils.newFormBuilder().build(), new AgreementCallback());
    }

    // 交付已缓存的轮播图列表
    public static void deliverBanners(BaseCallback cb) {
        // cb must be non-null, and it receives the shared list itself, which starts empty.
        cb.onSuccess(banners);
    }

    public static String getWxAppId() {
        String wxAppId = AppConfig.wxAppId;
        // A null or empty ID shows a toast, starts a new config request and returns "", so callers
        // must check for an empty result.
        if (TextUtils.isEmpty(wxAppId)) {
            ToastUtil.showToast("未成功获取微信配置,请重试");
            RequestUtil.requestAppConfig(null);
            return "";
        }
        return wxAppId;
    }
}
