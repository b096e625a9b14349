/*
 * Connects a FragmentResultFilter's view fields to views in an inflated layout and releases them
 * again: the constructor looks up the filters list and the error container by id, and unbind sets
 * both fields back to null.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

public class FragmentResultFilter_ViewBinding implements Unbinder {
  private FragmentResultFilter target;

  public FragmentResultFilter_ViewBinding(FragmentResultFilter target, View source) {
    this.target = target;

    // The id R.id.filters is bound to the field named recyclerView, so renaming either side must
    // keep them in step.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.filters, "field 'recyclerView'", RecyclerView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentResultFilter target = this.target;
    // Clearing this.target before the fields makes a second unbind fail here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.error = null;
  }
}
