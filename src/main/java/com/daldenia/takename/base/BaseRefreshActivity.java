package com.daldenia.takename.base;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import b.e.a.a.i.d_2;

/**
 * Both inherited callbacks do nothing here. The page field starts at 1.
 */
public abstract class BaseRefreshActivity extends BaseActivity implements d_2, b.e.a.a.i.b_2 {

    public int page = 1;

    @Override
    public void b(RefreshLayout refreshLayout) {
    }

    @Override
    public void f(RefreshLayout refreshLayout) {
    }


}
