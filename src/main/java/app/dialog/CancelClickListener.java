/*
 * Click handler for a dialog's cancel view: it reports onCancel with a new empty Object to the
 * dialog's listener, if one is set, then dismisses the dialog.
 */
package app.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final BaseDialog dialog;

    public CancelClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onCancel(new Object());
        }
        dialog.dismissIfShowing();
    }
}
