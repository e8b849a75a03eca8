/*
 * Base for the app's dialogs: the constructor applies the custom dialog style, and onCreate runs
 * the subclass's initView before wiring an optional cancel view, so each layout is inflated once,
 * on the first show. Subclasses size and place the window through setGravity and setFullWidth,
 * which share one cached Window. The public listener field is how cancel and confirm handlers
 * report results to callers.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldenia.qiming.R;

public abstract class BaseDialog extends Dialog {

    public View cancelView;
    public ResultCallback listener;
    public Context context;
    public Window window;

    public BaseDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The lookup happens only after initView has set the content view; a layout without this
        // id simply gets no automatic cancel handling.
        cancelView = findViewById(R.id.tv_dialog_cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(new CancelClickListener(this));
        }
    }

    public abstract void initView();

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showIfHidden() {
        if (!isShowing()) {
            show();
        }
    }

    public void setGravity(int gravity) {
        // The window is fetched on first use and cached, so setGravity and setFullWidth, both
        // called from initView, reuse one reference.
        if (window == null) {
            window = getWindow();
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        window.setAttributes(params);
    }

    public void setFullWidth() {
        if (window == null) {
            window = getWindow();
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
