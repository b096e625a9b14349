/*
 * Shows one club's details, fetched from the server by rowId. onCreateView tints the direction and
 * call buttons, starts a three-image slider and enqueues the organization request. A successful
 * response fills the description, phone and address texts and stores the phone, Instagram and
 * Telegram values that bindLinks then wires to click handlers. It also records the club
 * coordinates, loads a static map image and, 400 ms later, writes credit and points into the
 * InnerClubPage host. On API 23 and above, the direction and call buttons each request a runtime
 * permission through Dexter before opening directions or a call confirmation popup.
 */
package com.rensalor.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.util.AutoScrollViewPager;

import com.rensalor.App;
import com.rensalor.InnerClubPage;
import com.rensalor.R;
import com.rensalor.adapter.ResourceSliderAdapter;
import com.rensalor.dialog.PopupListener;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.OrgaqnizationMobileDTO;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.LocationHelper;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailClubFragment extends Fragment {
    @BindView(R.id.sliderLayout)
    RelativeLayout sliderLayout;
    @BindView(R.id.pager)
    AutoScrollViewPager pager;
    @BindView(R.id.sliderIndicator)
    CircleIndicator indicator;
    @BindView(R.id.directionParent)
    RelativeLayout directionParent;
    @BindView(R.id.callParent)
    RelativeLayout callParent;
    @BindView(R.id.instagram)
    TextView instagram;
    @BindView(R.id.telegram)
    TextView telegram;
    @BindView(R.id.map)
    ImageView map;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.txtPhone)
    TextView txtPhone;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.phone)
    TextView phone;
    /**
     * Set only from a successful response, so they stay null until then; phoneNumber takes the
     * landline number alone, never the mobile one.
     */
    String phoneNumber;
    String instagramId;
    String telegramId;
    @BindView(R.id.scroll)
    NestedScrollView scrollView;
    /**
     * Sent as the organization id by loadClubInfo, so setRowId must be called before the view is
     * created; the int is widened to long.
     */
    private Long rowId;
    private Filter filter = new Filter();
    private Location lastLocation;
    /**
     * Created with the constructing thread's looper and used for every delayed step here.
     */
    Handler handler = new Handler();
    /**
     * Route start for directions, taken from App when the fragment is built. It is replaced by the
     * device's last known location when loadLocation finds one, and the replacement persists for
     * later taps.
     */
    double defaultLatitude = App.latitude;
    double defaultLongitude = App.longitude;
    /**
     * Club coordinates as boxed values, null until a response succeeds, then either the response
     * values or App's.
     */
    Double latitude, longitude;

    public DetailClubFragment() {
    }

    public DetailClubFragment setRowId(int rowId) {
        this.rowId = (long) rowId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_club_fragment, container, false);
        ButterKnife.bind(this, view);
        AndroidUtils.setTintedBackground(getActivity().getResources(), directionParent, R.color.app_green, R.drawable.bg_btn_green);
        AndroidUtils.setTintedBackground(getActivity().getResources(), callParent, R.color.red_app, R.drawable.bg_btn_green);
        // The slider uses bundled images only, so it is set up before and independent of the
        // network request.
        initSlider();
        loadClubInfo();
        return view;
    }

    /**
     * Runs only from a successful response, so before the data arrives the four buttons have no
     * listeners and taps do nothing. Instagram and Telegram get coloured backgrounds only when
     * their ids are present, yet both listeners are attached, so a tap on an absent one shows a
     * toast. The call button is hidden when there is no landline number, even if a mobile number
     * was shown.
     */
    final void bindLinks() {
        if (!TextUtils.isEmpty(instagramId))
            AndroidUtils.setTintedBackground(getActivity().getResources(), instagram, R.color.purple_app, R.drawable.oval_gray);
        if (!TextUtils.isEmpty(telegramId))
            AndroidUtils.setTintedBackground(getActivity().getResources(), telegram, R.color.telegram, R.drawable.oval_gray);
        if (TextUtils.isEmpty(phoneNumber))
            callParent.setVisibility(View.GONE);
        instagram.setOnClickListener(this::onInstagramClick);
        telegram.setOnClickListener(this::onTelegramClick);
        callParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewBounceAnimator.animateBounce(callParent, new Runnable() {
                    @Override
                    public void run() {
                        // Below API 23 the permission is granted at install, so the call popup
                        // opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Dexter.withActivity(getActivity())
                                    .withPermission(Manifest.permission.CALL_PHONE).withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    // On grant the popup is shown 200 ms later through the
                                    // handler; a denial does nothing.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            callClub();
                                        }
                                    }, 200);
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {

                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    // No rationale is shown; the request simply continues.
                                    token.continuePermissionRequest();
                                }
                            }).check();
                        } else callClub();

                    }
                });

            }
        });
        directionParent.setOnClickListener(this::onDirectionClick);
    }

    final void onInstagramClick(View view) {
        ViewBounceAnimator.animateBounce(instagram, this::openInstagram);
    }

    /**
     * First targets the Instagram app by package. When that app is not installed,
     * ActivityNotFoundException is caught and the same profile address is opened without a
     * package, so any handler such as a browser can take it. For instagramId "club" the URI ends
     * in /_u/club.
     */
    final void openInstagram() {
        if (TextUtils.isEmpty(instagramId))
            ToastUtils.show(getActivity(), "اینستاگرام این باشگاه در دسترس نمی باشد");
        else {
            Uri uri = Uri.parse("https://www.instagram.com/_u/" + instagramId);
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            likeIng.setPackage("com.instagram.android");

            try {
                getActivity().startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/_u/" + instagramId)));
            }
        }
    }

    final void onTelegramClick(View view) {
        ViewBounceAnimator.animateBounce(telegram, this::openTelegram);
    }

    /**
     * Same two-step launch as openInstagram, with the Telegram app package first and the plain
     * address without a package as the fallback.
     */
    final void openTelegram() {
        if (TextUtils.isEmpty(telegramId))
            ToastUtils.show(getActivity(), "تلگرام این باشگاه در دسترس نمی باشد");
        else {
            Uri uri = Uri.parse("https://telegram.me/" + telegramId);
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            likeIng.setPackage("org.telegram.messenger");

            try {
                getActivity().startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://telegram.me/" + telegramId)));
            }
        }
    }

    private void onDirectionClick(View view) {
        ViewBounceAnimator.animateBounce(directionParent, this::requestLocation);
    }

    final void requestLocation() {

        // Without a grant nothing happens; on grant, or below API 23, loadLocation runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    loadLocation();
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {

                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).check();
        } else loadLocation();
    }

    // Uses the device location as the route start when available, then shows directions to the club
    private void loadLocation() {
        // The finally block runs even after the catch returns, so when the location lookup throws,
        // directions still open 400 ms later from the previous start point.
        try {
            LocationHelper locationHelper = LocationHelper.getInstance(getActivity());
            lastLocation = locationHelper.getLastLocation();
            // Without a last known location the start point keeps its previous value, App's
            // defaults on first use.
            if (lastLocation != null) {
                defaultLatitude = lastLocation.getLatitude();
                defaultLongitude = lastLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the fragment has been detached during the delay.
                    if (getActivity() != null)
                        AndroidUtils.openDirections(getActivity(), defaultLatitude, defaultLongitude, latitude, longitude);
                }
            }, 400);
        }


    }

    /**
     * The dial intent is sent from onCancel while onConfirm is empty, so which popup button places
     * the call depends on how PopupDialogs maps its buttons to these callbacks. ACTION_CALL dials
     * without a further prompt, and on API 23 and above CALL_PHONE has been requested before this
     * popup is shown.
     */
    private void callClub() {
        PopupDialogs.showPopup(getFragmentManager(), R.string.title_call,
                R.string.description_call, R.string.yes, R.string.no, false, false, new PopupListener() {
                    @Override
                    public void onCancel() {
                        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        startActivity(i);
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
     * Holds the request for this club; it is assigned once per view creation in loadClubInfo.
     */
    private Call<BaseResponse<OrgaqnizationMobileDTO>> clubCall;

    private void loadClubInfo() {
        OrganizationDTO organization = new OrganizationDTO();
        organization.setRowId(rowId);
        clubCall = ApiClient.getInstance().getOrganization(organization);
        clubCall.enqueue(new Callback<BaseResponse<OrgaqnizationMobileDTO>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrgaqnizationMobileDTO>> call, Response<BaseResponse<OrgaqnizationMobileDTO>> response) {
                try {
                    // A null body or a false done flag leaves every view as it was, as does a
                    // network failure, whose onFailure is empty.
                    if (response.body() != null && response.body().getDone()) {
                        // API 24 and above use the flags overload of Html.fromHtml; older versions
                        // use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (!TextUtils.isEmpty(response.body().getResult().getDescription()))
                                description.setText(Html.fromHtml(response.body().getResult().getDescription(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            if (!TextUtils.isEmpty(response.body().getResult().getDescription()))
                                description.setText(Html.fromHtml(response.body().getResult().getDescription()));
                        }
                        // Builds the shown phone text: landline "111" with mobile "222" gives
                        // "111-222", and a mobile alone gives "-222".
                        String phone = "";
                        if (!TextUtils.isEmpty(response.body().getResult().getPhoneNumber())) {
                            phone = response.body().getResult().getPhoneNumber();
                            phoneNumber = phone;
                        }
                        if (!TextUtils.isEmpty(response.body().getResult().getMobileNumber())) {
                            phone += "-";
                            phone += response.body().getResult().getMobileNumber();
                        }
                        DetailClubFragment.this.phone.setText(phone);
                        if (!TextUtils.isEmpty(response.body().getResult().getPhoneNumber())) {
                            txtPhone.setText(response.body().getResult().getPhoneNumber());
                        }
                        if (!TextUtils.isEmpty(response.body().getResult().getAddress())) {
                            address.setText(response.body().getResult().getAddress());
                        }
                        if (!TextUtils.isEmpty(response.body().getResult().getInstagram()))
                            instagramId = response.body().getResult().getInstagram();
                        if (!TextUtils.isEmpty(response.body().getResult().getTelegram()))
                            telegramId = response.body().getResult().getTelegram();
                        bindLinks();
                        // Only latitude is checked for null; when it is null the App coordinates
                        // serve both the map and the directions target.
                        if (response.body().getResult().getLatitude() != null) {
                            showMap(response.body().getResult().getLatitude(), response.body().getResult().getLongitude());
                            latitude = response.body().getResult().getLatitude();
                            longitude = response.body().getResult().getLongitude();
                        } else {
                            latitude = App.latitude;
                            longitude = App.longitude;
                            showMap(App.latitude, App.longitude
                            );
                        }
                        // The delay lets the host activity finish setting up before credits are
                        // written. Any error thrown in this delayed code is not covered by the
                        // catch here; a screen left meanwhile is skipped.
                        handler.postDelayed(() -> bindCredits(response), 400);

                    }

                } catch (Exception e) {
                    // Errors while filling the views are only printed, so a partly filled screen
                    // can remain.
                    e.printStackTrace();
                }
            }

            final void bindCredits(Response<BaseResponse<OrgaqnizationMobileDTO>> response) {
                // Casts the host to InnerClubPage and reads its isJoin flag; credit and point are
                // written to the host's views only for a joined user.
                if (getActivity() != null && ((InnerClubPage) getActivity()).isJoin) {
                    ((TextView) getActivity().findViewById(R.id.creditUser)).setText(String.valueOf(response.body().getResult().getCredit()));
                    ((TextView) getActivity().findViewById(R.id.usePoints)).setText(String.valueOf(response.body().getResult().getPoint()));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrgaqnizationMobileDTO>> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a Google Static Maps URL centred on and marked at the given point, at zoom 13 and
     * 400x200 pixels; lat 10.5 and lng 20.25 give center=10.5,20.25 and a marker at the same
     * place.
     */
    final void showMap(double lat, double lng) {
        String staticMapUrl = "http://maps.google.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=13&size=400x200&sensor=false&markers=size:mid|color:red|label:L|" + lat + "," + lng;
        ImageLoader.loadImage(getActivity(), map, staticMapUrl, null, null);
    }

    /**
     * Three bundled mipmap images cycle automatically every 4000 ms, and the indicator is attached
     * once the adapter is in place.
     */
    private void initSlider() {
        ArrayList<Integer> drawables = new ArrayList<>();
        drawables.add(R.mipmap.image1);
        drawables.add(R.mipmap.image2);
        drawables.add(R.mipmap.image3);
        ResourceSliderAdapter imageAdapter = new ResourceSliderAdapter(getActivity(), drawables);
        pager.setAdapter(imageAdapter);
        pager.setInterval(4000);
        pager.startAutoScroll();
        indicator.setViewPager(pager);

    }
}
