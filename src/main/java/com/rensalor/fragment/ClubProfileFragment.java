/*
 * Shows a two-page profile editor that cannot be swiped and keeps the profile as a flat map of
 * string fields. On view creation it sets up the host activity's toolbar. It then either adopts
 * the profile map cached in App.userSession or fetches the user from the server, copies the
 * non-empty person fields and stored login values into params, caches the map and only then
 * attaches the pager adapter. The pager starts on the personal-information page (index 1) and
 * moves only through setCurrentItem, for instance goToPreviousPage going back to the location page
 * (index 0). putProfileFields and putCoordinates merge further values into the same params map,
 * and the two tab labels are recolored to mark the selected page.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rensalor.App;
import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.UserDTO;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.event.EventNextClick;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.CustomViewPager;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.RensalorApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubProfileFragment extends Fragment {

    CustomViewPager viewPager;
    TextView txtInformation;
    TextView txtLocation;

    private DialogFragment loadingDialog;
    /**
     * Keys are fixed names such as "firstName" or "latitude". A key is written only when its value
     * is non-empty, so a field left blank keeps whatever value the map already held.
     */
    public HashMap<String, String> params = new HashMap<>();

    private Call<BaseResponse<UserDTO>> userRequest;

    /**
     * Decides whether the InnerClubPage or the MainActivity toolbar is configured, and is handed
     * to each PersonalInformationFragment page; setInnerClub may set it before the view is built.
     */
    public Boolean fromInnerClub = false;

    private void bindViews(View view) {
        // Being hosted by InnerClubPage switches inner-club mode on; this line can only set the
        // flag to true, never back to false.
        if (getActivity() instanceof InnerClubPage)
            fromInnerClub = true;

        viewPager = (CustomViewPager) view.findViewById(R.id.pager);
        txtInformation = (TextView) view.findViewById(R.id.txtInformation);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complete_profile, container, false);
        bindViews(rootView);


        // The toolbar belongs to the host activity, so the cast to MainActivity or InnerClubPage
        // is chosen by fromInnerClub alone.
        if (!fromInnerClub) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).toolbarTitle.setText("تکمیل پروفایل");
                ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
                ((MainActivity) getActivity()).leftIcon.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).leftIcon.setOnClickListener(v -> {
                    try {
                        // The next-step event is posted from the animation's end callback; if
                        // starting the animation throws, the catch posts the same event at once so
                        // the tap still advances.
                        ViewBounceAnimator.animateBounce(((MainActivity) getActivity()).leftIcon,
                                () -> {
                                    EventBus.getDefault().post(new EventNextClick(true));
                                });
                    } catch (Exception ex) {
                        EventBus.getDefault().post(new EventNextClick(true));
                        ex.printStackTrace();
                    }
                });
            }

        } else {
            if (getActivity() != null) {
                ((InnerClubPage) getActivity()).toolbarTitle.setText("تکمیل پروفایل");
                ((InnerClubPage) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
                ((InnerClubPage) getActivity()).leftIcon.setVisibility(View.VISIBLE);
                ((InnerClubPage) getActivity()).leftIcon.setOnClickListener(v -> ViewBounceAnimator.animateBounce(((InnerClubPage) getActivity()).leftIcon,
                        () -> {
                            EventBus.getDefault().post(new EventNextClick(true));
                        }));
            }

        }

        // Only positions 0 and 1 exist (getCount is 2). The selected page's label turns red_app
        // and the other turns hint_color, e.g. selecting page 0 (location) reddens txtLocation.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        txtInformation.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
                        txtLocation.setTextColor(getActivity().getResources().getColor(R.color.red_app));

                        break;
                    case 1:
                        txtInformation.setTextColor(getActivity().getResources().getColor(R.color.red_app));
                        txtLocation.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These starting colors mark page 1, the page that setCurrentItem(1) selects once the
        // adapter is attached.
        if (getActivity() != null) {
            txtInformation.setTextColor(getActivity().getResources().getColor(R.color.red_app));
            txtLocation.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
        }

        try {
            // A non-null cached map skips the network request, and the pager is then configured
            // exactly as on a successful load.
            if (App.userSession.getProfileParams() != null) {
                params = App.userSession.getProfileParams();
                viewPager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager()));
                viewPager.setCurrentItem(1);
                viewPager.setPagingEnabled(false);
                // A limit of 2 keeps both pages attached, so neither page's fragment is destroyed
                // while the other one is shown.
                viewPager.setOffscreenPageLimit(2);
            } else {
                loadUserData();
            }

        } catch (Exception ex) {
            // Any failure here, such as a null session, is only logged and leaves the pager
            // without an adapter.
            ex.printStackTrace();
        }


        return rootView;
    }

    private void loadUserData() {
        // The loading dialog lives in the child fragment manager and is closed after onResponse
        // finishes parsing, or in onFailure.
        loadingDialog = PopupDialogs.showMessage(getChildFragmentManager(), R.string.loading);

        userRequest = RensalorApiClient.getInstance().getUser();
        userRequest.enqueue(new Callback<BaseResponse<UserDTO>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserDTO>> call, Response<BaseResponse<UserDTO>> response) {
                try {

                    // Only status 200 with getDone() true fills params. Any other code goes to
                    // ErrorHandler, and a body with done false shows the server's error text.
                    if (response.code() == 200) {
                        if (response.body().getDone()) {
                            UserDTO user = response.body().getResult();
                            // The whole user is stored as JSON through UserLoginData before params
                            // is built from its person record.
                            UserLoginData.updateData(new Gson().toJson(user));
                            // Each person field is copied only when its string is non-empty, or
                            // for coordinates and sex when it is non-null, so keys for blank
                            // fields keep the values params already held.
                            if (!TextUtils.isEmpty(user.getPerson().getNationalId())) {
                                params.put("nationalId", user.getPerson().getNationalId());
                            }

                            if (!TextUtils.isEmpty(user.getPerson().getFirstName())) {
                                params.put("firstName", user.getPerson().getFirstName());
                            }

                            if (!TextUtils.isEmpty(user.getPerson().getLastName())) {
                                params.put("lastName", user.getPerson().getLastName());
                            }

                            if (!TextUtils.isEmpty(user.getPerson().getPhoneNumber())) {
                                params.put("phoneNumber", user.getPerson().getPhoneNumber());
                            }

                            if (!TextUtils.isEmpty(user.getPerson().getEmail())) {
                                params.put("email", user.getPerson().getEmail());
                            }

                            if (!TextUtils.isEmpty(user.getPerson().getBirthDate())) {
                                params.put("birthdate", user.getPerson().getBirthDate());
                            }

                            if (!TextUtils.isEmpty(user.getPerson().getAnniversary())) {
                                params.put("anniversary", user.getPerson().getAnniversary());
                            }

                            if (!TextUtils.isEmpty(user.getPerson().getFirstChildBirthDate())) {
                                params.put("firstChildBD", user.getPerson().getFirstChildBirthDate());
                            }

                            if (!TextUtils.isEmpty(user.getPerson().getSecondChildBirthDate())) {
                                params.put("secondChildBD", user.getPerson().getSecondChildBirthDate());
                            }


                            if (user.getPerson().getLatitude() != null) {
                                params.put("latitude", String.valueOf(user.getPerson().getLatitude()));
                            }

                            if (user.getPerson().getLongitude() != null) {
                                params.put("longitude", String.valueOf(user.getPerson().getLongitude()));
                            }

                            if (!TextUtils.isEmpty(user.getPerson().getAddress())) {
                                params.put("address", user.getPerson().getAddress());
                            }

                            // The image key holds the file's rowId as text and is written only
                            // when both the file and its rowId exist.
                            if (user.getFile() != null && user.getFile().getRowId() != null) {
                                params.put("imageCode", String.valueOf(user.getFile().getRowId()));
                            }

                            if (user.getPerson().getSex() != null) {
                                // Sex is stored as its int value in text, e.g. a value of 1
                                // becomes "1".
                                params.put("sex", String.valueOf(user.getPerson().getSex().intValue()));
                            }


                            // The ticket, ids and user name come from stored preferences, not from
                            // the response, and are rewritten on every successful load.
                            params.put("ticket", AppPreferences.getHeader(getActivity()));
                            params.put("rowId", AppPreferences.getUserId());
                            params.put("userName", AppPreferences.getUsername(App.getAppContext()));
                            params.put("personId", AppPreferences.getPersonId());

                            // Storing params in the session makes the next onCreateView take the
                            // cached branch and skip this request.
                            App.userSession.setProfileParams(null);
                            App.userSession.setProfileParams(params);

                            // The adapter is attached only after params is filled, so no page is
                            // created before the request succeeds.
                            viewPager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager()));
                            viewPager.setCurrentItem(1);
                            viewPager.setPagingEnabled(false);
                            viewPager.setOffscreenPageLimit(2);
                        } else {
                            ToastUtils.show(getActivity(), response.body().getErrorDesc());

                        }
                    } else {
                        ErrorHandler.handleErrorCode(response.code());
                    }
                } catch (Exception ex) {
                    // Any exception while reading the body, for example from a null body or
                    // person, is reported with the response's status code.
                    ErrorHandler.handleErrorCode(response.code());
                    ex.printStackTrace();
                }

                try {
                    // Dismissal has its own try after the parsing block, so the dialog is closed
                    // whether parsing succeeded or threw.
                    loadingDialog.dismiss();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserDTO>> call, Throwable t) {
                try {
                    // On a network failure the dialog closes and a generic server-error toast
                    // appears; params and the pager are left untouched.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    ToastUtils.show(getActivity(), getString(R.string.serverError));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns this for chaining; the id argument is not used.
     */
    public ClubProfileFragment setInnerClub(Boolean isInner, Integer id) {
        fromInnerClub = isInner;
        return this;
    }


    /**
     * Moves one page back with a smooth scroll, e.g. from page 1 (personal information) to page 0
     * (location).
     */
    public void goToPreviousPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    /**
     * Blank strings and a null sex are skipped rather than removing existing keys, while the four
     * preference-based keys (ticket, rowId, personId, userName) are refreshed on every call.
     */
    public void putProfileFields(String nationalId, String firstName, String lastName, String phoneNumber
            , String email, String birthDate, String anniversaryDate, String firstChildBD, String secondChildBD
            , Integer sex, String address) {
        if (!TextUtils.isEmpty(nationalId))
            params.put("nationalId", nationalId);
        if (!TextUtils.isEmpty(firstName))
            params.put("firstName", firstName);
        if (!TextUtils.isEmpty(lastName))
            params.put("lastName", lastName);
        if (!TextUtils.isEmpty(phoneNumber))
            params.put("phoneNumber", phoneNumber);
        if (!TextUtils.isEmpty(email))
            params.put("email", email);
        if (!TextUtils.isEmpty(birthDate))
            params.put("birthdate", birthDate);
        if (!TextUtils.isEmpty(anniversaryDate))
            params.put("anniversary", anniversaryDate);
        if (!TextUtils.isEmpty(firstChildBD))
            params.put("firstChildBD", firstChildBD);
        if (!TextUtils.isEmpty(secondChildBD))
            params.put("secondChildBD", secondChildBD);
        if (sex != null)

            params.put("sex", String.valueOf(sex));

        if (!TextUtils.isEmpty(address))
            params.put("address", address);

        params.put("ticket", AppPreferences.getHeader(getActivity()));

        params.put("rowId", AppPreferences.getUserId());
        params.put("personId", AppPreferences.getPersonId());
        params.put("userName", AppPreferences.getUsername(App.getAppContext()));


    }

    /**
     * Coordinates arrive as text and are stored unchanged; an empty value leaves the previous
     * coordinate in place.
     */
    public void putCoordinates(String latt, String longi) {
        if (!TextUtils.isEmpty(latt))
            params.put("latitude", latt);
        if (!TextUtils.isEmpty(longi))
            params.put("longitude", longi);
    }

    /**
     * getItem runs only when the pager needs a fragment it does not already hold. Position 0 is
     * UserLocationFragment, and every other position, here only 1, is a new
     * PersonalInformationFragment given the fromInnerClub value current at creation time.
     */
    private class ProfilePagerAdapter extends FragmentPagerAdapter {

        ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return UserLocationFragment.getInstance();
                default:
                    return new PersonalInformationFragment().setFromInnerClub(fromInnerClub);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
}
