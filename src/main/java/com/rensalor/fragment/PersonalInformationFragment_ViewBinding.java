/*
 * Connects PersonalInformationFragment's @BindView fields to views in its inflated layout.
 * ButterKnife.bind constructs this class with the fragment and the root view, and the constructor
 * looks up each id and assigns the matching field. unbind clears them and can run only once per
 * instance.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rensalor.util.PersianTextView;

public class PersonalInformationFragment_ViewBinding implements Unbinder {
  private PersonalInformationFragment target;

  /**
   * Utils.findRequiredViewAsType throws when an id is missing or its view has another type, naming
   * the field in the message, so a layout lacking any of these twelve views fails at bind time.
   * submitButton is not among them; the fragment looks it up itself.
   */
  public PersonalInformationFragment_ViewBinding(PersonalInformationFragment target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.family = Utils.findRequiredViewAsType(source, R.id.family, "field 'family'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.bornDate = Utils.findRequiredViewAsType(source, R.id.bornDate, "field 'bornDate'", PersianTextView.class);
    target.bornDateChild = Utils.findRequiredViewAsType(source, R.id.bornDateChild, "field 'bornDateChild'", PersianTextView.class);
    target.bornDateChild2 = Utils.findRequiredViewAsType(source, R.id.bornDateChild2, "field 'bornDateChild2'", PersianTextView.class);
    target.marriedDate = Utils.findRequiredViewAsType(source, R.id.marriedDate, "field 'marriedDate'", PersianTextView.class);
    target.nationalCode = Utils.findRequiredViewAsType(source, R.id.nationalCode, "field 'nationalCode'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.male = Utils.findRequiredViewAsType(source, R.id.male, "field 'male'", ImageView.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.female, "field 'female'", ImageView.class);
  }

  @Override
  public void unbind() {
    PersonalInformationFragment target = this.target;
    // Clearing target before the fields makes any second unbind throw instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.family = null;
    target.email = null;
    target.phone = null;
    target.bornDate = null;
    target.bornDateChild = null;
    target.bornDateChild2 = null;
    target.marriedDate = null;
    target.nationalCode = null;
    target.address = null;
    target.male = null;
    target.female = null;
  }
}
