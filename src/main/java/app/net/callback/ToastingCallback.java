/*
 * The response object is never used, and inner is called without a null check, so a null next
 * throws on success and on error.
 */
package app.net.callback;

import app.util.ToastUtil;

// 成功时交付 AppConfig.vipList，失败时先提示消息再传递
public final class ToastingCallback extends BaseCallback {
    public final BaseCallback inner;

    public ToastingCallback(BaseCallback next) {
        this.inner = next;
    }

    @Override
    public void onSuccess(Object result) {
        inner.onSuccess(AppConfig.vipList);
    }

    @Override
    public void onError(String code, String msg) {
        ToastUtil.showToast(msg);
        inner.onError(code, msg);
    }
}
