package app.net.response;

import android.view.View;

import com.daldenia.takename.entity.NameEntity;

import java.util.List;

import common.app.util.AppUtils;
import app.net.callback.BaseCallback;
import app.util.ToastUtil;

public final class UncollectCallback extends BaseCallback {

    public final NameEntity entity;
    public final View view;

    public UncollectCallback(NameEntity entity, View view) {
        this.entity = entity;
        this.view = view;
    }

    @Override
    public void onSuccess(Object o) {
        final List<NameEntity> names = AppUtils.collectedNames;
        // With no collected list loaded, nothing changes: the entity stays marked as collected and
        // the view stays selected.
        if (names == null) {
            return;
        }

        entity.isCollect = false;
        // Removal goes through NameEntity.equals to find the stored entry.
        names.remove(entity);
        view.setSelected(false);
    }

    @Override
    public void onError(String code, String errorMsg) {
        ToastUtil.showToast(errorMsg);
    }
}
