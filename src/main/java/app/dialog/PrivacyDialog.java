/*
 * Near-full-screen privacy prompt whose content layout is shown or hidden by tapping a click area,
 * and hidden again by back or on each show. Confirming writes an empty "privacy" preference, opens
 * a ConfirmDialog and dismisses this dialog. Outside touches never cancel it, and back never
 * closes it.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.DisplayUtil;
import app.util.UserPrefs;

import com.daldenia.qiming.R;

public class PrivacyDialog extends BaseDialog {
    public View clickArea;
    public View contentLayout;
    public ConfirmDialog confirmDialog;

    public PrivacyDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_privacy_2);
        //重新设置LayoutParam
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        if (lp != null) {
            //宽度占屏幕宽度
            lp.width = DisplayUtil.getScreenWidth();
            //获取屏幕高度
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) DisplayUtil.appContext.getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;

            //状态栏高度
            Resources resources = DisplayUtil.appContext.getResources();
            // The dialog height is the screen height minus the status bar; for example, a 2340 px
            // screen with an 80 px status bar gives a 2260 px dialog. The status bar size comes
            // from the platform's dimen resource.
            int statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
            //高度占屏幕高度
            lp.height = screenHeight - statusBarHeight;
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
        }
        clickArea = findViewById(R.id.ll_dialog_click);
        contentLayout = findViewById(R.id.ll_dialog);
        findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog = new ConfirmDialog(context);
                UserPrefs.editor.putString("privacy", "");
                // commit writes synchronously, so the value is stored before the confirm dialog
                // appears.
                UserPrefs.editor.commit();
                confirmDialog.showIfHidden();
                dismissIfShowing();
            }
        });
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both INVISIBLE and GONE count as hidden, so one tap shows the content and the
                // next hides it.
                if (contentLayout.getVisibility() != View.VISIBLE) {
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void showIfHidden() {
        super.showIfHidden();
        // super.showIfHidden runs onCreate on the first show, so contentLayout is set by now; the
        // content is hidden even if the dialog was already showing.
        contentLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // This replaces the default back handling, so back only hides the content and never
        // dismisses the dialog.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }
}
