/*
 * Handles a successful request to collect (bookmark) a name by marking the given entity as
 * collected and adding it to the shared AppUtils.collectedNames list. onSuccess expects the
 * NameEntity that CollectParser builds, copies its server collectId onto the caller's entity, and
 * selects the view. Failures only show the error text as a toast.
 */
package app.net.response;

import android.view.View;

import com.daldenia.takename.entity.NameEntity;

import java.util.ArrayList;

import common.app.util.AppUtils;
import app.net.callback.BaseCallback;
import app.util.ToastUtil;

public final class CollectCallback extends BaseCallback {

    public final NameEntity entity;
    public final View view;

    public CollectCallback(NameEntity entity, View view) {
        this.entity = entity;
        this.view = view;
    }

    @Override
    public void onSuccess(final Object o) {
        // The shared list is created on first use, so a collect can succeed before any list was
        // loaded.
        if (AppUtils.collectedNames == null) {
            AppUtils.collectedNames = new ArrayList<NameEntity>();
        }

        // The server's id is copied onto the caller's own instance, because that instance is the
        // one stored and later matched by collectId when uncollecting.
        entity.collectId = ((NameEntity) o).collectId;
        entity.isCollect = true;
        // No duplicate check is made, so collecting the same entity twice adds it twice.
        AppUtils.collectedNames.add(entity);
        view.setSelected(true);
    }

    @Override
    public void onError(String code, String errorMsg) {
        ToastUtil.showToast(errorMsg);
    }
}
