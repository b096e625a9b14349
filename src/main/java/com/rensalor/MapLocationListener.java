/*
 * Passes the single location fix requested by MapActivity's point-mode submit to its checkPoint
 * method.
 */
package com.rensalor;

import android.location.Location;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

class MapLocationListener implements OnLocationUpdatedListener {

    final MapActivity activity;

    MapLocationListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationUpdated(Location loc) {
        activity.checkPoint(loc.getLatitude(), loc.getLongitude());
    }
}
