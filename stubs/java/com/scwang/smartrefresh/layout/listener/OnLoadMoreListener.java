// Stand-in for com.scwang.smartrefresh.layout.listener.OnLoadMoreListener (SmartRefreshLayout 1.x).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls up at the end of the content and lets go past the threshold. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
