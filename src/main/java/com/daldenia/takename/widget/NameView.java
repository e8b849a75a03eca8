/*
 * Lays out a name as a horizontal row of cells, one per character. Each cell shows the character,
 * its pinyin and, when asked for, its wuXing in parentheses. bindName clears earlier cells and
 * lists, then fills the three parallel lists from the entity. It pads two-character names with an
 * empty middle cell and inflates one R.layout.g_name cell per pinyin entry.
 */
package com.daldenia.takename.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtil;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.NameEntity;

import java.util.ArrayList;
import java.util.List;

public class NameView extends LinearLayout {

    public List<String> charList;
    public List<String> pingYinList;
    public List<String> wuXingList;
    public boolean showWuXing;

    public NameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pingYinList = new ArrayList<>();
        charList = new ArrayList<>();
        wuXingList = new ArrayList<>();
        showWuXing = false;
    }

    public void bindName(NameEntity data,boolean isShowWuXing){
        removeAllViews();
        charList.clear();
        pingYinList.clear();
        wuXingList.clear();
        showWuXing = isShowWuXing;
        String name = data.name;
        // Pinyin is split on single spaces, one token per character, so a name of n characters
        // needs at least n tokens.
        String[] pingYinStr = data.pingYin.split(" ");
        for (int i = 0; i <name.length() ; i++) {
            // Index errors from a short pingYin are swallowed. Adds made before the failing one
            // stay, and only one cell per pinyin entry is drawn. A short wuXing leaves the cell's
            // wuXing empty, so wuXingList keeps pace with pingYinList.
            try {
                charList.add(name.substring(i,i+1));
                pingYinList.add(pingYinStr[i]);
                wuXingList.add(data.wuXing != null && i < data.wuXing.length() ? data.wuXing.substring(i,i+1) : "");
            } catch (Exception ignored){}
        }
        // A two-character name becomes three cells with a blank middle. For example, 李明 with "li
        // ming" gives 李 / blank / 明.
        if(charList.size() == 2){
            charList.add(1,"");
            pingYinList.add(1,"");
            wuXingList.add(1,"");
        }
        for (int i = 0; i <pingYinList.size() ; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.g_name,null,false);
            TextView tv_name_pingYin = view.findViewById(R.id.tv_name_pingYin);
            MediumTextView mtv_name = view.findViewById(R.id.mtv_name);
            MediumTextView mtv_name_shuXing = view.findViewById(R.id.mtv_name_shuXing);
            // The wuXing view is only ever made visible here; otherwise it keeps the visibility
            // set in the layout.
            if(showWuXing && !TextUtils.isEmpty(wuXingList.get(i))){
                mtv_name_shuXing.setVisibility(VISIBLE);
                mtv_name_shuXing.setText("("+wuXingList.get(i)+")");
            }
            tv_name_pingYin.setText(pingYinList.get(i));
            mtv_name.setText(charList.get(i));
            // With three or more cells, every inner cell gets 5 dp on both sides, so the padded
            // 李/blank/明 row spaces its blank cell evenly. With one or two cells, only the second
            // gets a 5 dp left margin.
            if(pingYinList.size()>2){
                if(i>0 && i<pingYinList.size()-1){
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) mtv_name.getLayoutParams();
                    layoutParams.setMargins(DisplayUtil.dp2px(5.0F),0,DisplayUtil.dp2px(5.0F),0);
                    mtv_name.setLayoutParams(layoutParams);

                }

            }else{
                if(i == 1){
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) mtv_name.getLayoutParams();
                    layoutParams.setMargins(DisplayUtil.dp2px(5.0F),0,0,0);
                    mtv_name.setLayoutParams(layoutParams);
                }

            }
            addView(view);

        }
    }

}
