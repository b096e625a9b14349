/*
 * Binds PointFragment's seven @BindView fields. ButterKnife.bind calls the constructor with the
 * fragment and its inflated view, and the constructor looks up each id, failing if a view is
 * missing or of another type. unbind nulls the fields once. The list field is bound to the id
 * scroll and filterIcon to filter, so these field names differ from their ids.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

public class PointFragment_ViewBinding implements Unbinder {
  private PointFragment target;

  public PointFragment_ViewBinding(PointFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'list'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressView.class);
    target.parentSearch = Utils.findRequiredViewAsType(source, R.id.parentSearch, "field 'parentSearch'", RelativeLayout.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.searchIcon, "field 'searchIcon'", TextView.class);
    target.counterFilter = Utils.findRequiredViewAsType(source, R.id.counterFilter, "field 'counterFilter'", TextView.class);
    target.filterIcon = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filterIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    PointFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.list = null;
    target.loader = null;
    target.parentSearch = null;
    target.searchIcon = null;
    target.counterFilter = null;
    target.filterIcon = null;
  }
}
