/*
 * Shows the signed-in user's profile screen: name, mobile number, level and its date, the profile
 * completion percent, a QR code built from a stored number, and a profile image. The screen is
 * first filled from cached login data and preferences in onCreateView. Each time the page becomes
 * visible, setUserVisibleHint registers for EventBus events and starts fetchUserData. That call
 * leads to fetchProfilePercent and then fetchPersonLevel, which hides the activity loader. The
 * fields fullName, levelDate and rowId are filled along the way and passed on when the user opens
 * the invite or QR detail screens.
 */
package com.rensalor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.rensalor.App;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.PercentProfileModel;
import com.rensalor.model.PersonDTO;
import com.rensalor.model.PersonLevelAssignDTO;
import com.rensalor.model.UserDTO;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.event.EventNameUSer;
import com.rensalor.model.event.EventPercentProfile;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.ApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sticky EventBus subscriptions keep the name and percent labels current while the fragment is
 * registered. dataLoaded limits the server refresh to one per created view.
 */
public class ProfileFragment extends Fragment {
    @BindView(R.id.qrImage)
    ImageView qrImage;
    @BindView(R.id.bigImage)
    ImageView bigImage;
    @BindView(R.id.name)
    TextView nameFamily;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.titleLevel)
    TextView titleLevel;
    @BindView(R.id.percent)
    TextView percent;
    @BindView(R.id.dateLevel)
    TextView dateLevel;
    @BindView(R.id.changeImage)
    TextView changeImage;
    @BindView(R.id.editProfile)
    TextView editProfile;
    @BindView(R.id.icon3)
    TextView icon3;
    @BindView(R.id.iconQr)
    ImageView iconQr;
    @BindView(R.id.iconLevel)
    ImageView iconLevel;
    @BindView(R.id.parentInvite)
    RelativeLayout parentInvite;
    @BindView(R.id.parentLevel)
    RelativeLayout parentLevel;
    @BindView(R.id.parentQr)
    RelativeLayout parentQr;
    /**
     * Shared single instance, created lazily by getInstance and kept for the life of the process.
     */
    private static ProfileFragment instance = null;
    /**
     * Bitmap at the QR library's default size, shown on the small QR icon.
     */
    private Bitmap qrBitmap;
    private Call<BaseResponse<PersonLevelAssignDTO>> levelCall;
    /**
     * Held so setUserVisibleHint can cancel an unfinished user request when the page is hidden.
     */
    private Call<BaseResponse<UserDTO>> userCall;
    private androidx.fragment.app.DialogFragment progressDialog;
    private UserLoginData userInfo;
    /**
     * Set to true by the first user response of each view and reset in onDestroyView, so
     * fetchUserData sends at most one request per view.
     */
    private boolean dataLoaded = false;
    /**
     * Person row id from showUser, passed to InviteFragment; it stays 0 until a user response has
     * arrived.
     */
    private long rowId;
    /**
     * Display name handed to DetailQrFragment. It is set from login data, from the user response
     * or from a name event; openDetailQr falls back to the label text when it is empty.
     */
    private String fullName;
    /**
     * Level start date as shown in the label, including its prefix; set by fetchPersonLevel.
     */
    private String levelDate;

    public ProfileFragment() {
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static ProfileFragment getInstance() {
        if (instance == null) {
            instance = new ProfileFragment();
        }
        return instance;
    }

    /**
     * Binds the views, wires the listeners and fills every label from local data, so the screen
     * shows content before any network call returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        setupClickListeners();
        AndroidUtils.setTintedBackground(getActivity().getResources(), iconLevel, R.color.gray_dark_app, R.drawable.oval_bg);
        userInfo = ((MainActivity) getActivity()).getLoginData();
        if (userInfo != null) {
            // A full title equal to the literal "null null" is treated as having no name; the
            // unknown string is shown and fullName is left unset.
            if (!userInfo.getFullTitle().equals("null null")) {
                nameFamily.setText(userInfo.getFullTitle());
                fullName = userInfo.getFullTitle();
            } else
                nameFamily.setText(getString(R.string.unknown));
            mobile.setText(userInfo.getMobileNumber());
            // The level title and date are shown only when a level date is cached, so a user
            // without a level keeps the layout's default texts.
            if (!TextUtils.isEmpty(userInfo.getDateLvl())) {
                titleLevel.setText(userInfo.getLvl());
                dateLevel.setText(userInfo.getDateLvl());
            }
        }
        // With a stored number, two QR bitmaps are made. The large one is made at the qr_size
        // dimension, written to PNG bytes and loaded through Glide. The icon gets a second one at
        // the library's default size.
        if (!TextUtils.isEmpty(AppPreferences.getCNumber(getActivity()))) {
            int qrSize = getActivity().getResources().getDimensionPixelSize(R.dimen.qr_size);
            Bitmap myBitmap = net.glxn.qrgen.android.QRCode.from(AppPreferences.getCNumber(getActivity())).withSize(qrSize, qrSize).bitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageInByte = stream.toByteArray();
            Glide.with(getActivity()).load(imageInByte).dontAnimate().into(qrImage);
            qrBitmap = net.glxn.qrgen.android.QRCode.from(AppPreferences.getCNumber(getActivity())).bitmap();
            iconQr.setImageBitmap(qrBitmap);
        } else {
            // Without a stored number, only the icon gets a QR code, built from fixed text;
            // qrImage keeps whatever the layout gives it.
            qrBitmap = net.glxn.qrgen.android.QRCode.from("www.example.org").bitmap();
            iconQr.setImageBitmap(qrBitmap);
        }

        if (!TextUtils.isEmpty(AppPreferences.getProfileImageUrl(getActivity()))) {
            // The stored value is a local file path decoded straight into a bitmap; it is written
            // by showImageFile.
            Bitmap bitmap = BitmapFactory.decodeFile(AppPreferences.getProfileImageUrl(getActivity()));
            bigImage.setImageBitmap(bitmap);
        }
        // A stored percent of 40 is shown as "40 %"; a tap shows the same value in a toast.
        percent.setText(String.format("%d %%", AppPreferences.getPercent(getActivity())));
        percent.setOnClickListener(this::showPercentMessage);
        return view;
    }

    /**
     * Reads the percent from preferences at tap time, so it reflects the last value that
     * fetchProfilePercent saved.
     */
    void showPercentMessage(View view) {
        ToastUtils.show(getActivity(), "پروفایل شما " + AppPreferences.getPercent(getActivity()) + " % تکمیل می باشد");
    }

    /**
     * icon3 and iconQr only forward a click to their parent containers. Tapping either the icon or
     * the container therefore runs the same bounce animation and login check.
     */
    private void setupClickListeners() {
        parentInvite.setOnClickListener(this::onParentInviteClick);
        icon3.setOnClickListener(this::performInviteClick);
        parentQr.setOnClickListener(this::onParentQrClick);
        iconQr.setOnClickListener(this::performQrClick);
        editProfile.setOnClickListener(this::onEditProfileClick);
        changeImage.setOnClickListener(this::onChangeImageClick);
    }

    void onParentInviteClick(View view) {
        // Every click on a tappable area goes through ViewBounceAnimator.animateBounce with the
        // view and the action to run.
        ViewBounceAnimator.animateBounce(parentInvite, this::openInviteFriend);
    }

    /**
     * Only logged-in users reach the invite screen, which receives rowId (0 if no user response
     * has come yet); guests get an error toast.
     */
    void openInviteFriend() {
        if(AndroidUtils.ensureLoggedIn()) {
            ((MainActivity) getActivity()).showFragment(true, new InviteFragment().setUserId(rowId), null, true, 1, getString(R.string.invite_fragment));
        }else{
            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));

        }
    }

    void performInviteClick(View view) {
        parentInvite.performClick();
    }

    void onParentQrClick(View view) {
        ViewBounceAnimator.animateBounce(parentQr, this::openDetailQr);
    }

    /**
     * When no response or event has set levelDate or fullName, the current label texts are used,
     * so DetailQrFragment always gets the text the user sees.
     */
    void openDetailQr() {
        if(AndroidUtils.ensureLoggedIn()) {
            if (TextUtils.isEmpty(levelDate)) {
                levelDate = dateLevel.getText().toString();
            }
            if (TextUtils.isEmpty(fullName)) {
                fullName = nameFamily.getText().toString();
            }
            // The assert only takes effect when assertions are enabled at run time.
            assert getActivity() != null;
            ((MainActivity) getActivity()).showFragment(true, new DetailQrFragment().setData(fullName, levelDate), null, true, 1, getString(R.string.detail_qr_fragment));
        }else{
            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
        }
    }

    void performQrClick(View view) {
        parentQr.performClick();
    }

    void onEditProfileClick(View view) {
        ViewBounceAnimator.animateBounce(editProfile, this::openCompleteProfile);
    }

    /**
     * Opens the profile completion screen for logged-in users and shows the guest error toast
     * otherwise.
     */
    void openCompleteProfile() {
        if(AndroidUtils.ensureLoggedIn()) {
            ((MainActivity) getActivity()).showFragment(true, new CompleteProfileFragment(), null, true, 1, getString(R.string.cmt_profile_fragment));
        }else{
            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));

        }
    }

    private void onChangeImageClick(View view) {
        ViewBounceAnimator.animateBounce(changeImage, this::openImagePicker);
    }

    /**
     * Guests get no feedback here, unlike the other actions. For logged-in users the storage
     * permission is requested first, then showImageFile is registered as the activity's file
     * listener to receive the chosen file.
     */
    void openImagePicker() {
        if(AndroidUtils.ensureLoggedIn()) {
            assert getActivity() != null;
            ((MainActivity) getActivity()).requestStoragePermission();
            ((MainActivity) getActivity()).setFileListener(this::showImageFile);
        }
    }

    /**
     * A file that doesn't exist is ignored. A chosen file's path is saved, so onCreateView shows
     * it again next time and showUser skips loading the server image.
     */
    private void showImageFile(File file) {
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            AppPreferences.setProfileImageUrl(getActivity(), file.getAbsolutePath());
            bigImage.setImageBitmap(bitmap);
        }
    }

    /**
     * The literal "null" counts as empty. If both parts are empty, the label gets fixed
     * placeholder text and fullName is not changed. Otherwise both parts are joined with a space:
     * name "A" with an empty family gives "A " with a trailing space.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getEventName(EventNameUSer eventNameUSer) {
        String name = "";
        String family = "";
        if (!TextUtils.isEmpty(eventNameUSer.name) && !eventNameUSer.name.equals("null")) {
            name = eventNameUSer.name;
        }
        if (!TextUtils.isEmpty(eventNameUSer.family) && !eventNameUSer.family.equals("null")) {
            family = eventNameUSer.family;
        }
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(family)) {
            nameFamily.setText("نامشخص");
        } else {
            nameFamily.setText(String.format("%s %s", name, family));
            fullName = name + " " + family;
        }
        // The sticky copy is removed after handling; otherwise each new registration in
        // setUserVisibleHint would deliver the same event again.
        EventNameUSer stickyEventNameUser = EventBus.getDefault().getStickyEvent(EventNameUSer.class);
        if (stickyEventNameUser != null) {
            EventBus.getDefault().removeStickyEvent(stickyEventNameUser);
        }
    }

    /**
     * The event's percent is text: "75" is shown as "75%", with no space, unlike the "75 %" the
     * other paths produce. An empty value leaves the label as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getEventPercent(EventPercentProfile eventPercentProfile) {
        if (!TextUtils.isEmpty(eventPercentProfile.percent)) {
            percent.setText(String.format("%s%%", eventPercentProfile.percent));
        }
        // Removed for the same reason as the name event: re-registering would replay it.
        EventPercentProfile stickyEventPercent = EventBus.getDefault().getStickyEvent(EventPercentProfile.class);
        if (stickyEventPercent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEventPercent);
        }
    }

    /**
     * On a done response, the label shows the server percent and is saved to preferences. The
     * click listener is also replaced so the toast shows that response's value. A null body or
     * missing result throws inside the try and is only logged; on failure the label keeps its
     * stored value.
     */
    private void fetchProfilePercent() {
        ApiClient.getInstance().getProfilePercent().enqueue(new Callback<BaseResponse<PercentProfileModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<PercentProfileModel>> call, Response<BaseResponse<PercentProfileModel>> response) {
                try {
                    if (response.body().getDone()) {
                        percent.setText(response.body().getResult().getProfilePercent() + " %");
                        percent.setOnClickListener(view -> showPercentDialog(response, view));
                        AppPreferences.setPercent(getActivity(), response.body().getResult().getProfilePercent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void showPercentDialog(Response<BaseResponse<PercentProfileModel>> response, View view) {
                ToastUtils.show(getActivity(), "پروفایل شما " + response.body().getResult().getProfilePercent() + " درصد تکمیل می باشد");
            }

            @Override
            public void onFailure(Call<BaseResponse<PercentProfileModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Drives all refreshing: visible and attached means register and fetch, hidden means cancel
     * the user call, unregister and hide the activity loader. isAdded guards against the hint
     * arriving before the fragment is attached, when getActivity would be null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isAdded()) {
                // The check prevents a second registration when the page becomes visible more than
                // once without being hidden.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                fetchUserData();

            }
        } else {
            if (userCall != null) {
                userCall.cancel();
            }
            EventBus.getDefault().unregister(this);
            try {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Does nothing once dataLoaded is true. Otherwise it shows the activity loader and requests
     * the user.
     */
    private void fetchUserData() {
        if (!dataLoaded) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
            }
            userCall = ApiClient.getInstance().getUser();
            userCall.enqueue(new Callback<BaseResponse<UserDTO>>() {
                @Override
                public void onResponse(Call<BaseResponse<UserDTO>> call, Response<BaseResponse<UserDTO>> response) {
                    try {
                        // Set before the body is read, so a failed or malformed response still
                        // counts as loaded and is not retried until the view is recreated.
                        dataLoaded = true;
                        // Runs before the body is checked, so the percent is fetched for every
                        // response that arrives.
                        fetchProfilePercent();
                        if (response.body().getDone()) {
                            UserDTO userDTO = response.body().getResult();
                            showUser(userDTO);
                            // The user is also saved as JSON into UserLoginData, which
                            // onCreateView reads back through the activity.
                            UserLoginData.updateData(new Gson().toJson(userDTO));
                            profileName = response.body().getResult().getFullName();

                            // Only fields with non-empty text go into the map; imageCode and sex
                            // are added only when present. rowId, ticket and userName are always
                            // added.
                            HashMap<String, String> map = new HashMap<>();
                            if (!TextUtils.isEmpty(userDTO.getPerson().getNationalId()))
                                map.put("nationalId", userDTO.getPerson().getNationalId());
                            if (!TextUtils.isEmpty(userDTO.getPerson().getFirstName()))
                                map.put("firstName", userDTO.getPerson().getFirstName());
                            if (!TextUtils.isEmpty(userDTO.getPerson().getLastName()))
                                map.put("lastName", userDTO.getPerson().getLastName());
                            if (!TextUtils.isEmpty(userDTO.getPerson().getPhoneNumber()))
                                map.put("phoneNumber", userDTO.getPerson().getPhoneNumber());
                            if (!TextUtils.isEmpty(userDTO.getPerson().getEmail()))
                                map.put("email", userDTO.getPerson().getEmail());
                            if (!TextUtils.isEmpty(userDTO.getPerson().getBirthDate()))
                                map.put("birthdate", userDTO.getPerson().getBirthDate());
                            if (!TextUtils.isEmpty(userDTO.getPerson().getAnniversary()))
                                map.put("anniversary", userDTO.getPerson().getAnniversary());
                            if (!TextUtils.isEmpty(userDTO.getPerson().getFirstChildBirthDate()))
                                map.put("firstChildBD", userDTO.getPerson().getFirstChildBirthDate());
                            if (!TextUtils.isEmpty(userDTO.getPerson().getSecondChildBirthDate()))
                                map.put("secondChildBD", userDTO.getPerson().getSecondChildBirthDate());
                            if (!TextUtils.isEmpty(String.valueOf(userDTO.getPerson().getLatitude())))
                                map.put("latitude", String.valueOf(userDTO.getPerson().getLatitude()));
                            if (!TextUtils.isEmpty(String.valueOf(userDTO.getPerson().getLongitude())))
                                map.put("longitude", String.valueOf(userDTO.getPerson().getLongitude()));
                            if (!TextUtils.isEmpty(userDTO.getPerson().getAddress()))
                                map.put("address", userDTO.getPerson().getAddress());
                            if (userDTO.getFile() != null && userDTO.getFile().getRowId() != null)
                                map.put("imageCode", String.valueOf(userDTO.getFile().getRowId()));
                            if (userDTO.getPerson().getSex() != null)
                                map.put("sex", String.valueOf(userDTO.getPerson().getSex()));
                            map.put("rowId", String.valueOf(AppPreferences.getUserId()));
                            map.put("ticket", AppPreferences.getHeader(getActivity()));
                            // userInfo is taken from the activity in onCreateView; if it was null
                            // there, this line throws and is handled by the catch below.
                            map.put("userName", userInfo.getMobileNumber());
                            // Set first to a null map and then to the filled map.
                            App.userSession.setUserInfo(null);
                            App.userSession.setUserInfo(map);
                        }

                    } catch (Exception e) {
                        // Any exception, including a null body on an HTTP error, is passed to the
                        // error handler with the response's HTTP status code.
                        ErrorHandler.handleErrorCode(response.code());
                        e.printStackTrace();
                    }
                    // Called after every response, even unsuccessful ones, so fetchPersonLevel
                    // always runs and hides the loader. The name passed is whatever profileName
                    // last held, possibly "".
                    fetchPersonLevel(profileName);
                }

                @Override
                public void onFailure(Call<BaseResponse<UserDTO>> call, Throwable t) {
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                        fetchProfilePercent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Full name from the last successful user response; fetchPersonLevel stores it with the level
     * data.
     */
    String profileName = "";

    /**
     * Hides the loader first, so it disappears even when the body turns out empty. On a done
     * response it fills the level title and the prefixed start date. The same prefixed date goes
     * into levelDate, so DetailQrFragment gets the same text as the label. The level name, raw
     * date and given name are then saved into UserLoginData.
     */
    private void fetchPersonLevel(final String name) {
        levelCall = ApiClient.getInstance().getPersonLevelAssignments(null);
        levelCall.enqueue(new Callback<BaseResponse<PersonLevelAssignDTO>>() {
            @Override
            public void onResponse(Call<BaseResponse<PersonLevelAssignDTO>> call, Response<BaseResponse<PersonLevelAssignDTO>> response) {
                try {
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    if (response.body().getDone()) {
                        titleLevel.setText(response.body().getResult().getOrganizationPersonLevel().getName());
                        dateLevel.setText(String.format("از:%s", response.body().getResult().getFromDate()));
                        levelDate = String.format("از:%s", response.body().getResult().getFromDate());
                        UserLoginData.updateLvlAndName(response.body().getResult().getOrganizationPersonLevel().getName(), response.body().getResult().getFromDate(), name);
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<PersonLevelAssignDTO>> call, Throwable t) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same "null null" rule as onCreateView for the name, sets the mobile label, and
     * saves the person's row id through setCode.
     */
    private void showUser(UserDTO userDTO) {
        PersonDTO personDTO = userDTO.getPerson();
        if (!userDTO.getFullName().equals("null null")) {
            nameFamily.setText(userDTO.getFullName());
            fullName = userDTO.getFullName();
        } else {
            nameFamily.setText(getString(R.string.unknown));
        }
        mobile.setText(personDTO.getMobileNumber());
        // The server image is loaded only when no local image path is stored, so a picture the
        // user picked stays on screen. Backslashes in the file path become hyphens in the URL:
        // "a\b.jpg" becomes "a-b.jpg".
        if (TextUtils.isEmpty(AppPreferences.getProfileImageUrl(getActivity()))) {
            if (TextUtils.isEmpty(AppPreferences.getProfileImageUrl(getActivity()))) {
                if (userDTO.getFile() != null) {
                    ImageLoader.loadImageHideText(getActivity(), bigImage, "http://app.example/service/file/img/" + userDTO.getFile().getPath().replace("\\", "-"), null);
                }

            }
        }
        rowId = userDTO.getPerson().getRowId();
        AppPreferences.setCode(getActivity(), rowId);
    }

    /**
     * Resetting dataLoaded lets the next visible call fetch again into the new view, whose labels
     * start from local data.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }
}
