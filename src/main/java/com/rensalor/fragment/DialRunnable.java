/*
 * Runs after the call button's bounce and opens ContactFragment's call popup for the
 * organization's phone number.
 */
package com.rensalor.fragment;

class DialRunnable implements Runnable {
    final CallClickListener listener;

    DialRunnable(CallClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void run() {
        listener.contactFragment.showCallDialog(listener.organization.getTel());
    }
}
