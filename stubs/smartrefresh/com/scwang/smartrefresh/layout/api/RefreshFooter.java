// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a footer shown while loading more.
// Own code written from the app's callers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    void setLoading(boolean loading);
}
