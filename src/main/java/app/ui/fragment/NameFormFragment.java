/*
 * Collects a naming request (gender, single or double name, surname and birth time) and submits
 * it. initData binds the views, routes clicks to onClick and loads banners. initViews restores the
 * last saved condition from UserPrefs or picks defaults. onClick toggles paired options, opens the
 * time dialog, or, for the next button, validates, saves the condition as JSON, requires a login
 * token and posts a form; the parsed result opens NameListActivity. timeEntity is the shared
 * state: the time dialog or the restored prefs set it, and the submit path reads it.
 */
package app.ui.fragment;

import common.app.util.AppUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.apk.channel.ApkChannelUtils;
import app.base.adapter.BaseFragment;
import app.dialog.LoginDialog;
import app.dialog.ResultCallback;
import app.dialog.TimeDialog;
import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.HttpClientWrapper;
import app.net.callback.LoadingDismissCallback;
import app.net.response.NameListParser;
import app.util.ToastUtil;
import app.util.UserPrefs;

import app.common.util.text.StringBuilderUtils;
import app.net.api.RequestUtil;

import okhttp3.FormBody;

import com.google.gson.Gson;
import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;
import com.daldenia.takename.entity.NamingEntity;
import com.daldenia.takename.entity.TimeEntity;
import com.daldenia.takename.entity.UserName;
import com.daldenia.takename.ui.NameListActivity;
import com.daldenia.takename.widget.MyViewPager;

import java.util.List;

public class NameFormFragment extends BaseFragment implements View.OnClickListener {
    public TextView maleView, femaleView, singleView, doubleView, birthdayView;
    public EditText surnameEdit;
    /**
     * The dialog is created on the first birthday click and then reused, so its listener is
     * attached only once.
     */
    public TimeDialog timeDialog;
    /**
     * The chosen birth time; submitting requires it to be non-null with a non-empty houTaiTime.
     */
    public TimeEntity timeEntity;


    public View homeContent;
    public View titleView;
    public MyViewPager bannerPager;
    public LinearLayout pointLayout;


