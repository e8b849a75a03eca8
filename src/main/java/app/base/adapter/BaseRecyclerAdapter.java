/*
 * RecyclerView adapter base: onCreateViewHolder inflates layoutId into a RecyclerViewHolder, and
 * onBindViewHolder attaches click and long-click listeners for the bound position before handing
 * the item to the subclass's convert. Those listeners read the two callback fields when a click
 * happens.
 */
package app.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView的适配器的基类
 *
 * @param <T> 被加入适配器中的项的所属类
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    public Context context;
    public LayoutInflater inflater;
    public List<T> data;
    public int layoutId;
    public ItemLongClickCallback itemLongClickCallback;
    public ItemClickCallback itemClickCallback;

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = datas;
        this.layoutId = layoutId;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 每项的view由layoutId加载（不附加到parent）
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(inflater.inflate(layoutId, parent, false));
    }

    public abstract void convert(RecyclerViewHolder holder, T data, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RecyclerViewHolder
        // instances.
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        // Fresh listeners are made on every bind, so each one carries the position from the latest
        // bind of this row.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
        viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
        convert(viewHolder, data.get(position), position);
    }
}
