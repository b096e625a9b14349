/*
 * Shows a paged list of content campaigns for one organization, whose id comes from the "id"
 * argument. onCreateView inflates the layout, and bindViews wires the recycler view, the scroll
 * listener, the item click handler and pull-to-refresh, then requests page 1. loadData builds a
 * filter from the current pageNo plus an equality condition on organization.rowId and enqueues the
 * request. Its callback appends rows, advances pageNo and sets endReached once the adapter holds
 * at least the server's total count. The loading and endReached flags are shared by the scroll
 * listener and both callbacks, and they stop scrolling from starting a page request while one is
 * pending or after the end.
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

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.CampaignAdapter;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.ContentCampaignDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.webservice.RensalorApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignFragment extends Fragment {

    RecyclerRefreshLayout refreshLayout;
    ProgressView loader;
    private CampaignAdapter adapter;
    RecyclerView recyclerView;
    private long organizationId;
    /**
     * Next page to request: it starts at 1, grows by one after each non-empty page and goes back
     * to 1 on refresh.
     */
    private int pageNo = 1;
    /**
     * True while a page request is pending. It starts true so the scroll listener waits for the
     * first load, and both callbacks clear it.
     */
    private boolean loading = true;
    /**
     * Set once the adapter holds every row the server counts. It blocks further scroll loads until
     * a refresh clears it.
     */
    private boolean endReached = false;
    /**
     * Latest enqueued request; each loadData call overwrites it.
     */
    private Call<BaseResponse<List<ContentCampaignDTO>>> call;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // getArguments() must be non-null here or this line throws; a missing "id" key yields 0.
        organizationId = getArguments().getLong("id");
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        //binding model
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.scroll);
        loader = (ProgressView) view.findViewById(R.id.loader);

        //initialize recycle view and parameters
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter starts with a null list, and rows reach it only through addItems in the
        // response callback.
        adapter = new CampaignAdapter(null, getActivity());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on scroll state changes, not on every scroll step. If the last visible
                // row is the adapter's last row (position 19 of 20 items), no load is pending and
                // more rows remain, the next page is requested with the small loader shown.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (adapter != null) {
                    if (lastPosition == adapter.getItemCount() - 1) {
                        if (!loading && !endReached) {
                            // Set before the call so that another state change during the request
                            // cannot start a duplicate page load.
                            loading = true;
                            loader.setVisibility(View.VISIBLE);
                            loader.start();
                            loadData(false);
                        }
                    }
                }

            }
        });
        adapter.setListener(new OnItemClickListener<ContentCampaignDTO>() {
            @Override
            public void onItemClick(ContentCampaignDTO model, Integer id) {
                if (model != null) {
                    // A tapped campaign becomes a detail fragment that MainActivity shows; the
                    // cast requires MainActivity as the host.
                    CampaignDetailFragment fragment = new CampaignDetailFragment().setCampaign(model, false, R.id.tab_point);
                    ((MainActivity) getActivity()).showFragment(true, fragment, null, true, 1, getString(R.string.list_campain_fragment));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // First page load. loading is already true from its initializer, so scrolling cannot
        // request a second page before this one answers.
        loadData(false);

        //handle refresh layout
        refreshLayout.setOnRefreshListener(() -> {
            // Refresh restarts from page 1 and reopens paging. Rows are cleared only when its
            // response arrives.
            refreshLayout.setRefreshing(true);
            pageNo = 1;
            endReached = false;
            loadData(true);
        });
    }

    private void loadData(final boolean refresh) {
        //fill parameters
        Filter filter = new Filter();
        filter.setPageNo(pageNo);
        List<PairValue> params = new ArrayList<>();
        params.add(new PairValue("organization.rowId", String.valueOf(organizationId), null, PairValue.CONDITION.EQUAL));
        filter.setParams(params);
        call = RensalorApiClient.getInstance().getContentCampaigns(filter);
        call.enqueue(new Callback<BaseResponse<List<ContentCampaignDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<ContentCampaignDTO>>> call, Response<BaseResponse<List<ContentCampaignDTO>>> response) {
                try {
                    // Cleared first, so paging can resume even if a later step in this try throws.
                    loading = false;
                    loader.setVisibility(View.GONE);
                    try {
                        if (refresh) {
                            // A failure while clearing is only logged, and the new page is still
                            // added below it.
                            adapter.clear();
                            refreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (response.body() != null && response.body().getDone()) {
                        // A null or empty result returns early without changing pageNo or
                        // endReached, after hiding MainActivity's loader.
                        if (response.body().getResult() == null || response.body().getResult().size() == 0) {
                            ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                            return;
                        }
                        adapter.addItems(response.body().getResult());
                        pageNo += 1;
                        // Paging stops when the shown count reaches the server's total. For
                        // example, 20 rows against a total of 45 keeps paging, while 45 rows after
                        // page 3 sets endReached.
                        if (adapter.getItemCount() >= response.body().getResultCountAll())
                            endReached = true;

                    } else {
                        // The server's error code and the HTTP code are both passed on; an error
                        // status has no body, so only its HTTP code is.
                        ErrorHandler.handleError(response.body() != null ? response.body().getErrorCode() : null, getActivity(), response.code());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<ContentCampaignDTO>>> call, Throwable t) {
                // A failure leaves pageNo and endReached unchanged, so the next scroll to the end
                // retries the same page.
                loading = false;
                try {
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loader.setVisibility(View.GONE);
                // Hiding the activity's loader has its own try because the call can throw, for
                // example when the fragment is no longer attached.
                try {
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