    @Override
    public void onResume() {
        super.onResume();
        // Config is requested again on each onResume() until wxAppId is set, and only while the network
        // is up.
        if (TextUtils.isEmpty(AppConfig.wxAppId)){
            if (ToastUtil.isNetworkAvailable()){
                RequestUtil.requestAppConfig(null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // For the four option buttons, each branch sets the clicked pair's first view and leaves
        // partnerView and selected for the shared call at the end, so the two views of a pair
        // always end up opposite.
        TextView partnerView;
        boolean selected;
        int id = view.getId();
        if (id == R.id.tv_one_time) {
            if (this.timeDialog == null) {
                this.timeDialog = new TimeDialog(getActivity());
                this.timeDialog.listener = new ResultCallback() {
                    @Override
                    public void onConfirm(Object obj) {
                        timeEntity = (TimeEntity) obj;
                        NameFormFragment.this.birthdayView.setText(timeEntity.data );
                    }

                    @Override
                    public void onCancel(Object obj) {
                    }
                };
            }
            this.timeDialog.showIfHidden();
            return;
        }
        if (id == R.id.tv_one_dan) {
            // Single chosen: single becomes selected, and the shared tail call clears double. The
            // double branch is the mirror image.
            setOptionSelected(this.singleView, true);
            partnerView = this.doubleView;
            selected = false;

        } else if (id == R.id.tv_one_shuang) {
            setOptionSelected(this.singleView, false);
            partnerView = this.doubleView;
            selected = true;
        } else if (id == R.id.tv_one_next) {
            // Starts from the saved condition, so fields not set here keep their stored values.
            UserName userName = UserPrefs.getUserNameCondition();
            // Gender and name length are stored as "1" for male or single and "2" otherwise;
            // initViews reads the same codes.
            if (this.maleView.isSelected()) {
                userName.sex = "1";
            } else {
                userName.sex = "2";
            }
            if (this.singleView.isSelected()) {
                userName.number = "1";
            } else {
                userName.number = "2";
            }

            String errMsg = null;
            // Only the first failing check is reported: an empty trimmed surname, then a missing
            // birth text, timeEntity or houTaiTime.
            if (TextUtils.isEmpty(this.surnameEdit.getText().toString().trim())) {
                errMsg = "请输入姓氏";
            } else if (TextUtils.isEmpty(this.birthdayView.getText().toString()) || timeEntity == null
                    || TextUtils.isEmpty(timeEntity.houTaiTime)) {
                errMsg = "请设置时间";
            }
            if (errMsg != null) {
                ToastUtil.showToast(errMsg);
                return;
            }

            userName.xing = this.surnameEdit.getText().toString().trim();
            userName.time = this.birthdayView.getText().toString();
            if (!TextUtils.isEmpty(timeEntity.houTaiTime)){
                userName.timeEntity = timeEntity;
            }
            // The condition is saved before the login check, so initViews restores the form even
            // when submitting stops for a missing token.
            String userNameStr = new Gson().toJson(userName);
            UserPrefs.editor.putString("userNameCondition", userNameStr);
            UserPrefs.editor.apply();

            FragmentActivity fragmentActivity = getActivity();
            BaseCallback baseCallback = new BaseCallback() {
                @Override
                public void onError(String code, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onSuccess(Object data) {
                    Intent intent = new Intent(NameFormFragment.this.getActivity(), NameListActivity.class);
                    intent.putExtra("NamingEntity",(NamingEntity)data);
                    NameFormFragment.this.startActivity(intent);
                }
            };

            // Without a token no request is sent. The login dialog is shown, and the user must tap
            // next again after logging in.
            if (TextUtils.isEmpty(UserPrefs.getToken())) {
                ToastUtil.showToast("未登录，请先登录");
                new LoginDialog(fragmentActivity).showIfHidden();
                return;
            }
            // The cast requires the host activity to be a BaseActivity. Loading is shown before
            // the request, and LoadingDismissCallback wraps baseCallback for it.
            BaseActivity homeActivity = (BaseActivity) fragmentActivity;
            homeActivity.showLoading();
            LoadingDismissCallback loadingDismissCallback = new LoadingDismissCallback(fragmentActivity, baseCallback);


            FormBody.Builder builder = AppUtils.newFormBuilder();
            // appendAndAdd adds the first three fields to the form and accumulates into sb. The
            // birthday value is then whatever sb holds, followed by houTaiTime.
            StringBuilder sb = StringBuilderUtils.appendAndAdd(new StringBuilder(), userName.xing, "", builder, "first_name");
            sb = StringBuilderUtils.appendAndAdd(sb, userName.sex, "", builder, "sex");
            sb = StringBuilderUtils.appendAndAdd(sb, userName.number, "", builder, "name_type");
            // userName.timeEntity is non-null here because validation required houTaiTime and the
            // assignment above copied timeEntity.
            builder.add("birthday", sb.append(userName.timeEntity.houTaiTime).append("").toString());
            // NameListParser receives userName and the wrapped callback; onSuccess casts its data
            // to NamingEntity and passes it to NameListActivity under the key "NamingEntity".
            HttpClientWrapper.getInstance().postString("https://naming.example/api/qm/get-name", builder.build(), new NameListParser(userName,loadingDismissCallback));
            return;
        } else if (id == R.id.tv_one_nan) {
            setOptionSelected(this.maleView, true);
            partnerView = this.femaleView;
            selected = false;
        } else if (id != R.id.tv_one_nv) {
            return;
        } else {
            setOptionSelected(this.maleView, false);
            partnerView = this.femaleView;
            selected = true;
        }
        setOptionSelected(partnerView, selected);
    }

    /**
     * 填充UI数据
     */
    @Override
    public void initViews() {
        // A saved condition counts only if it has a surname. If so, its options, surname, time
        // text and timeEntity are restored; otherwise male and double are selected by default.
        UserName userName = UserPrefs.getUserNameCondition();
        if (userName != null && !TextUtils.isEmpty(userName.xing)) {
            setOptionSelected("1".equals(userName.sex) ? this.maleView : this.femaleView, true);
            setOptionSelected("1".equals(userName.number) ? this.singleView : this.doubleView, true);
            this.surnameEdit.setText(userName.xing);
            this.birthdayView.setText(userName.time);
            this.timeEntity = userName.timeEntity;
            return;
        }
        setOptionSelected(this.maleView, true);
        setOptionSelected(this.doubleView, true);

    }

    /**
     * 绑定控件id
     */

    @Override
    public void initData() {
        this.maleView = findView(R.id.tv_one_nan);
        this.femaleView = findView(R.id.tv_one_nv);
        this.singleView = findView(R.id.tv_one_dan);
        this.doubleView = findView(R.id.tv_one_shuang);
        this.birthdayView = findView(R.id.tv_one_time);
        this.surnameEdit = findView(R.id.et_one_xing);


        titleView = findView(R.id.tv_title);
        homeContent = findView(R.id.home_fl);
        bannerPager = findView(R.id.myViewPager_home);
        pointLayout = findView(R.id.ll_home_pager);
        // The pager gets its indicator layout before any banner data arrives.
        bannerPager.setPointLayout(pointLayout);

        // When banners are delivered, the home content is shown, the plain title is hidden and the
        // list goes to the pager.
        AppConfig.deliverBanners(new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                homeContent.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);

                List banners = (List) data;
                bannerPager.setData(banners);
            }
        });




        this.maleView.setOnClickListener(this);
        this.femaleView.setOnClickListener(this);
        this.singleView.setOnClickListener(this);
        this.doubleView.setOnClickListener(this);
        this.birthdayView.setOnClickListener(this);
        // The next button is looked up only to attach the listener, so it has no field.
        findView(R.id.tv_one_next).setOnClickListener(this);
        ApkChannelUtils.applyInputFilters(this.surnameEdit);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_one;
    }

    /**
     * Selection state and text color change together: selected views get the color_FFFFFF resource
     * and the others color_333333. Callers use this method instead of setSelected alone.
     */
    public void setOptionSelected(TextView textView, boolean selected) {
        textView.setSelected(selected);
        textView.setTextColor(getResources().getColor(selected ? R.color.color_FFFFFF : R.color.color_333333));

    }


}
