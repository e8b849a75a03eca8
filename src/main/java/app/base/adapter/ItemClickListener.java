/*
 * Click listener for one recycler item that holds the adapter and the position the item was bound
 * at; on click it opens NameDetailActivity for that entry through the adapter's itemClickCallback.
 */
package app.base.adapter;

import android.content.Intent;
import android.view.View;

import com.daldenia.takename.ui.CollectActivity;
import com.daldenia.takename.ui.NameDetailActivity;

/**
 * 适配器中的每个项的单击事件监听器
 *
 */
public class ItemClickListener implements View.OnClickListener {

    public ItemClickListener(BaseRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final BaseRecyclerAdapter adapter;
    public final int position;

    /**
     * Does nothing without a callback. The callback must be CollectActivity.ItemClickHandler, and
     * position indexes its nameList, not the adapter data.
     */
    @Override
    public void onClick(View v) {
        // The callback is read at click time, so a callback set after binding still takes effect.
        ItemClickCallback callback = this.adapter.itemClickCallback;
        if (callback != null) {
            // 打开所点击名字的详情页
            CollectActivity.ItemClickHandler handler = (CollectActivity.ItemClickHandler) callback;
            Intent intent = new Intent(handler.activity.getApplicationContext(), NameDetailActivity.class);
            intent.putExtra("name", handler.activity.nameList.get(position));
            // Type 1 matches the value that NameDetailClickListener sends to the same screen.
            intent.putExtra("type", 1);
            handler.activity.startActivity(intent);
        }
    }
}
