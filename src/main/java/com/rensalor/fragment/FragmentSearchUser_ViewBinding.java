/*
 * Binds FragmentSearchUser's description, search box, result list and search button to their views
 * by id, and unbind releases them. The constructor fails with an exception naming the field when a
 * required view is missing or has another type.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

public class FragmentSearchUser_ViewBinding implements Unbinder {
  private FragmentSearchUser target;

  public FragmentSearchUser_ViewBinding(FragmentSearchUser target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.searchEdt = Utils.findRequiredViewAsType(source, R.id.searchEdt, "field 'searchEdt'", EditText.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentSearchUser target = this.target;
    // target is nulled before the fields, so a second unbind throws rather than repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.searchEdt = null;
    target.list = null;
    target.search = null;
  }
}
