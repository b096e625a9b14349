/*
 * Shows the organization list on the home tab, starting from the home data saved in preferences.
 * Pull-to-refresh and the no-data page's back action both fetch the organization list again and
 * rebuild the home data by walking the organizations one by one: loadClubStatus requests a status,
 * loadClubPoints requests flags, and together they fill homeModels until the list ends. At the end
 * the models go to the adapter and back into preferences. While the page is visible it listens for
 * TypePointClub events on EventBus and opens the screen matching the event's type. currentIndex,
 * organizations and homeModels are shared by the walk, and currentIndex must be reset before each
 * new walk.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.App;
import com.rensalor.BaseActivity;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.HomeAdapter;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.HomeModel;
import com.rensalor.model.LocationCheckPointDTO;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.StatusAppModel;
import com.rensalor.model.event.TypePointClub;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubListFragment extends Fragment {
    RecyclerRefreshLayout refreshLayout;
    RecyclerView clubList;
    ProgressView loader;
    private HomeAdapter adapter;
    private DialogFragment loadingDialog;
    /**
     * Created with the fragment and bound to the looper of the thread that constructs it; used
     * only for the delayed reload in setUserVisibleHint.
     */
    private Handler handler = new Handler();
    /**
     * Index of the organization the walk is on; the refresh and retry handlers set it back to 0
     * before calling loadClubs.
     */
    private Integer currentIndex = 0;
    /**
     * Holds the most recent organization list call; each loadClubs call replaces it.
     */
    private Call<BaseResponse<List<OrganizationDTO>>> orgCall;
    private List<OrganizationDTO> organizations = new ArrayList<>();
    /**
     * Replaced with a new list at the start of each walk, so one walk's models are never mixed
     * with another's.
     */
    private List<HomeModel> homeModels = new ArrayList<>();
    private NoDataPage noDataPage;
    Filter filter = new Filter(App.pageSize, null);

    private boolean loading;
    private boolean loaded;
    private List<Filter> filterList = new ArrayList<>();


    @Subscribe
    public void getPointEvent(TypePointClub pointClub) {
        if (!TextUtils.isEmpty(pointClub.type)) {
            // Shared by the LuckReward, CommandCode, PurchaseCode and ProfileImprovement cases;
            // the FriendsInvitation and Campaign cases build their own bundles.
            Bundle bundle = new Bundle();
            switch (pointClub.type) {
                case "Scenario":
                    // Every case except LuckReward checks login first and shows the guest error
                    // toast otherwise.
                    if (AndroidUtils.ensureLoggedIn()) {
                        BaseActivity activity = (MainActivity) getActivity();
                        ScenarioListFragment fragmentScenario = new ScenarioListFragment();
                        // The long club id is narrowed to int before it is passed to the scenario
                        // list.
                        fragmentScenario.setOrganizationId((int) pointClub.idClub, false, R.id.tab_point);
                        activity.showFragment(true, fragmentScenario, null, true, 1,
                                getString(R.string.list_senario_fragment));

                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                    }
                    break;
                case "FriendsInvitation":
                    if (AndroidUtils.ensureLoggedIn()) {
                        Bundle argument = new Bundle();
                        // The friend list gets the club id as a string and the organization's full
                        // name.
                        argument.putString("id", String.valueOf(pointClub.idClub));
                        argument.putString("name", pointClub.org.getFullName());
                        BaseActivity activity = (MainActivity) getActivity();
                        FriendListFragment fragmentFriend = new FriendListFragment();
                        fragmentFriend.setInClub(false, R.id.tab_point);
                        activity.showFragment(true, fragmentFriend, argument, true, 1, getString(R.string.list_friend_fragment));
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                    }
                    break;
                case "LuckReward":
                    // No login check here, so guests can also open the reward list.
                    bundle.putLong("id", pointClub.idClub);
                    ((MainActivity) getActivity()).showFragment(true, new RewardListFragment(), bundle, true, 1,
                            getString(R.string.ListLuckRewardClub));
                    break;
                case "Campaign":
                    if (AndroidUtils.ensureLoggedIn()) {
                        Bundle bundleCampaign = new Bundle();
                        bundleCampaign.putLong("id", pointClub.idClub);
                        ((MainActivity) getActivity()).showFragment(true, new CampaignFragment(), bundleCampaign,
                                true, 1, getString(R.string.CampainsClubFragment));
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                    }
                    break;
                case "CommandCode":
                    if (AndroidUtils.ensureLoggedIn()) {
                        // CommandCode and PurchaseCode open the same BuyCodeFragment and differ
                        // only in this "type" value ("commandCode" or "buyCode").
                        bundle.putString("type", "commandCode");
                        BaseActivity activity = (MainActivity) getActivity();
                        BuyCodeFragment fragment = new BuyCodeFragment();
                        fragment.setOrganizationId(pointClub.idClub, false, R.id.tab_point);
                        activity.showFragment(true, fragment, bundle, true, 1, getString(R.string.submit_bye_code));
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                    }
                    break;
                case "PurchaseCode":
                    if (AndroidUtils.ensureLoggedIn()) {
                        bundle.putString("type", "buyCode");
                        BaseActivity activity = (MainActivity) getActivity();
                        BuyCodeFragment fragment = new BuyCodeFragment();
                        fragment.setOrganizationId(pointClub.idClub, false, R.id.tab_point);
                        activity.showFragment(true, fragment, bundle, true, 1, getString(R.string.submit_bye_code));
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                    }
                    break;
                case "ProfileImprovement":
                    if (AndroidUtils.ensureLoggedIn()) {
                        // The organization with row id 100 opens the profile screen through
                        // setInnerClub with no arguments; any other organization passes its club
                        // id under "item".
                        if (pointClub.org.getRowId() == 100) {
                            BaseActivity activity = (MainActivity) getActivity();
                            ClubProfileFragment fragment = new ClubProfileFragment();
                            fragment.setInnerClub(false, R.id.tab_point);
                            activity.showFragment(true, fragment, null, true, 1, getString(R.string.cmt_profile_fragment));
                        } else {
                            bundle.putLong("item", pointClub.idClub);
                            ((MainActivity) getActivity()).showFragment(true, new ClubProfileFragment(), bundle, true, 1,
                                    getString(R.string.EditProfileClubFragment));
                        }
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                    }
                    break;
                case "CheckIn":
                    if (AndroidUtils.ensureLoggedIn()) {
                        // The check-in screen opens only after its checkpoints load; see
                        // loadCheckPoints.
                        loadCheckPoints(pointClub.idClub);

                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frragment_club_list, container, false);

        bindViews(root);
        // The retry shows the activity's loader and runs a non-refresh load from the first
        // organization.
        noDataPage.setOnBackClickListener(() -> {
            currentIndex = 0;
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
            loadClubs(false);
        });
        clubList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        clubList.setNestedScrollingEnabled(false);
        clubList.setLayoutManager(layoutManager);
        clubList.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts from the saved home data, so the last saved walk appears before any
        // request runs.
        adapter = new HomeAdapter(AppPreferences.getHomeData(), getActivity());
        adapter.setItemClickListener(new ItemClickCallback<OrganizationDTO>() {

            @Override
            public void onItemClick(OrganizationDTO item, Integer position) {
                if (item != null) {

                    // Tapping an organization opens its gift list, with the row id narrowed to
                    // int.
                    GiftListFragment giftFragment = new GiftListFragment().setOrganizationId(item.getRowId().intValue());
                    ((MainActivity) getActivity()).showFragment(true, giftFragment, null, true, 1, "giftClub");
                }

            }


            @Override
            public void onItemClickWithStream(OrganizationDTO obj, Integer pos, ByteArrayOutputStream image) {

            }
        });

        adapter.setDetailListener(new OnItemClickListener<OrganizationDTO>() {
            @Override
            public void onItemClick(OrganizationDTO item, Integer position) {
                if (item != null) {
                    // The detail action opens the organization's history, keyed by the same
                    // narrowed row id.
                    HistoryClubFragment historyFragment = new HistoryClubFragment();
                    historyFragment.setOrganizationId(item.getRowId().intValue());
                    ((MainActivity) getActivity()).showFragment(true, historyFragment, null, true, 1, "historyClub");
                }
            }
        });
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        adapter.setContactListener((organization, action) ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + organization.getTel()))));

        clubList.setAdapter(adapter);

        // A refresh does not show the activity's loader, because the refresh spinner is already
        // visible; loadClubs stops it at the end.
        refreshLayout.setOnRefreshListener(() -> {
            currentIndex = 0;
            loadClubs(true);
        });

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Point events are received only while this page is visible.
        if (isVisibleToUser) {
            // EventBus rejects registering the same subscriber twice, so registration is checked
            // first on each visibility change.
            if (!EventBus.getDefault().isRegistered(ClubListFragment.this)) {
                EventBus.getDefault().register(ClubListFragment.this);
            }
            // After 400 ms the adapter reloads the saved home data, picking up anything saved
            // since, such as the walk in ChooseProfileFragment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setItems(AppPreferences.getHomeData());
                    }
                }
            }, 400);
        } else {
            if (EventBus.getDefault().isRegistered(ClubListFragment.this)) {
                EventBus.getDefault().unregister(ClubListFragment.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here as well, since the fragment can be destroyed without first being marked
        // invisible.
        if (EventBus.getDefault().isRegistered(ClubListFragment.this)) {
            EventBus.getDefault().unregister(ClubListFragment.this);
        }
    }

    private void bindViews(View view) {
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        clubList = (RecyclerView) view.findViewById(R.id.listItem);
        loader = (ProgressView) view.findViewById(R.id.loader);
        noDataPage = view.findViewById(R.id.noData);
        // A retry label is set, but the button starts hidden.
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.hideButton();
        noDataPage.setIcon(R.string.icon_club);
        noDataPage.setText("در حال حاضر باشگاهی برای نمایش وجود ندارد");
        // When a username is stored, it becomes the Crashlytics user id for crash reports.
        if (!TextUtils.isEmpty(AppPreferences.getUsername(getActivity())))
            FirebaseCrashlytics.getInstance().setUserId(AppPreferences.getUsername(getActivity()));


    }

    private void loadClubs(boolean isRefresh) {
        // A new call is requested on every load and kept in orgCall.
        orgCall = RensalorApiClient.getInstance().getOrganizationList();

        // The activity's loader is shown only for loads that are not refreshes.
        if (!isRefresh && getActivity() != null)
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);

        if (!orgCall.isExecuted()) {
            orgCall.enqueue(new Callback<BaseResponse<List<OrganizationDTO>>>() {
                @Override
                public void onResponse(Call<BaseResponse<List<OrganizationDTO>>> call,
                              Response<BaseResponse<List<OrganizationDTO>>> response) {

                    try {
                        // A 200 status with a null body throws here and is recorded by the catch
                        // below, which leaves the loaders showing.
                        if (response.code() == 200 && response.body().getDone()) {
                            // With at least one organization, the walk starts from index 0 and the
                            // early return keeps the loaders running until the walk finishes.
                            if (response.body().getResultCountAll() != 0) {
                                organizations = response.body().getResult();
                                homeModels = new ArrayList<>();
                                loadClubStatus(organizations.get(0));
                                return;
                            } else if (adapter.getItemCount() == 0) {
                                noDataPage.setVisibility(View.VISIBLE);
                            } else {
                                loaded = true;
                                loading = false;
                            }
                        } else {
                            ErrorHandler.handleError(response.body() != null ? response.body().getErrorCode() : null, getActivity(), response.code());
                        }
                        // Without a walk to run, the loaders stop here.
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                        loader.setVisibility(View.GONE);
                        if (isRefresh)
                            refreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        // Exceptions are sent to Crashlytics instead of being printed.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<List<OrganizationDTO>>> call,
                              Throwable t) {
                    try {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                        loading = false;
                        loader.setVisibility(View.GONE);
                        if (isRefresh)
                            refreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    /**
     * One step of the walk. A done status sends element 0 of its list to loadClubPoints. A status
     * that is not done skips this organization and advances. After the last organization, the
     * collected models are shown, saved and the loaders stop.
     */
    private void loadClubStatus(OrganizationDTO organizationDTO) {
        RensalorApiClient.getInstance().getAppStatuses(organizationDTO.getRowId()).enqueue(new
                Callback<BaseResponse<List<StatusAppModel>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<StatusAppModel>>> call,
                                  Response<BaseResponse<List<StatusAppModel>>> response) {
                        try {
                            if (response.code() == 200) {
                                if (response.body().getDone()) {
                                    loadClubPoints(organizationDTO, response.body().getResult().get(0));
                                } else {
                                    currentIndex++;
                                    // With 2 organizations, skipping index 1 raises currentIndex
                                    // to 2, and since 2 > 2 is false, the walk finishes.
                                    if (organizations.size() > currentIndex) {
                                        loadClubStatus(organizations.get(currentIndex));
                                    } else {
                                        loading = false;
                                        loaded = true;
                                        if (refreshLayout != null)
                                            refreshLayout.setRefreshing(false);
                                        // The adapter and preferences receive the same list, so
                                        // the next delayed reload in setUserVisibleHint shows the
                                        // same items.
                                        adapter.setItems(homeModels);
                                        AppPreferences.setHomeData(homeModels);
                                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                                        loader.setVisibility(View.GONE);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<StatusAppModel>>> call, Throwable t) {
                    }
                });
    }

    /**
     * Adds a model only when the flags call is done, but advances on any 200 reply, so an
     * organization with a failed flags request is left out. Unlike ChooseProfileFragment, no
     * CurrentIndexEvent is posted here.
     */
    private void loadClubPoints(OrganizationDTO organizationDTO, StatusAppModel appStatus) {
        RensalorApiClient.getInstance().getOrganizationFlags(organizationDTO.getRowId())
                .enqueue(new
                        Callback<BaseResponse<HashMap<String, Boolean>>>() {
                            @Override
                            public void onResponse(Call<BaseResponse<HashMap<String, Boolean>>> call,
                                          Response<BaseResponse<HashMap<String, Boolean>>> response) {
                                try {
                                    if (response.code() == 200) {
                                        if (response.body().getDone()) {
                                            HomeModel model = new HomeModel();
                                            model.setOrganizationDTO(organizationDTO);
                                            model.setPoints(response.body().getResult());
                                            model.setStatusAppModel(appStatus);
                                            homeModels.add(model);
                                        }
                                        // Advances whether or not a model was added, so the same
                                        // organization is never requested twice.
                                        currentIndex++;
                                        if (organizations.size() > currentIndex) {
                                            loadClubStatus(organizations.get(currentIndex));
                                        } else {
                                            loading = false;
                                            loaded = true;
                                            if (refreshLayout != null)
                                                refreshLayout.setRefreshing(false);
                                            // This end-of-walk block matches the one in
                                            // loadClubStatus; a walk can finish from either
                                            // method.
                                            adapter.setItems(homeModels);
                                            AppPreferences.setHomeData(homeModels);
                                            ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                                            loader.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse<HashMap<String, Boolean>>> call, Throwable t) {
                            }
                        });
    }


    /**
     * Shows a loading dialog and fetches the organization's check-in points. Only a 200 reply with
     * a non-empty list opens the check-in screen; in every other case the dialog simply closes.
     */
    private void loadCheckPoints(long organzationId) {
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        Call<BaseResponse<List<LocationCheckPointDTO>>> getLocationCheckPoints = RensalorApiClient.getInstance().getLocationCheckPoints(organzationId);
        getLocationCheckPoints.enqueue(new Callback<BaseResponse<List<LocationCheckPointDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<LocationCheckPointDTO>>> call, Response<BaseResponse<List<LocationCheckPointDTO>>> response) {
                if (response.code() == 200) {
                    if (response.body().getResult() != null && response.body().getResult().size() != 0) {
                        // The organization id and the checkpoint list are stored in Hawk under
                        // "roleId" and "location" before the check-in screen opens.
                        com.orhanobut.hawk.Hawk.put("roleId", organzationId);
                        com.orhanobut.hawk.Hawk.put("location", response.body().getResult());
                        ((MainActivity) getActivity()).showFragment(true, new CheckInListFragment(), null, true, 2, "CheckInListFragment");
                    }
                }

                try {
                    // The dialog is closed after the reply is handled, whether or not the check-in
                    // screen opened.
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<LocationCheckPointDTO>>> call, Throwable t) {
                try {
                    // A failed request only closes the dialog; the user stays on the list.
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
