package app.ui.callback;

import app.net.callback.BaseCallback;

import com.daldenia.takename.entity.NameDetailEntity;
import com.daldenia.takename.ui.NameDetailActivity;

public class NameDetailCallback extends BaseCallback {
    public final NameDetailActivity detailActivity;

    public NameDetailCallback(NameDetailActivity detailActivity) {
        super();
        this.detailActivity = detailActivity;
    }

    /**
     * Hides the loading indicator, stores the result in detailEntity, and only then calls bindDetail().
     */
    @Override
    public void onSuccess(Object data) {
        this.detailActivity.hideLoading();
        // Throws ClassCastException if data is not a NameDetailEntity.
        this.detailActivity.detailEntity = (NameDetailEntity) data;
        this.detailActivity.bindDetail();
    }

    @Override
    public void onError(String code, String msg) {
        // Only the loading indicator is cleared on error; detailEntity keeps its previous value.
        this.detailActivity.hideLoading();
    }
}
