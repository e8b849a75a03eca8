/*
 * Receives the result of a WeChat authorization request and turns it into a login attempt.
 * onCreate and onNewIntent pass the delivering intent to IWXAPI.handleIntent, which calls onResp.
 * onResp either sends the returned code to the server or reports failure, then closes the
 * activity. The outcome reaches other screens only as a LoginEventEntity posted on the default
 * EventBus.
 */
package com.daldenia.qiming.wxapi;

import common.app.util.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.HttpClientWrapper;
import app.net.response.LoginCallback;
import app.util.ToastUtil;

import okhttp3.FormBody;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daldenia.takename.entity.LoginEventEntity;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already being set, because later results
     * arrive at this same instance.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实例化API
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getWxAppId(), true);
        wxApi.registerApp(AppConfig.getWxAppId());
        //接受微信返回值
        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * 当应用已运行时
     * 将会回调 onResp 方法
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest result, not the one
        // the activity was created with.
        setIntent(intent);
        //接受微信返回值
        wxApi.handleIntent(intent, this);
    }

    /**
     * 请求回调方法
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 返回回调方法
     */
    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        // Every outcome other than a successful response posts the error flag, so a screen waiting
        // on LoginEventEntity always hears back.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 授权登录的返回
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast holds only because the type check above confirmed an auth response.
                    String code = ((SendAuth.Resp) baseResp).code;
                    BaseCallback baseCallback = new BaseCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            EventBus.getDefault().post(new LoginEventEntity(LoginEventEntity.ok));
                        }

                        @Override
                        public void onError(String code, String msg) {
                            EventBus.getDefault().post(new LoginEventEntity(LoginEventEntity.error));
                        }
                    };

                    // The ok or error post comes later from baseCallback, not from this method, so
                    // it may arrive after finish below has run.
                    FormBody.Builder builder = AppUtils.newFormBuilder();
                    builder.add("code", "" + code);
                    HttpClientWrapper.getInstance().postJson("https://app.service.example/api/v1/wx-login", builder.build(),
                            new LoginCallback(baseCallback));
                }
                // Finishing does not wait for the login request, and a successful response of any
                // other type also ends here with no event posted.
                finish();
                // Zero enter and exit animations close this short-lived screen with no visible
                // transition; every branch repeats the pair.
                overridePendingTransition(0, 0);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showToast("拒绝登录");
                EventBus.getDefault().post(new LoginEventEntity(LoginEventEntity.error));
                finish();
                overridePendingTransition(0, 0);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showToast("取消登录");
                EventBus.getDefault().post(new LoginEventEntity(LoginEventEntity.error));
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                EventBus.getDefault().post(new LoginEventEntity(LoginEventEntity.error));
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }
}
