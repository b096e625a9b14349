/*
 * Lists point-earning rules in a recycler view. The list is seeded from the rules cached on
 * App.userSession and then replaced by the result of the rule management request, which runs when
 * the view is created, on pull-to-refresh, on the empty page's back action, and when the fragment
 * becomes visible with no rows. The insideClub flag decides three things: which host activity's
 * loader is toggled, whether the request filter is limited to organizationId, and whether a
 * successful result is written back to the session cache. Tapping a row switches on the rule's
 * event type id and opens a matching screen through BaseActivity.showFragment, mostly only for
 * logged-in users. Two event types first call the API behind a loading dialog and open their
 * screen only when the reply carries data.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;

import com.orhanobut.hawk.Hawk;

import com.rensalor.App;
import com.rensalor.BaseActivity;
import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.RewardAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.ContentCampaignDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.LocationCheckPointDTO;
import com.rensalor.model.PairValue;
import com.rensalor.model.RewardForLuckDTO;
import com.rensalor.model.RuleManagementMobileDTO;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RuleManagementFragment extends Fragment {

    /**
     * Empty-state page, shown when a load ends with no rows or fails with none; any path that
     * leaves rows in the adapter hides it again.
     */
    private NoDataPage noDataPage;

    /**
     * Created once in setupAdapter over the rules list; loadRules clears and refills it on each
     * successful reply.
     */
    private RewardAdapter adapter;

    ObservableRecyclerView recyclerView;

    /**
     * Search bar from the shared list layout; it is always hidden here.
     */
    RelativeLayout searchParent;
    /**
     * refresh recyclerView by user
     */
    RecyclerRefreshLayout refreshLayout;

    /**
     * Only read in club mode, both to filter cached rules in setupAdapter and as the
     * organizationId EQUAL filter parameter; it must be set through configure before the view is
     * created there.
     */
    private Integer organizationId;

    /**
     * Skeleton shown by setupEmptyView; stays null when none was shown, so both callbacks check
     * for null before hiding it.
     */
    private SkeletonScreen placeholderManager;

    /**
     * Holds the most recent rule request; each loadRules call replaces it.
     */
    private Call<BaseResponse<List<RuleManagementMobileDTO>>> ruleCall;

    /**
     * Set by configure or forced true in onCreateView when the host is an InnerClubPage;
     * onCreateView never resets it to false.
     */
    private boolean insideClub = false;

    /**
     * Reused across loads; club mode replaces its parameter list each time, otherwise it is sent
     * as constructed.
     */
    Filter filter = new Filter();

    /**
     * Backing list handed to the adapter; outside a club it becomes the session's own list
     * reference, inside a club it is filled with matching cache entries.
     */
    private List<RuleManagementMobileDTO> rules = new ArrayList<>();

    /**
     * Shared by openLuckReward and openLocationCheckPoints; a second tap before a reply overwrites
     * the reference, so only the latest dialog is dismissed.
     */
    private DialogFragment loadingDialog;

    private Gson gson = new Gson();

    /**
     * This fragment's own progress view, hidden after every reply or failure.
     */
    ProgressView loader;
    /**
     * Posts the delayed reload from setUserVisibleHint.
     */
    private Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared list layout; bindViews below reads its refresh_layout, scroll,
        // loader and parentSearch views.
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        // Host detection is needed because a club page can show this fragment without calling
        // configure; the flag is then cast against InnerClubPage everywhere.
        if (getActivity() instanceof InnerClubPage)
            insideClub = true;

        // Must run before any later line that touches recyclerView, refreshLayout, loader or
        // searchParent, or those calls throw.
        bindViews(view);

        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.setIcon(R.string.icon_point);
        noDataPage.hideButton();
        noDataPage.setText("در حال حاضر روش امتیازگیری برای نمایش وجود ندارد");

        // Retry from the empty page is a non-refresh load, so outside a club it shows the host
        // activity's loader rather than the pull spinner.
        noDataPage.setOnBackClickListener(() -> loadRules(false));

        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter must exist before setupEmptyView, which binds the skeleton to it and checks
        // its item count.
        setupAdapter();
        setupEmptyView();
        searchParent.setVisibility(View.GONE);
        // Passing true makes the reply clear old rows, stop the spinner and scroll to the top.
        refreshLayout.setOnRefreshListener(() -> loadRules(true));

        // Rows seeded from the session cache make the empty page unnecessary while the first
        // request runs.
        if (adapter.getItemCount() != 0)
            noDataPage.setVisibility(View.GONE);

        // A request is made on every view creation even when the cache seeded rows; a successful
        // reply replaces them.
        loadRules(false);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab is hidden, the host's loader is hidden so a loader left on by loadRules
        // does not stay over another tab.
        if (!isVisibleToUser) {
            // Any exception is swallowed here, including a failed cast when the host is not the
            // expected activity type.
            try {
                if (!insideClub) {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    }
                } else {
                    if (getActivity() != null) {
                        ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // After 400 ms a reload runs only if there are no rows; if the hint arrives before
            // onCreateView, adapter is null and loadRules returns at once because recyclerView is
            // still null.
            handler.postDelayed(() ->
            {
                if (adapter == null || adapter.getItemCount() == 0)
                    loadRules(false);

            }, 400);
        }
    }


    private void setupAdapter() {
        // getRules() must not be null here. Example for club mode: cached rules for organizations
        // 5, 7, 5 with organizationId 5 give two rows.
        if (App.userSession.getRules().size() != 0) {
            if (!insideClub) {
                rules = App.userSession.getRules();
            } else {
                for (RuleManagementMobileDTO dto : App.userSession.getRules()) {
                    if (dto.getOrganization().getRowId().intValue() == organizationId.intValue())
                        rules.add(dto);
                }
            }
            // The empty page is hidden whenever the cache is non-empty, even if the club filter
            // matched no entries.
            noDataPage.setVisibility(View.GONE);
        }
        adapter = new RewardAdapter(getActivity(), rules, new ItemClickCallback<RuleManagementMobileDTO>() {
            @Override
            public void onItemClick(RuleManagementMobileDTO item, Integer type) {

                Bundle args = new Bundle();
                // each event type opens its own screen; guests only get a notice
                switch (item.getEventType().getRowId()) {
                    // Opens the scenario list for the rule's organization. Outside a club the host
                    // is cast to MainActivity; inside, it opens only if the host really is an
                    // InnerClubPage.
                    case 1002:
                        if (AndroidUtils.ensureLoggedIn()) {
                            if (!insideClub) {
                                BaseActivity baseActivity = (MainActivity) getActivity();
                                ScenarioListFragment scenarioListFragment = new ScenarioListFragment();
                                scenarioListFragment.setOrganizationId(item.getOrganization().getRowId().intValue(), insideClub, R.id.tab_point);
                                baseActivity.showFragment(true, scenarioListFragment, null, true, 1,
                                        getString(R.string.list_senario_fragment));
                            } else if (getActivity() instanceof InnerClubPage) {
                                BaseActivity baseActivity = (InnerClubPage) getActivity();
                                ScenarioListFragment scenarioListFragment = new ScenarioListFragment();
                                scenarioListFragment.setOrganizationId(item.getOrganization().getRowId().intValue(), insideClub, R.id.tab_point);
                                baseActivity.showFragment(true, scenarioListFragment, null, true, 1,
                                        getString(R.string.list_senario_fragment));
                            }
                        } else
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        break;
                    // Both ids open the friend list, passing the organization id as a string under
                    // "id" and its full name under "name".
                    case 1004:
                    case 1016:
                        if (AndroidUtils.ensureLoggedIn()) {
                            args = new Bundle();
                            args.putString("id", String.valueOf(item.getOrganization().getRowId()));
                            args.putString("name", item.getOrganization().getFullName());

                            if (!insideClub) {
                                BaseActivity baseActivity = (MainActivity) getActivity();
                                FriendListFragment friendListFragment = new FriendListFragment();
                                friendListFragment.setInClub(insideClub, R.id.tab_point);
                                baseActivity.showFragment(true, friendListFragment, args, true, 1,
                                        getString(R.string.list_friend_fragment));
                            } else {
                                BaseActivity baseActivity = (InnerClubPage) getActivity();
                                FriendListFragment friendListFragment = new FriendListFragment();
                                friendListFragment.setInClub(insideClub, R.id.tab_point);
                                baseActivity.showFragment(true, friendListFragment, args, true, 1,
                                        getString(R.string.list_friend_fragment));
                            }
                        } else
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        break;
                    // Organization row id 100 opens the club profile in its own mode. Otherwise,
                    // outside a club the profile opens with the id under "item"; inside a club the
                    // club URL is opened in the browser, or a notice is shown when the URL is
                    // empty.
                    case 1008:
                        if (AndroidUtils.ensureLoggedIn()) {
                            if (!insideClub) {
                                if (item.getOrganization().getRowId() == 100) {
                                    BaseActivity baseActivity = (MainActivity) getActivity();
                                    ClubProfileFragment clubProfileFragment = new ClubProfileFragment();
                                    clubProfileFragment.setInnerClub(insideClub, R.id.tab_point);
                                    baseActivity.showFragment(true, clubProfileFragment, null, true, 1,
                                            getString(R.string.cmt_profile_fragment));
                                } else {
                                    // Reuses the Bundle created before the switch, which is still
                                    // empty at this point.
                                    args.putLong("item", item.getOrganization().getRowId());
                                    MainActivity baseActivity = (MainActivity) getActivity();
                                    ClubProfileFragment clubProfileFragment = new ClubProfileFragment();
                                    baseActivity.showFragment(true, clubProfileFragment, args, true, 1,
                                            getString(R.string.EditProfileClubFragment));
                                }
                            } else {
                                if (item.getOrganization().getRowId() == 100) {
                                    BaseActivity baseActivity = (InnerClubPage) getActivity();
                                    ClubProfileFragment clubProfileFragment = new ClubProfileFragment();
                                    clubProfileFragment.setInnerClub(insideClub, R.id.tab_point);
                                    baseActivity.showFragment(true, clubProfileFragment, null, true, 1,
                                            getString(R.string.cmt_profile_fragment));
                                } else {
                                    if (!TextUtils.isEmpty(item.getOrganization().getClubUrl()))
                                        AndroidUtils.openUrl(getActivity(), item.getOrganization().getClubUrl());
                                    else
                                        ToastUtils.show(getActivity(), "متاسفانه لینک تکمیل پروفایل موجود نمی باشد لطفا با باشگاه تماس بگیرید.");
                                }
                            }
                        } else
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        break;
                    // Builds a ContentCampaignDTO from the rule: rowId from the rule management
                    // id, title from the event type, description from the reward text. setCampaign
                    // returns the fragment that is shown.
                    case 1003:
                    case 1015:
                        if (AndroidUtils.ensureLoggedIn()) {
                            ContentCampaignDTO contentCampaignDTO = new ContentCampaignDTO();
                            contentCampaignDTO.setRowId(item.getRuleManagementId());
                            contentCampaignDTO.setFullTitle(item.getEventType().getFullTitle());
                            contentCampaignDTO.setDescription(item.getRewardText());

                            CampaignDetailFragment campaignFragment = new CampaignDetailFragment();

                            BaseActivity baseActivity = (BaseActivity) getActivity();

                            baseActivity.showFragment(true, campaignFragment.setCampaign(contentCampaignDTO, false, R.id.tab_point), null, true, 1,
                                    getString(R.string.list_campain_fragment));
                        } else
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        break;
                    // Passes the rule management id as the roleId of the check point request.
                    case 1029:
                        if (AndroidUtils.ensureLoggedIn())
                            openLocationCheckPoints(item.getRuleManagementId());
                        else
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));

                        break;
                    // Unlike the other cases, there is no login check before the luck reward
                    // request.
                    case 1033:
                        if (item.getEventType().getRowId().equals(1033)) {
                            openLuckReward(item.getRuleManagementId(), item.getOrganization().getRowId());
                        } else
                            ToastUtils.show(getActivity(), "به زودی");
                        break;

                    // Opens the code entry screen in "buyCode" mode; the two branches differ only
                    // in the host cast.
                    case 1000:
                        if (AndroidUtils.ensureLoggedIn()) {
                            if (!insideClub) {
                                args = new Bundle();
                                args.putString("type", "buyCode");
                                BaseActivity baseActivity = (MainActivity) getActivity();
                                BuyCodeFragment buyCodeFragment = new BuyCodeFragment();
                                buyCodeFragment.setOrganizationId(item.getOrganization().getRowId(), insideClub, R.id.tab_point);
                                baseActivity.showFragment(true, buyCodeFragment, args, true, 1,
                                        getString(R.string.submit_bye_code));
                            } else {
                                args = new Bundle();
                                args.putString("type", "buyCode");
                                BaseActivity baseActivity = (InnerClubPage) getActivity();
                                BuyCodeFragment buyCodeFragment = new BuyCodeFragment();
                                buyCodeFragment.setOrganizationId(item.getOrganization().getRowId(), insideClub, R.id.tab_point);
                                baseActivity.showFragment(true, buyCodeFragment, args, true, 1,
                                        getString(R.string.submit_bye_code));
                            }
                        } else
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        break;
                    // Same screen as case 1000, but in "commandCode" mode.
                    case 1034:
                        if (AndroidUtils.ensureLoggedIn()) {
                            args = new Bundle();
                            args.putString("type", "commandCode");
                            BaseActivity baseActivity = (BaseActivity) getActivity();
                            BuyCodeFragment buyCodeFragment = new BuyCodeFragment();
                            buyCodeFragment.setOrganizationId(item.getOrganization().getRowId(), insideClub, R.id.tab_point);
                            baseActivity.showFragment(true, buyCodeFragment, args, true, 1,
                                    getString(R.string.submit_bye_code));
                        } else
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        break;
                }
            }

            // Stream clicks are ignored by this list.
            @Override
            public void onItemClickWithStream(RuleManagementMobileDTO item, Integer position, ByteArrayOutputStream type) {

            }
        });

        // The adapter is attached even when empty, so loadRules can fill it later without
        // reattaching.
        recyclerView.setAdapter(adapter);
    }

    // shows placeholder rows while the list is empty and the network is available
    private void setupEmptyView() {
        // Any exception from the skeleton library is printed and swallowed, leaving the list
        // without placeholders.
        try {
            // One transparent empty_row placeholder is shown only when there are no rows. When
            // offline no skeleton is shown, so the failure callback can reveal the empty page
            // instead.
            if (adapter == null || adapter.getItemCount() == 0) {
                if (AndroidUtils.isNetworkConnected(getActivity())) {
                    RecyclerViewSkeletonScreen.Builder builder = Skeleton.bind(recyclerView);
                    builder.adapter(adapter);
                    builder.load(R.layout.empty_row);
                    builder.color(R.color.transparent);
                    builder.count(1);
                    placeholderManager = builder.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        // The casts assume these ids have these view types in list_fragment.
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
        loader = view.findViewById(R.id.loader);
        searchParent = view.findViewById(R.id.parentSearch);
    }

    /**
     * Returns this so it can be chained after construction. Call it before the view is created,
     * since onCreateView and setupAdapter read both values.
     */
    public RuleManagementFragment configure(Integer organizationId, boolean insideClub, Integer tabId) {
        this.organizationId = organizationId;
        this.insideClub = insideClub;
        return this;
    }

    private void openLuckReward(long ruleManagementId, long organizationId) {
        // The dialog is shown before the request and dismissed in both callbacks; each dismiss is
        // wrapped in try because the dialog may already be gone.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);

        RensalorApiClient.getInstance().getRewardsForLuckByOrganization(ruleManagementId, organizationId).enqueue(new Callback<BaseResponse<List<RewardForLuckDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RewardForLuckDTO>>> call, Response<BaseResponse<List<RewardForLuckDTO>>> response) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checks status, body, done flag and result for null or empty; nothing opens then.
                if (response.code() == 200 && response.body() != null && response.body().getDone() && response.body().getResult() != null && !response.body().getResult().isEmpty()){
                    Bundle bundle = new Bundle();
                    // Example: a result whose first reward has rowId 12 opens LuckRewardFragment
                    // with id 12 and that reward under "item"; any other rewards are dropped.
                    bundle.putLong("id", response.body().getResult().get(0).getRowId());
                    // Only the first element is passed on, with its id under "id".
                    bundle.putSerializable("item", response.body().getResult().get(0));
                    ((BaseActivity) getActivity()).showFragment(true, new LuckRewardFragment(), bundle, true, 1, "LucyRewardFragment");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<RewardForLuckDTO>>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the check points for a rule, stores them and the rule id in Hawk, and
     * opens CheckInListFragment. Nothing opens on a non-200 status or an empty list.
     */
    private void openLocationCheckPoints(long roleId) {
        // Unlike openLuckReward, the dialog is dismissed after navigation in onResponse, so it
        // stays up until the screen has been opened.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        RensalorApiClient.getInstance().getLocationCheckPoints(roleId).enqueue(new Callback<BaseResponse<List<LocationCheckPointDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<LocationCheckPointDTO>>> call, Response<BaseResponse<List<LocationCheckPointDTO>>> response) {
                // Any status other than 200, or an empty result, just closes the dialog without
                // feedback.
                if (response.code() == 200) {
                    if (response.body().getResult() != null && response.body().getResult().size() != 0) {
                        // CheckInListFragment receives no arguments here. It has to read "roleId"
                        // and "location" from Hawk, so both writes must happen before
                        // showFragment.
                        Hawk.put("roleId", roleId);
                        Hawk.put("location", response.body().getResult());
                        ((BaseActivity) getActivity()).showFragment(true, new CheckInListFragment(), null, true, 2, "CheckInListFragment");
                    }
                }
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<LocationCheckPointDTO>>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void loadRules(boolean mustRefresh) {
        // Guards against calls made before onCreateView, such as the delayed visibility callback,
        // when there are no views to fill.
        if (recyclerView == null)
            return;

        // The empty page is hidden at the start; the callbacks decide whether to show it again.
        noDataPage.setVisibility(View.GONE);
        if (insideClub) {
            List<PairValue> params = new ArrayList<>();
            // Club mode sends one parameter, organizationId equal to the configured id, replacing
            // any earlier parameters.
            params.add(new PairValue("organizationId", String.valueOf(organizationId), null, PairValue.CONDITION.EQUAL));
            filter.setParams(params);
        } else {
            // Outside a club, only non-refresh loads show the host loader; pull-to-refresh relies
            // on its own spinner.
            if (!mustRefresh)
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
                }
        }

        ruleCall = RensalorApiClient.getInstance().getRuleManagements(filter);
        ruleCall.enqueue(new Callback<BaseResponse<List<RuleManagementMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RuleManagementMobileDTO>>> call, Response<BaseResponse<List<RuleManagementMobileDTO>>> response) {

                // Any exception thrown while handling the reply, such as a null body with status
                // 200, ends in the catch, which shows the empty page if there are no rows.
                try {
                    if (placeholderManager != null)
                        placeholderManager.hide();

                    if (!insideClub) {
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                        }
                    }

                    // On refresh, old rows are cleared before the reply is read, so a failed
                    // refresh leaves the list empty.
                    if (mustRefresh) {
                        adapter.clear();
                        refreshLayout.setRefreshing(false);
                        recyclerView.smoothScrollToPosition(0);
                    }
                    noDataPage.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);

                    // Success needs both HTTP 200 and the body's done flag.
                    if (response.code() == 200 && response.body().getDone()) {
                        // A non-zero total replaces all rows; outside a club the adapter's items
                        // are written back as the session cache that the next setupAdapter will
                        // read.
                        if (response.body().getResultCountAll() != 0) {
                            if (adapter.getItemCount() != 0)
                                adapter.clear();

                            adapter.addItems(response.body().getResult());

                            if (!insideClub)
                                App.userSession.setRules(adapter.getItems());

                        } else {
                            // A zero total with no rows shows the empty page and sets the cached
                            // rules to null, in club mode too.
                            if (adapter.getItemCount() == 0) {
                                noDataPage.setVisibility(View.VISIBLE);
                                App.userSession.setRules(null);
                            }
                        }
                    } else if (response.body() == null) {
                        // A non-2xx status has no body: its HTTP code picks the message, and the
                        // empty page shows if the list is empty.
                        ErrorHandler.handleErrorCode(response.code());
                        if (adapter.getItemCount() == 0)
                            noDataPage.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show(getActivity(), response.body().getErrorDesc());
                        ErrorHandler.handleError(response.body().getErrorCode(), getActivity());
                    }

                    // A final check: whatever path ran, the empty page is hidden if any rows
                    // remain.
                    if (adapter.getItemCount() != 0)
                        noDataPage.setVisibility(View.GONE);

                } catch (Exception e) {
                    if (adapter.getItemCount() == 0)
                        noDataPage.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<List<RuleManagementMobileDTO>>> call, Throwable t) {

                try {
                    if (placeholderManager != null)
                        placeholderManager.hide();

                    if (mustRefresh) {
                        refreshLayout.setRefreshing(false);
                        recyclerView.smoothScrollToPosition(0);
                    }

                    if (adapter.getItemCount() == 0)
                        noDataPage.setVisibility(View.VISIBLE);

                    // The host loader is hidden without a null check; a detached host throws here,
                    // and the catch swallows it after the empty page has already been handled.
                    if (!insideClub) {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    }

                    loader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
