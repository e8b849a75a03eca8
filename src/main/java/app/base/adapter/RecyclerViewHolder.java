/*
 * RecyclerView holder that caches the child views of itemView in a SparseArray keyed by view id.
 */
package app.base.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView中每项的view
 *
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public SparseArray<View> views = new SparseArray<>();

    /**
     * 根据视图 Id 获取其子类的 View
     *
     * @param viewId 视图 Id
     * @return view 视图
     */
    public <T extends View> T getViewById(int viewId) {
        View view = views.get(viewId);
        // Once a view is found it is stored, so later binds of this holder skip findViewById; the
        // unchecked cast means a wrong type fails at the caller.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
