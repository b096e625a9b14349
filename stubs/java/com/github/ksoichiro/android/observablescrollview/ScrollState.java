// Stand-in for ksoichiro ObservableScrollView 1.6.0 ScrollState (support-based library): the direction of the last scroll.
package com.github.ksoichiro.android.observablescrollview;

public enum ScrollState {
    STOP, UP, DOWN
}
