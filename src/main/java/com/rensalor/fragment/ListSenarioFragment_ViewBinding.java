/*
 * Binds ListSenarioFragment's four annotated view fields to views looked up by id in the inflated
 * layout, failing when a required view is missing or of another type, and sets those fields back
 * to null on unbind. A second unbind throws, because the first one clears the target reference.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

public class ListSenarioFragment_ViewBinding implements Unbinder {
  private ListSenarioFragment target;

  public ListSenarioFragment_ViewBinding(ListSenarioFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'list'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressView.class);
    target.parentSearch = Utils.findRequiredViewAsType(source, R.id.parentSearch, "field 'parentSearch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ListSenarioFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.list = null;
    target.loader = null;
    target.parentSearch = null;
  }
}
