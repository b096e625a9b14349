/*
 * Fills and clears the six view fields of FragmentListCampain. The constructor looks up each view
 * by id in source and casts it to the field's type, throwing an exception that names the field if
 * the view is missing or of another type. unbind sets the same fields to null.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

public class FragmentListCampain_ViewBinding implements Unbinder {
  private FragmentListCampain target;

  public FragmentListCampain_ViewBinding(FragmentListCampain target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentListCampain target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.submit = null;
    target.list = null;
    target.loader = null;
    target.refreshLayout = null;
  }
}
