/*
 * Shows the survey scenarios in a pull-to-refresh list, optionally limited to one organization,
 * and opens a SurveyFragment for a scenario that is not yet done. onCreateView loads once, and the
 * refresh listener clears the list and loads again. Each load shows a loading dialog, sends a
 * Filter and replaces scenarioAdapter on success. Tapped surveys go into this fragment's own child
 * container through showFragment, which reuses an existing back-stack entry or tag instead of
 * adding a second copy.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.ScenarioAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.ScenarioMobileDTO;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ErrorHandler;
import com.rensalor.webservice.RensalorApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScenarioListFragment extends Fragment {

    RecyclerRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private DialogFragment loadingDialog;

    private ScenarioAdapter scenarioAdapter;
    /**
     * When null, scenarios are requested without filter parameters. It must be set through
     * setOrganizationId before onCreateView runs to affect the first load.
     */
    private Integer organizationId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);
        bindViews(rootView);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.VISIBLE);

        loadScenarios();

        refreshLayout.setOnRefreshListener(() -> {
            // the adapter exists only after a successful load
            if (scenarioAdapter != null)
                scenarioAdapter.clear();
            loadScenarios();
        });

        return rootView;
    }

    private void loadScenarios() {
        // Every load, including each pull-to-refresh, opens a new dialog and overwrites
        // loadingDialog.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);

        Filter filter = new Filter();

        // With an id, the filter holds a single EQUAL condition on "organization.rowId", e.g.
        // organizationId 12 sends the value "12".
        if (organizationId != null) {
            List<PairValue> params = new ArrayList<>();
            params.add(new PairValue("organization.rowId",
                    String.valueOf(organizationId),
                    null,
                    PairValue.CONDITION.EQUAL));
            filter.setParams(params);
        }


        RensalorApiClient.getInstance().getScenarios(filter).enqueue(new Callback<BaseResponse<List<ScenarioMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<ScenarioMobileDTO>>> call, Response<BaseResponse<List<ScenarioMobileDTO>>> response) {
                // The refresh spinner stops on any response, and onFailure stops it too.
                refreshLayout.setRefreshing(false);
                // The list scrolls back to the top whether or not new data arrived.
                recyclerView.smoothScrollToPosition(0);
                try {
                    // An error status has no body: its code is reported and the dialog is
                    // dismissed below.
                    if (response.body() == null)
                        ErrorHandler.handleErrorCode(response.code());
                    else if (response.body().getDone()) {
                        // A new adapter replaces the previous one on every successful load; a body
                        // with done false keeps the old adapter, which a refresh has already
                        // cleared.
                        scenarioAdapter = new ScenarioAdapter(response.body().getResult(), new ItemClickCallback<ScenarioMobileDTO>() {
                            @Override
                            public void onItemClick(ScenarioMobileDTO scenarioMobileDTO, Integer position) {
                                // Only unfinished scenarios open a survey; a finished one shows a
                                // toast instead.
                                if (!scenarioMobileDTO.getDone()) {
                                    SurveyFragment fragment = new SurveyFragment();
                                    fragment.setScenarioId(scenarioMobileDTO.getScenarioId().intValue());
                                    // The survey's tag comes from a string resource, so tapping
                                    // again while that survey is shown or on the back stack does
                                    // not stack another copy.
                                    ScenarioListFragment.this.showFragment(true, fragment, null, true, 1, getString(R.string.suervey_fragment));
                                } else {
                                    ToastUtils.show(getActivity(), "نظر سنجی مورد نظر تکمیل شده است.");
                                }
                            }

                            @Override
                            public void onItemClickWithStream(ScenarioMobileDTO scenarioMobileDTO, Integer position, ByteArrayOutputStream stream) {

                            }
                        });
                        recyclerView.setAdapter(scenarioAdapter);

                    }

                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<ScenarioMobileDTO>>> call, Throwable t) {
                // Stops both the refresh spinner and the dialog; no message is shown for a network
                // failure.
                try {
                    refreshLayout.setRefreshing(false);
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Only organizationId is used; isInnerClub and tabId are ignored.
     */
    public ScenarioListFragment setOrganizationId(int organizationId, boolean isInnerClub, Integer tabId) {
        this.organizationId = organizationId;
        return this;
    }

    private void bindViews(View rootView) {
        refreshLayout = (RecyclerRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.scroll);
    }

    /**
     * Places fragment in R.id.content_frame3 of this fragment's child manager under tag key, which
     * also names its back-stack entry.
     */
    public void showFragment(boolean firstFrag, Fragment fragment, Bundle bundle,
                             boolean hasAnimation, int animationType, String key) {

        FragmentManager fm = getChildFragmentManager();

        // If an entry named key is on the back stack, popBackStackImmediate with flag 0 pops back
        // to it while keeping it, and nothing new is added; a fragment that already holds the tag
        // also ends the call.
        if (fm.popBackStackImmediate(key, 0) ||
                fm.findFragmentByTag(key) != null)
            return;

        FragmentTransaction transaction = fm.beginTransaction();

        if (hasAnimation) {
            // Type 1 slides in from the bottom and type 2 from the right; any other type commits
            // without custom animations even when hasAnimation is true.
            if (animationType == 1)
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_bottom);
            else if (animationType == 2)
                transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_left);

        }
        // With firstFrag the fragment is added over whatever the container holds; otherwise the
        // current content is replaced.
        if (firstFrag)
            transaction.add(R.id.content_frame3, fragment, key);
        else
            transaction.replace(R.id.content_frame3, fragment, key);

        transaction.addToBackStack(key);
        transaction.commit();
        // Arguments are attached only for a non-null bundle. The survey call passes null, so
        // SurveyFragment gets its scenario id through setScenarioId instead.
        if (bundle != null)
            fragment.setArguments(bundle);
    }
}
