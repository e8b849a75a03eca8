/*
 * Long-click listener for one recycler item that forwards the view and its bound position to the
 * adapter's itemLongClickCallback.
 */
package app.base.adapter;

import android.view.View;

/**
 * 适配器中的每个项的长按单击事件监听器
 *
 */
public class ItemLongClickListener implements View.OnLongClickListener {

    public ItemLongClickListener(BaseRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final BaseRecyclerAdapter adapter;
    public final int position;

    @Override
    public boolean onLongClick(View v) {
        // The method returns true, consuming the press, only when a callback ran; returning false
        // lets the view handle the long press as usual.
        if (this.adapter.itemLongClickCallback != null) {
            this.adapter.itemLongClickCallback.onItemLongClick(v, this.position);
            return true;
        }
        return false;
    }
}
