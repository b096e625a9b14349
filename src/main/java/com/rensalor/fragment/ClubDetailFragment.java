/*
 * Shows one club's detail screen: two independent requests, started together when the view is
 * created, fill the image slider and the contact, address and map sections from the club id set
 * beforehand. The organization response stores the phone number, social ids and coordinates in
 * fields. setupButtons then reads those fields to tint or hide buttons and attach click actions.
 * The directions action combines the stored club coordinates with the user's position, which
 * starts from the app-wide values and is replaced by the last known location when one exists. The
 * call action opens a confirmation dialog before handing the number to the dialer.
 */
package com.rensalor.fragment;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rensalor.App;
import com.rensalor.R;
import com.rensalor.adapter.FileSliderAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.GalleryDTO;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.OrgaqnizationMobileDTO;
import com.rensalor.model.PairValue;
import com.rensalor.dialog.PopupListener;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AutoScrollViewPager;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.LocationHelper;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.RensalorApiClient;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose view fields are filled by bindViews and then written from network callbacks.
 * setClubId must be called before the view is created, because both loads read clubId.
 */
public class ClubDetailFragment extends Fragment {
    TextView descriptionView;
    TextView phoneView;
    TextView addressView;
    TextView phoneTextView;
    ImageView mapView;
    TextView telegramView;
    TextView instagramView;
    TextView mobileView;
    RelativeLayout sliderLayout;
    RelativeLayout mobileParent;
    RelativeLayout phoneParent;
    RelativeLayout callParent;
    RelativeLayout directionParent;
    AutoScrollViewPager sliderPager;
    CircleIndicator sliderIndicator;


    /**
     * Contact values copied from the organization response. They stay null when the server sends
     * empty text, and setupButtons and the click handlers treat that as "not available".
     */
    String instagramId;
    String telegramId;
    String phoneNumber;
    /**
     * Boxed so that null means the club has no coordinates or the response has not arrived yet;
     * openDirections checks latitude for null before using either value.
     */
    Double latitude;
    Double longitude;
    private Long clubId;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the fragment;
     * openDirections uses it to delay opening directions.
     */
    private Handler handler;
    private Location lastLocation;

    /**
     * Fallback start point for directions, copied from App at construction and replaced by the
     * last known location when one is found.
     */
    double userLatitude;
    double userLongitude;

    public ClubDetailFragment() {
        this.handler = new Handler();
        this.userLatitude = App.latitude;
        this.userLongitude = App.longitude;
    }

    /**
     * Must run before any request callback fires, since both callbacks and setupButtons write to
     * these views without null checks.
     */
    private void bindViews(View view) {
        descriptionView = (TextView) view.findViewById(R.id.description);
        // Lets links inside the description respond to taps once Linkify has marked them in the
        // organization callback.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        phoneView = (TextView) view.findViewById(R.id.phone);
        addressView = (TextView) view.findViewById(R.id.address);
        phoneTextView = (TextView) view.findViewById(R.id.txtPhone);
        mapView = (ImageView) view.findViewById(R.id.map);
        telegramView = (TextView) view.findViewById(R.id.telegram);
        instagramView = (TextView) view.findViewById(R.id.instagram);
        mobileView = (TextView) view.findViewById(R.id.mobileNumber);
        sliderLayout = (RelativeLayout) view.findViewById(R.id.sliderLayout);
        mobileParent = (RelativeLayout) view.findViewById(R.id.parentMobile);
        phoneParent = (RelativeLayout) view.findViewById(R.id.parentPhone);
        callParent = (RelativeLayout) view.findViewById(R.id.callParent);
        directionParent = (RelativeLayout) view.findViewById(R.id.directionParent);
        sliderPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        sliderIndicator = (CircleIndicator) view.findViewById(R.id.sliderIndicator);
    }


    /**
     * Holds the request for the club's own details so the call object stays reachable from the
     * fragment.
     */
    private Call<BaseResponse<OrgaqnizationMobileDTO>> organizationCall;

