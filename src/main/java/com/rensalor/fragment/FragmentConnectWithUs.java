/*
 * Shows the contact screen: a static map image, a call button, a directions button and a message
 * form. The map and the directions destination use the same fixed coordinates. Both buttons run
 * their action through a bounce animation. On Android 6.0 and later, each first asks for its
 * runtime permission through Dexter. The call button then opens a confirmation popup that dials,
 * and the directions button reads the last known location and opens directions from there after a
 * short delay.
 */
package com.rensalor.fragment;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.App;
import com.rensalor.R;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.dialog.PopupListener;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.LocationHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.rey.material.widget.Spinner;

public class FragmentConnectWithUs extends Fragment {


    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.website)
    TextView website;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.mobileEdt)
    EditText mobileEdt;
    @BindView(R.id.emailEdt)
    EditText emailEdt;
    @BindView(R.id.messageEdt)
    EditText messageEdt;
    @BindView(R.id.sendParent)
    RelativeLayout sendParent;
    @BindView(R.id.map)
    ImageView map;
    @BindView(R.id.callParent)
    RelativeLayout callParent;
    @BindView(R.id.directionParent)
    RelativeLayout directionParent;
    /**
     * Origin for directions. It starts from App's coordinates and is replaced only when a last
     * known location is found.
     */
    double latitude = App.latitude;
    double longitude = App.longitude;

    /**
     * Bound to the looper of the thread that creates the fragment. fetchLocation uses it to delay
     * the directions call.
     */
    private Handler handler = new Handler();

    /**
     * Last fix read by fetchLocation; its coordinates are copied into latitude and longitude.
     */
    private Location location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_with_us, container, false);
        ButterKnife.bind(this, view);
        setupSendClick();
        // Both buttons share the same drawable and differ only by tint colour.
        AndroidUtils.setTintedBackground(getActivity().getResources(), directionParent, R.color.app_green, R.drawable.bg_btn_green);
        AndroidUtils.setTintedBackground(getActivity().getResources(), callParent, R.color.red_app, R.drawable.bg_btn_green);
        // Same pair as the destination in fetchLocation; change both together.
        showMap(35.716494, 51.361946);
        callParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBounceAnimator.animateBounce(callParent, new Runnable() {
                    @Override
                    public void run() {

                        // Runtime permissions exist only from API 23. Older versions dial directly
                        // because CALL_PHONE is granted at install.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                            Dexter
                                    .withActivity(getActivity())
                                    .withPermission(Manifest.permission.CALL_PHONE)
                                    .withListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted(PermissionGrantedResponse response) {
                                            callPhone();
                                        }

                                        @Override
                                        public void onPermissionDenied(PermissionDeniedResponse response) {

                                        }


                                        @Override
                                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                            // Continuing the token lets Dexter show the system
                                            // request again instead of abandoning it.
                                            token.continuePermissionRequest();
                                        }
                                    }).check();
                        } else callPhone();
                    }
                });

            }
        });
        // A denial does nothing, so the button then appears to have no effect.
        directionParent.setOnClickListener(this::onDirectionClick);

        return view;
    }

    /**
     * Used as a method reference for the directions button. The clicked view argument is ignored
     * and directionParent is animated.
     */
    final void onDirectionClick(View view){
        ViewBounceAnimator.animateBounce(directionParent, new Runnable() {
            @Override
            public void run() {

                // Same version split as the call button, here for fine location.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    Dexter
                            .withActivity(getActivity())
                            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            .withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    fetchLocation();
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {

                                }


                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).check();
                } else fetchLocation();
            }
        });
    }

    /**
     * Reads the last known location; a null result or any exception keeps the current coordinates.
     * The finally block schedules the directions either way, so they open even when no location
     * was found.
     */
    private void fetchLocation() {

        try {
            location = LocationHelper.getInstance(getActivity()).getLastLocation();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Example: with no fix, directions open 400 ms later from App.latitude and
            // App.longitude to the fixed destination.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AndroidUtils.openDirections(getActivity(), latitude, longitude, 35.716494, 51.361946);

                }
            }, 400);
        }


    }

    /**
     * Asks for confirmation before dialling. The call is started from the popup's onCancel
     * callback, and the other three callbacks do nothing. ACTION_CALL dials without a further
     * screen, which is why the click path checks CALL_PHONE first.
     */
    private void callPhone() {
        PopupDialogs.showPopup(getFragmentManager(), R.string.title_call, R.string.description_call, R.string.yes, R.string.no, false, false, new PopupListener() {
            @Override
            public void onCancel() {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + "555010000"));
                startActivity(callIntent);
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onDismissed() {

            }
        });
    }

    /**
     * Builds a Google Static Maps URL centred on the point at zoom 13 and 400 by 200 pixels, with
     * one red marker labelled L at the same point, and loads it into map.
     */
    private void showMap(double latitude, double longitude) {
        String staticMapUrl = new StringBuilder()
                .append("http://maps.google.com/maps/api/staticmap?center=")
                .append(latitude).append(",").append(longitude).append("&zoom=13")
                .append("&size=400x200&sensor=false")
                .append("&markers=size:mid|color:red|label:L|").append(latitude).append(",")
                .append(longitude).toString();

        ImageLoader.loadImageHideText(getActivity(), map, staticMapUrl, null);
    }

    private void setupSendClick() {
        sendParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewBounceAnimator.animateBounce(sendParent, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }


}
