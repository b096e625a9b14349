/*
 * Hosts the app's main screen. On creation it shows the main fragment, marks the notification that
 * opened it as read, and starts background requests whose results go into AppPreferences:
 * settings, the user's organization, the info model and a list of home entries. The home list is
 * built by a callback chain: loadOrganizations fetches the organizations, then loadStatuses and
 * loadPoints take turns through the list using the shared organizationIndex, and homeModels is
 * saved once the index passes the end. For its fragments the activity also opens a date picker
 * that reports to a registered ValueCallback, and picks and uploads a gallery image whose code is
 * stored in the profile and whose file goes to a registered FileCallback. Back presses are routed
 * by the tags of the fragments in the content frame.
 */
package com.rensalor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rensalor.dialog.ValueCallback;
import com.rensalor.fragment.CampaignDetailFragment;
import com.rensalor.fragment.MainFragment;
import com.rensalor.fragment.RewardDetailFragment;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.RensalorInfoModel;
import com.rensalor.model.HomeModel;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.StatusAppModel;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.model.event.EventError;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.AutoScaleTextView;
import com.rensalor.util.FileCallback;
import com.rensalor.util.PersianTextView;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.persiandatepicker.PersianDatePickerListener;
import com.rensalor.util.persiandatepicker.PersianDatePickerDialog;
import com.rensalor.util.persiandatepicker.date.PersianDate;
import com.rensalor.webservice.ErrorHandler;
import com.rensalor.webservice.RensalorApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {


    /**
     * Toolbar views are public so fragments can reach them; they stay null until onCreate has set
     * the layout and run the lookups.
     */
    public TextView rightIcon;
    public TextView toolbarTitle;
    public ImageView logo;
    public ImageView logoText;
    public RelativeLayout parentInbox;
    /**
     * Taken from the login data in onCreate; while it is empty, markNotificationRead sends
     * nothing.
     */
    private String notificationId = "";
    /**
     * Holds the profile fields sent by submitImageCode. When the session has a profile map, that
     * map replaces this one, so the image fields are written into the session's own map.
     */
    private HashMap<String, String> params = new HashMap<>();
    public TextView leftIcon;
    public RelativeLayout loader;
    /**
     * Set by a fragment through setDateListener; notifyDateSelected does nothing while it is null.
     */
    private ValueCallback dateListener;
    private FileCallback fileListener;
    /**
     * Handed back unchanged as the second argument of dateListener.onResult, so a caller can tell
     * which field the picked date belongs to.
     */
    private String selectedDateText;
    /**
     * Position in organizations of the entry the loadStatuses/loadPoints chain is working on. It
     * only ever increases and nothing here resets it.
     */
    private Integer organizationIndex = 0;
    /**
     * Replaced by the organization list response and read by the chain to find the next
     * organization.
     */
    private List<OrganizationDTO> organizations = new ArrayList<>();
    /**
     * Receives one HomeModel for each organization whose status and flags calls both succeed, in
     * list order, and is saved to AppPreferences when the chain reaches the end.
     */
    private List<HomeModel> homeModels = new ArrayList<>();

    /**
     * Fetches a key-to-value settings map. When the call is done and reports a nonzero count, the
     * whole map is stored as invite codes and the value under key "1000" is stored as the invite.
     * Other codes and failures leave the stored values unchanged.
     */
    private void loadSettings() {
        Call<BaseResponse<HashMap<String, String>>> call = RensalorApiClient.getInstance()
                .getSettings();
        call.enqueue(new Callback<BaseResponse<HashMap<String, String>>>() {
            @Override
            public void onResponse(Call<BaseResponse<HashMap<String, String>>> call, Response<BaseResponse<HashMap<String, String>>> response) {
                try {
                    if (response.code() == 200) {
                        // A 200 response with a null body throws here, and the catch below
                        // swallows that error along with any error raised while storing.
                        if (response.body().getDone() && response.body().getResultCountAll() != 0) {
                            AppPreferences.setAllInviteCodes(response.body().getResult());
                            AppPreferences.setInvite(MainActivity.this, response.body().getResult().get("1000"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<HashMap<String, String>>> call, Throwable t) {

            }
        });

    }

    /**
     * Starts the home-data chain. On a done response with a nonzero count it keeps the list and
     * requests statuses for the first organization. loadStatuses and loadPoints then walk through
     * the rest of the list.
     */
    private void loadOrganizations() {
        final Call<BaseResponse<List<OrganizationDTO>>> call = RensalorApiClient.getInstance().getOrganizationList();
        if (!call.isExecuted()) {
            call.enqueue(new Callback<BaseResponse<List<OrganizationDTO>>>() {
                @Override
                public void onResponse(Call<BaseResponse<List<OrganizationDTO>>> call, Response<BaseResponse<List<OrganizationDTO>>> response) {
                    try {
                        if (response.code() == 200) {
                            if (response.body().getDone() && response.body().getResultCountAll() != 0) {
                                organizations = response.body().getResult();
                                // Starts with element 0, which matches organizationIndex's initial
                                // value of 0.
                                loadStatuses(organizations.get(0));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<List<OrganizationDTO>>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Stores the first organization of this list as the user's info, but only when the call is
     * done and the list is non-null and non-empty.
     */
    private void loadUserOrganization() {
        Call<BaseResponse<List<OrganizationDTO>>> call = RensalorApiClient.getInstance().getAllOrganizations();
        call.enqueue(new Callback<BaseResponse<List<OrganizationDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<OrganizationDTO>>> call, Response<BaseResponse<List<OrganizationDTO>>> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getDone() && response.body().getResult() != null &&
                                response.body().getResult().size() != 0) {
                            AppPreferences.setInfo(response.body().getResult().get(0));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<OrganizationDTO>>> call, Throwable t) {
            }
        });
    }

    /**
     * Saves the returned info model on a done 200 response. Any other code, a not-done body or a
     * failure leaves the stored value as it was.
     */
    private void loadRensalorInfo() {
        Call<BaseResponse<RensalorInfoModel>> call = RensalorApiClient.getInstance().getRensalorInfo();
        call.enqueue(new Callback<BaseResponse<RensalorInfoModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<RensalorInfoModel>> call, Response<BaseResponse<RensalorInfoModel>> response) {
                if (response.code() == 200) {
                    if (response.body().getDone()) {
                        AppPreferences.setAbout(response.body().getResult());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RensalorInfoModel>> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the session ticket together with notificationId. The response and any failure are
     * ignored, so the outcome is never checked.
     */
    private void markNotificationRead() {
        if (!TextUtils.isEmpty(notificationId)) {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("ticket", AppPreferences.getHeader(this));
            params.put("notificationId", notificationId);
            Call<BaseResponse> call = RensalorApiClient.getInstance().markNotificationRead(params);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the slide-in pair on entry; finish plays the matching reverse pair on exit.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
        setContentView(R.layout.activity_main);
        // Crash reports are tagged with the username only when one is stored.
        if (!TextUtils.isEmpty(AppPreferences.getUsername(this)))
            FirebaseCrashlytics.getInstance().setUserId(AppPreferences.getUsername(this));
        // Sets up where picked images are saved, in a folder named "rensalor", with both save
        // locations turned on.
        EasyImage.Configuration builder = EasyImage.configuration(this);
        builder.setImagesFolderName("rensalor");
        builder.saveInRootPicturesDirectory();
        builder.saveInAppExternalFilesDir();

        toolbarTitle = findViewById(R.id.toolbarTitle);
        rightIcon = findViewById(R.id.right_icon);
        leftIcon = findViewById(R.id.leftIcon);
        AutoScaleTextView refreshPage = findViewById(R.id.refreshPage);
        PersianTextView inboxCount = findViewById(R.id.countInbox);
        logo = findViewById(R.id.logo);
        logoText = findViewById(R.id.logoTxt);
        parentInbox = findViewById(R.id.parentInbox);
        loader = findViewById(R.id.loader);
        // onBackPressed later finds MainFragment by the same main_fragment tag string that is
        // passed here.
        showFragment(true, new MainFragment(), null, false, 1, getString(R.string.main_fragment));
        // Must run before markNotificationRead, because that method reads this field.
        notificationId = getLoginData().getNotificationId();
        markNotificationRead();
        loadSettings();
        // Organization loading starts 600 ms later on the main thread. The other loaders start at
        // once, and none of them waits for another.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrganizations();
            }
        }, 600);
        loadRensalorInfo();
        loadUserOrganization();
    }

    /**
     * Puts the uploaded image code and the user's identity fields into the profile parameters and
     * sends updateProfile. On a done response the session's profile params are set to this map.
     * The loader is hidden on any response or failure, unless an exception is raised first.
     */
    private void submitImageCode(String imageCode) {
        try {
            // When the session has no profile map, the field's earlier contents are reused, and
            // any earlier imageCode is overwritten below.
            if (App.userSession.getProfileParams() != null)
                params = App.userSession.getProfileParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("rowId", AppPreferences.getUserId());
        params.put("personId", AppPreferences.getPersonId());
        params.put("ticket", AppPreferences.getHeader(this));
        params.put("userName", getLoginData().getPhoneNumber());
        params.put("imageCode", imageCode);
        Call<BaseResponse> call = RensalorApiClient.getInstance().updateProfile(params);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    if (response.body() != null && response.body().getDone()) {
                        App.userSession.setProfileParams(null);
                        App.userSession.setProfileParams(params);
                    }
                    // The loader is hidden whether the call reports done or not.
                    loader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    loader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setSelectedDateText(String selectedDateText) {
        this.selectedDateText = selectedDateText;
    }

    /**
     * Opens a Persian-calendar picker with a today button, a fixed initial date and a minimum year
     * of 1300. A chosen date goes to notifyDateSelected, and dismissing the picker without a
     * choice reports nothing.
     */
    public void showDatePicker() {

        PersianDate initDate = new PersianDate();
        // The month literal 03 is octal in Java, but it equals 3, so the value passed is 3.
        initDate.setDate(1370, 03, 13);

        PersianDatePickerDialog picker = new PersianDatePickerDialog(this);
        picker.setPositiveButtonText("\u0628\u0627\u0634\u0647");
        picker.setNegativeButtonText("\u0628\u06cc\u062e\u06cc\u0627\u0644");
        picker.setTodayButtonText("\u0627\u0645\u0631\u0648\u0632");

        picker.setTodayButtonVisible(true);
        picker.setInitDate(initDate);

        picker.setActionTextColor(Color.WHITE);
        picker.setMinYear(1300);
        picker.setTitleColor(Color.GRAY);
        picker.setListener(new PersianDatePickerListener() {
            @Override
            public void onDismissed() {
            }

            @Override
            public void onDateSelected(PersianDate persianDate) {
                notifyDateSelected(persianDate.getYear(), persianDate.getMonth(), persianDate.getDay());
            }
        });
        picker.show();

    }

    /**
     * Pads month and day to two digits and joins the parts with slashes. For example, year 1399,
     * month 5 and day 9 give "1399/05/09", which is passed along with selectedDateText.
     */
    public void notifyDateSelected(int year, int month, int day) {
        if (dateListener != null) {
            String mString = month < 10 ? "0" + month : String.valueOf(month);
            String dString = day < 10 ? "0" + day : String.valueOf(day);
            dateListener.onResult(String.valueOf(year) + "/" + mString + "/" + dString, selectedDateText);
        }
    }

    public void setDateListener(ValueCallback dateListener) {
        this.dateListener = dateListener;
    }

    public void setFileListener(FileCallback fileListener) {
        this.fileListener = fileListener;
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish so that it applies to this exit,
        // reversing the pair played in onCreate.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);
    }

    /**
     * Handles back in three stages. First it prepares the left icon or posts a tab event. Then it
     * checks the children of the content frame's fragment and pops by tag. If nothing matched, it
     * falls back to default back, or it finishes when only one back stack entry is left.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed() {
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager()
                .findFragmentByTag((getString(R.string.main_fragment)));
        // Requires that a fragment with a non-null tag is in the content frame at this point.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame).getTag()
                .equals(getString(R.string.list_friend_fragment)) ||
                getSupportFragmentManager().findFragmentById(R.id.content_frame).getTag()
                        .equals(getString(R.string.fragment_search_user))) {
            // In this branch the back press posts no event itself. It makes a later tap on
            // leftIcon post a sticky event for the profile tab and then run onBackPressed again,
            // and execution continues to the child handling below.
            leftIcon.setOnClickListener(view -> {
                EventBus.getDefault().postSticky(new EventBackPressed(R.id.tab_profile));
                onBackPressed();
            });
        } else if (mainFragment != null) {
            if (mainFragment.getChildFragmentManager().getFragments() == null ||
                    mainFragment.getChildFragmentManager().getFragments().size() == 0) {
                // Posted as sticky, so a subscriber that registers after this call still receives
                // the current tab id.
                EventBus.getDefault().postSticky(new EventBackPressed(mainFragment.bottomBar.getCurrentTabId()));
            }
        }
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) != null) {
            List<Fragment> fragmentList =
                    getSupportFragmentManager().findFragmentById(R.id.content_frame)
                            .getChildFragmentManager().getFragments();
            if (fragmentList != null && fragmentList.size() != 0) {
                // Records whether any child was handled. Several matching children can each pop
                // the back stack during a single press.
                boolean flag = false;
                for (Fragment fragment : fragmentList) {
                    if (fragment != null)
                        if (!TextUtils.isEmpty(fragment.getTag())) {
                            //fragments with these tags are simply popped

                            if (fragment.getTag().equals(getString(R.string.intro_goft_fragment)) ||
                                    fragment.getTag().equals(getString(R.string.submit_bye_code)) ||
                                    fragment.getTag().equals(getString(R.string.list_friend_fragment)) ||
                                    fragment.getTag().equals(getString(R.string.cmt_profile_fragment)) ||
                                    fragment.getTag().equals(getString(R.string.list_campain_fragment)) ||
                                    fragment.getTag().equals(getString(R.string.list_senario_fragment))
                            ) {
                                getSupportFragmentManager().popBackStack();
                                flag = true;
                            } else
                                //the comment fragment is popped, then the reward or campaign detail fragment pops back
                                if (fragment.getTag().equals(getString(R.string.fragment_send_comment))) {
                                    // The reward detail fragment is looked up before the comment
                                    // fragment is popped.
                                    RewardDetailFragment rewardDetailFragment =
                                            (RewardDetailFragment) getSupportFragmentManager()
                                                    .findFragmentByTag(getString(R.string.intro_goft_fragment));
                                    popFragment(fragment.getTag());
                                    if (rewardDetailFragment != null)
                                        rewardDetailFragment.popBackStack();
                                    else {
                                        // When there is no reward detail fragment, a campaign
                                        // detail fragment under the list_campain_fragment tag is
                                        // required here, since the cast and the call both use it
                                        // directly.
                                        CampaignDetailFragment campaignDetailFragment = (CampaignDetailFragment) getSupportFragmentManager()
                                                .findFragmentByTag(getString(R.string.list_campain_fragment));
                                        campaignDetailFragment.popChildFragments();
                                    }
                                    flag = true;
                                }

                        }
                }
                // No child matched a handled tag, so default back behavior runs.
                if (!flag) {
                    super.onBackPressed();
                }
            } else {
                // When only one back stack entry is left, the activity finishes instead of popping
                // that entry.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                    finish();
                else
                    super.onBackPressed();
            }
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                finish();
            else
                super.onBackPressed();
        }
    }

    /**
     * From API 23 on, it asks for read-storage permission through Dexter and opens the gallery
     * only when the permission is granted; a denial does nothing. Below API 23 that permission is
     * granted at install time, so the gallery opens directly.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            EasyImage.openGallery(MainActivity.this, 0);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues the request without showing any explanation to the user.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            EasyImage.openGallery(MainActivity.this, 0);

        }
    }

    /**
     * Only request code 7458 is handed to EasyImage, and picker errors are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7458) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, MainActivity.this, new DefaultCallback() {

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                }

                @Override
                public void onImagePicked(final File imageFile, EasyImage.ImageSource source, int type) {
                    // The upload is only started here. fileListener gets the file right away,
                    // whatever the upload's outcome.
                    uploadImage(imageFile);
                    if (fileListener != null)
                        fileListener.onFileReady(imageFile);
                }
            });
        }
    }

    /**
     * Shows the loader and uploads the file. On a done response the first integer in the result
     * becomes the image code for submitImageCode, which hides the loader. A refusal goes to
     * ErrorHandler with the body's error code, or null, and the HTTP code. A network failure shows
     * a fixed toast message.
     */
    private void uploadImage(final File imageFile) {
        loader.setVisibility(View.VISIBLE);
        Call<BaseResponse<List<Integer>>> call = RensalorApiClient.getInstance().uploadImage(imageFile);
        call.enqueue(new Callback<BaseResponse<List<Integer>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<Integer>>> call, Response<BaseResponse<List<Integer>>> response) {
                try {
                    // An empty or null result throws inside the try block. The loader then stays
                    // visible, because only the failure callback, the refusal below and
                    // submitImageCode hide it.
                    if (response.body() != null && response.body().getDone()) {
                        submitImageCode(String.valueOf(response.body().getResult().get(0)));
                    } else {
                        loader.setVisibility(View.GONE);
                        ErrorHandler.handleError(response.body() != null ? response.body().getErrorCode() : null, MainActivity.this, response.code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<Integer>>> call, Throwable t) {
                try {
                    ToastUtils.showToast(MainActivity.this, "\u0645\u0634\u06a9\u0644 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631\u060c \u0644\u0637\u0641\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f");
                    loader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives EventError posts and does nothing with them.
     */
    @Subscribe
    public void getEvent(EventError eventError) {
    }


    /**
     * Requests the statuses of one organization by its row id. On a done, non-empty result,
     * loadPoints takes over and continues the chain.
     */
    private void loadStatuses(OrganizationDTO organizationDTO) {

        Call<BaseResponse<List<StatusAppModel>>> call = RensalorApiClient.getInstance().getAppStatuses(organizationDTO.getRowId());
        call.enqueue(new Callback<BaseResponse<List<StatusAppModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<StatusAppModel>>> call, Response<BaseResponse<List<StatusAppModel>>> response) {
                try {
                    // With a non-200 code, or through the empty failure callback, the chain stops
                    // here: organizationIndex does not advance and homeModels is not saved on this
                    // run.
                    if (response.code() == 200) {
                        if (response.body().getDone() && !response.body().getResult().isEmpty()) {
                            // Only the first status in the result is used.
                            loadPoints(organizationDTO, response.body().getResult().get(0));
                        } else {
                            // When the status call is not done or has no status, this organization
                            // is skipped without adding a home model, and the chain moves on to
                            // the next one.
                            organizationIndex++;
                            if (organizations.size() > organizationIndex)
                                loadStatuses(organizations.get(organizationIndex));
                            else
                                AppPreferences.setHomeData(homeModels);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<StatusAppModel>>> call, Throwable t) {
            }
        });
    }


    /**
     * Requests the organization's flags map. On a done response it builds a HomeModel from the
     * organization, the flags as points and the status. It advances the index whether or not the
     * call was done, so a not-done result simply drops that organization. For example, with three
     * organizations the calls run statuses(0), points, statuses(1), points, statuses(2), points.
     * The index then reaches 3, which is not less than the size of 3, so homeModels is saved.
     */
    private void loadPoints(OrganizationDTO organizationDTO, StatusAppModel statusAppModel) {
        Call<BaseResponse<HashMap<String, Boolean>>> call = RensalorApiClient.getInstance().getOrganizationFlags(organizationDTO.getRowId());
        call.enqueue(new Callback<BaseResponse<HashMap<String, Boolean>>>() {
            @Override
            public void onResponse(Call<BaseResponse<HashMap<String, Boolean>>> call, Response<BaseResponse<HashMap<String, Boolean>>> response) {
                try {
                    // As in loadStatuses, a non-200 code or a failure ends the chain without
                    // saving.
                    if (response.code() == 200) {
                        if (response.body().getDone()) {
                            HomeModel homeModel = new HomeModel();
                            homeModel.setOrganizationDTO(organizationDTO);
                            homeModel.setPoints(response.body().getResult());
                            homeModel.setStatusAppModel(statusAppModel);
                            homeModels.add(homeModel);
                        }

                        organizationIndex++;
                        if (organizations.size() > organizationIndex)
                            loadStatuses(organizations.get(organizationIndex));
                        else {
                            AppPreferences.setHomeData(homeModels);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<HashMap<String, Boolean>>> call, Throwable t) {

            }
        });
    }
}
