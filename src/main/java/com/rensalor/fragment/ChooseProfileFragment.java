/*
 * Shows the login profiles kept on the device and, when one is tapped, logs in as that profile,
 * stores the returned ticket and media token, and keeps only the chosen profile in local storage.
 * It then submits an invitation code if one was passed in, fetches the organization list, and
 * walks it one organization at a time, requesting a status and then flags for each. The walk
 * collects HomeModel entries, saves them as home data and opens MainActivity. The steps must run
 * in order: selectProfile, then joinWithInvitation if a code is present, then loadOrganizations,
 * then loadOrganizationStatus and loadPointsAndAdvance calling each other until the list ends.
 * They share currentIndex, organizations, homeModels and loadingDialog.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.PersonAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.HomeModel;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.StatusAppModel;
import com.rensalor.model.UseInfo;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.event.CurrentIndexEvent;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.RensalorApiClient;
import com.rensalor.webservice.ErrorHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseProfileFragment extends Fragment {
    private RecyclerView profileList;
    /**
     * Read from the "invite" argument; when non-empty, the invitation is submitted after login and
     * before the organizations load.
     */
    private String inviteCode;
    /**
     * Shown by selectProfile and kept up through login, invitation and the organization list
     * request; whichever callback ends that phase dismisses it.
     */
    private DialogFragment loadingDialog;
    /**
     * Position of the walk in organizations; each finished step adds one and posts a
     * CurrentIndexEvent with the new value.
     */
    private Integer currentIndex = 0;
    /**
     * Progress dialog opened when the organization list arrives, with 0 as the start and the
     * organization count as the total.
     */
    private DialogFragment orgLoadingDialog;
    private List<OrganizationDTO> organizations = new ArrayList<>();
    /**
     * Filled by loadPointsAndAdvance and saved with AppPreferences.setHomeData when the walk ends,
     * whatever the reason.
     */
    private List<HomeModel> homeModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_choose_profile, container, false);
        // Profiles are read from local storage once, when the view is created; the list does not
        // refresh on its own.
        List<UserLoginData> userModels = UserLoginData.getAll();
        try {
            // A missing arguments bundle leaves inviteCode null, which the empty check in
            // selectProfile treats as no invitation.
            if (getArguments() != null) {
                inviteCode = getArguments().getString("invite");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        profileList = root.findViewById(R.id.list);
        profileList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        profileList.setLayoutManager(layoutManager);
        profileList.setItemAnimator(new DefaultItemAnimator());
        profileList.setAdapter(new PersonAdapter(userModels, new ItemClickCallback<UserLoginData>() {
            @Override
            public void onItemClick(UserLoginData item, Integer position) {
                // The tapped profile's row id is sent as the login row, and the stored user id as
                // the person id; the position is not used.
                selectProfile(item, Long.valueOf(AppPreferences.getUserId()));
            }
            @Override
            public void onItemClickWithStream(UserLoginData obj, Integer pos, ByteArrayOutputStream image) {

            }
        }));
        return root;
    }

    /**
     * Used only once the walk is over or there are no organizations. It dismisses inside try
     * because the dialog may already be gone, then finishes the host so back does not return to
     * this screen.
     */
    private void returnToMain() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    private void selectProfile(UserLoginData model, long personId) {
        // Shown on the child fragment manager, so it belongs to this fragment rather than the
        // activity.
        loadingDialog = PopupDialogs.showMessage(getChildFragmentManager(), R.string.loading);
        Call<BaseResponse<UseInfo>> userInfo = RensalorApiClient.getInstance().loginAsPerson(model.getRowId(), personId);
        userInfo.enqueue(new Callback<BaseResponse<UseInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<UseInfo>> call, Response<BaseResponse<UseInfo>> response) {
                try {
                    // A body with getDone() false, or an error status with no body, is passed to
                    // the error branch.
                    if (response.isSuccessful() && response.body().getDone()) {
                        // The profile's row id becomes the stored person id, and the ticket from
                        // the result becomes the request header.
                        AppPreferences.setPersonId(String.valueOf(model.getRowId()));
                        AppPreferences.setHeader(getActivity(), response.body().getResult().getTicket());
                        List<UserLoginData> dataList = new ArrayList<>();
                        // The stored profiles are cleared before the chosen one is inserted, so
                        // afterwards local storage holds exactly that one profile.
                        UserLoginData.remove();
                        AppPreferences.setMediaToken(response.body().getResult().getFileAuthorization());
                        dataList.add(model);
                        UserLoginData.insert(dataList);
                        if(!TextUtils.isEmpty(inviteCode)){
                            // The header is read back from preferences, so it is the ticket stored
                            // a few lines above; setHeader must run first.
                            joinWithInvitation(AppPreferences.getHeader(getActivity()),inviteCode);

                        }else {
                            loadOrganizations();
                        }
                    } else {
                        // The server error code is passed when a body exists, null otherwise,
                        // together with the HTTP status.
                        ErrorHandler.handleError(response.body() != null ? response.body().getErrorCode() : null, getActivity(), response.code());
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e_) {
                        e_.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UseInfo>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the code together with the ticket in a plain map. When done, it moves on to
     * loadOrganizations with the loading dialog still showing; otherwise it closes the dialog
     * before reporting the error.
     */
    private void joinWithInvitation(String header, String code) {
        HashMap<String, String> data = new HashMap<>();
        data.put("invitationCode", code);
        data.put("ticket", header);
        RensalorApiClient.getInstance().submitInvitationCode(data).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    // Here only the body's done flag decides, not the HTTP status; a null body
                    // goes to the error branch.
                    if (response.body() != null && response.body().getDone()) {
                        loadOrganizations();
                    } else {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ErrorHandler.handleError(response.body() != null ? response.body().getErrorCode() : null, getActivity(), response.code());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The loading dialog stays up until the list arrives. If the request fails, the dialog closes,
     * the walk never starts and this screen stays open.
     */
    private void loadOrganizations() {

        Call<BaseResponse<List<OrganizationDTO>>> organizationListCall = RensalorApiClient.getInstance().getOrganizationList();
        // A Retrofit call can be enqueued only once; the check skips the request if this call has
        // already run.
        if (!organizationListCall.isExecuted()) {
            organizationListCall.enqueue(new Callback<BaseResponse<List<OrganizationDTO>>>() {
                @Override
                public void onResponse(Call<BaseResponse<List<OrganizationDTO>>> call, Response<BaseResponse<List<OrganizationDTO>>> response) {

                    try {
                        if (response.code() == 200 && response.body() != null && response.body().getDone()) {
                            // The walk starts at index 0 here, so it needs at least one
                            // organization; with none the main screen opens without home data.
                            if (response.body().getResultCountAll() != 0) {
                                // The login dialog is closed here because the progress dialog
                                // takes over from this point.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                organizations = response.body().getResult();
                                // The progress dialog is opened on the parent fragment manager,
                                // unlike the loading dialog.
                                orgLoadingDialog = PopupDialogs.showProgress(getFragmentManager(), 0, organizations.size());
                                // currentIndex is not reset here, so the walk relies on its
                                // initial value of 0.
                                loadOrganizationStatus(organizations.get(0));
                            } else
                                returnToMain();
                        } else {
                            ErrorHandler.handleError(response.body() != null ? response.body().getErrorCode() : null, getActivity(), response.code());
                            // A failed list request closes the dialog after the error is reported,
                            // leaving this screen open.
                            loadingDialog.dismiss();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<List<OrganizationDTO>>> call, Throwable t) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * One step of the walk: for a done status, the first status entry goes to
     * loadPointsAndAdvance; otherwise, or with no status entry, this organization is skipped and
     * the walk moves on. A failed request or a non-200 code ends the walk: the home data collected
     * so far is saved and MainActivity opens.
     */
    private void loadOrganizationStatus(OrganizationDTO organizationDTO) {
        RensalorApiClient.getInstance().getAppStatuses(organizationDTO.getRowId()).enqueue(new Callback<BaseResponse<List<StatusAppModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<StatusAppModel>>> call, Response<BaseResponse<List<StatusAppModel>>> response) {
                try {
                    // Any status other than 200 ends the walk at once, keeping the models
                    // collected so far.
                    if (response.code() == 200) {
                        if (response.body().getDone() && !response.body().getResult().isEmpty()) {
                            // Only element 0 of the status list is used.
                            loadPointsAndAdvance(organizationDTO, response.body().getResult().get(0));
                        } else {
                            // Skipping still counts as a step. With 3 organizations, skipping
                            // index 2 raises currentIndex to 3, and since 3 > 3 is false, the walk
                            // ends.
                            currentIndex++;
                            EventBus.getDefault().post(new CurrentIndexEvent(currentIndex));
                            if (organizations.size() > currentIndex) {
                                loadOrganizationStatus(organizations.get(currentIndex));
                            } else {
                                // Saving before returnToMain makes the home data available when
                                // MainActivity opens.
                                AppPreferences.setHomeData(homeModels);
                                returnToMain();
                            }
                        }

                    } else {
                        AppPreferences.setHomeData(homeModels);
                        returnToMain();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<StatusAppModel>>> call, Throwable t) {
                try {
                    AppPreferences.setHomeData(homeModels);
                    returnToMain();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a HomeModel only when the flags call is done, but moves forward on any 200 response, so
     * an organization whose flags fail is left out without stopping the walk. E.g. with 3
     * organizations and one flags failure, 2 models are saved. A failed request or a non-200 code
     * ends the walk as in loadOrganizationStatus.
     */
    private void loadPointsAndAdvance(OrganizationDTO organizationDTO, StatusAppModel appStatus) {
        RensalorApiClient.getInstance().getOrganizationFlags(organizationDTO.getRowId()).enqueue(new Callback<BaseResponse<HashMap<String, Boolean>>>() {
            @Override
            public void onResponse(Call<BaseResponse<HashMap<String, Boolean>>> call, Response<BaseResponse<HashMap<String, Boolean>>> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getDone()) {
                            // One model joins the organization, its flags map and the status
                            // chosen in loadOrganizationStatus.
                            HomeModel model = new HomeModel();
                            model.setOrganizationDTO(organizationDTO);
                            model.setPoints(response.body().getResult());
                            model.setStatusAppModel(appStatus);
                            homeModels.add(model);
                        }
                        // The index advances whether or not a model was added, so a done-false
                        // flags reply does not repeat the same organization.
                        currentIndex++;
                        EventBus.getDefault().post(new CurrentIndexEvent(currentIndex));
                        if (organizations.size() > currentIndex) {
                            loadOrganizationStatus(organizations.get(currentIndex));
                        } else {
                            AppPreferences.setHomeData(homeModels);
                            returnToMain();
                        }
                    } else {
                        // A non-200 flags reply ends the whole walk, not just this organization.
                        AppPreferences.setHomeData(homeModels);
                        returnToMain();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<HashMap<String, Boolean>>> call, Throwable t) {
                try {
                    AppPreferences.setHomeData(homeModels);
                    returnToMain();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
