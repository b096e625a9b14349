/*
 * Shows the scenarios, optionally only those of one organization, in a RecyclerView filled by a
 * single request with no paging. onCreateView takes over the host toolbar when not in a club, sets
 * up the list and calls loadScenarios, and pull-to-refresh clears the adapter and loads again.
 * Each successful reply builds a new ScenarioAdapter whose item clicks open SurveyFragment for
 * scenarios not yet done, through showFragment on the child fragment manager. withArgs has to be
 * called before the view is created, since inClub and organizationId are read there.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.ScenarioAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.ScenarioMobileDTO;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListSenarioFragment extends Fragment {
    /**
     * Null until withArgs runs; when null the request carries no condition, otherwise only
     * organization.rowId EQUAL this value.
     */
    private Integer organizationId;
    private boolean inClub = false;
    private ScenarioAdapter scenarioAdapter;
    /**
     * Carried by the sticky EventBackPressed posted when the toolbar back icon is tapped.
     */
    private Integer backEventId;
    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.scroll)
    RecyclerView list;
    @BindView(R.id.loader)
    ProgressView loader;
    @BindView(R.id.parentSearch)
    RelativeLayout parentSearch;
    private DialogFragment loadingDialog;

    public ListSenarioFragment withArgs(int organizationId, boolean inClub, Integer backEventId) {
        this.organizationId = organizationId;
        this.inClub = inClub;
        this.backEventId = backEventId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);
        ButterKnife.bind(this, rootView);


        // Outside a club the host is cast to MainActivity; its title and back icon are set, and
        // the icon's visibility is not changed here.
        if (!inClub) {
            ((MainActivity) getActivity()).toolbarTitle.setText("لیست نظر سنجی ها");
            ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));

            ((MainActivity) getActivity()).leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().postSticky(new EventBackPressed(backEventId));
                    getActivity().onBackPressed();
                }
            });
        }

        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setVisibility(View.VISIBLE);
        // The adapter is created only when a reply arrives, so the list has none until the first
        // successful load.
        loadScenarios();

        refreshLayout.setOnRefreshListener(() -> refresh());
        return rootView;
    }

    /**
     * scenarioAdapter is still null before the first successful reply, hence the check; clearing
     * hides the old rows while the new request runs.
     */
    final void refresh() {
        if (scenarioAdapter != null)
            scenarioAdapter.clear();
        loadScenarios();
    }

    private void loadScenarios() {
        // Shown for every load, refreshes included, and dismissed in both callbacks.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        Filter filter = new Filter();
        if (organizationId != null) {
            List<PairValue> params = new ArrayList<>();
            params.add(new PairValue("organization.rowId", String.valueOf(organizationId), null, PairValue.CONDITION.EQUAL));
            filter.setParams(params);
        }

        ApiClient.getInstance().getScenarios(filter).enqueue(new Callback<BaseResponse<List<ScenarioMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<ScenarioMobileDTO>>> call, Response<BaseResponse<List<ScenarioMobileDTO>>> response) {
                // The refresh spinner stops and the list scrolls to the top for every reply,
                // before the body is looked at.
                refreshLayout.setRefreshing(false);
                list.smoothScrollToPosition(0);
                try {
                    // Dismissed first so the dialog closes whatever the reply holds.
                    loadingDialog.dismiss();
                    // A non-2xx status has no body; its HTTP code then picks the message.
                    if (response.body() == null)
                        ErrorHandler.handleErrorCode(response.code());
                    else if (response.body().getDone()) {
                        // Each successful reply replaces the previous adapter instead of adding to
                        // it; when done is false the list keeps its current adapter.
                        scenarioAdapter = new ScenarioAdapter(response.body().getResult(), new ItemClickCallback<ScenarioMobileDTO>() {
                            @Override
                            public void onItemClick(ScenarioMobileDTO data, Integer position) {
                                // Only scenarios whose done flag is false open a survey; finished
                                // ones show a toast.
                                if (!data.getDone())
                                    showFragment(true, new SurveyFragment().setScenarioId(data.getScenarioId().intValue()), null, true, 1, getString(R.string.suervey_fragment));
                                else
                                    ToastUtils.show(getActivity(), "نظر سنجی مورد نظر تکمیل شده است.");
                            }

                            @Override
                            public void onItemClickWithStream(ScenarioMobileDTO data, Integer position
                                    , ByteArrayOutputStream bitmap) {
                            }
                        });
                        list.setAdapter(scenarioAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Only the dialog is dismissed; the list and its adapter keep their current state.
            @Override
            public void onFailure(Call<BaseResponse<List<ScenarioMobileDTO>>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows fragment in content_frame3 of the child fragment manager, with tag naming both the
     * fragment and its back-stack entry. If popping back to an entry with that tag succeeds,
     * nothing more is done; if a fragment with that tag already exists, nothing is done either.
     * When animated, direction 1 slides in from the bottom and 2 from the right, and any other
     * value uses no animation; addFragment chooses between add and replace.
     */
    public void showFragment(boolean addFragment, Fragment fragment, Bundle bundle, boolean animated, int direction, String tag) {
        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.popBackStackImmediate(tag, 0)) {
            return;
        }
        if (fragmentManager.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (animated)
                if (direction == 1)
                    ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_bottom);
                else if (direction == 2) {
                    ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_left);
                }
            if (addFragment)
                ft.add(R.id.content_frame3, fragment, tag);
            else ft.replace(R.id.content_frame3, fragment, tag);
            ft.addToBackStack(tag);
            ft.commit();
            if (bundle != null)
                fragment.setArguments(bundle);
        }
    }
}
