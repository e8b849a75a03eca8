/*
 * Reports the success or failure of a request whose response body is not needed.
 */
package app.net.response;

import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;

public final class ResultCallback extends StringCallback {
    public final BaseCallback callback;

    public ResultCallback(BaseCallback callback) {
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
        // The response is ignored; callers always get the same fixed success text.
        if (callback != null) {
            callback.onSuccess("成功");
        }
    }
}
