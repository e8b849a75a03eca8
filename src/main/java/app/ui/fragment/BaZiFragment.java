/*
 * Shows the BaZi details of a NamingEntity that the caller assigns to namingEntity. initData binds
 * the views, sets up the RecyclerView over baZiList, and shows or hides two layouts by a channel
 * check. initViews then copies the entity's entries into baZiList and fills the text views.
 * initViews uses the views and baZiAdapter created in initData, so initData has to run first.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.apk.channel.ApkChannelUtils;
import app.base.adapter.BaseFragment;
import app.ui.list.BaZiAdapter;
import app.util.SpanUtil;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.BaZiEntity;
import com.daldenia.takename.entity.NamingEntity;

import java.util.ArrayList;
import java.util.List;

public class BaZiFragment extends BaseFragment {
    public NamingEntity namingEntity;

    public TextView titleDescText,baZiTypeText,birthdayDescText,baZiDescText;
    public RecyclerView baZiRecycler;
    /**
     * This same list instance is handed to BaZiAdapter, so initViews refills it in place instead
     * of replacing it.
     */
    public List<BaZiEntity> baZiList = new ArrayList<>();
    public BaZiAdapter baZiAdapter;

    /**
     * 填充UI数据
     */
    @Override
    public void initViews() {
        baZiList.clear();
        // This line is outside the try, so a null namingEntity or entry list throws here instead
        // of being printed and swallowed.
        baZiList.addAll(namingEntity.baZiEntities);
        try {
            baZiAdapter.notifyDataSetChanged();

            String birthdayDesc = "性别："+namingEntity.sex+"      生肖："+namingEntity.chineseZodiac+"\n公历生日："+namingEntity.gongLi+"\n" +
                    "农历生日："+namingEntity.nongLi;
            birthdayDescText.setText(birthdayDesc);

            baZiTypeText.setText(namingEntity.baZiType);
            baZiDescText.setText(namingEntity.baZiDesc);
            // createColoredSpan gets the title, the full text of title, a newline and desc, and
            // the main_color value.
            titleDescText.setText(SpanUtil.createColoredSpan(namingEntity.title,namingEntity.title+"\n"+namingEntity.desc,getResources().getColor(R.color.main_color)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View baZiLayout,baZiLayout2;

    /**
     * 绑定控件id
     */
    @Override
    public void initData() {

        birthdayDescText = findView(R.id.tv_data_birthdayDesc);

        baZiLayout = findView(R.id.ll_baZi_layout);
        baZiLayout2 = findView(R.id.ll_baZi_layout2);
        baZiTypeText = findView(R.id.tv_data_baZiType);
        baZiDescText = findView(R.id.tv_data_baZiDesc);
        titleDescText = findView(R.id.tv_dataDesc);


        // Both layouts are hidden when the ApkChannelUtils period check returns true, and shown
        // otherwise.
        if (ApkChannelUtils.isHuaweiWithinPeriod()){
            baZiLayout.setVisibility(View.GONE);
            baZiLayout2.setVisibility(View.GONE);
        }else {
            baZiLayout.setVisibility(View.VISIBLE);
            baZiLayout2.setVisibility(View.VISIBLE);
        }

        baZiRecycler = findView(R.id.rlv_data_baZi);
        baZiRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off so the list scrolls together with its parent.
        baZiRecycler.setNestedScrollingEnabled(false);
        baZiAdapter = new BaZiAdapter(getActivity(),baZiList);
        baZiRecycler.setAdapter(baZiAdapter);

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_data;
    }




}
