/*
 * Replaces the shared AppUtils.collectedNames with a fresh copy of a loaded list of collected
 * names, then forwards the same result or error to an optional delegate. NameListParser wraps a
 * NameListSaveCallback in it, so the shared list is refreshed before the delegate marks names.
 */
package app.net.response;

import app.net.callback.BaseCallback;

import com.daldenia.takename.entity.NameEntity;

import java.util.ArrayList;
import java.util.List;

import common.app.util.AppUtils;

public final class ListAddCallback extends BaseCallback {

    public final BaseCallback delegate;

    public ListAddCallback(BaseCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(Object o) {
        // A new list is built instead of reusing the old one, so entries from earlier loads are
        // dropped. The cast requires the result to be a List of NameEntity.
        AppUtils.collectedNames = new ArrayList<NameEntity>();
        AppUtils.collectedNames.addAll((List<NameEntity>) o);
        if (delegate != null) {
            delegate.onSuccess(o);
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        if (delegate != null) {
            delegate.onError(code, errorMsg);
        }
    }
}
