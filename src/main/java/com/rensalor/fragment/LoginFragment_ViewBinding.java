/*
 * Binds the views of a LoginFragment layout into its fields: the constructor looks up each id in
 * the source view and assigns it to the matching field of the target, and unbind releases the
 * target reference. unbind may be called once; a second call throws.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rensalor.util.AutoScaleTextView;
import com.rey.material.widget.Button;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType fails if the id is absent or the view is not
    // of the given class, and the quoted name appears in that error.
    target.retryView = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", AutoScaleTextView.class);
    target.rollView = Utils.findRequiredViewAsType(source, R.id.roll, "field 'roll'", AutoScaleTextView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.codeEdt, "field 'codeEdt'", EditText.class);
    target.inviteCodeEdit = Utils.findRequiredViewAsType(source, R.id.codeEdtInvite, "field 'codeEdtInvite'", EditText.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.backView = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", TextView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentAll, "field 'parentAll'", LinearLayout.class);
  }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

    }
}
