/*
 * Binds the filter screen's views into its fragment's fields and nulls them on unbind. These are
 * two filter groups, each with a title, a name and a select-all label, plus the list and the
 * header controls. Each lookup requires its id to exist with the stated type. A binder is used
 * once and rejects a second unbind.
 */
package com.rensalor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

public class FilterFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks a cleared binding.
   */
  private FilterFragment target;

  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    target.parentAll = Utils.findRequiredViewAsType(source, R.id.parentAll, "field 'parentAll'", RelativeLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.parentType1 = Utils.findRequiredViewAsType(source, R.id.parentType1, "field 'parentType1'", RelativeLayout.class);
    target.parentType2 = Utils.findRequiredViewAsType(source, R.id.parentType2, "field 'parentType2'", RelativeLayout.class);
    target.filtering = Utils.findRequiredViewAsType(source, R.id.filtering, "field 'filtering'", TextView.class);
    target.removeFilter = Utils.findRequiredViewAsType(source, R.id.removeFilter, "field 'removeFilter'", TextView.class);
    // The list is typed as the android.support.v7 RecyclerView, so the fragment field and the
    // layout's view must use that same class for the typed lookup to succeed.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.filterNameType1 = Utils.findRequiredViewAsType(source, R.id.filterNameType1, "field 'filterNameType1'", TextView.class);
    target.selectAllType1 = Utils.findRequiredViewAsType(source, R.id.selectAllType1, "field 'selectAllType1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.filterNameType2 = Utils.findRequiredViewAsType(source, R.id.filterNameType2, "field 'filterNameType2'", TextView.class);
    target.selectAllType2 = Utils.findRequiredViewAsType(source, R.id.selectAllType2, "field 'selectAllType2'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before nulling the fields makes a repeated call throw instead of
    // acting twice.
    this.target = null;

    target.parentAll = null;
    target.header = null;
    target.parentType1 = null;
    target.parentType2 = null;
    target.filtering = null;
    target.removeFilter = null;
    target.list = null;
    target.title1 = null;
    target.filterNameType1 = null;
    target.selectAllType1 = null;
    target.title2 = null;
    target.filterNameType2 = null;
    target.selectAllType2 = null;
  }
}
