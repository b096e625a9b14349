/*
 * Butter Knife binding for CompleteProfileFragment: the constructor looks up the pager and three
 * step titles by id in the inflated view and assigns them to the fragment's fields, and unbind
 * clears them.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rensalor.util.CustomViewPager;

public class CompleteProfileFragment_ViewBinding implements Unbinder {
  private CompleteProfileFragment target;

  public CompleteProfileFragment_ViewBinding(CompleteProfileFragment target, View source) {
    this.target = target;

    // Throws when the id is missing or the view has another type, naming the field in the message.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
    target.txtInformation = Utils.findRequiredViewAsType(source, R.id.txtInformation, "field 'txtInformation'", TextView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TextView.class);
    target.txtPoint = Utils.findRequiredViewAsType(source, R.id.txtPoint, "field 'txtPoint'", TextView.class);
  }

  @Override
  public void unbind() {
    CompleteProfileFragment target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.txtInformation = null;
    target.txtLocation = null;
    target.txtPoint = null;
  }
}
