/*
 * Per-row holder for ListView items: it inflates the row, stores itself as the view's tag so a
 * recycled view leads back to it, and caches child lookups by id.
 */
package app.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView中每项的view
 *
 */
public class ListViewHolder {
    public View itemView;
    public final SparseArray<View> views = new SparseArray<>();

    public ListViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
    }

    public <T extends View> T getViewById(int viewId) {
        View view = views.get(viewId);
        // On a cache miss, findViewById runs once and the result is stored, so later calls for the
        // same id skip the tree search.
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        return (T) view;
    }
}
