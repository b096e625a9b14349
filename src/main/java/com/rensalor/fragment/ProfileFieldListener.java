/*
 * Sends a value picked in a dialog back to ProfileFragment. For the field "marriedDate" it shows
 * the value and stores it as lastValue; any other field is ignored.
 */
package com.rensalor.fragment;

import com.rensalor.dialog.ValueCallback;

class ProfileFieldListener
  implements ValueCallback
{
  final ProfileFragment profileFragment;

  ProfileFieldListener(ProfileFragment paramProfileFragment) {
    profileFragment = paramProfileFragment;
  }
  
  @Override
  public void onResult(String value, String field)
  {
    switch (field) {
      case "marriedDate":
        profileFragment.marriedDateView.setText(value);
        profileFragment.lastValue = value;
        break;
    }
  }
}
