// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the layout as its listeners see it.
// Own code written from the app's callers.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
