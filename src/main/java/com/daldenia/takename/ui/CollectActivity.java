/*
 * Lists the names the user has collected and lets them share that list as an image.
 * setContentLayout builds the RecyclerView around an empty list that the adapter holds by
 * reference. initData loads names through AppUtils.loadNameList, copies them into
 * AppUtils.collectedNames and appends them to that same list before notifying the adapter. The
 * share icon captures the RecyclerView as a bitmap only when the list holds at least one item.
 */
package com.daldenia.takename.ui;

import common.app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.NameListAdapter;
import app.apk.channel.ApkChannelUtils;
import app.base.adapter.ItemClickCallback;
import app.net.callback.BaseCallback;
import app.util.ShareUtil;
import app.util.ToastUtil;

import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;
import com.daldenia.takename.entity.NameEntity;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity {

    public NameListAdapter adapter;
    public RecyclerView recyclerView;

    public List<NameEntity> nameList;
    public ImageView rightIcon;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_collect);

        rightIcon = findViewById(R.id.iv_title_right);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nameList is assigned further down in this method, but a click can only arrive
                // after setContentLayout returns, so it is set by then.
                if (nameList.size() > 0) {
                    Bitmap nameBitmap = ApkChannelUtils.captureRecyclerView(recyclerView);
                    ShareUtil.shareImageToWeChat(CollectActivity.this, nameBitmap);
                } else {
                    ToastUtil.showToast("请先收藏数据");
                }
            }
        });

        recyclerView = findViewById(R.id.rlv_collect);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<NameEntity> list = new ArrayList<>();
        // nameList and the adapter share one list object, so names added to nameList in onSuccess
        // show once the adapter is notified.
        nameList = list;
        adapter = new NameListAdapter(this, list);
        recyclerView.setAdapter(adapter);

        adapter.itemClickCallback = new ItemClickHandler(this);
    }

    @Override
    public void initData() {
        showLoading();
        AppUtils.loadNameList(new BaseCallback() {
            @Override
            public void onError(String status, String message) {
                // On error only the loading indicator is hidden, and the list stays empty.
                hideLoading();
            }

            @Override
            public void onSuccess(Object result) {
                hideLoading();
                // The result is cast to a raw List; a result of any other type would throw
                // ClassCastException here.
                List list = (List) result;
                // AppUtils.collectedNames is created if still null, then cleared and refilled, so it always ends up
                // holding exactly this result.
                if (AppUtils.collectedNames == null) {
                    AppUtils.collectedNames = new ArrayList<>();
                }
                AppUtils.collectedNames.clear();
                AppUtils.collectedNames.addAll(list);

                nameList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }, true);
    }

    /**
     * 收藏列表项的单击回调，ItemClickListener 由它找到本页面打开名字详情
     */
    public static class ItemClickHandler implements ItemClickCallback {
        /**
         * The activity whose list was clicked, set once in the constructor.
         */
        public final CollectActivity activity;

        public ItemClickHandler(CollectActivity activity) {
            this.activity = activity;
        }
    }
}
