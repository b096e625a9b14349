/*
 * Tracks the device location through LocationManager: a shared listener stores each fix in
 * lastLocation, and startUpdates asks GPS, and the network provider when enabled, for fixes on the
 * main looper. getLastLocation returns lastLocation or, if there is none yet, the best last-known
 * fix across providers, and requests updates again when the result is over a minute old or less
 * accurate than 5 metres. The single instance keeps the Context from the first getInstance call.
 */
package com.rensalor.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationHelper {
    /*....................................................................................*/
    private static LocationHelper instance = null;

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /*....................................................................................*/
    protected Context context;
    private Location lastLocation;
    private boolean continuousUpdates;
    protected LocationManager locationManager;
    protected final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            // In one-shot mode the listener unregisters itself after the first fix; a later
            // getLastLocation can register it again.
            if (continuousUpdates == false) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public LocationHelper(Context context) {
        this.context = context;
        // A null context is rejected here rather than failing later at getSystemService.
        if (this.context == null) {
            throw new RuntimeException("context must be valid !");
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /*....................................................................................*/

    public void startUpdates(boolean continuous) {
        // The listener reads this flag on every fix. Both requests below use 60,000 ms and 5 m
        // minimums and need location permission, or LocationManager throws SecurityException.
        continuousUpdates = continuous;

        //get GPS
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60 * 1000, 5, locationListener, context.getMainLooper());

        //get NETWORK
        boolean networkIsEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (networkIsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000, 5, locationListener, context.getMainLooper());
        }

    }

    public Location getLastLocation() {
        return findBestLocation(5, 60 * 1000);
    }

    private Location findBestLocation(long accuracyThreshold, long timeThreshold) {
        Location bestLocation = lastLocation;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MAX_VALUE;
        // When lastLocation is set, the provider scan is skipped and bestTime and bestAccuracy
        // keep their MAX_VALUE starts, so updates are requested again on each call.
        if (bestLocation == null) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            Location l = null;
            for (String provider : locationManager.getAllProviders()) {
                l = locationManager.getLastKnownLocation(provider);
                if (l != null) {
                    float accuracy = l.getAccuracy();
                    long time = System.currentTimeMillis() - l.getTime(); // the age of the fix
                    // A fix under the time limit wins if it is more accurate than the best so far;
                    // an older one is taken only while no fresh fix is chosen and it is newer than
                    // the best old one. A fix exactly 60,000 ms old matches neither branch.
                    if ((time < timeThreshold && accuracy < bestAccuracy)) {
                        bestLocation = l;
                        bestAccuracy = accuracy;
                        bestTime = time;
                    } else if (time > timeThreshold && bestAccuracy == Float.MAX_VALUE && time < bestTime) {
                        bestLocation = l;
                        bestTime = time;
                    }
                }
            }

        }
        // Example: a 30 s old fix at 20 m accuracy passes the time test, but 20 > 5, so updates
        // restart while that fix is still returned.
        if (locationListener != null && (bestTime > timeThreshold || bestAccuracy > accuracyThreshold)) {
            startUpdates(continuousUpdates);
        }
        return bestLocation;
    }


}
