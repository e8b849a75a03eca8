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
     * Hides the loading indicator, stores the result in x, and only then calls C().
     */
    @Override
    public void onSuccess(Object data) {
        this.detailActivity.hideLoading();
        // Throws ClassCastException if data is not a NameDetailEntity.
        this.detailActivity.x = (NameDetailEntity) data;
        this.detailActivity.C();
    }

    @Override
    public void onError(String code, String msg) {
        // Only the loading indicator is cleared on error; x keeps its previous value.
        this.detailActivity.hideLoading();
    }
}
