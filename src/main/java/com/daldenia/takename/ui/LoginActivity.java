/*
 * Logs a user in with a phone number and an SMS code. The send button posts the number and, on
 * success, starts a SmsCodeTimer kept in smsTimer, which onDestroy cancels. setContentLayout
 * builds the agreement sentence, and initData relies on it to turn its two terms into clickable,
 * coloured spans. The login button checks the number length, the code length and the agreement
 * flag in UserPrefs, then posts both fields. On success it posts a LoginEventEntity ok event and
 * closes.
 */
package com.daldenia.takename.ui;

import common.app.util.AppUtils;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.BaseCallback;
import app.net.callback.HttpClientWrapper;
import app.net.callback.LegalLinks;
import app.net.response.EmptyResultCallback;
import app.net.response.LoginCallback;
import app.ui.callback.SmsCodeTimer;
import app.util.ToastUtil;
import app.util.UserPrefs;

import okhttp3.FormBody;

import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;
import com.daldenia.takename.entity.LoginEventEntity;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public CountDownTimer smsTimer;
    public String userAgreementText = "用户协议";
    public String privacyPolicyText = "隐私政策";
    public String protocolText;
    public EditText phoneEdit;
    public TextView sendView;
    public TextView agreeView;
    public EditText codeEdit;

    /**
     * Builds a timer of 60000 ms ticking every 1000 ms, giving 60 ticks, and stores it on the
     * activity so onDestroy can reach it.
     */
    public static void startTimer(LoginActivity activity) {
        activity.smsTimer = new SmsCodeTimer(activity, 60000, 1000);
        activity.smsTimer.start();
    }


    @Override
    public void onDestroy() {
        // The null check covers a screen where no code was ever sent successfully, so no timer
        // exists.
        if (smsTimer != null) smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_login);

        phoneEdit = findViewById(R.id.et_login_phone);
        codeEdit = findViewById(R.id.et_login_yzm);
        sendView = findViewById(R.id.tv_login_send);
        agreeView = findViewById(R.id.tv_login_xy);
        // Both terms are appended as plain substrings so that initData can find their positions
        // with indexOf.
        protocolText = new StringBuilder(
                "我已阅读并同意").append(getString(R.string.app_name)).append(userAgreementText)
                .append("与").append(privacyPolicyText).toString();

        sendView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        findViewById(R.id.tv_login_dl).setOnClickListener(this);
        if (titleView != null) titleView.setText("登录");

        // Each span runs from the first match of its term to start plus the term's length; a term
        // found at index 10 with length 4 covers 10 to 14, end exclusive.
        int agreementStart = protocolText.indexOf(userAgreementText);
        int agreementEnd = agreementStart + userAgreementText.length();
        int privacyStart = protocolText.indexOf(privacyPolicyText);
        int privacyEnd = privacyStart + privacyPolicyText.length();

        SpannableString spannableString = new SpannableString(protocolText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // agreeView is disabled while the link opens and re-enabled 200 ms later, so
                // during that window the view ignores taps, including its own agreement toggle.
                agreeView.setEnabled(false);
                LegalLinks.openUserAgreement();
                agreeView.postDelayed(() -> agreeView.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                agreeView.setEnabled(false);
                LegalLinks.openPrivacyPolicy();
                agreeView.postDelayed(() -> agreeView.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置颜色
        spannableString.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.main_color)), agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.main_color)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeView.setText(spannableString);
        agreeView.setHighlightColor(getResources().getColor(R.color.color_00000000));
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // terms would not respond.
        agreeView.setMovementMethod(LinkMovementMethod.getInstance());

        //默认不同意
        UserPrefs.saveAgreed(false);

        //设置图片
        boolean agreed = UserPrefs.isAgreed();
        // Reads back the flag that was just saved as false, so the icon matches the reset state
        // each time the screen opens.
        ApkChannelUtils.setCompoundDrawableById(agreeView, agreed ? R.drawable.login_y : R.drawable.login_n);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_send:
                //获取验证码
                if (phoneEdit.getText().toString().length() != 11) {
                    // Only the length is checked: any 11 characters pass, while 10 or 12 stop here
                    // with a toast.
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }
                // Both callback branches hide the loading indicator, so the send request always
                // ends it.
                showLoading();
                String phone = phoneEdit.getText().toString();
                BaseCallback callback = new BaseCallback() {
                    @Override
                    public void onError(String status, String message) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The countdown starts only after the send succeeds, so no timer starts on
                        // failure.
                        startTimer(LoginActivity.this);
                        ToastUtil.showToast("发送成功");
                        hideLoading();
                    }
                };

                // newFormBuilder starts the form, the mobile field is added, and
                // EmptyResultCallback wraps the callback for the response.
                FormBody.Builder builder = AppUtils.newFormBuilder();
                builder.add("mobile", phone);
                HttpClientWrapper.getInstance().postString(
                        "https://backend.example/api/v1/sms",
                        builder.build(),
                        new EmptyResultCallback(callback));
                break;
            case R.id.tv_login_xy:
                //用户协议
                boolean agree = UserPrefs.isAgreed();
                // Flips the stored flag and the icon together, so the image keeps matching
                // UserPrefs.
                if (agree) {
                    ApkChannelUtils.setCompoundDrawableById(agreeView, R.drawable.login_n);
                    UserPrefs.saveAgreed(false);
                } else {
                    ApkChannelUtils.setCompoundDrawableById(agreeView, R.drawable.login_y);
                    UserPrefs.saveAgreed(true);
                }
                break;
            case R.id.tv_login_dl:
                //登录
                if (phoneEdit.getText().toString().length() != 11) {
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly 6 characters, so a 4- or 7-character entry is rejected
                // before the agreement check.
                if (codeEdit.getText().toString().length() != 6) {
                    ToastUtil.showToast("请输入正确的验证码");
                    return;
                }
                // Agreement is checked last, so a valid number and code still need the flag set by
                // tapping agreeView.
                if (UserPrefs.isAgreed()) {
                    showLoading();
                    //调接口拿数据
                    String loginPhone = phoneEdit.getText().toString();
                    String code = codeEdit.getText().toString();

                    BaseCallback loginCallback = new BaseCallback() {
                        @Override
                        public void onError(String status, String message) {
                            ToastUtil.showToast(message);
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // 与微信登录一样通知登录成功，主页据此刷新用户信息（会员状态）
                            EventBus.getDefault().post(new LoginEventEntity(LoginEventEntity.ok));
                            ToastUtil.showToast("登录成功");
                            // finish() only schedules the close, so hideLoading after it still
                            // runs on this instance.
                            finish();
                            hideLoading();
                        }
                    };

                    FormBody.Builder loginBuilder = AppUtils.newFormBuilder();
                    loginBuilder.add("mobile", loginPhone);
                    loginBuilder.add("code", code);
                    // Unlike the SMS request, this one goes through postJson, with LoginCallback
                    // wrapping the result handler.
                    HttpClientWrapper.getInstance().postJson(
                            "https://backend.example/api/v1/mobile-login",
                            loginBuilder.build(),
                            new LoginCallback(loginCallback));

                } else {
                    ToastUtil.showToast("请先阅读和同意协议");
                }
                break;
        }
    }
}
