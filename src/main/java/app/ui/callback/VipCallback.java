/*
 * Closes VipActivity after a VIP request whatever the outcome. On success it refreshes the VIP
 * info, then hides loading and finishes; on error it only hides loading and finishes.
 */
package app.ui.callback;

import app.net.callback.BaseCallback;

import com.daldenia.takename.ui.VipActivity;

public class VipCallback extends BaseCallback {
    public final VipActivity vipActivity;

    public VipCallback(VipActivity vipActivity) {
        super();
        this.vipActivity = vipActivity;
    }

    @Override
    public void onSuccess(Object data) {
        this.vipActivity.refreshVipInfo();
        this.vipActivity.hideLoading();
        this.vipActivity.finish();
    }


    @Override
    public void onError(String code, String msg) {
        this.vipActivity.hideLoading();
        this.vipActivity.finish();
    }
}
