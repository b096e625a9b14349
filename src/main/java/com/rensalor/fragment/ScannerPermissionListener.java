/*
 * Dexter callback for BuyCodeFragment's camera request: a grant starts SimpleScannerActivity from
 * the fragment, and the other two callbacks do nothing.
 */
package com.rensalor.fragment;

import android.content.Intent;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.rensalor.SimpleScannerActivity;

/**
 * Opens the code scanner for request 200 once the camera permission is granted; a denial does nothing.
 */
class ScannerPermissionListener implements PermissionListener {

    final BuyCodeFragment host;

    ScannerPermissionListener(BuyCodeFragment buyCodeFragment) {
        host = buyCodeFragment;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // The activity is started through the fragment, so the result with request code 200 is
        // delivered to BuyCodeFragment.onActivityResult.
        host.startActivityForResult(new Intent(host.getActivity(), SimpleScannerActivity.class), 200);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {}

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}

}
