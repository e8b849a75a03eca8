/*
 * Marks a previously parsed list of names against the collected names once they have loaded. The
 * result passed to onSuccess is ignored, and only the list captured at construction is used.
 */
package app.net.response;

import app.net.callback.BaseCallback;

import java.util.List;

import common.app.util.AppUtils;

public final class NameListSaveCallback extends BaseCallback {

    public final List list;

    public NameListSaveCallback(List list) {
        this.list = list;
    }

    @Override
    public void onSuccess(Object o) {
        AppUtils.setNameList(list);
    }
}
