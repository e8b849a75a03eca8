/*
 * Recycler adapter that binds each NameEntity to a row. The name goes to a NameView, the collect
 * icon shows and toggles the collected state through CollectClickListener, and the right-hand area
 * opens the detail screen through NameDetailClickListener.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;

import app.base.adapter.BaseRecyclerAdapter;
import app.base.adapter.RecyclerViewHolder;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.widget.NameView;

import java.util.List;

/**
 * 姓名列表适配器
 */
public class NameListAdapter extends BaseRecyclerAdapter {
    public NameListAdapter(Context context, List<NameEntity> datas) {
        super(context, datas, R.layout.activity_name_list_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Object data, int position) {
        NameEntity name = (NameEntity) data;
        final NameView nameView = holder.getViewById(R.id.name_list_item_name);
        final View llRight = holder.getViewById(R.id.ll_name_list_item_right);
        final View ivCollect = holder.getViewById(R.id.iv_name_list_item_collect);
        ivCollect.setSelected(name.isCollect);   // 收藏按钮的选中状态与收藏状态一致
        ivCollect.setOnClickListener(new CollectClickListener(this, name)); // 收藏按钮的单击事件
        // 姓名数据绑定到nameView
        nameView.bindName(name, false);
        // Like the collect listener, this listener is rebuilt on every bind, so a recycled row
        // always opens the item at its current position.
        llRight.setOnClickListener(new NameDetailClickListener(this, position));
    }
}
