package com.rensalor.fragment;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Opens directions only after the permission is granted; a denial does nothing. No rationale is
 * shown: the request goes straight on to the system prompt.
 */
class PermissionGrantListener implements PermissionListener {

    final ClubDetailFragment host;

    PermissionGrantListener(ClubDetailFragment clubDetailFragment) {
        host = clubDetailFragment;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        host.openDirections();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {}

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        token.continuePermissionRequest();
    }

}
