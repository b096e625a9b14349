// Stand-in for com.roughike:bottom-bar 2.x OnTabSelectListener (library not served by the registry).
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
