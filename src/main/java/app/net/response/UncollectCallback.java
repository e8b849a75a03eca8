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
        // The stored entry is found by its collectId: a name marked by setNameList is another
        // object than the one kept in collectedNames.
        for (int i = names.size() - 1; i >= 0; i--) {
            if (entity.collectId != null && entity.collectId.equals(names.get(i).collectId)) names.remove(i);
        }
        view.setSelected(false);
    }

    @Override
    public void onError(String code, String errorMsg) {
        ToastUtil.showToast(errorMsg);
    }
}
