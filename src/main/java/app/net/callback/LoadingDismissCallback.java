/*
 * Hides the host screen's loading indicator before forwarding success or error to an optional next
 * callback.
 */
package app.net.callback;

import android.app.Activity;

import com.daldenia.takename.base.BaseActivity;

// 先关闭宿主页面的加载框，再交给下一个回调
public final class LoadingDismissCallback extends BaseCallback {
    /**
     * host must be a BaseActivity, since both methods cast it and any other Activity type throws
     * before inner runs.
     */
    public final Activity host;
    public final BaseCallback inner;

    public LoadingDismissCallback(Activity host, BaseCallback next) {
        this.host = host;
        this.inner = next;
    }

    @Override
    public void onSuccess(Object result) {
        ((BaseActivity) host).hideLoading();
        if (inner != null) inner.onSuccess(result);
    }

    @Override
    public void onError(String code, String msg) {
        ((BaseActivity) host).hideLoading();
        if (inner != null) inner.onError(code, msg);
    }
}
