/*
 * Connects IntroPointFragment's bound fields to the views of an inflated layout and clears them
 * again. The constructor looks up each id in source and casts it to the field's type. When a view
 * is missing or of the wrong type, it fails with the quoted field name. unbind nulls the same
 * eight fields.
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

public class IntroPointFragment_ViewBinding implements Unbinder {
  private IntroPointFragment target;

  public IntroPointFragment_ViewBinding(IntroPointFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'list'", ObservableRecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressView.class);
    target.parentSearch = Utils.findRequiredViewAsType(source, R.id.parentSearch, "field 'parentSearch'", RelativeLayout.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.searchIcon, "field 'searchIcon'", TextView.class);
    target.counterFilter = Utils.findRequiredViewAsType(source, R.id.counterFilter, "field 'counterFilter'", TextView.class);
    target.filterIcon = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filterIcon'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    IntroPointFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding keeps no link to the fragment
    // afterwards.
    this.target = null;

    target.refreshLayout = null;
    target.list = null;
    target.loader = null;
    target.parentSearch = null;
    target.searchIcon = null;
    target.counterFilter = null;
    target.filterIcon = null;
    target.parent = null;
  }
}
