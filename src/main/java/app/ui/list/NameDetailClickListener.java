/*
 * Click listener that opens NameDetailActivity for the NameEntity at the bound position in the
 * adapter's data, passing it as the name extra with type 1.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.ui.NameDetailActivity;

/**
 * 姓名列表中的名字单击事件监听器
 */
public class NameDetailClickListener implements View.OnClickListener {

    public NameDetailClickListener(NameListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final NameListAdapter adapter;
    public final int position;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, NameDetailActivity.class);
        // The item is read from the adapter data at click time, at the index stored when the row
        // was bound.
        intent.putExtra("name", (NameEntity) adapter.data.get(position));
        intent.putExtra("type", 1);
        adapter.context.startActivity(intent);
    }
}
