/*
 * Click listener that finishes the BaseActivity given at construction, no matter which view was
 * clicked.
 */
package app.base.adapter;

import android.view.View;

import com.daldenia.takename.base.BaseActivity;

/**
 * 关闭页面的单击监听器
 */
public class FinishClickListener implements View.OnClickListener {

    public FinishClickListener(final BaseActivity activity) {
        this.activity = activity;
    }

    public final BaseActivity activity;

    @Override
    public void onClick(final View v) {
        this.activity.finish();
    }
}
