// Stand-in for com.dinuscxj:recyclerrefreshlayout RecyclerRefreshLayout (not served): androidx SwipeRefreshLayout with the library's listener type.
package com.dinuscxj.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A SwipeRefreshLayout listener, so both anonymous classes and lambdas reach setOnRefreshListener. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}
