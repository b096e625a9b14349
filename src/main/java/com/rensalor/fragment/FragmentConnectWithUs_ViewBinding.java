/*
 * Binds the contact screen's views, including the Spinner from the rey material library, into its
 * fragment's fields and nulls them on unbind. The lookups are independent of one another, so their
 * order does not matter, but every id must exist with the stated type.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rey.material.widget.Spinner;

public class FragmentConnectWithUs_ViewBinding implements Unbinder {
  /**
   * Null after unbind; checking for that null is what rejects a second call.
   */
  private FragmentConnectWithUs target;

  public FragmentConnectWithUs_ViewBinding(FragmentConnectWithUs target, View source) {
    this.target = target;

    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", ImageView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", TextView.class);
    // The field type must be this same Spinner class, not android.widget.Spinner, or the typed
    // lookup throws.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.mobileEdt = Utils.findRequiredViewAsType(source, R.id.mobileEdt, "field 'mobileEdt'", EditText.class);
    target.emailEdt = Utils.findRequiredViewAsType(source, R.id.emailEdt, "field 'emailEdt'", EditText.class);
    target.messageEdt = Utils.findRequiredViewAsType(source, R.id.messageEdt, "field 'messageEdt'", EditText.class);
    // The three button containers are RelativeLayouts whose click listeners the fragment sets
    // itself.
    target.sendParent = Utils.findRequiredViewAsType(source, R.id.sendParent, "field 'sendParent'", RelativeLayout.class);
    target.callParent = Utils.findRequiredViewAsType(source, R.id.callParent, "field 'callParent'", RelativeLayout.class);
    target.directionParent = Utils.findRequiredViewAsType(source, R.id.directionParent, "field 'directionParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentConnectWithUs target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails the check above.
    this.target = null;

    target.map = null;
    target.address = null;
    target.phone = null;
    target.description = null;
    target.email = null;
    target.website = null;
    target.spinner = null;
    target.mobileEdt = null;
    target.emailEdt = null;
    target.messageEdt = null;
    target.sendParent = null;
    target.callParent = null;
    target.directionParent = null;
  }
}
