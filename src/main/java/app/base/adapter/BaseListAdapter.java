/*
 * ListView adapter base over a list of items; getView either reuses the ListViewHolder stored on a
 * recycled row or makes a new one, then fills the row as a VIP plan item. That means a name, two
 * price lines whose visibility follows the activity's payType, and a highlight on the row whose
 * index equals the activity's vipLevel.
 */
package app.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.util.text.StringBuilderUtils;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.PayType;
import com.daldenia.takename.entity.VipEntity;
import com.daldenia.takename.ui.VipActivity;
import com.daldenia.takename.widget.MediumTextView;

import java.util.List;

/**
 * ListView的适配器的基类
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> list;
    public final int layoutId;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListViewHolder holder = null;
        // A null view means no row is being recycled, so a new holder inflates one and tags it;
        // otherwise the tag that ListViewHolder set leads back to the existing holder.
        if (view == null) {
            holder = new ListViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ListViewHolder) view.getTag();
        }
        T item = list.get(position);
        // 会员套餐项的展示
        VipActivity.VipAdapter adapter = (VipActivity.VipAdapter) this;
        // These casts require this adapter to be a VipActivity.VipAdapter and every item to be a
        // VipEntity; any other type throws ClassCastException here.
        VipEntity vip = (VipEntity) item;
        MediumTextView tvName = holder.getViewById(R.id.tv_vip_item);
        View llItem = holder.getViewById(R.id.ll_vip_item);
        TextView tvState = holder.getViewById(R.id.tv_vip_item_state);
        TextView tvWxMoney = holder.getViewById(R.id.tv_vip_item_money);
        TextView tvZfbMoney = holder.getViewById(R.id.tv_vip_item_oldMoney);
        tvName.setText(vip.name);
        PayType payType = adapter.activity.payType;
        // With no payType both price lines are hidden; otherwise each is shown only when its own
        // flag is set, e.g. isWxPay true and isZfbPay false shows only tvWxMoney.
        if (payType != null) {
            tvWxMoney.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
            tvZfbMoney.setVisibility(!adapter.activity.payType.isZfbPay ? View.GONE : View.VISIBLE);
        } else {
            tvWxMoney.setVisibility(View.GONE);
            tvZfbMoney.setVisibility(View.GONE);
        }
        // Each price text is a fixed label, then the amount, then a unit suffix; the text is set
        // whether or not the line is visible.
        tvWxMoney.setText(StringBuilderUtils.newBuilder("\u5fae\u4fe1 ").append(vip.wxMoney).append("\u5143").toString());
        tvZfbMoney.setText("\u652f\u4ed8\u5b9d " + vip.zfbMoney + "\u5143");
        Resources resources;
        int colorId;
        // Only the row at index vipLevel gets the main-colour frame and text colour; every other
        // row gets the grey frame and dark text, e.g. vipLevel 2 highlights only the third row.
        if (adapter.activity.vipLevel == position) {
            llItem.setBackgroundResource(R.drawable.frame_main_yuanjiao_5dp);
            resources = adapter.activity.getResources();
            colorId = R.color.main_color;
        } else {
            llItem.setBackgroundResource(R.drawable.frame_cccccc_yuanjiao_5dp);
            resources = adapter.activity.getResources();
            colorId = R.color.color_333333;
        }
        tvName.setTextColor(resources.getColor(colorId));
        tvWxMoney.setTextColor(adapter.activity.getResources().getColor(colorId));
        tvZfbMoney.setTextColor(adapter.activity.getResources().getColor(colorId));
        // The state label is hidden on every row, whatever the item holds.
        tvState.setVisibility(View.GONE);
        return holder.itemView;
    }

}
