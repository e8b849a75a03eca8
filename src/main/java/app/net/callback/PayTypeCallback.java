/*
 * The result argument is discarded, and inner is called without a null check, so a null next
 * throws on either path.
 */
package app.net.callback;

// 支付方式回调 —— 成功时交付全局支付方式配置 AppConfig.payType，失败原样传递
public final class PayTypeCallback extends BaseCallback {
    public final BaseCallback inner;

    public PayTypeCallback(BaseCallback next) {
        this.inner = next;
    }

    @Override
    public void onSuccess(Object result) {
        inner.onSuccess(AppConfig.payType);
    }

    @Override
    public void onError(String code, String msg) {
        inner.onError(code, msg);
    }
}
