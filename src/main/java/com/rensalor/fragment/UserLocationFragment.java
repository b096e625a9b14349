/*
 * Shows the coordinates held in the parent wizard's params, lets the user pick new ones through
 * MapLaunchTask, and writes a picked result back into the parent. The parent is one of two wizard
 * types and each method branches on it, treating any parent that is not CompleteProfileFragment as
 * ClubProfileFragment. While visible, it subscribes to EventNextClick on the default EventBus.
 * submitProfile, shared with LastPageEditProfileFragment, posts the params through
 * RensalorApiClient.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rensalor.App;
import com.rensalor.R;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.event.EventNextClick;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Location page of the profile wizards: picks the user's position on MapActivity and hands it to
 * the parent's params. In ClubProfileFragment it is the last page and the toolbar's next click
 * sends the profile; in CompleteProfileFragment the next click moves on to the last page.
 */
public class UserLocationFragment extends Fragment {

    /**
     * Text copies of the coordinates; they start from the parent params and are replaced by a map
     * result.
     */
    String latitude;
    String longitude;
    TextView locationText;

    public static UserLocationFragment getInstance() {
        return new UserLocationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_location, container, false);
        locationText = (TextView) view.findViewById(R.id.locationText);
        latitude = parentParams().get("latitude");
        longitude = parentParams().get("longitude");
        // If the params hold no coordinates yet, both values are null and the text reads "null,
        // null".
        locationText.setText(latitude + ", " + longitude);
        view.findViewById(R.id.pickLocation).setOnClickListener(v -> new MapLaunchTask(this).run());
        return view;
    }

    private HashMap<String, String> parentParams() {
        if (getParentFragment() instanceof CompleteProfileFragment)
            return ((CompleteProfileFragment) getParentFragment()).params;
        // Any parent other than CompleteProfileFragment is cast here, so a third parent type
        // throws ClassCastException.
        return ((ClubProfileFragment) getParentFragment()).params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with result code 200 and data counts; a cancelled pick leaves the
        // fields and text as they were. The lat and lng extras are null if absent.
        if (requestCode == 200 && resultCode == 200 && data != null) {
            latitude = data.getStringExtra("lat");
            longitude = data.getStringExtra("lng");
            locationText.setText(latitude + ", " + longitude);
            if (getParentFragment() instanceof CompleteProfileFragment)
                ((CompleteProfileFragment) getParentFragment()).putLocation(latitude, longitude);
            else
                ((ClubProfileFragment) getParentFragment()).putCoordinates(latitude, longitude);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration follows pager visibility, so only the shown page handles the next click.
        if (isVisibleToUser && isAdded()) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } else if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters when the view goes, in case the page was still registered.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void submitPage(EventNextClick event) {
        // With CompleteProfileFragment as parent nothing is sent here; the parent's previousPage()
        // runs instead.
        if (getParentFragment() instanceof CompleteProfileFragment)
            ((CompleteProfileFragment) getParentFragment()).previousPage();
        else
            submitProfile(this, parentParams());
    }

    /**
     * Sends the collected profile fields; on success they become the session's params and the
     * wizard is left.
     */
    static void submitProfile(Fragment page, HashMap<String, String> params) {
        RensalorApiClient.getInstance().updateProfile(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    // A null body, as on an HTTP error, or a page that has lost its activity
                    // throws inside the try. The exception is only printed, and no toast is shown.
                    if (response.body().getDone()) {
                        // The session gets these params only after the server reports done; the
                        // back press then leaves the wizard.
                        App.userSession.setProfileParams(params);
                        ToastUtils.show(page.getActivity(), page.getString(R.string.profile_saved));
                        page.getActivity().onBackPressed();
                    } else {
                        ToastUtils.show(page.getActivity(), response.body().getErrorDesc());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    ToastUtils.show(page.getActivity(), page.getString(R.string.serverError));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
