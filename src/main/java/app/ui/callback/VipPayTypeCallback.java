/*
 * Stores the returned PayType on VipActivity. When that value is non-null, it refreshes vipAdapter
 * and shows each pay option only if its flag is set. Errors fall through to BaseCallback's own
 * handling.
 */
package app.ui.callback;

import android.view.View;

import app.net.callback.BaseCallback;

import com.daldenia.takename.entity.PayType;
import com.daldenia.takename.ui.VipActivity;

public class VipPayTypeCallback  extends BaseCallback {
    public final VipActivity vipActivity;

    public VipPayTypeCallback(VipActivity vipActivity) {
        super();
        this.vipActivity = vipActivity;
    }

    @Override
    public void onSuccess(Object data) {
        // Null data still overwrites payType with null, and all views stay as they were.
        vipActivity.payType = (PayType) data;
        if (this.vipActivity.payType != null) {
            this.vipActivity.vipAdapter.notifyDataSetChanged();
            this.vipActivity.tvVipWx.setVisibility(this.vipActivity.payType.isWxPay ? View.VISIBLE : View.GONE);
            this.vipActivity.tvVipZfb.setVisibility(this.vipActivity.payType.isZfbPay ? View.VISIBLE : View.GONE);
        }
    }
}
