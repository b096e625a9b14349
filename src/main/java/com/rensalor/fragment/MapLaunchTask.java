/*
 * Opens MapActivity for a UserLocationFragment when run, passing the fragment's latitude and
 * longitude as extras and asking for a result under request code 200.
 */
package com.rensalor.fragment;

import android.content.Intent;

import com.rensalor.MapActivity;

class MapLaunchTask implements Runnable {
    final UserLocationFragment fragment;

    MapLaunchTask(UserLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), MapActivity.class).
                putExtra("lat",fragment.latitude).putExtra("lng",fragment.longitude), 200);
    }
}
