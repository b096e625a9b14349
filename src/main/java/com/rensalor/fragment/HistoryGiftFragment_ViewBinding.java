/*
 * Fills the HistoryGiftFragment fields marked with @BindView by finding each view by id in its
 * inflated layout, and sets them back to null in unbind.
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
 * ButterKnife.bind in HistoryGiftFragment.onCreateView creates this binder. It looks up the same
 * ids as GiftFragment_ViewBinding, because both fragments inflate list_fragment.
 */
public class HistoryGiftFragment_ViewBinding implements Unbinder {
  private HistoryGiftFragment target;

  @UiThread
  public HistoryGiftFragment_ViewBinding(HistoryGiftFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when an id is missing or
    // belongs to a view of another type.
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
    HistoryGiftFragment target = this.target;
    // A second unbind throws, since the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the fragment's references to these views.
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
