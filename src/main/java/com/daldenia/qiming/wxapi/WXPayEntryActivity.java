/*
 * Receives payment results through the same handleIntent to onResp path as the login entry screen.
 * Only a successful payment is broadcast, as a PayEntity on EventBus. Cancel and communication
 * errors just show a toast, and other codes show nothing.
 */
package com.daldenia.qiming.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.net.callback.AppConfig;
import app.util.ToastUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daldenia.takename.entity.PayEntity;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // Keeps getIntent in step with the latest result delivered to this running instance.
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
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                EventBus.getDefault().post(new PayEntity(PayEntity.ok));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showToast("取消支付");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                // PayEntity.error doubles as the toast text, so changing that constant changes
                // what the user reads.
                ToastUtil.showToast(PayEntity.error);
                break;
        }
        // Runs after every branch, including codes that match no case.
        finish();
        overridePendingTransition(0, 0);
    }

}
