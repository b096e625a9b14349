/*
 * Looks up eight views of GiftForClubFragment by id in source and assigns them to its fields, then
 * nulls all eight again on unbind, so the fragment holds no views from the layout afterwards.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.rey.material.widget.ProgressView;

public class GiftForClubFragment_ViewBinding implements Unbinder {
  private GiftForClubFragment target;

  public GiftForClubFragment_ViewBinding(GiftForClubFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when that id is absent from source or
    // the view is not of the given class.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    // R.id.scroll maps to the list field and R.id.filter to filterIcon; ids and field names
    // differ, so renaming must keep both sides in step.
    target.list = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'list'", ObservableRecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressView.class);
    target.parentSearch = Utils.findRequiredViewAsType(source, R.id.parentSearch, "field 'parentSearch'", RelativeLayout.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.searchIcon, "field 'searchIcon'", TextView.class);
    target.counterFilter = Utils.findRequiredViewAsType(source, R.id.counterFilter, "field 'counterFilter'", TextView.class);
    target.filterIcon = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filterIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftForClubFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.list = null;
    target.loader = null;
    target.parentSearch = null;
    target.parent = null;
    target.searchIcon = null;
    target.counterFilter = null;
    target.filterIcon = null;
  }
}
