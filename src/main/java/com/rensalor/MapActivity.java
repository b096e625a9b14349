/*
 * Map screen with two modes, chosen by the isPoint extra. In pick mode the user taps the map to
 * place a single marker, and the submit button returns the tapped lat and lng strings with result
 * code 200. In point mode the lat and lng extras mark a check point. onMapReady adds that marker
 * plus one for the device's current fix and frames both. Submit then takes a fresh location fix,
 * which MapLocationListener hands to checkPoint. checkPoint asks the server to accept the check
 * point and finishes with result 200 when the server reports done. Both location flows use the
 * shared loadingDialog field and dismiss it when they finish.
 */
package com.rensalor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CheckPointRequestDTO;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rey.material.widget.Button;

import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Fixed for the activity's life from the isPoint extra, and decides what taps and submit do.
     */
    private boolean isPointMode = false;
    /**
     * Kept as strings because they arrive and leave as string extras. They are null when the extra
     * is absent, and in pick mode every tap rewrites them.
     */
    private String longitude;
    private String latitude;
    private Button submitButton;

    private Bitmap markerBitmap;

    private GoogleMap map;

    /**
     * The check point id sent to the server. It is 0 when the idLc extra is missing, and it stays
     * 0 in pick mode.
     */
    private long locationCheckPointId;
    /**
     * Both location flows share this field. Each flow overwrites it before it starts, and the
     * callbacks dismiss whatever dialog it holds at that moment.
     */
    private androidx.fragment.app.DialogFragment loadingDialog;
    /**
     * Markers whose positions the device-fix callback folds into the camera bounds.
     */
    private List<com.google.android.gms.maps.model.Marker> markers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        isPointMode = getIntent().getBooleanExtra("isPoint", false);
        if (isPointMode) {
            locationCheckPointId = getIntent().getLongExtra("idLc", 0);
        }
        longitude = getIntent().getStringExtra("lng");
        latitude = getIntent().getStringExtra("lat");

        submitButton = (Button) findViewById(R.id.submit);

        markerBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.marker);
        // Map setup continues asynchronously in onMapReady once the fragment delivers the map; a
        // failure here is only logged, leaving the map blank.
        try {
            ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMapAsync(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        submitButton.setOnClickListener(view -> {
            // Pick mode returns the current lat and lng, which are still the intent extras if the
            // user never tapped the map.
            if (!isPointMode) {
                Intent intent = new Intent();
                intent.putExtra("lng", longitude);
                intent.putExtra("lat", latitude);
                setResult(200, intent);
                finish();
            } else {
                loadingDialog = PopupDialogs.showMessage(getSupportFragmentManager(), R.string.loading);
                // oneFix asks for a single location update, so each press leads to one checkPoint
                // call through MapLocationListener.
                SmartLocation.LocationControl locator = SmartLocation.with(this).location();
                locator.oneFix();
                locator.start(new MapLocationListener(this));
            }
        });
    }

    /**
     * Builds the request from the fix, the stored check point id and the saved AppPreferences
     * header as ticket. On HTTP 200 with done, the activity finishes with result 200. A not-done
     * reply shows the server's error text, and other HTTP codes show nothing. The loading dialog
     * is dismissed after every reply and on failure.
     */
    void checkPoint(double lat, double lng) {
        CheckPointRequestDTO checkPointRequestDTO = new CheckPointRequestDTO();
        checkPointRequestDTO.setCenterPointLat(lat);
        checkPointRequestDTO.setCenterPointLng(lng);
        checkPointRequestDTO.setLocationCheckPointId(locationCheckPointId);
        checkPointRequestDTO.setTicket(AppPreferences.getHeader(this));
        RensalorApiClient.getInstance().checkPoint(checkPointRequestDTO).enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getDone()) {
                            Intent intent = new Intent();
                            setResult(200, intent);
                            finish();
                        } else {
                            ToastUtils.show(MapActivity.this, response.body().getErrorDesc());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A separate try block, so an exception while reading the response still lets the
                // loading dialog be dismissed.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Point mode ignores taps, so the check point marker cannot be moved.
        if (!isPointMode) {
            longitude = String.valueOf(latLng.longitude);
            latitude = String.valueOf(latLng.latitude);
            // clear removes the previous marker, so pick mode never shows more than one marker.
            map.clear();
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                    .title("موقعیت شما")
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(markerBitmap))).showInfoWindow();
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;
            // From Android M, location permissions are asked for at runtime, and the my-location
            // layer turns on only if both are granted. The setup below runs at once without
            // waiting for the answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Dexter.withActivity(this).
                        withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    map.setMyLocationEnabled(true);
                                }
                            }
                        }).check();
            } else {
                map.setMyLocationEnabled(true);
            }
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Only the longitude extra is tested here. When it is null or empty, the camera opens
            // on a fixed default position at zoom 16 and no marker is drawn.
            if (TextUtils.isEmpty(longitude)) {
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(35.6961, 51.4231), 16));
            } else if (isPointMode) {
                com.google.android.gms.maps.model.Marker checkPointMarker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                        .title("موقعیت امتیاز گیری")
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(markerBitmap)));
                // Added first, so the bounds built later cover both the check point and the device
                // marker.
                markers.add(checkPointMarker);
                checkPointMarker.showInfoWindow();

                loadingDialog = PopupDialogs.showMessage(getSupportFragmentManager(), R.string.loading);
                SmartLocation.LocationControl locator = SmartLocation.with(this).location();
                locator.oneFix();
                locator.start(new io.nlopez.smartlocation.OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location loc) {
                        com.google.android.gms.maps.model.Marker deviceMarker =
                                map.addMarker(new MarkerOptions()
                                        .position(new LatLng(loc.getLatitude(), loc.getLongitude()))
                                        .title("موقعیت شما")
                                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(markerBitmap)));
                        markers.add(deviceMarker);
                        // The bounds cover every marker in the list, here the check point and the
                        // device position, so both end up in view.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        for (com.google.android.gms.maps.model.Marker marker : markers) {
                            builder.include(marker.getPosition());
                        }
                        LatLngBounds bounds = builder.build();

                        // A padding of 25 px keeps markers off the map edges.
                        CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 25);
                        map.animateCamera(cu);

                        // If this animation is cancelled, the camera jumps to the centre of the
                        // bounds at zoom 11 instead.
                        map.animateCamera(cu, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onCancel() {
                                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(bounds.getCenter().latitude, bounds.getCenter().longitude), 11));
                            }

                            @Override
                            public void onFinish() {

                            }
                        });

                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Pick mode with an initial position draws one marker and centres the camera on it
                // at zoom 16. A later tap replaces this marker.
                map.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                        .title("موقعیت شما")
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(markerBitmap)));
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 16));
            }
            // Registered last, so taps are handled only once the map is configured. An exception
            // earlier in the block skips this registration.
            map.setOnMapClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
