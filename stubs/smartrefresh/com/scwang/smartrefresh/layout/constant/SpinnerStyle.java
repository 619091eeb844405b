// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): how a header/footer is shown.
// Own code written from the app's callers.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
