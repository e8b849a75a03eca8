/*
 * Shows batches of names from a NamingEntity that the caller assigns. initViews copies every name
 * into allNames, and loadNames fills nameList, the list shared with NameListAdapter. Non-VIP users
 * see the first page in order, and VIP users see a random page. The next button loads a new batch
 * for VIP users and opens VipActivity for everyone else. updateNextButton keeps the button label
 * in step with VIP state on every resume and after each VIP reload.
 */
package app.ui.fragment;

import common.app.util.AppUtils;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.adapter.BaseFragment;
import app.ui.list.NameListAdapter;

import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.entity.NamingEntity;
import com.daldenia.takename.ui.VipActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NameListFragment extends BaseFragment {
    public NamingEntity namingEntity;
    public View nextButton;
    public TextView nextText;
    public BaseActivity baseActivity;
    /**
     * This list backs the adapter directly, so it is cleared and refilled in place, then
     * notifyDataSetChanged is called.
     */
    public List<NameEntity> nameList = new ArrayList<>();
    public List<NameEntity> allNames = new ArrayList<>();

    public RecyclerView nameRecycler;
    public NameListAdapter nameAdapter;

    /**
     * Batch size used in both modes.
     */
    public int pageSize = 10;
    public Random random = new Random();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label on return, for example from VipActivity, which the button opens for
        // non-VIP users.
        updateNextButton();
    }

    /**
     * 填充UI数据
     */
    @Override
    public void initViews() {
        allNames.clear();
        // namingEntity must be assigned before this runs; only loadNames is inside the try.
        allNames.addAll(namingEntity.nameEntities);
        try {
            loadNames();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void loadNames(){

        nameList.clear();
        if (!AppUtils.isVip()){

            // Non-VIP users get the first names in order: 25 names give indexes 0 to 9, and 4
            // names give all four, stopping when i reaches the size.
            for (int i = 0; i < pageSize; i++) {
                if (i == allNames.size()) {
                    break;
                }
                nameList.add(allNames.get(i));
            }

        }else {

            // nameList was just cleared, so this is always true and count starts at pageSize,
            // which is 10, or at the number of names when there are fewer.
            if (nameList.size() < pageSize){

                int count = Math.min(pageSize, allNames.size()) - nameList.size();
                for (int picked = 0; picked < count; picked++) {
                    // An empty allNames gives count 0, so nextInt(0) is never reached.
                    int index = random.nextInt(allNames.size());
                    boolean duplicate;
                    // Duplicates are found with contains, that is, by NameEntity equality.
                    // Different calls can repeat names, because nameList starts empty each time.
                    if (nameList.contains(allNames.get(index))) {
                        duplicate = true;
                    } else {
                        nameList.add(allNames.get(index));
                        duplicate = false;
                    }
                    // a duplicate pick is retried, so the batch holds min(pageSize, all names) names
                    if (duplicate) {
                        count++;
                    }
                }
            }
        }
        nameAdapter.notifyDataSetChanged();

    }



    /**
     * 绑定控件id
     */

    @Override
    public void initData() {
        baseActivity =  (BaseActivity) getActivity();
        nextText = findView(R.id.tv_name_next);

        nextButton = findView(R.id.ll_name_next);
        // Only VIP users get a new batch; everyone else is sent to VipActivity and the list stays
        // unchanged.
        nextButton.setOnClickListener(v -> {
            if (AppUtils.isVip()){
                loadNames();
                updateNextButton();
            }else {
                Intent intent = new Intent(baseActivity, VipActivity.class);
                startActivity(intent);
            }
        });

        nameRecycler = findView(R.id.rlv_name_list);
        nameRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        nameAdapter = new NameListAdapter(getContext(), nameList);
        nameRecycler.setAdapter(nameAdapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_name;
    }

    /**
     * Non-VIP users see the recharge prompt on the bg_ff3333_yuanjiao_5dp background; VIP users
     * see the refresh label on the bg_main_yuanjiao_5dp background.
     */
    public final void updateNextButton() {
        if (!AppUtils.isVip()) {
            nextText.setText("充值会员，获取更多好名");
            nextButton.setBackgroundResource(R.drawable.bg_ff3333_yuanjiao_5dp);
        } else {
            nextText.setText("换一批");
            nextButton.setBackgroundResource(R.drawable.bg_main_yuanjiao_5dp);
        }
    }

}
