/*
 * Shows the logged-in user's phone contacts in a paged list loaded from the server, and lets the
 * user invite a contact by SMS or through the share sheet. Building the view first requests the
 * invite-code map, then picks the code whose key matches the "id" argument. Until that reply
 * arrives, the code stays null and both invite actions only show an error toast. The page number
 * and the loading and reachedEnd flags are shared by the first load, pull-to-refresh, the retry
 * button, the scroll listener and the response callbacks. The page number advances only after a
 * non-empty page.
 */
package com.rensalor.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.App;
import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.PhoneContactAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.PhoneContactDTO;
import com.rensalor.model.UserLoginData;
import com.rensalor.dialog.PopupListener;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.crashlytics.android.Crashlytics;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendListFragment extends Fragment {

    RecyclerView list;
    RecyclerRefreshLayout refreshLayout;
    ProgressView loader;
    private DialogFragment loadingDialog;
    private Boolean inClub = false;
    private Handler handler = new Handler();
    private int page = 1;
    /**
     * Starts true so that scrolling cannot start a second request before the first load started in
     * onCreateView has answered.
     */
    private boolean loading = true;
    /**
     * Set once a later page comes back empty, which stops further scroll paging until
     * pull-to-refresh clears it.
     */
    private boolean reachedEnd = false;
    private String code, userId, userName;
    private List<PhoneContactDTO> contacts = new ArrayList<>();
    private PhoneContactAdapter adapter;
    private Call<BaseResponse<List<PhoneContactDTO>>> request;
    HashMap<String, String> codes = new HashMap<>();
    private UserLoginData user;
    private NoDataPage emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        // Runs before the user check below, so the invite-code request and its loading dialog
        // start even when the fragment then backs out.
        initViews(view);

        // The first stored login record supplies the personId that loadContacts sends with every
        // page, so without one nothing is loaded.
        if (UserLoginData.getAll() != null && UserLoginData.getAll().size() != 0)
            user = UserLoginData.getAll().get(0);
        else {
            // Returns before the list, adapter and listeners are set up, so this view stays empty.
            getActivity().onBackPressed();
            return view;
        }
        emptyView = (NoDataPage) view.findViewById(R.id.noData);
        emptyView.setButtonText(getString(R.string.no_data_retry));
        emptyView.setIcon(R.string.icon_add_friend);
        emptyView.setText("در حال حاضر کاربری برای نمایش وجود ندارد");
        // The retry button restarts paging from the first page without treating it as a refresh.
        emptyView.setOnBackClickListener(() -> {
            page = 1;
            loadContacts(false);
        });
        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setVisibility(View.VISIBLE);

        adapter = new PhoneContactAdapter(contacts, getActivity());
        list.setAdapter(adapter);

        // Initial load of page 1; refresh is false, so the refresh spinner and scroll position are
        // left alone.
        loadContacts(false);
        // Pull-to-refresh empties the adapter and resets paging state before reloading page 1.
        // Passing true makes both callbacks stop the spinner and scroll back to the top.
        refreshLayout.setOnRefreshListener(() -> {
            adapter.clearContacts();
            page = 1;
            reachedEnd = false;
            loadContacts(true);
        });

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging fires when scrolling changes state while the last adapter item is
                // visible. For example, with 20 items loaded, position 19 being visible triggers
                // the load of the next page.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (adapter != null && lastPosition == adapter.getItemCount() - 1
                        && !loading && !reachedEnd) {
                    // The flag is set before the request, so further scroll-state changes cannot
                    // queue a duplicate page. Only the response callbacks clear it.
                    loading = true;
                    loader.setVisibility(View.VISIBLE);
                    loader.start();
                    loadContacts(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The SMS action passes the contact's phone to confirmInvite, which asks for confirmation
        // before anything is sent.
        adapter.setSmsListener(new ItemClickCallback<PhoneContactDTO>() {
            @Override
            public void onItemClick(PhoneContactDTO phoneContactDTO, Integer position) {
                try {
                    confirmInvite(phoneContactDTO.getPhone());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onItemClickWithStream(PhoneContactDTO t, Integer i, ByteArrayOutputStream b) {

            }
        });

        // The invite action shares the same invite text through AndroidUtils.shareText instead of
        // sending an SMS. It needs a loaded code, as the SMS path does.
        adapter.setInviteListener(new ItemClickCallback<PhoneContactDTO>() {
            @Override
            public void onItemClick(PhoneContactDTO phoneContactDTO, Integer position) {
                if (code == null) {
                    ToastUtils.showError(getActivity(), "کد دعوتی برای شما در این باشگاه یافت نشد");
                } else if (phoneContactDTO != null) {
                    String inviteText = "کد دعوت به " + userName + " : " + code;
                    AndroidUtils.shareText(getActivity(), inviteText);
                }

            }

            @Override
            public void onItemClickWithStream(PhoneContactDTO t, Integer i, ByteArrayOutputStream b) {

            }
        });

        return view;
    }

    /**
     * Cancels the latest contacts request, because each loadContacts call overwrites the request
     * field. The settings request started in loadCodes is not cancelled here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (request != null) {
                request.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the settings map and stores all of it in preferences. It also stores the entry under
     * key "1000" separately through setInvite. It keeps the entry whose key equals userId as this
     * fragment's invite code and shows an error toast when there is no such key.
     */
    private void loadCodes() {
        final DialogFragment codesDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        ApiClient.getInstance().getSettings().enqueue(new Callback<BaseResponse<HashMap<String, String>>>() {
            @Override
            public void onResponse(Call<BaseResponse<HashMap<String, String>>> call, Response<BaseResponse<HashMap<String, String>>> response) {
                try {
                    if (response.code() == 200 && response.body().getDone()) {
                        // A successful reply with a zero result count leaves codes and code
                        // unchanged, so code stays null.
                        if (response.body().getResultCountAll() != 0) {
                            AppPreferences.setAllInviteCodes(response.body().getResult());
                            AppPreferences.setInvite(getActivity(), response.body().getResult().get("1000"));
                            codes = response.body().getResult();
                            if (codes.containsKey(userId))
                                code = codes.get(userId);
                            else {
                                ToastUtils.showError(getActivity(), "کد دعوتی برای شما در این باشگاه یافت نشد");
                            }
                        }
                    }
                    codesDialog.dismiss();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<HashMap<String, String>>> call, Throwable e) {
                try {
                    codesDialog.dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the live grant state, so the Dexter callbacks below can decide from the actual
     * permission rather than from the report alone.
     */
    private boolean hasSmsPermission() {
        return getContext().checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns this for chaining when the fragment is created. initViews still forces inClub to
     * true whenever the host is an InnerClubPage.
     */
    public FriendListFragment setInClub(Boolean value, Integer pageTitle) {
        inClub = value;
        return this;
    }

    /**
     * The "id" argument is the key looked up in the invite-code map, and the "name" argument
     * appears in the invite text.
     */
    private void initViews(View view) {
        // inClub decides which loading indicator loadContacts uses: the MainActivity loader when
        // false, a popup dialog when true.
        if (getActivity() instanceof InnerClubPage)
            inClub = true;
        if (getArguments() != null) {
            userId = getArguments().getString("id");
            userName = getArguments().getString("name");
        }
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        list = (RecyclerView) view.findViewById(R.id.scroll);
        loader = (ProgressView) view.findViewById(R.id.loader);
        loadCodes();
    }

    /**
     * Stops early with the error toast while no code is known. Otherwise it shows a yes/no popup
     * on the child fragment manager, where only onConfirm sends anything.
     */
    private void confirmInvite(final String phone) {
        if (code == null) {
            ToastUtils.showError(getActivity(), "کد دعوتی برای شما در این باشگاه یافت نشد");
            return;
        }
        PopupDialogs.showPopup(getChildFragmentManager(), R.string.title_send_msg, R.string.description_send_msg, R.string.no, R.string.yes, false, false, new PopupListener() {
            @Override
            public void onConfirm() {
                try {
                    String inviteText = "کد دعوت به " + userName + " : " + code;
                    sendInviteSms(inviteText, phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void sendInviteSms(String inviteText, String phone) {
        // From API 23 (M), SEND_SMS must be granted at runtime, so Dexter asks first. Older
        // versions grant it at install, so the SMS is sent directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Dexter.withActivity(getActivity())
                    .withPermissions(Manifest.permission.SEND_SMS).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                    // If permission is still missing, a toast is shown and the request resumes
                    // after a 200 ms delay. If permission was granted meanwhile, the SMS goes out
                    // at once.
                    if (!hasSmsPermission()) {
                        ToastUtils.show(getActivity(), "لطفا دسترسی های لازم به برنامه را دهید");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    token.continuePermissionRequest();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 200);
                    } else {
                        SmsManager smsManager = SmsManager.getDefault();
                        // Passes a null service center and no sent or delivery intents, so the
                        // outcome of the SMS is not reported back. The toast is shown right after
                        // queuing.
                        smsManager.sendTextMessage(phone, null, inviteText, null, null);
                        ToastUtils.show(getActivity(), "پس از استفاده شدن از کد دعوت شما ، پاداش آن را دریافت خواهید کرد");
                    }
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // When the report is not fully granted, the live permission is checked again
                    // and the SMS is sent if it turns out to be granted.
                    if (report.areAllPermissionsGranted()) {
                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(phone, null, inviteText, null, null);
                        ToastUtils.show(getActivity(), "پس از استفاده شدن از کد دعوت شما ، پاداش آن را دریافت خواهید کرد");
                    } else {
                        if (!hasSmsPermission()) {
                            ToastUtils.show(getActivity(), "لطفا دسترسی های لازم به برنامه را دهید");
                        } else {
                            SmsManager smsManager = SmsManager.getDefault();
                            smsManager.sendTextMessage(phone, null, inviteText, null, null);
                            ToastUtils.show(getActivity(), "پس از استفاده شدن از کد دعوت شما ، پاداش آن را دریافت خواهید کرد");
                        }

                    }
                }
            }).check();
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phone, null, inviteText, null, null);
            ToastUtils.show(getActivity(), "پس از استفاده شدن از کد دعوت شما ، پاداش آن را دریافت خواهید کرد");
        }
    }

    /**
     * Builds a filter for the current page with a single personId-equals rule, shows a loading
     * indicator that depends on inClub, and replaces the request field with the new call.
     */
    private void loadContacts(final boolean refresh) {
        if (!inClub)
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        else
            loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        Filter filter = new Filter();
        filter.setPageNo(page);
        List<PairValue> params = new ArrayList<>();
        params.add(new PairValue("personId", String.valueOf(user.getRowId()), null, PairValue.CONDITION.EQUAL));
        filter.setParams(params);
        // The page size comes from App.pageSize. Requests carry only a page number and the
        // personId equality filter.
        filter.setPageSize(App.pageSize);
        request = ApiClient.getInstance().getPhoneContacts(filter);
        request.enqueue(new Callback<BaseResponse<List<PhoneContactDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<PhoneContactDTO>>> call, Response<BaseResponse<List<PhoneContactDTO>>> response) {
                try {
                    // The spinners and the in-flight flag are reset before the status check, so a
                    // failed or rejected page still lets paging run again and a refresh always
                    // stops its spinner.
                    loader.setVisibility(View.GONE);
                    loading = false;
                    if (!inClub)
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    // On refresh, the list scrolls back to the top because the adapter was emptied
                    // before the reload.
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    if (response.code() != 200 || !response.body().getDone()) {
                        ToastUtils.show(getActivity(), response.body() != null ? response.body().getErrorDesc() : getString(R.string.pls_try_agin));
                        return;
                    }
                    // The page number advances only on a non-empty result. If page 1 returns
                    // items, the next load asks for page 2. An empty page 1 shows the empty view,
                    // while an empty later page sets reachedEnd.
                    if (response.body().getResultCountAll() != 0) {
                        page++;
                        adapter.addContacts(response.body().getResult());
                        emptyView.setVisibility(View.GONE);
                    } else if (page == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        reachedEnd = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<PhoneContactDTO>>> call, Throwable t) {
                // Resets the same indicators and flags as onResponse but shows no message. The
                // page number is unchanged, so the next scroll or retry asks for the same page
                // again.
                try {
                    loader.setVisibility(View.GONE);
                    loading = false;
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    if (!inClub)
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });

    }
}
