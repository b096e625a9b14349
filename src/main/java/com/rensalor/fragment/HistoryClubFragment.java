/*
 * Shows a paged history of reward reports, optionally limited to one organization set through
 * setOrganizationId before the view is created. onCreateView binds the views, sets up the
 * empty-state page, attaches the adapter over items and adds scroll paging. When the list is
 * empty, it also adds a skeleton placeholder before loading. loadData writes the page number into
 * the shared filter, plus an organizationId equality condition when one is set, and enqueues the
 * request. The callback appends rows and advances pageNo, or ends paging and shows the empty page
 * when nothing comes back. pageNo, loading and endReached are shared by the scroll, refresh and
 * retry handlers and both callbacks, and onDetach cancels the last request.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;

import com.rensalor.App;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.RewardHistoryAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.RewardReportMobileDTO;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryClubFragment extends Fragment {
    RecyclerRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ProgressView loader;

    /**
     * Built once and reused by every request; loadData updates only its page number and, when an
     * organization is set, its params.
     */
    Filter filter = new Filter(App.pageSize, null);
    private Integer pageNo = 1;
    private boolean loading = true;
    private boolean endReached = false;
    private NoDataPage noDataPage;
    private RewardHistoryAdapter adapter;
    /**
     * Backing list handed to the adapter. It keeps its rows across view recreation because it
     * lives on the fragment.
     */
    private List<RewardReportMobileDTO> items = new ArrayList<>();
    private RecyclerViewSkeletonScreen placeholder;
    /**
     * Null means no organization condition is sent. When it is set, the activity's loader is also
     * shown for the first load.
     */
    private Integer organizationId;
    private Call<BaseResponse<List<RewardReportMobileDTO>>> call;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        bindViews(view);
        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.setIcon(R.string.icon_archive);
        noDataPage.hideButton();
        noDataPage.setText("\u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0633\u0627\u0628\u0642\u0647 \u0627\u06cc \u0628\u0631\u0627\u06cc \u0646\u0645\u0627\u06cc\u0634 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f");
        // Retry shows the placeholder and reloads page 1 without clearing rows or endReached.
        noDataPage.setOnBackClickListener(() -> {
            if (placeholder != null)
                placeholder.show();
            pageNo = 1;
            loadData(false);
        });

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RewardHistoryAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (adapter != null) {
                    if (lastPosition == adapter.getItemCount() - 1) {
                        if (!loading && !endReached) {
                            loading = true;
                            loader.setVisibility(View.VISIBLE);
                            loader.start();
                            loadData(false);
                        }
                    }
                }

            }
        });
        // The adapter was just built over items, so this branch runs only when items is empty.
        // When the view is recreated with rows already in items, pageNo is kept, and the load
        // below fetches the next page rather than page 1.
        if (adapter == null || adapter.getItemCount() == 0) {
            pageNo = 1;
            if (organizationId!=null)
                ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
            // Placeholder over the recycler view built from the row_history_user layout. Both
            // callbacks call hide() on it, and retry calls show().
            RecyclerViewSkeletonScreen.Builder builder = Skeleton.bind(recyclerView);
            builder.adapter(
                    adapter
            );
            builder.load(R.layout.row_history_user);
            builder.color(R.color.transparent);
            builder.count(1);
            placeholder = builder.show();
        }
        loadData(false);

        // Unlike a scroll load, refresh does not check loading. It sets the flag so scrolling
        // waits, and the rows are cleared in the callback.
        refreshLayout.setOnRefreshListener(() -> {
            loading = true;
            endReached = false;
            pageNo = 1;
            loadData(true);
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels only the most recent request held in call. Retrofit then reports it through
        // onFailure, whose work is wrapped in a try.
        try {
            if (call != null)
                call.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this for chaining after the constructor. It must run before onCreateView for the
     * first load to carry the organization condition.
     */
    public HistoryClubFragment setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
        return this;
    }

    private void bindViews(View view) {
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.scroll);
        loader = (ProgressView) view.findViewById(R.id.loader);
    }

    private void loadData(final boolean refresh) {
        if (organizationId != null) {
            List<PairValue> values = new ArrayList<>();
            values.add(new PairValue("organizationId", String.valueOf(organizationId), null, PairValue.CONDITION.EQUAL));
            filter.setParams(values);
        }
        // Written on every call, so the shared filter always carries the current pageNo.
        filter.setPageNo(pageNo);
        call = RensalorApiClient.getInstance().getRewardReports(filter);
        call.enqueue(new Callback<BaseResponse<List<RewardReportMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RewardReportMobileDTO>>> call, Response<BaseResponse<List<RewardReportMobileDTO>>> response) {
                try {
                    loader.setVisibility(View.GONE);

                    loading = false;
                    //refresh layout
                    if (refresh) {
                        // A refresh empties the adapter before the outcome is checked, so an error
                        // response after a refresh leaves the list empty.
                        adapter.clearRewards();
                        refreshLayout.setRefreshing(false);
                    }

                    // Success needs both HTTP 200 and the body's done flag.
                    if (response.code() == 200 && response.body().getDone()) {
                        // A non-zero resultCountAll appends the page and advances pageNo.
                        // endReached is set only on the zero-total branch and the error branch, so
                        // paging continues until a response reports a total of 0.
                        if (response.body().getResultCountAll() != 0) {
                            adapter.addRewards(response.body().getResult());
                            pageNo++;
                        } else {
                            // The empty page appears only when page 1 reports nothing and no rows
                            // are shown.
                            if (pageNo == 1) {
                                if (adapter.getItemCount() == 0) {
                                    noDataPage.setVisibility(View.VISIBLE);
                                }
                            }
                            endReached = true;
                        }
                    } else {
                        // Any other outcome shows the server's error text, or a generic retry
                        // message when there is no body, and stops paging.
                        ToastUtils.show(getActivity(), response.body() != null ? response.body().getErrorDesc() : getString(R.string.pls_try_agin));
                        endReached = true;

                    }
                    // Shown rows hide the empty page, for example after a retry that succeeds.
                    if (adapter.getItemCount() != 0) {
                        noDataPage.setVisibility(View.GONE);
                    }
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hidden outside the try, so the placeholder goes away even when the handling
                // above throws.
                if (placeholder != null)
                    placeholder.hide();
            }

            @Override
            public void onFailure(Call<BaseResponse<List<RewardReportMobileDTO>>> call, Throwable t) {
                try {
                    loading = false;
                    loader.setVisibility(View.GONE);
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    // A failed first page with no rows shows the empty page. pageNo and endReached
                    // stay as they were, so scrolling retries the same page.
                    if (pageNo == 1) {
                        if (adapter.getItemCount() == 0) {
                            //No history
                            noDataPage.setVisibility(View.VISIBLE);
                        }
                    }
                    //refresh layout
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                    }
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    if (placeholder != null)
                        placeholder.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
