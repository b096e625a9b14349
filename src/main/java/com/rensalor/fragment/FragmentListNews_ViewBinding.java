/*
 * Fills and clears the four view fields of FragmentListNews. The constructor finds each view by id
 * in source and casts it, throwing with the field name if a view is missing or of the wrong type;
 * the list field comes from R.id.scroll. unbind sets the same fields to null and throws if called
 * a second time.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.rey.material.widget.ProgressView;

public class FragmentListNews_ViewBinding implements Unbinder {
  private FragmentListNews target;

  public FragmentListNews_ViewBinding(FragmentListNews target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'list'", ObservableRecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentListNews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.list = null;
    target.loader = null;
    target.parent = null;
  }
}
