// Stand-in for ksoichiro ObservableScrollView 1.6.0 ObservableScrollViewCallbacks (support-based library): scroll and touch callbacks.
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
