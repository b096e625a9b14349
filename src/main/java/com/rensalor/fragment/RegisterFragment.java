/*
 * Runs a sign-in screen inside SplashActivity: the user either enters a number to request an
 * activation code or signs in as a guest. A successful code request saves the number and a newly
 * generated device UUID to AppPreferences and moves the activity's pager to page 2. A successful
 * guest login marks the app as guest, stores the returned user data and starts MainActivity,
 * finishing the splash activity. The host must be SplashActivity, because its isGuest flag and
 * viewPager are reached through casts. Keyboard visibility changes add or remove bottom padding on
 * the root layout.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.rensalor.model.LoginGuestModel;
import com.rensalor.model.LoginModel;
import com.rensalor.model.UserLoginData;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ErrorReporter;
import com.rensalor.util.FileLogger;
import com.rensalor.util.KeyboardVisibilityWatcher;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment {

    EditText userInput;
    Button guestButton;
    Button submitButton;
    LinearLayout parentLayout;
    TextView detailText;

    private DialogFragment loadingDialog;
    /**
     * Holds the latest activation-code request; each login call replaces it.
     */
    public Call<BaseResponse<String>> loginCall;


    /**
     * Number typed by the user, captured just before login and saved to preferences only once the
     * server accepts it.
     */
    private String userCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resgister, container, false);
        bindViews(rootView);

        adjustHeight();
        // The cast fails if the host is not SplashActivity; when its isGuest flag is set, the
        // extra detail text is shown.
        if(((SplashActivity )getActivity()).isGuest){
            detailText.setVisibility(View.VISIBLE);
        }

        // While the keyboard is open the root gets the key_bord_h dimension as bottom padding;
        // when it closes, all padding goes back to zero.
        KeyboardVisibilityWatcher.register(getActivity(), isOpened -> {
            if (isOpened) {
                parentLayout.setPadding(
                        0,
                        0,
                        0,
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.key_bord_h)
                );
            } else {
                parentLayout.setPadding(0, 0, 0, 0);
            }
        });


        AndroidUtils.setTintedBackground(getActivity().getResources(), submitButton,
                R.color.red_app, R.drawable.bg_btn);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Empty input shows a fixed toast and sends nothing; the keyboard Done
                        // action below follows the same rule.
                        if (!TextUtils.isEmpty(userInput.getText().toString())){
                            userCode = userInput.getText().toString();
                            login();
                        }else {
                            ToastUtils.showToast(getActivity(), "لطفا شماره خود را وارد نمایید");
                        }
            }
        });

        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guest login runs from the Runnable handed to the bounce animator, not directly
                // from the click.
                com.rensalor.util.ViewBounceAnimator.animateBounce(guestButton, new Runnable() {
                    @Override
                    public void run() {

                        guestLogin();
                    }
                });
            }
        });


        userInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Done; any other action returns false and keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(userInput.getText().toString())){
                        userCode = userInput.getText().toString();
                        login();
                    }else {
                        ToastUtils.showToast(getActivity(), "لطفا شماره خود را وارد نمایید");
                    }
                    return true;
                }
                return false;
            }
        });

        userInput.clearFocus();

        return rootView;
    }

    private void login(){
                loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
                LoginModel loginModel = new LoginModel(userCode);
                // A new random UUID is made for each attempt and sent as the device id. It is
                // saved only when that request succeeds, so the stored id belongs to the last
                // accepted request.
                String uuid = UUID.randomUUID().toString();
                loginModel.setDeviceId(uuid);
                loginCall =
                        RensalorApiClient.getInstance().requestActivationCode(loginModel);
                loginCall.enqueue(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                        try {
                            loadingDialog.dismiss();
                              // Three outcomes are handled: success, a missing body handled by
                              // HTTP status code, or a body with an error code. A body with a
                              // false result and no error code shows nothing.
                              if(response.body() != null && response.body().getDone()) {
                                  AppPreferences.setUsername(getActivity(),userCode);
                                  AppPreferences.setUuid(getActivity(), uuid);
                                  ToastUtils.showToast(getActivity(), "کد فعال سازی برای شما اس ام اس شد");
                                  ((SplashActivity)getActivity()).viewPager.setCurrentItem(2);
                              } else if (response.body() == null) {
                                    ErrorHandler.handleErrorCode(response.code());
                              } else if(response.body().getErrorCode() != null) {
                                    ErrorHandler.handleError(response.body().getErrorCode(), getActivity(), response.body().getErrorDesc());
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                        try {
                            loadingDialog.dismiss();
                            ErrorReporter.reportException(getActivity(), t);
                            FileLogger.logTaggedDebug( "error : ", t.getMessage() );
                            if (t.getCause() != null) {
                                FileLogger.logTaggedDebug( "error : ", t.getCause().getMessage());
                            }
                            ToastUtils.showToast(getActivity(), getString(R.string.txt_on_failure));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Sets the root layout's minimum height to the full display height in pixels, for example 1920
     * on a 1080 by 1920 screen.
     */
    private void adjustHeight(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        parentLayout.setMinimumHeight(height);

    }


    private void bindViews(View rootView) {
        userInput = rootView.findViewById(R.id.userEdt);
        submitButton = rootView.findViewById(R.id.submit);
        guestButton = rootView.findViewById(R.id.guest);
        parentLayout = rootView.findViewById(R.id.parentAll);
        detailText = rootView.findViewById(R.id.detail);
    }

    /**
     * Sends a guest login request built from fixed constant values; no user input is involved.
     */
    private void guestLogin() {

        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        LoginGuestModel loginModel = new LoginGuestModel(
                100060007, "28275", "00000000000", 100011, "FA", 1000);
        RensalorApiClient.getInstance().loginGuest(loginModel).enqueue(new Callback<BaseResponse<UserLoginData>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserLoginData>> call, Response<BaseResponse<UserLoginData>> response) {
                try {

                    loadingDialog.dismiss();
                    // An error status, or a 200 status with no body, goes to the error branch.
                    if(response.code() == 200 && response.body() != null && response.body().getDone()) {
                        AppPreferences.setGuest(getActivity(), true);
                        // UserLoginData.insert takes a list, so the single result is wrapped in a
                        // one-element list.
                        List<UserLoginData> userLoginDatas = new ArrayList<UserLoginData>();
                        userLoginDatas.add(response.body().getResult());
                        UserLoginData.insert(userLoginDatas);
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        // Finishing the host removes the splash screen, so back from MainActivity
                        // does not return here.
                        getActivity().finish();
                    } else {
                        if (response.body() == null) {
                            ErrorHandler.handleErrorCode(response.code());
                        } else if(response.body().getErrorCode() != null) {
                            // Unlike the activation-code path, this handleError call passes no
                            // error description.
                            ErrorHandler.handleError(response.body().getErrorCode(), getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserLoginData>> call, Throwable t) {
                try {
                    ErrorReporter.reportException(getActivity(), t);
                    FileLogger.logTaggedDebug( "error : ", t.getMessage() );
                    if (t.getCause() != null) {
                        FileLogger.logTaggedDebug( "error : ", t.getCause().getMessage());
                    }
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
