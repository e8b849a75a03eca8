/*
 * Fills a vertical layout with two text views for each entry of detail.wuGeEntities. The first is
 * a title line whose trailing jiXiong text is coloured, and the second holds the content text.
 * Each setData call starts from an empty layout, so calling it again replaces the old entries.
 */
package com.daldenia.takename.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.NameDetailEntity;
import com.daldenia.takename.entity.WuGeEntity;

/**
 * 五格详解：天格、地格、人格、外格、总格依次一段，标题行（格名、寓意、笔画、吉凶）加解说。
 */
public class WuGeView extends LinearLayout {

    public WuGeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WuGeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setData(NameDetailEntity detail) {
        removeAllViews();
        // 8dp in pixels: titles get all of it as top padding, content text gets half.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (WuGeEntity entity : detail.wuGeEntities) {
            // 接口没给的格为空，跳过
            if (entity == null) continue;

            // The title joins name, biHuaDesc in full-width brackets, the stroke count and two
            // trailing spaces before jiXiong.
            String title = entity.name + "（" + entity.biHuaDesc + "）  笔画：" + entity.biHua + "  ";
            SpannableString titleText = new SpannableString(title + entity.jiXiong);
            // The span starts at title.length(), so only the appended jiXiong text gets the main
            // colour and the rest keeps the view's text colour.
            titleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),
                    title.length(), titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            MediumTextView titleView = new MediumTextView(getContext(), null);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setTextColor(getResources().getColor(R.color.color_282828));
            titleView.setPadding(0, (int) padding, 0, 0);
            titleView.setText(titleText);
            addView(titleView);

            TextView contentView = new TextView(getContext());
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentView.setTextColor(getResources().getColor(R.color.color_333333));
            contentView.setPadding(0, (int) (padding / 2), 0, 0);
            contentView.setText(entity.content);
            addView(contentView);
        }
    }
}
