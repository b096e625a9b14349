/*
 * Binds the list, add layout and add icon of an OrganizationSuggestionFragment layout into the
 * fragment's fields; unbind drops the target and throws if called again.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

public class OrganizationSuggestionFragment_ViewBinding implements Unbinder {
  private OrganizationSuggestionFragment target;

  public OrganizationSuggestionFragment_ViewBinding(OrganizationSuggestionFragment target,
      View source) {
    this.target = target;

    // Each id must exist with the given type, or the lookup fails and names the quoted field.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.addParent = Utils.findRequiredViewAsType(source, R.id.addParent, "field 'addParent'", RelativeLayout.class);
    target.iconAdd = Utils.findRequiredViewAsType(source, R.id.iconAdd, "field 'iconAdd'", TextView.class);
  }

    @Override
    public void unbind() {
        OrganizationSuggestionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

    }
}
