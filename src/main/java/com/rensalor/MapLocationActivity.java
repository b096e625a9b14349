/*
 * Lets the user pick a point on a Google map and returns it to the caller. onCreate sets the
 * layout, wires the submit button and asks the map fragment for the map asynchronously. onMapReady
 * configures the map and adds a click handler that keeps one marker and the tapped coordinates in
 * fields. The submit click packs those coordinates into the result intent and finishes.
 */
package com.rensalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rey.material.widget.Button;

public class MapLocationActivity extends BaseActivity implements OnMapReadyCallback {

    GoogleMap map;
    private Marker selectedMarker;
    private Double selectedLatitude;
    private Double selectedLongitude;
    private Button submitButton;
    private boolean initialCenter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
        setContentView(R.layout.activity_map_location);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // Longitude goes under "x" and latitude under "y". Both still hold null if the map
                // was never tapped.
                data.putExtra("x", selectedLongitude);
                data.putExtra("y", selectedLatitude);
                // The result code is 200, not Activity.RESULT_OK, so a caller must test for 200.
                setResult(200, data);
                finish();
            }
        });

        // Any failure finding the fragment or requesting the map is only printed, and the activity
        // stays open.
        try {
            if (map == null)
                ((MapFragment) getFragmentManager()
                        .findFragmentById(R.id.map)).getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;

            // setMyLocationEnabled needs location permission. A SecurityException from it lands in
            // the catch below and skips the rest of the setup, including the click listener.
            map.setMyLocationEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Removing the previous marker first keeps at most one marker on the map.
                    if (selectedMarker != null)
                        selectedMarker.remove();
                    selectedMarker = map.addMarker(new MarkerOptions().position(latLng).title("موقعیت شما"));
                    selectedLatitude = latLng.latitude;
                    selectedLongitude = latLng.longitude;
                }
            });
            // The camera starts at a fixed coordinate at zoom 15, not at the device's location.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.6961, 51.4231), 15));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);
    }
}
