// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshListener (SmartRefreshLayout 1.x).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls down at the top of the content and lets go past the threshold. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
