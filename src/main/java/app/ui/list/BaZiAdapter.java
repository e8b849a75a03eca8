/*
 * Recycler adapter that shows each BaZiEntity as a row of five texts: name, then year, month, day
 * and time, inflated from g_ba_zi. Row 0 is styled apart from the others, and a separator view is
 * hidden on some rows.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.base.adapter.BaseRecyclerAdapter;
import app.base.adapter.RecyclerViewHolder;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.BaZiEntity;

import java.util.List;

/**
 * 八字列表适配器
 */
public class BaZiAdapter extends BaseRecyclerAdapter {
    public BaZiAdapter(Context context, List<BaZiEntity> datas) {
        super(context, datas, R.layout.g_ba_zi);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Object data, int position) {
        // Each item must be a BaZiEntity; the raw base type lets other objects reach this cast,
        // where they throw ClassCastException.
        BaZiEntity baZi = (BaZiEntity) data;
        TextView tvBaZi1 = holder.getViewById(R.id.tv_baZi1);
        TextView tvBaZi2 = holder.getViewById(R.id.tv_baZi2);
        TextView tvBaZi3 = holder.getViewById(R.id.tv_baZi3);
        TextView tvBaZi4 = holder.getViewById(R.id.tv_baZi4);
        TextView tvBaZi5 = holder.getViewById(R.id.tv_baZi5);
        View viewBaZi = holder.getViewById(R.id.view_baZi);

        tvBaZi1.setText(baZi.name);
        tvBaZi2.setText(baZi.year);
        tvBaZi3.setText(baZi.month);
        tvBaZi4.setText(baZi.day);
        tvBaZi5.setText(baZi.time);
        // The separator is hidden only at positions 3, 4 and 7; for example, position 2 shows it
        // and position 4 does not.
        viewBaZi.setVisibility(position != 3 && position != 4 && position != 7 ? View.VISIBLE : View.GONE);

        // Row 0 shows the four date columns in black and every other row shows them in grey; the
        // name column keeps the colour from its layout.
        tvBaZi2.setTextColor(context.getResources().getColor(position == 0 ? R.color.color_000000 : R.color.color_999999));
        tvBaZi3.setTextColor(context.getResources().getColor(position == 0 ? R.color.color_000000 : R.color.color_999999));
        tvBaZi4.setTextColor(context.getResources().getColor(position == 0 ? R.color.color_000000 : R.color.color_999999));
        tvBaZi5.setTextColor(context.getResources().getColor(position == 0 ? R.color.color_000000 : R.color.color_999999));

    }
}
