/*
 * Start screen that decides where the user goes. requestPermissions asks for storage access, then
 * either loads organization data when a saved header exists or goes straight to navigateNext.
 * Loading walks the organization list one request at a time. loadStatus and loadPoints call each
 * other and share organizationIndex, organizations and homeModels, and after the last organization
 * the collected HomeModel list is saved to AppPreferences. navigateNext opens MainActivity when a
 * header is saved; otherwise it shows the HomeTabsAdapter pages with swiping off. Failed or
 * non-200 requests open the offline dialog, whose buttons run the start again.
 */
package com.rensalor;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensalor.adapter.HomeTabsAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.dialog.PopupListener;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.HomeModel;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.StatusAppModel;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.CustomViewPager;
import com.rensalor.util.DataCache;
import com.rensalor.util.FileLogger;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    ImageView logoImage;
    ImageView logoTextImage;
    TextView logoText;
    /**
     * Pages come from HomeTabsAdapter, and navigateNext, showLoginPage and the back key move
     * between indexes 1 and 2.
     */
    public CustomViewPager viewPager;
    Handler mHandler = new Handler();
    /**
     * Set to true only when navigateNext sees the isGuest extra.
     */
    public Boolean isGuest = false;
    /**
     * Position in organizations of the request in flight. It is reset to 0 when a new list arrives
     * and advanced by loadStatus or loadPoints.
     */
    private Integer organizationIndex = 0;
    private List<OrganizationDTO> organizations = new ArrayList<>();
    /**
     * Results gathered during the walk, one per organization whose flags request reported done.
     * They are saved to AppPreferences once the last organization is handled.
     */
    private List<HomeModel> homeModels = new ArrayList<>();

    final void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(this).
                    withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Lets the system permission dialog show again, with the toast shown
                            // alongside it.
                            token.continuePermissionRequest();
                            ToastUtils.show(SplashActivity.this, "لطفا دسترسی های لازم به برنامه را دهید و دوباره اپلیکیشن را باز کنید.");
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // With both permissions granted, a saved header leads to
                            // loadOrganizations; without one the code goes straight to
                            // navigateNext. A refusal only shows a toast and goes no further.
                            if (report.areAllPermissionsGranted()) {
                                if (!TextUtils.isEmpty(AppPreferences.getHeader(SplashActivity.this))) {
                                    loadOrganizations();
                                } else {
                                    navigateNext();
                                }
                            } else {
                                ToastUtils.show(SplashActivity.this, "لطفا دسترسی های لازم به برنامه را دهید");
                            }
                        }
                    }).check();
        } else {
            // Below Android M, storage access is granted at install, so the same header branch
            // runs at once.
            if (!TextUtils.isEmpty(AppPreferences.getHeader(this))) {
                loadOrganizations();
            } else {
                navigateNext();
            }
        }
    }

    final void reloadApp() {
        // The session is cleared and replaced before the permission step reruns the load.
        App.userSession.clear();
        App.userSession = DataCache.getInstance();
        requestPermissions();

    }

    private void loadOrganizations() {
        // Cached home data skips the whole network walk, and only an empty cache triggers the
        // organization request.
        if (AppPreferences.getHomeData().size() == 0) {
            final Call<BaseResponse<List<OrganizationDTO>>> organizationDTOCall = RensalorApiClient.getInstance().getOrganizationList();
            if (!organizationDTOCall.isExecuted()) {
                organizationDTOCall.enqueue(new Callback<BaseResponse<List<OrganizationDTO>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<OrganizationDTO>>> call, Response<BaseResponse<List<OrganizationDTO>>> response) {
                        try {
                            if (response.code() == 200 && response.body().getDone()) {
                                // A zero total count goes straight to navigateNext and leaves the
                                // saved home data untouched.
                                if (response.body().getResultCountAll() != 0) {
                                    // A retry after a failed step walks the list again from the start.
                                    organizationIndex = 0;
                                    homeModels.clear();
                                    organizations = response.body().getResult();
                                    // Starts the chain at the first organization, and loadStatus
                                    // and loadPoints move on from there.
                                    loadStatus(organizations.get(0));
                                } else
                                    navigateNext();
                            } else {
                                // The body may be null on an HTTP error, so a null error code is
                                // passed together with the HTTP status for ErrorHandler to act on.
                                ErrorHandler.handleError(response.body() != null ? response.body().getErrorCode() : null, SplashActivity.this, response.code());
                                // An expired user is already sent to a new splash; any other error
                                // offers the retry of the offline dialog.
                                if (!isFinishing())
                                    showOfflineDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<OrganizationDTO>>> call, Throwable t) {
                        try {
                            // On a network failure, the offline dialog lets the user run the flow
                            // again.
                            showOfflineDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            navigateNext();
        }
    }

    private void showOfflineDialog() {
        // onConfirm reloads the session when a header is saved and otherwise reruns the permission
        // step, while onCancel always reruns the permission step. Both paths reach
        // loadOrganizations again only when a header is saved.
        PopupDialogs.showPopup(getSupportFragmentManager(), R.string.offline_title, R.string.offline_desc,
                R.string.continue_work, R.string.retry, false, false,
                new PopupListener() {
                    @Override
                    public void onConfirm() {
                        if (!TextUtils.isEmpty(AppPreferences.getHeader(SplashActivity.this))) {
                            reloadApp();
                        } else {
                            requestPermissions();
                        }
                    }

                    @Override
                    public void onCancel() {
                        requestPermissions();
                    }

                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
    }

    private void navigateNext() {
        // There are three outcomes. The isGuest extra shows pager index 1 at once. A saved header
        // opens MainActivity and closes the splash. Otherwise the pager is shown, and index 2 is
        // selected only when a username was saved earlier.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("isGuest", false)) {
                isGuest = true;
                FileLogger.logTagged("SplashState    ====== ", "isGuest");
                // Paging is disabled, so pages change only through setCurrentItem calls such as
                // showLoginPage and onBackPressed.
                viewPager.setAdapter(new HomeTabsAdapter(getSupportFragmentManager()));
                viewPager.setPagingEnabled(false);
                viewPager.setCurrentItem(1, true);
            }
            else {
                

                if (!TextUtils.isEmpty(AppPreferences.getHeader(SplashActivity.this))) {
                    FileLogger.logTagged("SplashState    ====== ", "header");
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();

                } else {
                    FileLogger.logTagged("SplashState    ====== ", "NNOT LOGIN");
                    viewPager.setAdapter(new HomeTabsAdapter(getSupportFragmentManager()));
                    viewPager.setPagingEnabled(false);
                    if (!TextUtils.isEmpty(AppPreferences.getUsername(SplashActivity.this))) {
                        viewPager.setCurrentItem(2, true);
                    }
                }
            }
        }
        else{
            // The same header check as above, for a null intent, where the guest branch cannot
            // apply.
            if (!TextUtils.isEmpty(AppPreferences.getHeader(SplashActivity.this))) {
                FileLogger.logTagged("SplashState 2   ====== ", "header");
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            } else {
                FileLogger.logTagged("SplashState 2   ====== ", "NNOT LOGIN");
                viewPager.setAdapter(new HomeTabsAdapter(getSupportFragmentManager()));
                viewPager.setPagingEnabled(false);
                if (!TextUtils.isEmpty(AppPreferences.getUsername(SplashActivity.this))) {
                    viewPager.setCurrentItem(2, true);
                }
            }
        }
    }

    private void animateLogo() {
        // The rotate animation starts 300 ms after posting and lasts 500 ms, and
        // SplashAnimationListener receives its callbacks.
        logoImage.postDelayed(() -> {
            YoYo.with(Techniques.RotateIn).duration(500).withListener(new SplashAnimationListener(SplashActivity.this)).playOn(logoImage);
        }, 300);
    }


    public void showLoginPage() {
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public void onBackPressed() {
        // Back from index 2 returns to index 1 instead of leaving, and from any other page the
        // default back handling runs.
        if (viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(1, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // An EXIT extra finishes the activity before any view is looked up or the logo animation
        // starts. The base onCreate above has already run by then.
        if (getIntent().getExtras() != null) {
            boolean closeApp = getIntent().getExtras().getBoolean("EXIT", false);
            if (closeApp) {
                finish();
                return;
            }
        }

        viewPager = (CustomViewPager) findViewById(R.id.pager);
        logoImage = (ImageView) findViewById(R.id.logo);
        logoTextImage = (ImageView) findViewById(R.id.logo_txt);
        logoText = (TextView) findViewById(R.id.textLogo);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        RelativeLayout downloadDialog = (RelativeLayout) findViewById(R.id.downloadDialog);
        TextView description = (TextView) findViewById(R.id.description);

        animateLogo();

        try {
            // The session is cleared on every start. Any exception from the clear is printed and
            // startup continues.
            App.userSession.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first status of the organization, then loads its flags. A not-done reply or an
     * empty status list skips to the next organization. After the last one, the collected home
     * data is saved and the app moves on. A failed request or an HTTP error offers the offline
     * dialog, whose buttons run the start again.
     */
    private void loadStatus(OrganizationDTO organizationDTO) {
        // Each call handles one organization, chosen by its row id. The next request is issued
        // only from inside these callbacks, so the walk runs one organization at a time.
        RensalorApiClient.getInstance().getAppStatuses(organizationDTO.getRowId()).enqueue(new Callback<BaseResponse<List<StatusAppModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<StatusAppModel>>> call, Response<BaseResponse<List<StatusAppModel>>> response) {

                try {
                    if (response.code() == 200) {
                        if (response.body().getDone() && !response.body().getResult().isEmpty()) {
                            // Only the first status entry is used.
                            loadPoints(organizationDTO, response.body().getResult().get(0));
                        } else {
                            organizationIndex++;
                            // Worked case with three organizations: organization 0 has an empty
                            // status list, so the index becomes 1 and organization 1 is requested.
                            // After organization 2 finishes in loadPoints, the index becomes 3,
                            // the check 3 > 3 fails, and the collected models are saved.
                            if (organizations.size() > organizationIndex) {
                                loadStatus(organizations.get(organizationIndex));
                            } else {
                                AppPreferences.setHomeData(homeModels);
                                navigateNext();
                            }
                        }
                    } else {
                        // A non-200 reply leaves organizationIndex and homeModels as they are. A
                        // retry through the offline dialog fetches the list again, which resets
                        // both when the list is not empty.
                        ErrorHandler.handleErrorCode(response.code());
                        showOfflineDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<StatusAppModel>>> call, Throwable t) {
                try {
                    showOfflineDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a HomeModel only when the flags request reports done, but on any 200 reply advances to
     * the next organization either way.
     */
    private void loadPoints(OrganizationDTO organizationDTO, StatusAppModel statusAppModel) {
        RensalorApiClient.getInstance().getOrganizationFlags(organizationDTO.getRowId()).enqueue(new Callback<BaseResponse<HashMap<String, Boolean>>>() {
            @Override
            public void onResponse(Call<BaseResponse<HashMap<String, Boolean>>> call, Response<BaseResponse<HashMap<String, Boolean>>> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getDone()) {
                            HomeModel homeModel = new HomeModel();
                            homeModel.setOrganizationDTO(organizationDTO);
                            // The flag map from the reply becomes the model's points, stored next
                            // to the organization and its first status.
                            homeModel.setPoints(response.body().getResult());
                            homeModel.setStatusAppModel(statusAppModel);
                            homeModels.add(homeModel);
                        }
                        // The same advance-or-finish step as in loadStatus, so both paths end by
                        // saving homeModels and calling navigateNext.
                        organizationIndex++;
                        if (organizations.size() > organizationIndex) {
                            loadStatus(organizations.get(organizationIndex));
                        } else {
                            AppPreferences.setHomeData(homeModels);
                            navigateNext();
                        }
                    } else {
                        ErrorHandler.handleErrorCode(response.code());
                        showOfflineDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<HashMap<String, Boolean>>> call, Throwable t) {
                try {
                    // On failure the partial homeModels stay unsaved, since nothing is written to
                    // AppPreferences until the last organization is handled.
                    showOfflineDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
