/*
 * Runs the account panel. It shows the login state, avatar, name and VIP expiry from UserPrefs,
 * and routes taps to login, VIP purchase, legal pages, customer service, about, favorites, logout
 * and an update check. refreshUserInfo redraws the panel. onResume, the logout action and
 * successful login events on the EventBus all call it, and it fetches the user and redraws again
 * when the stored user has no name. The update check posts the current version name and keeps the
 * reply in updateInfo. It shows updateDialog once the storage permission is granted, either at
 * once or later in onRequestPermissionsResult under request code 10001.
 */
package app.ui.fragment;

import common.app.util.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import app.apk.channel.ApkChannelUtils;
import app.base.adapter.BaseFragment;
import app.dialog.LoginDialog;
import app.dialog.ServiceDialog;
import app.dialog.UpdateDialog;
import app.net.api.RequestUtil;
import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.HttpClientWrapper;
import app.net.callback.LegalLinks;
import app.net.response.UpdateParser;
import app.util.DisplayUtil;
import app.util.ImageLoader;
import app.util.ToastUtil;
import app.util.UserPrefs;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.LoginEventEntity;
import com.daldenia.takename.entity.PayEntity;
import com.daldenia.takename.entity.UpdateApp;
import com.daldenia.takename.entity.User;
import com.daldenia.takename.ui.AboutUsActivity;
import com.daldenia.takename.ui.CollectActivity;
import com.daldenia.takename.ui.VipActivity;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Shows either the VIP expiry text or a recharge prompt. Both refreshUserInfo and onResume
     * write it.
     */
    public TextView expireView;
    public ImageView avatarView;
    public TextView nameView;
    /**
     * Serves as both the login and the logout button, and its label follows whether a token is
     * stored.
     */
    public TextView logoutView;
    /**
     * Holds the last reply from the version check and is null until a check succeeds. Later
     * permission and activity results reuse it.
     */
    public UpdateApp updateInfo;
    /**
     * Created once in initData and then reused, so values set on it carry over from one check to
     * the next.
     */
    public UpdateDialog updateDialog;
    /**
     * Cached user, overwritten from UserPrefs at the start of each refreshUserInfo and from
     * network replies.
     */
    public User currentUser;

    @Override
    public void initViews() {
    }

    /**
     * Looks up the panel views and sends every clickable row to onClick. The view fields stay null
     * until this runs, and refreshUserInfo dereferences them.
     */
    @Override
    public void initData() {
        // Registration is paired with the unregister in onDestroyView(). Registering twice without that
        // unregister makes EventBus throw.
        EventBus.getDefault().register(this);
        AppUtils.fitStatusBarPadding(findView(R.id.tv_title));
        nameView = findView(R.id.tv_userName);
        avatarView = findView(R.id.iv_userPhoto);
        updateDialog = new UpdateDialog(getActivity());
        expireView = findView(R.id.tv_three_vipNumber);
        logoutView = findView(R.id.tv_three_outLogin);

        findView(R.id.ll_login).setOnClickListener(this);
        findView(R.id.fl_myVip).setOnClickListener(this);
        findView(R.id.fl_myZc).setOnClickListener(this);
        findView(R.id.fl_myXy).setOnClickListener(this);
        findView(R.id.fl_myKf).setOnClickListener(this);
        findView(R.id.fl_myGy).setOnClickListener(this);
        findView(R.id.fl_myGx).setOnClickListener(this);
        findView(R.id.fl_zhzx).setOnClickListener(this);
        findView(R.id.tv_three_outLogin).setOnClickListener(this);
        findView(R.id.fl_mySc).setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_three;
    }


    /**
     * Dispatches on the tapped view id. Rows that need an account check UserPrefs.getToken() and
     * open LoginDialog instead of navigating when the token is empty.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_login:
                // When already logged in, tapping the header does nothing.
                if (!TextUtils.isEmpty(UserPrefs.getToken())) {
                    return;
                }
                new LoginDialog(getActivity()).showIfHidden();
                break;
            case R.id.fl_myVip:
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    ToastUtil.showToast("未登录，请先登录");
                    new LoginDialog(getActivity()).showIfHidden();
                    return;
                }
                intent = new Intent(getActivity(), VipActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_myZc:
                LegalLinks.openPrivacyPolicy();
                break;
            case R.id.fl_myXy:
                LegalLinks.openUserAgreement();
                break;
            case R.id.fl_myKf:
                // Builds a new dialog on each tap and hands it the current
                // AppConfig.serviceContact.
                ServiceDialog serviceDialog = new ServiceDialog(getActivity());
                serviceDialog.qq = AppConfig.serviceContact;
                serviceDialog.showIfHidden();
                break;
            case R.id.fl_myGy:
                intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_myGx:
                // onSuccess casts data to UpdateApp, so the parser passed with the request must
                // deliver that type.
                BaseCallback updateCallback = new BaseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        updateInfo = (UpdateApp) data;
                        // The update is downloaded to storage, so the write permission is needed first
                        FragmentActivity activity = getActivity();
                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                        ArrayList<String> missing = new ArrayList<>();
                        boolean allGranted = false;
                        for (int index = 0; index < permissions.length; index++) {
                            String permission = permissions[index];
                            // Outside a binder call, Binder.getCallingPid() returns this process's
                            // own pid, so the package name is passed and the app's own grant is
                            // checked.
                            String packageName = Binder.getCallingPid() == android.os.Process.myPid()
                                    ? activity.getPackageName() : null;
                            if (PermissionChecker.checkPermission(activity, permission, Binder.getCallingPid(), Binder.getCallingUid(), packageName)
                                    != PackageManager.PERMISSION_GRANTED) {
                                missing.add(permissions[index]);
                            }
                        }
                        // If the permission is already granted, the dialog step runs now.
                        // Otherwise the request is made and the flow resumes in
                        // onRequestPermissionsResult with code 10001.
                        if (missing.size() == 0) {
                            allGranted = true;
                        } else {
                            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 10001);
                        }
                        if (allGranted) {
                            // The dialog is filled and shown only when isUpdate equals "2", and
                            // forceUpdate is true only when state is also "2". Any other isUpdate
                            // shows the gx_desc string instead.
                            if ("2".equals(updateInfo.isUpdate)) {
                                updateDialog.apkUrl = updateInfo.url;
                                updateDialog.description = updateInfo.value;
                                updateDialog.forceUpdate = "2".equals(updateInfo.state);
                                updateDialog.showIfHidden();
                            } else {
                                ToastUtil.showToast(getResources().getString(R.string.gx_desc));
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        ToastUtil.showToast(message);
                    }
                };
                // Posts the version name as a form field. The reply passes through UpdateParser
                // into updateCallback.
                FormBody.Builder params = AppUtils.newFormBuilder();
                params.add("version", DisplayUtil.getVersionName());
                HttpClientWrapper.getInstance().postString("https://update.example/api/v1/get-version", params.build(), new UpdateParser(updateCallback));
                break;
            case R.id.fl_zhzx:
                // Makes no request. Only a toast is shown.
                ToastUtil.showToast("请联系客服注销账号");
                break;
            case R.id.tv_three_outLogin:
                // Chooses the action by token. A blank token opens login; otherwise the stored
                // user is cleared and the panel is redrawn in its logged-out state.
                currentUser = UserPrefs.getUser();
                if (ApkChannelUtils.isBlank(UserPrefs.getToken())) {
                    new LoginDialog(getActivity()).showIfHidden();
                } else {
                    UserPrefs.clearUser();
                    refreshUserInfo();
                }
                break;
            case R.id.fl_mySc:
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    ToastUtil.showToast("未登录，请先登录");
                    new LoginDialog(getActivity()).showIfHidden();
                } else {
                    intent = new Intent(getActivity(), CollectActivity.class);
                    startActivity(intent);
                }
                break;


        }
    }


    /**
     * Runs on the main thread for each posted LoginEventEntity. A flag equal to
     * LoginEventEntity.ok redraws from UserPrefs, and any other flag shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity loginEvent) {
        if (LoginEventEntity.ok.equals(loginEvent.flag)) {
            refreshUserInfo();
        } else {
            ToastUtil.showToast("登录失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEntity payEntity) {
        // After a successful payment, refetches the user with false as the flag. Both callback
        // methods are empty, so the panel is not redrawn here.
        if (PayEntity.ok.equals(payEntity.flag)) {
            RequestUtil.requestUserInfo(new BaseCallback() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(String code, String message) {

                }
            }, false);
        }
    }


    // Refreshes the user panel and, when logged in, reloads the user when no id is stored
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        // refreshUserInfo already sets this text, and this sets it again from the stored user.
        // UserPrefs.getUser() must not return null when AppUtils.isVip() is true.
        if (AppUtils.isVip()) expireView.setText("到期时间：" + UserPrefs.getUser().timeText);
        else expireView.setText("立即充值");
        if (!ApkChannelUtils.isBlank(UserPrefs.getToken()) && ApkChannelUtils.isBlank(UserPrefs.getUser().id)) {
            RequestUtil.requestUserInfo(new BaseCallback() {
                @Override
                public void onSuccess(Object data) {
                    // refreshUserInfo starts by re-reading UserPrefs.getUser(), so the value
                    // assigned here is replaced before the redraw.
                    currentUser = (User) data;
                    refreshUserInfo();
                }

                @Override
                public void onError(String code, String message) {

                }
            }, true);
        }
    }

    // Stops receiving login and payment events
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Acts only on code 10001, which comes from the update check. If ApkChannelUtils reports the
     * grant and the kept reply has isUpdate "2", the dialog is shown. A grant with no update falls
     * through to the gx_desc toast, and a refusal or any other code shows the permission-settings
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String errorMsg = "请去权限管理开通权限，才能更好的使用此功能";
        if (requestCode == 10001
                && ApkChannelUtils.handlePermissionResult(getActivity(),
                permissions, grantResults)) {
            if (updateInfo != null && "2".equals(updateInfo.isUpdate)) {
                updateDialog.apkUrl = updateInfo.url;
                updateDialog.description = updateInfo.value;
                updateDialog.forceUpdate = "2".equals(updateInfo.state);
                updateDialog.showIfHidden();
                return;
            } else {
                errorMsg = getResources().getString(R.string.gx_desc);
            }
        }
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forceUpdate is not set here, so it keeps the value from the last version check.
        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            // Shows the dialog again for the last checked version when request 202 returns
            // RESULT_OK. Before any successful check, nothing happens.
            if (updateInfo != null) {
                updateDialog.apkUrl = updateInfo.url;
                updateDialog.description = updateInfo.value;
                updateDialog.showIfHidden();
            }
        }
    }


    /**
     * Redraws the panel from UserPrefs. It sets the expiry line first, then either the logged-out
     * defaults, or the logout label plus the name and avatar.
     */
    public void refreshUserInfo() {
        currentUser = UserPrefs.getUser();
        if (AppUtils.isVip()) expireView.setText("到期时间：" + currentUser.timeText);
        else expireView.setText("立即充值");
        // With no token, the avatar, name and button label return to the logged-out look and the
        // method stops.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            avatarView.setImageResource(R.drawable.bg_main_yuan);
            nameView.setText("未登录");
            logoutView.setText("登录");
            return;
        }
        logoutView.setText("退出登录");

        // While the stored user has no name, the avatar and name are left untouched. The panel is
        // redrawn from a reply that has a name; a nameless reply asks no more.
        if (currentUser == null || TextUtils.isEmpty(currentUser.name)) {
            RequestUtil.requestUserInfo(new BaseCallback() {
                @Override
                public void onSuccess(Object data) {
                    currentUser = (User) data;
                    if (!TextUtils.isEmpty(currentUser.name)) refreshUserInfo();
                }

                @Override
                public void onError(String code, String message) {

                }
            }, true);
            return;
        }
        // A blank photo falls back to the default drawable; otherwise ImageLoader loads it into
        // avatarView.
        if (ApkChannelUtils.isBlank(currentUser.photo)) {
            avatarView.setImageResource(R.drawable.bg_main_yuan);
        } else {
            ImageLoader.loadImage(currentUser.photo, avatarView);
        }
        nameView.setText(currentUser.name);
    }

}
