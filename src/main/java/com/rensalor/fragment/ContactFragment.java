/*
 * Shows an organization's contact details, with call and directions buttons and a contact form.
 * onCreateView binds and tints the views, fills them from the organization cached in
 * AppPreferences if there is one, then requests the list from the server. The first item of a
 * successful response is cached and bound again, overwriting the text. Binding routes the call
 * button through CallClickListener and DialRunnable into showCallDialog, and the directions button
 * through LocationPermissionTask. openMap takes the last known device location as the start point
 * and falls back to App's coordinates.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rensalor.App;
import com.rensalor.R;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.dialog.PopupListener;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.LocationHelper;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.RensalorApiClient;
import com.rey.material.widget.Spinner;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactFragment extends Fragment {

    ImageView mapImg;
    TextView addressText, phoneText, emailText, websiteText, descriptionText, phoneDetailText;
    Spinner categoryList;
    EditText mobileEdt, emailEdt, descriptionEdt;
    /**
     * callParent is package-visible because CallClickListener bounces it.
     */
    RelativeLayout sendParent, callParent, directionParent;
    private DialogFragment loadingDialog;
    private Location location;
    /**
     * Start point for directions. Seeded from App and replaced in openMap when a last known
     * location exists.
     */
    double latitude = App.latitude;
    double longitude = App.longitude;
    /**
     * Bound to the looper of the thread that creates the fragment. openMap posts the delayed
     * directions launch here.
     */
    private Handler handler = new Handler();

    private void setupSendClick() {
        sendParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBounceAnimator.animateBounce(sendParent, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_connect_with_us, container, false);

        mapImg = (ImageView) layout.findViewById(R.id.map);
        addressText = (TextView) layout.findViewById(R.id.address);
        phoneText = (TextView) layout.findViewById(R.id.phone);
        descriptionText = (TextView) layout.findViewById(R.id.description);
        emailText = (TextView) layout.findViewById(R.id.email);
        websiteText = (TextView) layout.findViewById(R.id.website);


        categoryList = (Spinner) layout.findViewById(R.id.spinner);
        mobileEdt = (EditText) layout.findViewById(R.id.mobileEdt);
        emailEdt = (EditText) layout.findViewById(R.id.emailEdt);
        descriptionEdt = (EditText) layout.findViewById(R.id.messageEdt);

        sendParent = (RelativeLayout) layout.findViewById(R.id.sendParent);
        callParent = (RelativeLayout) layout.findViewById(R.id.callParent);
        directionParent = (RelativeLayout) layout.findViewById(R.id.directionParent);

        phoneDetailText = (TextView) layout.findViewById(R.id.txtPhone);

        // Both buttons share bg_btn_green, tinted with different colour resources.
        AndroidUtils.setTintedBackground(getActivity().getResources(), directionParent, R.color.app_green, R.drawable.bg_btn_green);
        AndroidUtils.setTintedBackground(getActivity().getResources(), callParent, R.color.red_app, R.drawable.bg_btn_green);


        setupSendClick();

        // The cached organization fills the screen at once, so it is not blank while the request
        // runs.
        OrganizationDTO organization = AppPreferences.getInfo();
        if (organization != null) bindOrganization(organization);


        loadOrganization();


        return layout;
    }

    /**
     * Package-visible so DialRunnable can call it. Only onCancel acts: it opens the dialer
     * prefilled via ACTION_DIAL, which does not place the call itself. The other callbacks are
     * empty.
     */
    void showCallDialog(final String phoneNumber) {

        PopupDialogs.showPopup(getFragmentManager(), R.string.title_call,
                R.string.description_call, R.string.yes, R.string.no, false, false, new PopupListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
    }

    private void loadOrganization() {
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        RensalorApiClient.getInstance().getAllOrganizations().enqueue(new Callback<BaseResponse<List<OrganizationDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<OrganizationDTO>>> call, Response<BaseResponse<List<OrganizationDTO>>> response) {
                try {
                    // Only HTTP 200 with done set and a non-empty result is used. Only the first
                    // organization is cached and shown.
                    if (response.code() == 200) {
                        if (response.body().getDone()) {
                            if (response.body().getResult() != null && response.body().getResult().size() != 0) {
                                AppPreferences.setInfo(response.body().getResult().get(0));
                                bindOrganization(response.body().getResult().get(0));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Dismissed in its own try after the parsing block, so the popup closes even when
                // reading the body throws.
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<OrganizationDTO>>> call, Throwable th) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void bindOrganization(final OrganizationDTO organization) {

        // Each field is set only when its value is non-empty. A missing value leaves the layout's
        // text or an earlier bind's text in place.
        if (!TextUtils.isEmpty(organization.getClubUrl())) {
            websiteText.setText(organization.getClubUrl());
            websiteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.openUrl(getActivity(), organization.getClubUrl());
                }
            });
        }

        // A null latitude hides the directions button but keeps its space, because INVISIBLE is
        // used rather than GONE.
        if (organization.getLatitude() == null) directionParent.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(organization.getTel())) {
            phoneText.setText(organization.getTel());
            phoneDetailText.setText(organization.getTel());
        }
        if (!TextUtils.isEmpty(organization.getEmail())) emailText.setText(organization.getEmail());
        if (!TextUtils.isEmpty(organization.getAddress())) addressText.setText(organization.getAddress());
        if (!TextUtils.isEmpty(organization.getDescription()))
            descriptionText.setText(organization.getDescription());

        // The listeners are replaced on every bind, so after the server response they use the
        // fresh organization.
        callParent.setOnClickListener(new CallClickListener(this, organization));

        directionParent.setOnClickListener(v -> ViewBounceAnimator.animateBounce(directionParent,
                new LocationPermissionTask(this, organization)));
    }

    /**
     * The destination comes from the caller. The origin is the last known location, or else the
     * previous latitude and longitude when there is none or the lookup throws.
     */
    final void openMap(final double destinationLatitude, final double destinationLongitude) {

        try {
            location = LocationHelper.getInstance(getActivity()).getLastLocation();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Placed in finally, so directions still open when the lookup throws. The launch is
            // posted 400 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped if the fragment is detached by the time the delayed task runs.
                    if (getActivity() != null)
                        AndroidUtils.openDirections(Objects.requireNonNull(getActivity()), latitude, longitude,
                                destinationLatitude, destinationLongitude);
                }
            }, 400);
        }

    }
}
