/*
 * Stores the user agreement and privacy policy URLs and opens each one in WebActivity as a new
 * task from the application context.
 */
package app.net.callback;

import android.content.Intent;

import app.apk.channel.ApkChannelUtils;
import app.util.ToastUtil;

import com.daldenia.takename.entrance.MyApplication;
import com.daldenia.takename.ui.WebActivity;

// 用户协议、隐私政策链接，由 AgreementCallback 写入
public class LegalLinks {
    public static String userAgreementUrl = "";
    public static String privacyPolicyUrl = "";

    /**
     * Both URLs start empty, so before the agreement request succeeds, or while offline, this
     * shows a retry toast instead of opening the page.
     */
    public static void openUserAgreement() {
        Intent intent = new Intent(MyApplication.instance, WebActivity.class);
        if (!ToastUtil.isNetworkAvailable() || ApkChannelUtils.isBlank(userAgreementUrl)) {
            ToastUtil.showToast("请打开网络后重试");
            return;
        }
        intent.putExtra("url", userAgreementUrl);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", "用户协议");
        MyApplication.instance.startActivity(intent);
    }

    /**
     * Works like openUserAgreement, using the privacy policy URL and title.
     */
    public static void openPrivacyPolicy() {
        Intent intent = new Intent(MyApplication.instance, WebActivity.class);
        if (!ToastUtil.isNetworkAvailable() || ApkChannelUtils.isBlank(privacyPolicyUrl)) {
            ToastUtil.showToast("请打开网络后重试");
            return;
        }
        intent.putExtra("url", privacyPolicyUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", "隐私政策");
        MyApplication.instance.startActivity(intent);
    }
}
