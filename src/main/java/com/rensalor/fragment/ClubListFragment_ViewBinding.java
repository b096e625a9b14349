/*
 * Binds a ClubListFragment's refresh layout, club RecyclerView and progress view from its root
 * view, and nulls them again on unbind.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

public class ClubListFragment_ViewBinding implements Unbinder {
  private ClubListFragment target;

  public ClubListFragment_ViewBinding(ClubListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    // The list field is found under the id scroll. Each of the three lookups throws if its view is
    // absent or has another type.
    target.clubList = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'clubList'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressView.class);
  }

  @Override
  public void unbind() {
    ClubListFragment target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.clubList = null;
    target.loader = null;
  }
}