    /**
     * Sends the club id as the rowId of an otherwise empty OrganizationDTO, then binds the result
     * asynchronously on the callback.
     */
    private void loadOrganization() {
        OrganizationDTO organizationDTO = new OrganizationDTO();
        organizationDTO.setRowId(clubId);
        organizationCall = RensalorApiClient.getInstance().getOrganization(organizationDTO);
        organizationCall.enqueue(new Callback<BaseResponse<OrgaqnizationMobileDTO>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrgaqnizationMobileDTO>> call, Response<BaseResponse<OrgaqnizationMobileDTO>> response) {
                try {
                    // Nothing is bound unless there is a body and the server marked it done; in
                    // that case the layout keeps its default content.
                    if (response.body() != null && response.body().getDone()) {
                        // An empty description hides the view entirely; otherwise web URLs in the
                        // text become tappable links.
                        if (TextUtils.isEmpty(response.body().getResult().getDescription())) {
                            descriptionView.setVisibility(View.GONE);
                        } else {
                            descriptionView.setText(response.body().getResult().getDescription());
                            Linkify.addLinks(descriptionView, Linkify.WEB_URLS);
                        }
                        // The phone number is stored only when non-empty, so an empty value leaves
                        // phoneNumber null and setupButtons later hides the call button.
                        if (!TextUtils.isEmpty(response.body().getResult().getPhoneNumber())) {
                            phoneView.setText(response.body().getResult().getPhoneNumber());
                            phoneNumber = response.body().getResult().getPhoneNumber();
                        } else {
                            phoneParent.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(response.body().getResult().getMobileNumber())) {
                            mobileView.setText(response.body().getResult().getMobileNumber());
                        } else {
                            mobileParent.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(response.body().getResult().getPhoneNumber())) {
                            phoneTextView.setText(response.body().getResult().getPhoneNumber());
                        }

                        // An empty address leaves whatever text the layout supplies rather than
                        // hiding the view.
                        if (!TextUtils.isEmpty(response.body().getResult().getAddress())) {
                            addressView.setText(response.body().getResult().getAddress());
                        }

                        if (!TextUtils.isEmpty(response.body().getResult().getInstagram()))
                            instagramId = response.body().getResult().getInstagram();

                        if (!TextUtils.isEmpty(response.body().getResult().getTelegram()))
                            telegramId = response.body().getResult().getTelegram();

                        // Must come after the three ids are stored above, because it reads them to
                        // decide tinting and call-button visibility.
                        setupButtons();
                        // Only latitude is tested; when it is present the map image is requested
                        // and both coordinates are kept for openDirections.
                        if (response.body().getResult().getLatitude() != null) {
                            showStaticMap(response.body().getResult().getLatitude(), response.body().getResult().getLongitude());
                            latitude = response.body().getResult().getLatitude();
                            longitude = response.body().getResult().getLongitude();
                        } else {
                            mapView.setVisibility(View.GONE);
                            // INVISIBLE rather than GONE keeps the button's space in the layout
                            // while hiding it.
                            directionParent.setVisibility(View.INVISIBLE);
                        }


                    }
                } catch (Exception e) {
                    // Any exception during binding is printed and the remaining steps are skipped,
                    // so sections after the failing one keep their layout defaults.
                    e.printStackTrace();
                }

            }

            // A failed request is ignored, leaving every section as laid out.
            @Override
            public void onFailure(Call<BaseResponse<OrgaqnizationMobileDTO>> call, Throwable t) {
            }
        });

    }


    private Call<BaseResponse<List<GalleryDTO>>> galleryCall;
    /**
     * Reused across loads; setParams replaces its parameters on each call.
     */
    private Filter galleryFilter = new Filter();

    /**
     * Asks for galleries belonging to this club whose type is MOBILE_SLIDE, using two EQUAL
     * conditions sent as text.
     */
    private void loadGallery() {
        List<PairValue> params = new ArrayList<>();
        params.add(new PairValue("organization.rowId", String.valueOf(clubId), PairValue.TYPE.TEXT, PairValue.CONDITION.EQUAL));
        params.add(new PairValue("type", String.valueOf(GalleryDTO.Type.MOBILE_SLIDE), PairValue.TYPE.TEXT, PairValue.CONDITION.EQUAL));
        galleryFilter.setParams(params);
        galleryCall = RensalorApiClient.getInstance().getGalleries(galleryFilter);
        galleryCall.enqueue(new Callback<BaseResponse<List<GalleryDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<GalleryDTO>>> call, Response<BaseResponse<List<GalleryDTO>>> response) {
                try {
                    // The slider is hidden on any non-200 status, on a not-done body, or when no
                    // usable files arrive.
                    if (response.code() == HttpsURLConnection.HTTP_OK) {
                        if (response.body().getDone()) {
                            // Only the first gallery is used: if it has three files the slider
                            // gets three pages, and if its file list is null or empty the slider
                            // is hidden even when later galleries have files.
                            if (response.body().getResult().size() != 0 &&
                                    response.body().getResult().get(0).getFile() != null && response.body().getResult().get(0).getFile().size() != 0) {
                                FileSliderAdapter adapter = new FileSliderAdapter(getActivity(), response.body().getResult().get(0).getFile());
                                sliderPager.setAdapter(adapter);
                                // The interval of 4000 is set before auto scroll starts, and the
                                // indicator is attached after the adapter so it can count the
                                // pages.
                                sliderPager.setInterval(4000);
                                sliderPager.startAutoScroll();
                                sliderIndicator.setViewPager(sliderPager);
                            } else
                                sliderLayout.setVisibility(View.GONE);
                        } else
                            sliderLayout.setVisibility(View.GONE);
                    } else
                        sliderLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<GalleryDTO>>> call, Throwable t) {

            }
        });
    }

    /**
     * Uses the last known location, if any, as the start point and opens directions to the club.
     */
    final void openDirections() {
        try {
            // The location lookup is wrapped so a failure still falls through to the finally block
            // and directions open with the fallback coordinates.
            lastLocation = LocationHelper.getInstance(getActivity()).getLastLocation();
            if (lastLocation != null) {
                this.userLatitude = lastLocation.getLatitude();
                this.userLongitude = lastLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The 400 ms delay runs after the permission check or location lookup. Directions open
            // only when the club's coordinates have already arrived from loadOrganization and the
            // screen is still open; otherwise the tap does nothing.
            handler.postDelayed(() -> {
                if (latitude != null && getActivity() != null)
                    AndroidUtils.openDirections(getActivity(), userLatitude, userLongitude,
                            latitude, longitude);
            }, 400);
        }
    }

    /**
     * Called once the organization data is bound. Tints the social buttons that have ids, hides
     * the call button when there is no phone number and attaches the click actions.
     */
    private void setupButtons() {
        // An empty id leaves the button untinted but still clickable; its click then shows a toast
        // and returns.
        if (!TextUtils.isEmpty(instagramId))
            AndroidUtils.setTintedBackground(getActivity().getResources(), instagramView, R.color.purple_app, R.drawable.oval_gray);
        if (!TextUtils.isEmpty(telegramId))
            AndroidUtils.setTintedBackground(getActivity().getResources(), telegramView, R.color.telegram, R.drawable.oval_gray);
        if (TextUtils.isEmpty(phoneNumber))
            callParent.setVisibility(View.GONE);

        // Each action is passed to ViewBounceAnimator.animateBounce as its callback rather than
        // run directly in the click listener.
        instagramView.setOnClickListener(view -> {
            ViewBounceAnimator.animateBounce(instagramView, () -> {
                if (TextUtils.isEmpty(instagramId)) {
                    ToastUtils.showToast(getActivity(), "اینستاگرام این باشگاه در دسترس نمی باشد");
                    return;
                }
                Uri uri = Uri.parse("https://www.instagram.com/_u/" + instagramId);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Targets the Instagram app first; if starting it throws, for example because the
                // app is missing, the same URL is sent without a package so any handler can open
                // it.
                likeIng.setPackage("com.instagram.android");

                try {
                    getActivity().startActivity(likeIng);
                } catch (Exception e) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/_u/" + instagramId)));
                }

            });
        });
        telegramView.setOnClickListener(view -> {
            ViewBounceAnimator.animateBounce(telegramView, () -> {
                if (TextUtils.isEmpty(telegramId)) {
                    ToastUtils.showToast(getActivity(), "تلگرام این باشگاه در دسترس نمی باشد");
                    return;
                }
                Uri uri = Uri.parse("https://t.me/" + telegramId);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                // Same pattern as Instagram: the Telegram app is tried first with a t.me link,
                // then the link is opened with no package set.
                likeIng.setPackage("org.telegram.messenger");
                try {
                    getActivity().startActivity(likeIng);
                } catch (Exception e) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://t.me/" + telegramId)));
                }

            });

        });
        callParent.setOnClickListener(view -> {
            ViewBounceAnimator.animateBounce(callParent, () -> {
                showCallDialog();
            });
        });
        directionParent.setOnClickListener(view -> {
            ViewBounceAnimator.animateBounce(directionParent, () -> {
                // From API 23 the fine-location permission is checked at runtime through Dexter,
                // and the result handling is given to PermissionGrantListener with this fragment.
                // Older versions call openDirections directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Dexter.withActivity(getActivity())
                            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            .withListener(new PermissionGrantListener(ClubDetailFragment.this)).check();
                } else openDirections();
            });
        });


    }

    private void showCallDialog() {

        // The dialog uses string resources for its title, text and yes/no labels, and both boolean
        // flags are passed as false.
        PopupDialogs.showPopup(getFragmentManager(), R.string.title_call, R.string.description_call, R.string.yes, R.string.no, false, false,
                new PopupListener() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onCancel() {
                        // Dialing happens in onCancel; the other three callbacks do nothing.
                        // ACTION_DIAL only opens the dialer with the tel: number filled in, so no
                        // call permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        startActivity(callIntent);
                    }
                });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound and the two action buttons tinted before the loads start, because
        // the callbacks assume the views exist.
        View view = inflater.inflate(R.layout.detail_club_fragment, container, false);
        bindViews(view);
        AndroidUtils.setTintedBackground(getActivity().getResources(), directionParent, R.color.app_green, R.drawable.bg_btn_green);
        AndroidUtils.setTintedBackground(getActivity().getResources(), callParent, R.color.red_app, R.drawable.bg_btn_green);
        // The gallery and organization requests are independent and run in parallel, so either may
        // finish first.
        loadGallery();
        loadOrganization();
        return view;
    }


    /**
     * Widens the int id to the Long field and returns this so it can be chained after the
     * constructor.
     */
    public ClubDetailFragment setClubId(int clubId) {
        this.clubId = (long) clubId;
        return this;
    }


    /**
     * Loads a static map image centred on the given point into the map view.
     */
    private void showStaticMap(double lat1, double lng1) {

        // Uses the point both as centre and as one red mid-size marker labelled L at zoom 13 and
        // 400x200 pixels, e.g. 10.5, 20.25 gives center=10.5,20.25 and markers=...|10.5,20.25.
        String url = "http://maps.google.com/maps/api/staticmap?center=" + lat1 + "," + lng1 +
                "&zoom=13&size=400x200&sensor=false" +
                "&markers=size:mid|color:red|label:L|" +
                lat1 + "," + lng1;
        ImageLoader.loadImageHideText(getActivity(), mapView, url, null);
    }

}
