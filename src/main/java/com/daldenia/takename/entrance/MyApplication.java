/*
 * Keeps the running Application in the static instance field and sets up ToastUtil with the toast
 * layout when the process starts.
 */
package com.daldenia.takename.entrance;

import android.app.Application;
import android.content.Context;

import app.util.ToastUtil;

import com.daldenia.qiming.R;

/**
 * description：Application
 */
public class MyApplication extends Application {

    public static Context instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.init(this, R.layout.toaster, android.R.id.message);
    }
}
