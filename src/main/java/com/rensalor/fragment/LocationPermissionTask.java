/*
 * Acts as both Runnable and Dexter permission listener. run asks for fine location through Dexter
 * with this object as listener, and a grant calls ContactFragment.openMap with the stored
 * organization's coordinates.
 */
package com.rensalor.fragment;

import android.Manifest;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.rensalor.model.OrganizationDTO;

/**
 * Runs after the directions button bounce: asks for the location permission and, once granted,
 * opens directions to the organization; a denial does nothing.
 */
class LocationPermissionTask implements Runnable, PermissionListener {

    final ContactFragment contactFragment;
    final OrganizationDTO organization;

    LocationPermissionTask(ContactFragment fragment, OrganizationDTO organization) {
        contactFragment = fragment;
        this.organization = organization;
    }

    @Override
    public void run() {
        // The fragment must be attached, since the request is made against its activity.
        Dexter.withActivity(contactFragment.getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(this).check();
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Coordinates are read at grant time from the organization given to the constructor.
        contactFragment.openMap(organization.getLatitude(), organization.getLongitude());
    }

    /**
     * A denial, permanent or not, and the rationale prompt both end the flow with no feedback.
     */
    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {}

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}

}
