/*
 * Passes the data URI of the launching intent to AppUtils.dispatchLink and finishes itself, so no
 * screen of its own stays open.
 */
package com.daldenia.takename.scheme;

import common.app.util.AppUtils;

import android.content.Intent;

import com.daldenia.takename.base.BaseActivity;

/**
 * description：将拉起的链接交给统一处理后关闭自身
 */
public class DispatcherActivity extends BaseActivity {

    @Override
    public void setContentLayout() {
        finish();
        Intent intent = getIntent();
        setIntent(intent);
        AppUtils.dispatchLink(this, intent.getData());
    }
}
