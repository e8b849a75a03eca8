/*
 * Drives LoginActivity's sendView through a CountDownTimer whose total time and tick interval come
 * from the caller. Each tick disables the view and shows the seconds left. Finishing re-enables it
 * and puts back its label.
 */
package app.ui.callback;

import android.os.CountDownTimer;

import com.daldenia.takename.ui.LoginActivity;

/**
 * Shows a per-second countdown on LoginActivity's sendView while the timer runs, then restores it.
 */
public class SmsCodeTimer extends CountDownTimer {

    public final LoginActivity loginActivity;

    public SmsCodeTimer(LoginActivity loginActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.loginActivity = loginActivity;
    }

    @Override
    public void onFinish() {
        loginActivity.sendView.setEnabled(true);
        loginActivity.sendView.setText("获取");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        loginActivity.sendView.setEnabled(false);
        // Integer division drops the fraction, so 59500 ms left shows as 59S.
        loginActivity.sendView.setText((millisUntilFinished / 1000) + "S");

    }

}
