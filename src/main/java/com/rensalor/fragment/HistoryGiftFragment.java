/*
 * Shows reward conversion records as a paged list with pull-to-refresh, more pages loaded at the
 * end of the list, and an empty page with retry. onCreateView binds the views, builds a
 * GiftAdapter over records and calls loadRecords. The loadRecords callback appends each page and
 * sets the pageNo, loading and allLoaded fields, which the scroll listener checks before asking
 * for more. Unlike GiftFragment, nothing is cached, and paging ends only when a response reports a
 * total of zero.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.GiftAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.VwRewardConversionDTO;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryGiftFragment extends Fragment {
    /**
     * Request filter reused for every page; loadRecords writes pageNo into it before each request.
     */
    Filter filter = new Filter(10, null);
    ///////////////////////////////////////////////////////////////////////////
    // Views
    ///////////////////////////////////////////////////////////////////////////
    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.scroll)
    RecyclerView list;
    @BindView(R.id.loader)
    ProgressView loader;
    @BindView(R.id.parentSearch)
    RelativeLayout parentSearch;
    @BindView(R.id.filter)
    TextView filterIcon;
    ///////////////////////////////////////////////////////////////////////////
    // Vars
    ///////////////////////////////////////////////////////////////////////////
    private Integer pageNo = 1;
    private boolean firstLoad = true;
    /**
     * Starts true so the scroll listener cannot start a request before the first response; both
     * callbacks set it false.
     */
    private boolean loading = true;
    /**
     * Set when a response reports a total of zero; only the retry listener and reload clear it.
     */
    private boolean allLoaded = false;
    /**
     * Initial list handed to the adapter; afterwards rows are added and cleared through the
     * adapter.
     */
    private List<VwRewardConversionDTO> records = new ArrayList<>();
    private Gson gson = new Gson();
    private NoDataPage noDataPage;
    private GiftAdapter adapter;
    @BindView(R.id.searchIcon)
    TextView searchIcon;
    @BindView(R.id.counterFilter)
    TextView counterFilter;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_fragment, container, false);
        ButterKnife.bind(this, v);

        // search parent gone
        parentSearch.setVisibility(View.GONE);

        // set no data page
        noDataPage = (NoDataPage) v.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.hideButton();
        noDataPage.setIcon(R.string.icon_archive);
        noDataPage.setText(getString(R.string.no_history));
        noDataPage.setOnBackClickListener(new NoDataPage.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // The retry starts again from page 1 and clears the end flag so later pages can
                // load again.
                allLoaded = false;
                pageNo = 1;
                // Passes false, so the activity loader shows; old rows are dropped in the callback
                // only if page 1 has results.
                loadRecords(false);
            }
        });

        // init
        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // init adapter
        adapter = new GiftAdapter(records, getActivity());
        list.setAdapter(adapter);

        // First page; loading is true from its initializer, so the scroll listener waits for this
        // response.
        loadRecords(false);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 10 rows lastPosition 9 equals getItemCount() - 1, and the next
                // page is requested when nothing is loading and the end has not been reached.
                int lastPosition = layoutManager.findLastVisibleItemPosition();

                // check if reached the end of list
                if ((adapter != null && lastPosition == adapter.getItemCount() - 1) && !loading && !allLoaded) {
                    loading = true;
                    loader.setVisibility(View.VISIBLE);
                    loader.start();
                    loadRecords(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // pull to refresh
        refreshLayout.setOnRefreshListener(() -> reload());


        return v;
    }


    /**
     * reload history (pull to refresh)
     */
    final void reload() {
        loading = true;
        allLoaded = false;
        pageNo = 1;
        // Passes true, so the callback clears the adapter on any response, stops the spinner and
        // scrolls to the top, while the activity loader stays hidden.
        loadRecords(true);
    }

    /**
     * Requests page pageNo; refresh true marks a pull-to-refresh. The empty page is left as it is
     * until a response or failure decides.
     */
    private void loadRecords(final boolean refresh) {
        filter.setPageNo(pageNo);
        if (!refresh)
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getVwRewardConversions(filter).enqueue(new Callback<BaseResponse<List<VwRewardConversionDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<VwRewardConversionDTO>>> call, Response<BaseResponse<List<VwRewardConversionDTO>>> response) {
                try {
                    loader.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    loading = false;
                    if (refresh) {
                        adapter.clearConversions();
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    // Only a 200 whose body reports done counts as data; anything else shows the
                    // body's errorDesc, or a generic retry message when there is no body.
                    if (response.code() == 200 && response.body().getDone()) {
                        // A non-zero total always appends the page and advances pageNo, even when
                        // all rows are already listed, so paging stops only when a response
                        // reports a total of zero.
                        if (response.body().getResultCountAll() != 0) {
                            // Page 1 replaces the rows instead of appending, so a retry or reload
                            // does not duplicate them.
                            if (pageNo == 1 && adapter != null)
                                adapter.clearConversions();
                            pageNo++;
                            adapter.addConversions(response.body().getResult());
                        } else {
                            // The empty page shows only when the first page comes back empty and
                            // nothing is listed.
                            if (pageNo == 1 && adapter.getItemCount() == 0)
                                noDataPage.setVisibility(View.VISIBLE);
                            // Unlike GiftFragment, loading is left false here; allLoaded alone
                            // stops the scroll listener.
                            allLoaded = true;
                        }
                    } else {
                        ToastUtils.show(getActivity(), response.body() != null ? response.body().getErrorDesc() : getString(R.string.pls_try_agin));
                    }
                    // Listed rows always hide the empty page.
                    if(adapter.getItemCount() != 0){
                        noDataPage.setVisibility(View.GONE);
                    }
                } catch (Exception eg) {
                    eg.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<VwRewardConversionDTO>>> call, Throwable t) {
                try {
                    // pageNo is not advanced on failure, so the next scroll to the end retries the
                    // same page.
                    loading = false;
                    loader.setVisibility(View.GONE);
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    // A failed first page with no rows shows the empty page.
                    if (pageNo == 1 && adapter.getItemCount() == 0)
                        noDataPage.setVisibility(View.VISIBLE);
                    // A failed refresh keeps the old rows, since only onResponse clears them.
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                } catch (Exception eg) {
                    eg.printStackTrace();
                }
            }
        });
    }
}
