/*
 * Shows the about screen: it sets the title and writes a fixed label followed by DisplayUtil's
 * prefixed version name into the version view.
 */
package com.daldenia.takename.ui;

import android.widget.TextView;

import app.util.DisplayUtil;

import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;

/**
 * description：关于我们
 */
public class AboutUsActivity extends BaseActivity {

    public TextView versionView;

    @Override
    public void initData() {
        // titleView may be null, so the title is set only when it exists.
        if (titleView != null) titleView.setText("关于我们");
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_about_us);

        //版本
        versionView = findViewById(R.id.tv_about_us_version);
        String version = DisplayUtil.getVersionNameWithPrefix();
        versionView.setText(new StringBuilder("当前版本  ").append(version).toString());
    }
}
