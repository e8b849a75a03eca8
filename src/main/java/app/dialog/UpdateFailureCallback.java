/*
 * Failure handler for the update download: it shows an "更新失败" toast, then exits the process if the
 * update is forced, or otherwise just dismisses the update dialog.
 */
package app.dialog;

import app.net.callback.DownloadCallback;
import app.util.ToastUtil;

public class UpdateFailureCallback extends DownloadCallback {
    public final UpdateClickListener clickListener;

    public UpdateFailureCallback(UpdateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCopyFailed() {
        ToastUtil.showToast("更新失败");
        // Exiting the process keeps a forced update from being skipped.
        if (clickListener.dialog.forceUpdate) {
            System.exit(0);
        } else {
            clickListener.dialog.dismissIfShowing();
        }
    }

}
