/*
 * Fills ClubProductFragment's refreshLayout, list and loader from the inflated view and clears
 * them on unbind. A missing or mistyped view makes the lookup throw, and a second unbind throws
 * IllegalStateException.
 */
package com.rensalor.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.rey.material.widget.ProgressView;

public class ClubProductFragment_ViewBinding implements Unbinder {
    private ClubProductFragment target;

    @UiThread
    public ClubProductFragment_ViewBinding(ClubProductFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
        // The list field is read from the view with id scroll, which must be an
        // ObservableRecyclerView.
        target.list = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'list'", ObservableRecyclerView.class);
        target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubProductFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.list = null;
        target.loader = null;
    }
}
