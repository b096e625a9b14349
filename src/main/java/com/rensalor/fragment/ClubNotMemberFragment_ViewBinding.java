/*
 * Fills the fragment's refreshLayout, list and loader fields from the inflated view, and clears
 * them again on unbind. Each lookup throws if its id is missing or the view has another type. The
 * target reference is dropped on unbind, so a second unbind throws.
 */
package com.rensalor.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

public class ClubNotMemberFragment_ViewBinding implements Unbinder {
    private ClubNotMemberFragment target;

    @UiThread
    public ClubNotMemberFragment_ViewBinding(ClubNotMemberFragment target, View source) {
        this.target = target;

        // The quoted description names the field in the error raised when the view is missing.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubNotMemberFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.list = null;
        target.loader = null;
    }
}
