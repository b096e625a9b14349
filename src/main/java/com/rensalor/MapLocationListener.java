package com.rensalor;

import android.location.Location;

import e.a.a.d_2;

/**
 * Passes the first reported device location to MapActivity.checkPoint.
 */
class MapLocationListener implements d_2 {

    final MapActivity activity;

    MapLocationListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Location loc) {
        activity.checkPoint(loc.getLatitude(), loc.getLongitude());
    }
}
