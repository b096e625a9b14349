/*
 * Click listener for ContactFragment's call button. It bounces the fragment's callParent and then
 * runs a DialRunnable, which reads the phone number of the organization kept here.
 */
package com.rensalor.fragment;

import android.view.View;

import com.rensalor.model.OrganizationDTO;
import com.rensalor.util.ViewBounceAnimator;

class CallClickListener implements View.OnClickListener {
    final ContactFragment contactFragment;
    final OrganizationDTO organization;

    CallClickListener(ContactFragment fragment, OrganizationDTO organization) {
        contactFragment = fragment;
        this.organization = organization;
    }

    @Override
    public void onClick(View v) {
        ViewBounceAnimator.animateBounce(contactFragment.callParent, new DialRunnable(this));
    }
}
