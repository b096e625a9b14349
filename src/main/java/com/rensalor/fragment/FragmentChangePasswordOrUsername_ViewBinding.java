/*
 * Binds the change form's three text fields and its submit button into the fragment and nulls them
 * on unbind. A second unbind throws.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

public class FragmentChangePasswordOrUsername_ViewBinding implements Unbinder {
  private FragmentChangePasswordOrUsername target;

  public FragmentChangePasswordOrUsername_ViewBinding(FragmentChangePasswordOrUsername target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not of the given
    // type.
    target.rePasswordNew = Utils.findRequiredViewAsType(source, R.id.rePasswordNew, "field 'rePasswordNew'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'newPassword'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentChangePasswordOrUsername target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above catches repeat calls.
    this.target = null;

    target.rePasswordNew = null;
    target.newPassword = null;
    target.password = null;
    target.submit = null;
  }
}
