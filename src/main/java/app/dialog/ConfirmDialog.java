/*
 * Second-chance dialog for the privacy prompt: the ok button saves the agreement flag and closes
 * the dialog, while cancel reopens PrivacyDialog so the user is back at the first prompt.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.util.UserPrefs;

import com.daldenia.qiming.R;

/**
 * 隐私政策的确认弹窗：同意后保存 privacy = "true"，不同意则回到隐私弹窗
 */
public class ConfirmDialog extends BaseDialog implements ResultCallback {

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_confirm);
        // The back key and outside taps cannot close it, so the only exits are the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // tv_dialog_cancel 由 BaseDialog 的 CancelClickListener 关闭本弹窗并回调 onCancel
        listener = this;
        // The ok handler calls through listener, so pointing listener at this dialog routes
        // confirmation to onConfirm before the dialog closes.
        findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(view);
                dismissIfShowing();
            }
        });
    }

    @Override
    public void onConfirm(Object obj) {
        //同意后不再显示隐私弹窗
        UserPrefs.editor.putString("privacy", "true");
        UserPrefs.editor.commit();
    }

    @Override
    public void onCancel(Object object) {
        //不同意则回到隐私弹窗
        new PrivacyDialog(context).showIfHidden();
    }
}
