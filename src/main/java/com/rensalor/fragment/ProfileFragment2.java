/*
 * Shows the signed-in user's profile (name, mobile number, profile picture, level start date and
 * profile-completion percent) and links to the invite, edit-profile, change-image, about, contact
 * and logout actions. onCreateView inflates the layout, binds the views, wires the click handlers
 * and fills fields from the activity's cached login data. When the fragment becomes visible to the
 * user, setUserVisibleHint registers for EventBus, fetches the user (whose callback chains into
 * the level fetch), schedules the percent fetch and may start a spotlight tutorial. Sticky
 * EventBus events update the name and percent while the fragment is registered. Hiding the
 * fragment cancels the user call, unregisters it and hides the activity's loader.
 */
package com.rensalor.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.rensalor.App;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.SplashActivity;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.dialog.PopupListener;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.PercentProfileModel;
import com.rensalor.model.PersonDTO;
import com.rensalor.model.PersonLevelAssignDTO;
import com.rensalor.model.UserDTO;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.event.EventNameUSer;
import com.rensalor.model.event.EventPercentProfile;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.DataCache;
import com.rensalor.util.FileLogger;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.RensalorApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.HashMap;
import java.util.List;

import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.target.SimpleTarget;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment2 extends Fragment {

    /**
     * Restored from the saved state, then replaced by the activity's login data whenever an
     * activity is attached in onCreateView.
     */
    private UserLoginData userLoginData;
    private TextView nameText, dateLevelText, mobileText, percentText;
    private ImageView profileImageView, bigImageView;
    /**
     * Person row id taken from the last user response in showUser and handed to InviteFragment; it
     * stays 0 until a user response has been shown.
     */
    private long rowId = 0L;
    /**
     * Gates loadUser: once a response has been accepted, later visibility changes do not fetch
     * again until onDestroyView resets it.
     */
    private boolean dataLoaded = false;
    private Call<BaseResponse<PersonLevelAssignDTO>> levelCall;
    /**
     * Kept so that hiding the fragment can cancel an in-flight user request.
     */
    private Call<BaseResponse<UserDTO>> userCall;
    private DialogFragment loadingDialog;
    private String fromDateLabel, displayName;
    /**
     * Both tooltip targets are rebuilt by createTooltips each time the tutorial starts, and they
     * must exist before the Spotlight target array is built.
     */
    private SimpleTarget editProfileTooltip;
    private SimpleTarget changeImageTooltip;
    /**
     * Filled from a successful user response and passed to loadLevel; it stays empty if that
     * response carried no usable result.
     */
    String fullName = "";
    /**
     * Posts the delayed tutorial and percent fetch to the looper of the thread that created the
     * fragment.
     */
    private Handler handler = new Handler();
    private LinearLayout changeImageLayout, editProfileLayout, logOutLayout, inviteLayout;
    private FrameLayout aboutUsLayout, contactUsLayout;

    /**
     * Binds the views of fragment_profile_new; setClickListeners and the rest of onCreateView
     * depend on these fields, so this must run first.
     */
    private void initViews(View view) {
        ImageView qrImage = view.findViewById(R.id.qrImage);
        bigImageView = view.findViewById(R.id.bigImage);
        profileImageView = view.findViewById(R.id.profileImage);
        ImageView levelIcon = (ImageView) view.findViewById(R.id.iconLevel);
        aboutUsLayout = (FrameLayout) view.findViewById(R.id.parentAboutUs);
        contactUsLayout = (FrameLayout) view.findViewById(R.id.connectWithUs);
        nameText = (TextView) view.findViewById(R.id.name);
        mobileText = (TextView) view.findViewById(R.id.mobile);
        percentText = (TextView) view.findViewById(R.id.percent);
        dateLevelText = (TextView) view.findViewById(R.id.dateLevel);
        changeImageLayout = (LinearLayout) view.findViewById(R.id.changeImage);
        editProfileLayout = (LinearLayout) view.findViewById(R.id.editProfile);
        logOutLayout = (LinearLayout) view.findViewById(R.id.logOut);
        inviteLayout = (LinearLayout) view.findViewById(R.id.parentInvite);
    }

    /**
     * Fetches the current user once per view lifetime, shows the activity's loader while waiting,
     * caches the profile into the session and then chains into loadLevel.
     */
    private void loadUser() {
        if (!dataLoaded) {
            // The loader belongs to MainActivity, so it is only touched while an activity is
            // attached.
            if (getActivity() != null)
                ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
            userCall = RensalorApiClient.getInstance().getUser();
            userCall.enqueue(new Callback<BaseResponse<UserDTO>>() {
                @Override
                public void onResponse(Call<BaseResponse<UserDTO>> call, Response<BaseResponse<UserDTO>> response) {
                    try {
                        // A 200 reply whose body is not done shows the server's error text, hides
                        // the loader and returns before loadLevel, so the level is not fetched in
                        // that case.
                        if (response.code() == 200 && !response.body().getDone()) {
                            ToastUtils.show(getActivity(), response.body().getErrorDesc());
                            ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                            return;
                        } else {
                            // Any other reply, including a non-200 one, marks the data as loaded;
                            // only a 200 reply goes on to parse the body.
                            dataLoaded = true;
                            if (response.code() == 200) {
                                UserDTO userDTO = response.body().getResult();
                                // Stores the whole user as JSON through UserLoginData so other
                                // screens can read the refreshed profile.
                                UserLoginData.updateData(new Gson().toJson(userDTO));
                                fullName = response.body().getResult().getFullName();

                                // Profile fields handed to the session cache
                                HashMap<String, String> result = new HashMap<String, String>();
                                // Only non-empty text fields are put in the map, so the set of
                                // keys varies from user to user; consumers of the session map must
                                // handle missing keys.
                                if (!TextUtils.isEmpty(userDTO.getPerson().getNationalId()))
                                    result.put("nationalId", userDTO.getPerson().getNationalId());
                                if (!TextUtils.isEmpty(userDTO.getPerson().getFirstName()))
                                    result.put("firstName", userDTO.getPerson().getFirstName());
                                if (!TextUtils.isEmpty(userDTO.getPerson().getLastName()))
                                    result.put("lastName", userDTO.getPerson().getLastName());
                                if (!TextUtils.isEmpty(userDTO.getPerson().getPhoneNumber()))
                                    result.put("phoneNumber", userDTO.getPerson().getPhoneNumber());
                                if (!TextUtils.isEmpty(userDTO.getPerson().getEmail()))
                                    result.put("email", userDTO.getPerson().getEmail());
                                if (!TextUtils.isEmpty(userDTO.getPerson().getBirthDate()))
                                    result.put("birthdate", userDTO.getPerson().getBirthDate());
                                if (!TextUtils.isEmpty(userDTO.getPerson().getAnniversary()))
                                    result.put("anniversary", userDTO.getPerson().getAnniversary());
                                if (!TextUtils.isEmpty(userDTO.getPerson().getFirstChildBirthDate()))
                                    result.put("firstChildBD", userDTO.getPerson().getFirstChildBirthDate());
                                if (!TextUtils.isEmpty(userDTO.getPerson().getSecondChildBirthDate()))
                                    result.put("secondChildBD", userDTO.getPerson().getSecondChildBirthDate());

                                // Coordinates are stored in the map as their String.valueOf form.
                                if (!TextUtils.isEmpty(String.valueOf(userDTO.getPerson().getLatitude())))
                                    result.put("latitude", String.valueOf(userDTO.getPerson().getLatitude()));
                                if (!TextUtils.isEmpty(String.valueOf(userDTO.getPerson().getLongitude())))
                                    result.put("longitude", String.valueOf(userDTO.getPerson().getLongitude()));
                                if (!TextUtils.isEmpty(userDTO.getPerson().getAddress()))
                                    result.put("address", userDTO.getPerson().getAddress());

                                // The image code is added only when both the file and its row id
                                // are present.
                                if (userDTO.getFile() != null) {
                                    if (userDTO.getFile().getRowId() != null)
                                        result.put("imageCode", String.valueOf(userDTO.getFile().getRowId()));
                                }
                                // Sex is stored as the decimal text of its int value, for example
                                // 1 becomes "1".
                                if (userDTO.getPerson().getSex() != null)
                                    result.put("sex", String.valueOf(userDTO.getPerson().getSex().intValue()));
                                // Identity and authentication values come from AppPreferences, not
                                // from the response.
                                result.put("rowId", AppPreferences.getUserId());
                                result.put("personId", AppPreferences.getPersonId());
                                result.put("ticket", AppPreferences.getHeader(getActivity()));
                                result.put("userName", AppPreferences.getUsername(getActivity()));
                                // The session's user info is set to null and then replaced with
                                // the newly built map.
                                App.userSession.setUserInfo(null);
                                App.userSession.setUserInfo(result);

                                showUser(userDTO);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body, such as a null result or person,
                        // passes the HTTP status to ErrorHandler; the code then falls through to
                        // loadLevel.
                        ErrorHandler.handleErrorCode(response.code());
                        e.printStackTrace();
                    }
                    // Runs after every reply except the not-done early return, so the level is
                    // still requested even when parsing failed, with whatever fullName holds.
                    loadLevel(fullName);
                }

                @Override
                public void onFailure(Call<BaseResponse<UserDTO>> call, Throwable t) {
                    try {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each action is passed to ViewBounceAnimator.animateBounce as a callback; the invite and
     * edit-profile actions are refused for users who are not logged in.
     */
    private void setClickListeners() {

        inviteLayout.setOnClickListener(v -> ViewBounceAnimator.animateBounce(inviteLayout, () -> {
            // ensureLoggedIn separates real accounts from guests; guests get the error toast
            // instead.
            if (AndroidUtils.ensureLoggedIn()) {
                // Runtime permissions exist from API 23 on; on older versions they are granted at
                // install, so the invite screen opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestContactPermission();
                    } else {
                        InviteFragment fragment = new InviteFragment();
                        // rowId is still 0 if the user fetch has not yet succeeded.
                        fragment.setUserId(rowId);
                        ((MainActivity) getActivity()).showFragment(true, fragment, null, true, 1, getString(R.string.invite_fragment));
                    }
                } else {
                    InviteFragment fragment = new InviteFragment();
                    fragment.setUserId(rowId);
                    ((MainActivity) getActivity()).showFragment(true, fragment, null, true, 1, getString(R.string.invite_fragment));

                }
            } else {
                ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
            }
        }));


        editProfileLayout.setOnClickListener(v -> ViewBounceAnimator.animateBounce(editProfileLayout, () -> {
            if (AndroidUtils.ensureLoggedIn()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Editing the profile needs fine location on API 23 and later; without it the
                    // explanatory popup is shown first.
                    if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestLocationPermission();
                    } else {
                        ((MainActivity) getActivity()).showFragment(true, new ClubProfileFragment(), null, true, 1, getString(R.string.cmt_profile_fragment));
                    }
                } else {
                    ((MainActivity) getActivity()).showFragment(true, new ClubProfileFragment(), null, true, 1, getString(R.string.cmt_profile_fragment));
                }
            } else {
                ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
            }
        }));

        // Image changes go through MainActivity: it requests storage permission and later reports
        // the picked file to the listener set here.
        changeImageLayout.setOnClickListener(v -> ViewBounceAnimator.animateBounce(changeImageLayout, () -> {
            if (AndroidUtils.ensureLoggedIn()) {
                ((MainActivity) getActivity()).requestStoragePermission();
                ((MainActivity) getActivity()).setFileListener(file -> {
                    // Only an existing file is decoded; its path is saved in preferences and the
                    // same bitmap is shown in both the large and the small image views.
                    if (file.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        AppPreferences.setImage(getActivity(), file.getAbsolutePath());
                        bigImageView.setImageBitmap(myBitmap);
                        profileImageView.setImageBitmap(myBitmap);
                    }
                });
            }
        }));
    }

    /**
     * Explains the contacts permission in a popup first; confirming starts a Dexter request for
     * READ_CONTACTS.
     */
    private void requestContactPermission() {
        PopupDialogs.showPopup(getChildFragmentManager(), R.string.title_contact_per, R.string.description_contact_per, R.string.no, R.string.yes, false, false, new PopupListener() {
            @Override
            public void onConfirm() {
                Dexter.withActivity(getActivity()).withPermission(Manifest.permission.READ_CONTACTS).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Login is checked again because the permission result arrives
                        // asynchronously, after the user's first tap.
                        if (AndroidUtils.ensureLoggedIn()) {
                            InviteFragment fragment = new InviteFragment();
                            fragment.setUserId(rowId);
                            ((MainActivity) getActivity()).showFragment(true, fragment, null, true, 1, getString(R.string.invite_fragment));
                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        }
                    }

                    // A denial does nothing, so the user stays on the profile screen.
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The popup above already explained the request, so it goes on.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    // Dexter errors send the user to this app's system settings page, where the
                    // permission can be granted by hand.
                    @Override
                    public void onError(DexterError error) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings screen is chosen by a package: URI built from this
                            // app's package name.
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).check();
            }

            @Override
            public void onCancel() {
                // Declining the popup still opens the invite screen, without asking for the
                // contacts permission.
                InviteFragment fragment = new InviteFragment();
                fragment.setUserId(rowId);
                ((MainActivity) getActivity()).showFragment(true, fragment, null, true, 1, getString(R.string.invite_fragment));
            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * Same flow as requestContactPermission, but it asks for fine and coarse location together and
     * opens ClubProfileFragment.
     */
    private void requestLocationPermission() {
        PopupDialogs.showPopup(getChildFragmentManager(), R.string.title_location_per, R.string.description_location_per, R.string.no, R.string.yes, false, false, new PopupListener() {
            @Override
            public void onConfirm() {
                Dexter.withActivity(getActivity()).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The edit screen opens only if both location permissions were granted; a
                        // partial grant leaves the user here.
                        if (report.areAllPermissionsGranted())
                            ((MainActivity) getActivity()).showFragment(true, new ClubProfileFragment(), null, true, 1, getString(R.string.cmt_profile_fragment));
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).check();
            }

            // Declining the popup still opens ClubProfileFragment without asking for location.
            @Override
            public void onCancel() {
                ((MainActivity) getActivity()).showFragment(true, new ClubProfileFragment(), null, true, 1, getString(R.string.cmt_profile_fragment));
            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * Runs on every visible transition but shows the tutorial only while the profile hint flag is
     * false, 600 ms after the request.
     */
    private void showTutorial() {
        if (!AppPreferences.getHintProfile()) {
            handler.postDelayed(() -> {
                // Must precede setTargets because the array on the next lines reads the two
                // tooltip fields it fills.
                createTooltips();
                Spotlight showcase = Spotlight.with(getActivity());
                showcase.setOverlayColor(R.color.black_transparent_50);
                showcase.setDuration(500L);
                showcase.setAnimation(new DecelerateInterpolator(2f));
                // Targets are shown in array order: edit profile first, then change image.
                showcase.setTargets(new SimpleTarget[]{editProfileTooltip, changeImageTooltip});
                showcase.setClosedOnTouchedOutside(true);
                // Inside the lambda, this refers to the fragment, which is handed to
                // ProfileHintSeenListener.
                showcase.setOnSpotlightStateListener(new ProfileHintSeenListener(this));
                showcase.start();
            }, 600);
        }
    }

    /**
     * Requests the completion percent and shows it with a percent sign, for example 75 becomes
     * "75%".
     */
    private void loadProfilePercent() {
        RensalorApiClient.getInstance().getProfilePercent().enqueue(new Callback<BaseResponse<PercentProfileModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<PercentProfileModel>> call, Response<BaseResponse<PercentProfileModel>> response) {
                try {
                    // A null body or result throws here and is swallowed by the catch, leaving the
                    // previous text unchanged; network failures are also ignored.
                    if (response.body().getDone()) {
                        percentText.setText(response.body().getResult().getProfilePercent() + "%");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<PercentProfileModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Sticky delivery means a name posted before registration is still received on the main thread
     * when the fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventName(EventNameUSer eventName) {
        String name = "";
        String family = "";
        // The literal text "null" counts as missing. Example: name "A" with family "null" becomes
        // "A" plus a trailing space, because the format still joins both parts with a space.
        if (!TextUtils.isEmpty(eventName.name) && !eventName.name.equals("null"))
            name = eventName.name;
        if (!TextUtils.isEmpty(eventName.family) && !eventName.family.equals("null"))
            family = eventName.family;
        if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(family)) {
            nameText.setText(String.format("%s %s", name, family));
            displayName = name + " " + family;
        } else {
            // When both parts are missing, a fixed label is shown and displayName keeps its
            // previous value.
            nameText.setText("نامشخص");
        }
        // Removing the sticky event after handling it stops it from being replayed on the next
        // registration.
        EventNameUSer cachedEvent = EventBus.getDefault().getStickyEvent(EventNameUSer.class);
        if (cachedEvent != null)
            EventBus.getDefault().removeStickyEvent(cachedEvent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventPercent(EventPercentProfile percentProfile) {
        // The percent arrives as text; "40" is shown as "40%", and an empty value leaves the
        // current text unchanged.
        if (!TextUtils.isEmpty(percentProfile.percent))
            percentText.setText(String.format("%s%%", percentProfile.percent));
        EventPercentProfile cachedEvent = EventBus.getDefault().getStickyEvent(EventPercentProfile.class);
        if (cachedEvent != null)
            EventBus.getDefault().removeStickyEvent(cachedEvent);
    }

    /**
     * Builds the view, fills it from cached data, wires the remaining handlers and, if the
     * fragment is already marked visible, starts the loading that setUserVisibleHint skipped
     * before attachment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_new, container, false);
        initViews(view);
        setClickListeners();
        if (savedInstanceState != null) {
            // The copy saved by onSaveInstanceState under "item"; it is kept only when no activity
            // is attached.
            userLoginData = (UserLoginData) savedInstanceState.get("item");
        }
        if (getActivity() != null) {
            userLoginData = ((MainActivity) getActivity()).getLoginData();
            if (userLoginData != null) {
                // Both names present, and the first not "null", gives "First Last"; only a first
                // name gives that name alone; anything else shows the unknown-name string.
                if (!TextUtils.isEmpty(userLoginData.getLastName()) && !TextUtils.isEmpty(userLoginData.getFirstName()) && !userLoginData.getFirstName().equals("null")) {
                    nameText.setText(String.format("%s %s", userLoginData.getFirstName(), userLoginData.getLastName()));
                    displayName = userLoginData.getFirstName() + " " + userLoginData.getLastName();
                } else {
                    if (TextUtils.isEmpty(userLoginData.getLastName()) && !TextUtils.isEmpty(userLoginData.getFirstName())) {
                        nameText.setText(userLoginData.getFirstName());
                        displayName = userLoginData.getFirstName();
                    } else
                        nameText.setText(getString(R.string.unknown));
                }
                if (!TextUtils.isEmpty(userLoginData.getMobileNumber())) {
                    mobileText.setText(userLoginData.getMobileNumber());
                }
            }
            // The stored image URL gets the media token appended as a tk query parameter before
            // loading.
            String profileUrl = AppPreferences.getProfileImageUrl(getActivity()) + "?tk=" + AppPreferences.getMediaToken();
            if (!TextUtils.isEmpty(profileUrl)) {
                // The media token stays out of logs and analytics
                String loggedUrl = profileUrl.substring(0, profileUrl.lastIndexOf("?tk="));
                FileLogger.logTaggedDebug("imageProfile", loggedUrl);
                Bundle bundle = new Bundle();
                bundle.putString("imageProfile", loggedUrl);
                FirebaseAnalytics.getInstance(getActivity()).logEvent("imageProfile", bundle);
                // Glide loads the full URL, token included, into both image views.
                Glide.with(getActivity()).load(profileUrl).into(bigImageView);
                Glide.with(getActivity()).load(profileUrl).into(profileImageView);
            }
        } else {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

        // Tints the oval background of the percent badge with the app's orange colour.
        AndroidUtils.setTintedBackground(getResources(),
                percentText,
                R.color.orange_app_2,
                R.drawable.oval_bg);
        // About and contact open without a login check, unlike invite and edit profile.
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showFragment(true, new AboutUsFragment(), null, true, 1, "AboutUsFragment");
            }
        });
        contactUsLayout.setOnClickListener(v -> ((MainActivity) getActivity()).showFragment(true, new ContactFragment(), null, true, 1, getString(R.string.contact_us_fragment)));

        logOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout runs as the bounce animation's callback: it clears the session, resets
                // stored flags and credentials, deletes cached data and restarts at the splash
                // screen.
                ViewBounceAnimator.animateBounce(v, new Runnable() {
                    @Override
                    public void run() {
                        App.userSession.clear();
                        // Points the app-wide session at the DataCache instance after clearing the
                        // old one.
                        App.userSession = DataCache.getInstance();
                        AppPreferences.setFirstTime(getActivity(), true);
                        AppPreferences.setImage(getActivity(), "");
                        AppPreferences.setCNumber(getActivity(), "");
                        AppPreferences.setHeader(getActivity(), "");
                        AppPreferences.setLoggedIn(getActivity(), false);
                        AppPreferences.setCodeFlag(getActivity(), false);
                        AppPreferences.setUsername(getActivity(), "");
                        AppPreferences.setInvite(getActivity(), "");
                        AppPreferences.setGuest(getActivity(), false);
                        AppPreferences.setUsername(getActivity(), "");
                        // Setting the hint flags to true means showTutorial's check will skip the
                        // profile tutorial for the next user.
                        AppPreferences.setHintHome(true);
                        AppPreferences.setHintProfile(true);
                        AppPreferences.setHintGift(true);
                        AppPreferences.setHintProfile(true);
                        // Removes the stored person id and cached home data from Hawk so the next
                        // account does not see them.
                        Hawk.delete("PERSON_ID_rensalor");
                        Hawk.delete("HOME_DATA");
                        UserLoginData.remove();
                        // NEW_TASK, CLEAR_TOP and REORDER_TO_FRONT bring the splash screen up over
                        // the existing stack.
                        final Intent intent = new Intent(getActivity(), SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getActivity().startActivity(intent);
                        // Finishing the activity stops the back button from returning to the
                        // logged-out profile.
                        getActivity().finish();
                    }
                });
            }
        });
        // If the visible hint was set before the view existed, isAdded blocked the loading;
        // calling it again now runs it with the views bound.
        if (getUserVisibleHint())
            setUserVisibleHint(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // New views start empty, so the next time the fragment is visible the user is fetched
        // again.
        dataLoaded = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the login data as a Serializable under "item", the key onCreateView reads back.
        outState.putSerializable("item", userLoginData);
    }

    /**
     * Called by the hosting pager as the page gains or loses the user's view; it drives
     * registration, loading and cancellation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before the fragment is attached, the hint is only recorded; onCreateView replays it
            // later.
            if (isAdded()) {
                // EventBus throws if an object is registered twice, so registration is checked
                // first.
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
                loadUser();
                // The percent fetch is delayed 400 ms after the user fetch starts; the two
                // requests run independently.
                handler.postDelayed(this::loadProfilePercent, 400);
                showTutorial();
            }
        } else {
            if (userCall != null) {
                // Cancelling makes the callback's onFailure run, which hides the loader without
                // setting dataLoaded.
                userCall.cancel();
            }
            EventBus.getDefault().unregister(this);
            try {
                if (getActivity() != null)
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one spotlight target for the edit-profile row and one for the change-image row, each
     * with its own description text.
     */
    private void createTooltips() {

        SimpleTarget.Builder editBuilder = new SimpleTarget.Builder(getActivity());
        editBuilder.setPoint(editProfileLayout);
        editBuilder.setDescription(" با کلیک بر روی این ایکون می توانید اطلاعات حساب کاربری خود را ویرایش کنید.");
        editProfileTooltip = editBuilder.build();

        SimpleTarget.Builder imageBuilder = new SimpleTarget.Builder(getActivity());
        imageBuilder.setPoint(changeImageLayout);
        imageBuilder.setDescription(" با کلیک بر روی این ایکون می توانید برای حساب کاربری خود عکس بگذارید");
        changeImageTooltip = imageBuilder.build();


    }

    /**
     * Fetches the person's level assignment, shows its start date and stores the level name, date
     * and fullName in UserLoginData.
     */
    private void loadLevel(final String fullName) {
        levelCall = RensalorApiClient.getInstance().getPersonLevelAssignments(null);
        levelCall.enqueue(new Callback<BaseResponse<PersonLevelAssignDTO>>() {
            @Override
            public void onResponse(Call<BaseResponse<PersonLevelAssignDTO>> call, Response<BaseResponse<PersonLevelAssignDTO>> response) {
                try {
                    // The loader is hidden before the reply is checked, so it goes away whether or
                    // not the reply was done.
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response.body().getDone()) {
                            dateLevelText.setText(String.format("از:%s", response.body().getResult().getFromDate()));
                            fromDateLabel = String.format("از:%s", response.body().getResult().getFromDate());
                            // A missing result or organization level throws here and is caught
                            // below, leaving the date text as already set.
                            UserLoginData.updateLvlAndName(response.body().getResult().getOrganizationPersonLevel().getName(), response.body().getResult().getFromDate(), fullName);
                        }
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<PersonLevelAssignDTO>> call, Throwable t) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the name, mobile number and image views from the fetched user and records the person's
     * row id.
     */
    private void showUser(UserDTO userDTO) {
        PersonDTO person = userDTO.getPerson();
        // The literal text "null null" is treated as no name, and the unknown-name string is shown
        // instead.
        if (!userDTO.getFullName().equals("null null")) {
            nameText.setText(userDTO.getFullName());
            displayName = userDTO.getFullName();
            // Only a real name is written back to UserLoginData.
            UserLoginData.updateName(displayName);
        } else {
            nameText.setText(getString(R.string.unknown));
        }
        mobileText.setText(person.getMobileNumber());
        if (userDTO.getFile() != null) {
            // Image URLs are the image_url string resource followed by the file's path.
            ImageLoader.loadImageHideText(getActivity(), bigImageView, getString(R.string.image_url) + userDTO.getFile().getPath(), null);
            ImageLoader.loadImageHideText(getActivity(), profileImageView, getString(R.string.image_url) + userDTO.getFile().getPath(), null);
            // The stored URL replaces each "/" in the path with "-", so the path "a/b.jpg" is
            // saved as image_url plus "a-b.jpg"; onCreateView reads this value.
            AppPreferences.setProfileImageUrl(getActivity(), getString(R.string.image_url) + userDTO.getFile().getPath().replace("/", "-"));
        }
        // The same id is kept in rowId for the invite screen and saved with
        // AppPreferences.setCode.
        rowId = userDTO.getPerson().getRowId();
        AppPreferences.setCode(getActivity(), rowId);
    }
}
