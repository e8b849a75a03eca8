/*
 * Receives the long-pressed item view and the adapter position it was bound at.
 */
package app.base.adapter;

import android.view.View;

/**
 * 适配器中的每个项的长按单击事件监听器
 *
 */
public interface ItemLongClickCallback {
    void onItemLongClick(View view, int position);
}
