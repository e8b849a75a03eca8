/*
 * Adds a page counter starting at 1 and empty refresh and load-more callbacks to BaseActivity, so
 * a subclass can register itself as both listeners and override only what it needs.
 */
package com.daldenia.takename.base;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public abstract class BaseRefreshActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    public int page = 1;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }


}
