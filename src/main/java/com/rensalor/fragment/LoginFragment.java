/*
 * Runs the activation-code login screen and the loading that follows it. The user submits an SMS
 * code and an optional invitation code, and a successful login either opens a profile chooser or
 * continues as the account's single person. From there the work is a chain of Retrofit callbacks,
 * each starting the next. The order is loginAsPerson, then submitInvitationCode if an invitation
 * code was typed, then loadOrganizations, then loadOrganizationStatus and loadOrganizationPoints
 * for each organization in turn. The chain ends by saving the collected HomeModels and opening
 * MainActivity. The fields progressDialog, organizations, currentIndex and homeModels are shared
 * across these asynchronous steps, so only one organization request is in flight at a time.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.SplashActivity;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.HomeModel;
import com.rensalor.model.LoginModel;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.StatusAppModel;
import com.rensalor.model.UseInfo;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.profile.PersonProfileModel;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.AutoScaleTextView;
import com.rensalor.util.ErrorReporter;
import com.rensalor.util.FileLogger;
import com.rensalor.util.KeyboardVisibilityWatcher;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.ApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {
    /**
     * Tapping this view asks the server to send the activation code again.
     */
    AutoScaleTextView retryView;
    /**
     * Tapping this view opens an external web page through an ACTION_VIEW intent.
     */
    AutoScaleTextView rollView;
    Button submitButton;
    EditText codeEdit;
    EditText inviteCodeEdit;
    TextView descriptionView;
    TextView backView;
    LinearLayout parentLayout;
    /**
     * Loading dialog shared by every request step; login, requestActivationCode and loginAsPerson
     * replace it, and the error branches of each step dismiss it.
     */
    private DialogFragment progressDialog;
    /**
     * Activation code captured when submit is tapped; login sends it with the stored username.
     */
    private String code;
    /**
     * Position in organizations of the next one to load; loadOrganizations sets it back to 0.
     */
    private Integer currentIndex = 0;
    /**
     * Organizations returned by getOrganizationList, visited one by one through currentIndex.
     */
    private List<OrganizationDTO> organizations = new ArrayList<>();
    /**
     * One HomeModel per fully loaded organization, in the same order as organizations; saved with
     * setHomeData only after the last one arrives.
     */
    private List<HomeModel> homeModels = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Finishing the host activity after starting MainActivity keeps Back from returning to the
     * login screen.
     */
    private void openMainActivity() {
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        bindViews(view);
        AndroidUtils.setTintedBackground(getActivity().getResources(), submitButton,
                R.color.red_app, R.drawable.bg_btn);
        // Lift the form above the soft keyboard while it is open
        KeyboardVisibilityWatcher.register(getActivity(), open -> {
            // While the keyboard is open, the key_bord_h dimension is added as bottom padding; it
            // is reset to zero when the keyboard closes.
            if (open) {
                parentLayout.setPadding(0, 0, 0,
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.key_bord_h));
            } else {
                parentLayout.setPadding(0, 0, 0, 0);
            }
        });
        retryView.setOnClickListener(view1 -> requestActivationCode());
        submitButton.setOnClickListener(view1 -> {
            // An empty code field sends no request and shows a toast instead; otherwise the text
            // is kept in code for login to read.
            if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
                code = codeEdit.getText().toString();
                login();
            } else {
                ToastUtils.show(getActivity(), "لطفا کد فعال سازی را وارد نمایید");
            }
        });
        // Both input fields are cleared first, and going back is passed as the callback of the
        // bounce animation.
        backView.setOnClickListener(view1 -> {
            codeEdit.setText("");
            inviteCodeEdit.setText("");
            ViewBounceAnimator.animateBounce(view1, () -> getActivity().onBackPressed());
        });
        rollView.setOnClickListener(view1 -> {
            ViewBounceAnimator.animateBounce(rollView, () -> {
                // startActivity throws ActivityNotFoundException when nothing can handle the URL;
                // the catch only prints it.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.app-vendor.example/terms"));
                    startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        });
        // Tapping the description text also navigates back, after the bounce.
        descriptionView.setOnClickListener(view1 -> {
            ViewBounceAnimator.animateBounce(descriptionView, () -> getActivity().onBackPressed());
        });
        return view;
    }

    /**
     * Each time the page becomes visible, the description is filled with the stored username after
     * a 400 ms delay. The catch absorbs failures such as getString on a fragment that is no longer
     * attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        descriptionView.setText(String.format(getString(R.string.description_login_txt),
                                AppPreferences.getUsername(getActivity())));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 400);

        }
    }

    /**
     * Must run before onCreateView registers listeners, since every listener reads these fields.
     */
    private void bindViews(View view) {
        retryView = view.findViewById(R.id.retry);
        rollView = view.findViewById(R.id.roll);
        submitButton = view.findViewById(R.id.submit);
        codeEdit = view.findViewById(R.id.codeEdt);
        inviteCodeEdit = view.findViewById(R.id.codeEdtInvite);
        descriptionView = view.findViewById(R.id.description);
        backView = view.findViewById(R.id.back);
        parentLayout = view.findViewById(R.id.parentAll);
    }

    /**
     * Start of the organization chain; currentIndex and homeModels are reset here, so a retried
     * login drops whatever an earlier pass left.
     */
    private void loadOrganizations() {
        currentIndex = 0;
        homeModels.clear();
        Call<BaseResponse<List<OrganizationDTO>>> organizationsLoadCall =
                ApiClient.getInstance().getOrganizationList();
        if (!organizationsLoadCall.isExecuted()) {
            organizationsLoadCall.enqueue(new Callback<BaseResponse<List<OrganizationDTO>>>() {
                @Override
                public void onResponse(Call<BaseResponse<List<OrganizationDTO>>> call, Response<BaseResponse<List<OrganizationDTO>>> response) {
                    try {
                        // The success path needs both HTTP 200 and done; a null body on 200 throws
                        // and is swallowed by the catch below.
                        if (response.code()==200 && response.body().getDone()) {
                            // With zero organizations, MainActivity opens at once and setHomeData
                            // is not called; otherwise the chain starts with the first
                            // organization.
                            if (response.body().getResultCountAll() != 0) {
                                organizations = response.body().getResult();
                                loadOrganizationStatus(organizations.get(0));
                            } else
                                openMainActivity();
                        } else {
                            // A non-200 response has a null body; its HTTP code then picks the
                            // message.
                            ErrorHandler.handleError(response.body() != null ? response.body().getErrorCode() : null, getActivity(), response.code());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Transport failure shows a generic message and closes the loading dialog, which
                // ends the chain.
                @Override
                public void onFailure(Call<BaseResponse<List<OrganizationDTO>>> call, Throwable t) {
                    try {
                        ToastUtils.show(getActivity(), getString(R.string.error_failur_retrofit));
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Opens the loading dialog and sends the stored username, the typed code and the device UUID.
     * One returned person continues directly into loginAsPerson; several go to
     * ChooseProfileFragment.
     */
    private void login() {
        progressDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        LoginModel loginModel = new LoginModel(AppPreferences.getUsername(getActivity()), code);
        loginModel.setDeviceId(AppPreferences.getUuid(getActivity()));
        ApiClient.getInstance().login(loginModel)
                .enqueue(new Callback<BaseResponse<PersonProfileModel>>() {

                    @Override
                    public void onResponse(Call<BaseResponse<PersonProfileModel>> call, Response<BaseResponse<PersonProfileModel>> response) {
                        // The status code is written to the file log before any body is parsed.
                        FileLogger.log("response code    " + response.code());
                        try {
                            if (response.code()==200 && response.body().getDone()) {
                                try {
                                    FileLogger.log("response Login    " + response.body().getResult().toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                }
                                // The phone in the request becomes the Crashlytics user id, so
                                // later crash reports are tied to this account.
                                FirebaseCrashlytics.getInstance().setUserId(loginModel.getPhone());
                                // Stores the account user id and clears guest mode before any
                                // profile is chosen.
                                AppPreferences.setUserId(String.valueOf(response.body().getResult().getUserId()));
                                AppPreferences.setGuest(getActivity(), false);
                                // All persons of the account are stored here; loginAsPerson later
                                // replaces them with the chosen one.
                                List<UserLoginData> personList = new ArrayList<>();
                                personList.addAll(response.body().getResult().getPersons());
                                UserLoginData.insert(personList);

                                // Several profiles on this account: let the user pick one
                                if (personList.size() > 1) {
                                    ToastUtils.show(getActivity(), "ورود با موفقیت انجام شد");
                                    Bundle bundle = new Bundle();
                                    // The invitation code goes to the chooser under the key
                                    // "invite" only when the field is not empty.
                                    if (!TextUtils.isEmpty(inviteCodeEdit.getText().toString()))
                                        bundle.putString("invite", inviteCodeEdit.getText().toString());
                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    ((SplashActivity) getActivity()).showFragment(true,
                                            new ChooseProfileFragment(), bundle, true,
                                            2, "ChooseProfileForLoginFragment");
                                } else {
                                    // With one person, loginAsPerson dismisses the login dialog
                                    // before the next request replaces it.
                                    loginAsPerson(personList.get(0), response.body().getResult().getUserId());
                                }

                            } else {
                                // Error path: the dialog is closed first, inside its own try, so a
                                // failing dismiss does not skip the error message.
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // A non-200 status has no body; its HTTP code then picks the
                                // message. When errorDesc is null no message appears.
                                if (response.body() == null)
                                    ErrorHandler.handleErrorCode(response.code());
                                else if (response.body().getErrorDesc() != null) {
                                    ErrorHandler.handleError(response.body().getErrorCode(), getActivity());
                                }
                            }
                        } catch (Exception ex) {
                            // Any exception in the response handling goes to Crashlytics, the
                            // print stack and the file log.
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            FileLogger.log("Exception Login    " + ex.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<PersonProfileModel>> call, Throwable t) {
                        // Logging sits in its own try so a failure there cannot skip the report,
                        // toast and dismiss below.
                        try {
                            FileLogger.log("onFailure Login    " + t.getMessage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            ErrorReporter.reportException(getActivity(), t);
                            ToastUtils.show(getActivity(), getString(R.string.txt_on_failure));
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks the server to SMS a new activation code to the stored username; no code is sent with
     * this request.
     */
    private void requestActivationCode() {
        progressDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        LoginModel requestLoginModel = new LoginModel(AppPreferences.getUsername(getActivity()));
        ApiClient.getInstance().requestActivationCode(requestLoginModel)
                .enqueue(new Callback<BaseResponse<String>>() {

                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                        try {
                            // The dialog is dismissed before the body is read, so it still closes
                            // when a null body throws below.
                            progressDialog.dismiss();
                            if (response.body().getDone()) {
                                ToastUtils.show(getActivity(), "کد فعال سازی برای شما اس ام اس شد");
                            } else {
                                ErrorHandler.handleError(response.body().getErrorCode(), getActivity());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // On transport failure the exception is reported and the dialog closed; no
                    // toast is shown.
                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                        try {
                            ErrorReporter.reportException(getActivity(), t);
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the invitation code together with the ticket from loginAsPerson; on success the chain
     * continues with loadOrganizations.
     */
    private void submitInvitationCode(String token, String code) {

        // The keys "invitationCode" and "ticket" are the field names this request uses for the two
        // values.
        HashMap<String, String> map = new HashMap<>();
        map.put("invitationCode", code);
        map.put("ticket", token);

        ApiClient.getInstance().submitInvitationCode(map)
                .enqueue(new Callback<BaseResponse>() {

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        try {
                            // done=false closes the dialog and shows the server's error; either
                            // way the chain stops before the organizations load.
                            if (response.body().getDone()) {
                                loadOrganizations();
                            } else {
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                ErrorHandler.handleError(response.body().getErrorCode(), getActivity());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A transport failure only closes the dialog, and no message is shown.
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * First request for one organization. It takes the first status in the result and passes it,
     * with the organization, to loadOrganizationPoints.
     */
    private void loadOrganizationStatus(OrganizationDTO organizationDTO) {

        ApiClient.getInstance().getAppStatuses(organizationDTO.getRowId())
                .enqueue(new Callback<BaseResponse<List<StatusAppModel>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<StatusAppModel>>> call, Response<BaseResponse<List<StatusAppModel>>> response) {

                        try {
                            // Each failure branch shows a message and closes the dialog, which
                            // ends the chain at this organization. currentIndex keeps its value
                            // until loadOrganizations resets it on the next login.
                            if (response.code()==200) {
                                if (response.body() != null) {
                                    if (response.body().getDone()) {
                                        loadOrganizationPoints(organizationDTO, response.body().getResult().get(0));
                                    } else {
                                        // For a done=false body, the server's own errorDesc text
                                        // is what the toast shows.
                                        ToastUtils.show(getActivity(),
                                                response.body().getErrorDesc());
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    ToastUtils.show(getActivity(), getString(R.string.error_failur_retrofit));
                                    progressDialog.dismiss();
                                }
                            } else {
                                ErrorHandler.handleErrorCode(response.code());
                                progressDialog.dismiss();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<StatusAppModel>>> call, Throwable t) {
                        try {
                            ToastUtils.show(getActivity(), getString(R.string.error_failur_retrofit));
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Second request for one organization. It fetches a name-to-Boolean flag map and stores it as
     * the HomeModel's points together with the status from the previous step.
     */
    private void loadOrganizationPoints(OrganizationDTO organizationDTO, StatusAppModel result) {
        ApiClient.getInstance().getOrganizationFlags(organizationDTO.getRowId())
                .enqueue(new Callback<BaseResponse<HashMap<String, Boolean>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<HashMap<String, Boolean>>> call, Response<BaseResponse<HashMap<String, Boolean>>> response) {
                        try {
                            if (response.code()==200) {
                                if (response.body() != null) {
                                    if (response.body().getDone()) {
                                        // A HomeModel is built only after both the status and the
                                        // flag requests succeed for this organization.
                                        HomeModel model = new HomeModel();
                                        model.setOrganizationDTO(organizationDTO);
                                        model.setPoints(response.body().getResult());
                                        model.setStatusAppModel(result);
                                        homeModels.add(model);
                                        // Increment happens before the size check. Example: with 3
                                        // organizations, the third success makes currentIndex 3, 3
                                        // > 3 is false, and the data is saved and MainActivity
                                        // opens.
                                        currentIndex++;

                                        // Continue with the next organization, or finish once all are loaded
                                        if (organizations.size() > currentIndex)
                                            loadOrganizationStatus(organizations.get(currentIndex));
                                        else {
                                            // The list is saved before MainActivity starts, so the
                                            // saved data is complete when it opens.
                                            AppPreferences.setHomeData(homeModels);
                                            openMainActivity();
                                        }
                                    } else {
                                        ToastUtils.show(getActivity(), response.body().getErrorDesc());
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    ToastUtils.show(getActivity(), getString(R.string.error_failur_retrofit));
                                    progressDialog.dismiss();
                                }

                            } else {
                                // Non-200 codes are mapped by ErrorHandler from the HTTP status
                                // alone, without reading a body.
                                ErrorHandler.handleErrorCode(response.code());
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<HashMap<String, Boolean>>> call, Throwable t) {
                        try {
                            ToastUtils.show(getActivity(), getString(R.string.error_failur_retrofit));
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void loginAsPerson(UserLoginData userLoginData, long userId) {
        // Closes the dialog that login opened before opening a new one. This one uses the child
        // fragment manager, while login used getFragmentManager.
        progressDialog.dismiss();
        progressDialog = PopupDialogs.showMessage(getChildFragmentManager(), R.string.loading);
        // Logs in as the chosen person, using that person's row id and the account user id.
        ApiClient.getInstance().loginAsPerson(userLoginData.getRowId(), userId)
                .enqueue(new Callback<BaseResponse<UseInfo>>() {

                    @Override
                    public void onResponse(Call<BaseResponse<UseInfo>> call, Response<BaseResponse<UseInfo>> response) {
                        try {
                            // Both HTTP success and getDone() are needed; a done=false body is a
                            // refused login.
                            if (response.isSuccessful() && response.body().getDone()) {

                                // The chosen person's row id is stored as the active person id.
                                AppPreferences.setPersonId(String.valueOf(userLoginData.getRowId()));

                                // Keep only the chosen person as the stored login
                                List<UserLoginData> personList = new ArrayList<>();
                                // Every stored person is removed first, so only the chosen one
                                // remains stored after the insert below.
                                UserLoginData.remove();
                                personList.add(userLoginData);
                                // Stores the file authorization token from the result as the media
                                // token.
                                AppPreferences.setMediaToken(response.body().getResult().getFileAuthorization());
                                UserLoginData.insert(personList);
                                // The ticket from the result is stored through setHeader. The same
                                // ticket is also passed to submitInvitationCode.
                                AppPreferences.setHeader(getActivity(), response.body().getResult().getTicket());
                                // A non-empty invitation field adds the invitation step before the
                                // organization list loads.
                                if (!TextUtils.isEmpty(inviteCodeEdit.getText().toString())) {
                                    submitInvitationCode(response.body().getResult().getTicket(), inviteCodeEdit.getText().toString());
                                } else {
                                    loadOrganizations();
                                }
                            } else {
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // A null body falls back to an HTTP-code message; a body without
                                // errorDesc shows nothing.
                                if (response.body() == null)
                                    ErrorHandler.handleErrorCode(response.code());
                                else if (response.body().getErrorDesc() != null) {
                                    ErrorHandler.handleError(response.body().getErrorCode(), getActivity());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // This dismiss runs after every response, success or not. On success the
                        // dialog closes while the organization requests are still running.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UseInfo>> call, Throwable t) {
                        try {
                            // On transport failure the exception is reported and the dialog
                            // closed, with no toast.
                            ErrorReporter.reportException(getActivity(), t);
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }
}
