/*
 * Adapts a request whose response body is not needed. Success reports an empty string to the
 * wrapped callback, and failure shows the message as a toast before forwarding it.
 */
package app.net.response;

import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;
import app.util.ToastUtil;

public final class EmptyResultCallback extends StringCallback {

    public final BaseCallback callback;

    public EmptyResultCallback(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        ToastUtil.showToast(errorMsg);
        callback.onError(code, errorMsg);
    }

    @Override
    public void onSuccess(String response) {
        // The response text is ignored and only the fact of success is passed on.
        callback.onSuccess("");
    }
}
