/*
 * Fills the GiftFragment fields marked with @BindView by finding each view by id in the inflated
 * layout, and sets them back to null in unbind.
 */
package com.rensalor.fragment;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

/**
 * ButterKnife.bind in GiftFragment.onCreateView creates this binder; the string passed with each
 * lookup names the fragment field it fills.
 */
public class GiftFragment_ViewBinding implements Unbinder {
  private GiftFragment target;

  @UiThread
  public GiftFragment_ViewBinding(GiftFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type, so every id here must exist in the inflated list_fragment layout.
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
    GiftFragment target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the fragment's references to these views.
    target.refreshLayout = null;
    target.list = null;
    target.loader = null;
    target.parentSearch = null;
    target.searchIcon = null;
    target.counterFilter = null;
    target.filterIcon = null;

    this.target = null;
  }
}
