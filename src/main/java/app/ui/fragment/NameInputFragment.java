/*
 * Collects a surname, given name, gender and time for naming, restores them from the stored
 * UserName, and shows a banner pager once AppConfig delivers banners. Gender is kept as the
 * selected state of two TextViews. setGenderSelected keeps that state and the text color in step,
 * and the next button reads maleView.isSelected() to pick "1" or "2". The next button checks the
 * three inputs, saves the UserName as JSON under the userNameJian key and builds a NameEntity.
 * Only when a login token exists does it open NameDetailActivity with type 2.
 */
package app.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.apk.channel.ApkChannelUtils;
import app.base.adapter.BaseFragment;
import app.dialog.LoginDialog;
import app.dialog.ResultCallback;
import app.dialog.TimeDialog;
import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.util.ToastUtil;
import app.util.UserPrefs;

import com.google.gson.Gson;
import com.daldenia.qiming.R;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.entity.TimeEntity;
import com.daldenia.takename.entity.UserName;
import com.daldenia.takename.ui.NameDetailActivity;
import com.daldenia.takename.widget.MyViewPager;

import java.util.List;

public class NameInputFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Gender lives only in each view's selected flag; timeView holds the picked time's display
     * text.
     */
    public TextView maleView, femaleView, timeView;
    public EditText lastNameInput, firstNameInput;
    /**
     * Starts as an empty entity, so the houTaiTime check in onClick works before any time is
     * picked.
     */
    public TimeEntity selectedTime = new TimeEntity();
    /**
     * Built on the first time tap and reused after that.
     */
    public TimeDialog timeDialog;

    public View titleView, homeContainer;
    public MyViewPager pager;
    public LinearLayout pointLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_two;
    }

    @Override
    public void initViews() {
        // A stored UserName with a non-empty surname fills every input, and sex "1" selects male
        // while any other value selects female. Without one, male is selected by default.
        UserName userName = UserPrefs.getShortUserName();
        if (userName != null && !TextUtils.isEmpty(userName.xing)) {
            setGenderSelected("1".equals(userName.sex) ? maleView : femaleView, true);
            firstNameInput.setText(userName.number);
            lastNameInput.setText(userName.xing);
            timeView.setText(userName.time);
        } else {
            setGenderSelected(maleView, true);
        }
    }

    @Override
    public void initData() {
        maleView = findView(R.id.tv_two_nan);
        femaleView = findView(R.id.tv_two_nv);
        timeView = findView(R.id.tv_two_time);
        lastNameInput = findView(R.id.et_two_xing);
        firstNameInput = findView(R.id.et_two_ming);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        findView(R.id.tv_two_next).setOnClickListener(this);
        // Both name fields get the same filters from ApkChannelUtils.
        ApkChannelUtils.applyInputFilters(lastNameInput);
        ApkChannelUtils.applyInputFilters(firstNameInput);

        titleView = findView(R.id.tv_title);
        homeContainer = findView(R.id.home_fl);
        pager = findView(R.id.myViewPager_home);
        pointLayout = findView(R.id.ll_home_pager);
        pager.setPointLayout(pointLayout);

        // When banners arrive, the banner container replaces the plain title and the pager
        // receives the list.
        AppConfig.deliverBanners(new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                homeContainer.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                pager.setData((List) data);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_two_nan:
                // Each gender tap sets both views, so exactly one of them stays selected.
                setGenderSelected(maleView, true);
                setGenderSelected(femaleView, false);
                break;

            case R.id.tv_two_nv:
                setGenderSelected(maleView, false);
                setGenderSelected(femaleView, true);
                break;

            case R.id.tv_two_time:
                // The listener copies the picked TimeEntity into selectedTime and shows its data
                // field.
                if (timeDialog == null) {
                    timeDialog = new TimeDialog(getActivity());
                    timeDialog.listener = new ResultCallback() {
                        @Override
                        public void onConfirm(Object time) {
                            selectedTime = (TimeEntity) time;
                            timeView.setText(selectedTime.data);
                        }

                        @Override
                        public void onCancel(Object object) {

                        }
                    };
                }
                timeDialog.showIfHidden();
                break;

            case R.id.tv_two_next:
                // The stored UserName is edited in place and saved back, so any field not set here
                // keeps its earlier value.
                UserName userName = UserPrefs.getShortUserName();
                userName.sex = maleView.isSelected() ? "1" : "2";
                String lastName = lastNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(lastName)) {
                    ToastUtil.showToast("请输入姓氏");
                    return;
                }
                String firstName = firstNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(firstName)) {
                    ToastUtil.showToast("请输入名字");
                    return;
                }
                if (TextUtils.isEmpty(timeView.getText().toString())) {
                    ToastUtil.showToast("请设置时间");
                    return;
                }
                userName.number = firstNameInput.getText().toString().trim();
                userName.xing = lastNameInput.getText().toString().trim();
                userName.time = timeView.getText().toString();
                // timeEntity is replaced only when the time picked in this view has a houTaiTime.
                // Otherwise the stored entity stays and its houTaiTime goes into nameEntity.time.
                if (!TextUtils.isEmpty(selectedTime.houTaiTime)) {
                    userName.timeEntity = selectedTime;
                }
                String json = new Gson().toJson(userName);
                // commit() writes synchronously, so the inputs are saved even when the login check
                // below stops the flow.
                UserPrefs.editor.putString("userNameJian", json);
                UserPrefs.editor.commit();
                NameEntity nameEntity = new NameEntity();
                // firstName takes the surname and lastName the given name, and name joins them in
                // that order. For example, surname "A" and given name "BC" give "ABC".
                nameEntity.firstName = userName.xing;
                nameEntity.lastName = userName.number;
                nameEntity.name = nameEntity.firstName + nameEntity.lastName;
                nameEntity.time = userName.timeEntity.houTaiTime;
                nameEntity.sex = userName.sex;
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    ToastUtil.showToast("未登录，请先登录");
                    new LoginDialog(getActivity()).showIfHidden();
                    return;
                }
                Intent intent = new Intent(getActivity(), NameDetailActivity.class);
                intent.putExtra("name", nameEntity);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Selected views get color_FFFFFF text and unselected ones color_282828. onClick reads the
     * selected flag set here.
     */
    public void setGenderSelected(TextView targetView, boolean isSelected) {
        targetView.setSelected(isSelected);
        int textColor;
        if (isSelected) {
            textColor = getResources().getColor(R.color.color_FFFFFF);
        } else {
            textColor = getResources().getColor(R.color.color_282828);
        }
        targetView.setTextColor(textColor);
    }


}
