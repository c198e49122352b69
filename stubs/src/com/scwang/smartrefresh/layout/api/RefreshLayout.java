package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout's RefreshLayout interface (not served here): the layout that a
// listener is called from.
public interface RefreshLayout {
}
