/*
 * Bottom-anchored, full-width login sheet with a WeChat button, a phone button that opens
 * LoginActivity, and a close button; every handled click ends by dismissing the sheet.
 */
package app.dialog;

import common.app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.daldenia.qiming.R;
import com.daldenia.takename.ui.LoginActivity;

public class LoginDialog extends BaseDialog implements View.OnClickListener {


    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_login);
        setFullWidth();
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.iv_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_sj).setOnClickListener(this);
        findViewById(R.id.iv_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no break here, the WeChat case falls into the cancel case, so both reach the
            // dismiss below; unknown ids return without dismissing.
            case R.id.iv_login_wx:
                AppUtils.loginWithWechat(context);
            case R.id.iv_dialog_cancel:
                break;
            case R.id.iv_login_sj:
                context.startActivity(new Intent(context, LoginActivity.class));
                break;
            default:
                return;
        }
        dismissIfShowing();
    }

}
