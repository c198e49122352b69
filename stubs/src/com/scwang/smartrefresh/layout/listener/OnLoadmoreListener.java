package com.scwang.smartrefresh.layout.listener;

// Stand-in for SmartRefreshLayout's OnLoadmoreListener (not served here).

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
