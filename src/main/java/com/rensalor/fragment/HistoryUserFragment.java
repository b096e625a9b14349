/*
 * Shows a paged list of user history rows fetched from a web service, with pull-to-refresh,
 * load-on-scroll-to-end, a skeleton placeholder and an empty-state page. loadPage sends the shared
 * filter with the current pageNo. Its callbacks append rows to the adapter, advance pageNo and
 * update the loading and noMoreData flags that gate further requests. When organizationId is null
 * the fragment starts loading in onCreateView and drives the MainActivity loader; otherwise
 * loading starts from setUserVisibleHint and the InnerClubPage loader layout is used, so
 * setOrganizationId must be called before the view is created.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.HistoryAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryUserFragment extends Fragment {

    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.scroll)
    RecyclerView list;
    @BindView(R.id.loader)
    ProgressView loader;
    @BindView(R.id.parent)
    RelativeLayout parent;
    /**
     * Reused across requests: loadPage overwrites its page number each time and, when an
     * organization is set, its params too.
     */
    Filter filter = new Filter(10, null);
    private Integer pageNo = 1;
    private NoDataPage noDataPage;
    private boolean initialized = true;
    /**
     * Starts true so the scroll listener cannot start a page request before the first response or
     * failure clears it.
     */
    private boolean loading = true;
    /**
     * Set when a request after the first page, or one made while rows are shown, comes back with a
     * zero total count; only refreshList resets it.
     */
    private boolean noMoreData = false;
    private List<List<String>> items = new ArrayList<>();
    /**
     * Holds only the most recent request; each loadPage replaces it, so a cancel reaches just that
     * one.
     */
    private Call<BaseResponse<List<List<String>>>> call;
    /**
     * Built before a load and released with hide() after each response or failure; restartLoad
     * calls show() on it first.
     */
    private com.ethanhua.skeleton.SkeletonScreen placeholder;
    private HistoryAdapter adapter;
    private Integer organizationId;

    /**
     * Returns this so it can be chained where the fragment is built; onCreateView and both
     * callbacks branch on the value, so it must be set before the view exists.
     */
    public HistoryUserFragment setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        ButterKnife.bind(this, view);

        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.setIcon(R.string.icon_archive);
        noDataPage.hideButton();
        noDataPage.setText("در حال حاضر سابقه ای برای نمایش وجود ندارد");
        // Retry from the empty page reloads from page one.
        noDataPage.setOnBackClickListener(() -> restartLoad());


        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        adapter = new HistoryAdapter(items, getActivity());
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Runs on every scroll-state change, so reaching the last row can fire many times,
                // but loading stays true until a callback clears it, allowing one request at a
                // time.
                if (adapter != null && lastVisible == adapter.getItemCount() - 1 && !loading && !noMoreData) {
                    loading = true;
                    loader.setVisibility(View.VISIBLE);
                    loader.start();
                    loadPage(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Without an organization the host must be MainActivity; any other activity makes this
        // cast throw ClassCastException.
        if (organizationId == null) {
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
            placeholder = com.ethanhua.skeleton.Skeleton.bind(list)
                    .adapter(adapter)
                    .load(R.layout.row_history_user)
                    .color(R.color.transparent)
                    .count(1)
                    .show();
            loadPage(false);
        }
        refreshLayout.setOnRefreshListener(() -> refreshList());
        return view;
    }

    /**
     * Unlike refreshList, this leaves loading, noMoreData and the adapter contents untouched, so
     * the rows it fetches are appended to whatever is shown.
     */
    final void restartLoad() {
        if (placeholder != null) {
            placeholder.show();
        }
        pageNo = 1;
        loadPage(false);
    }

    final void refreshList() {
        // Setting loading blocks scroll paging while the refresh is in flight; the adapter is
        // cleared only when a response arrives, so the old rows stay visible until then.
        loading = true;
        noMoreData = false;
        pageNo = 1;
        loadPage(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            // Only an empty list resets paging and shows a skeleton; if rows already exist, pageNo
            // is kept and the request below fetches the following page.
            if (adapter == null || adapter.getItemCount() == 0) {
                pageNo = 1;
                if (organizationId != null) {
                    ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.VISIBLE);
                }
                placeholder = com.ethanhua.skeleton.Skeleton.bind(list)
                        .adapter(adapter)
                        .load(R.layout.row_history_user)
                        .color(R.color.transparent)
                        .count(1)
                        .show();
            }
            loadPage(false);
        } else {
            // Becoming hidden cancels the pending request.
            if (call != null)
                call.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (call != null)
                call.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPage(final boolean refresh) {
        call = ApiClient.getService().getUserHistory(filter);
        if (organizationId != null) {
            List<PairValue> params = new ArrayList<>();
            // Each call replaces the filter's params with a single equality condition on
            // organizationId; with no organization the params are left as they are.
            params.add(new PairValue("organizationId", String.valueOf(organizationId), null, PairValue.CONDITION.EQUAL));
            filter.setParams(params);
        }
        filter.setPageNo(pageNo);
        call.enqueue(new Callback<BaseResponse<List<List<String>>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<List<String>>>> call, Response<BaseResponse<List<List<String>>>> response) {
                try {
                    loader.setVisibility(View.GONE);
                    loading = false;
                    // Clearing happens here in the callback, so a refresh replaces the list only
                    // when a response comes back, not on failure.
                    if (refresh){
                        adapter.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    // Success needs both HTTP 200 and the body's done flag; any other outcome only
                    // shows a toast and leaves pageNo unchanged.
                    if (response.code() == 200 && response.body().getDone()) {
                        if (response.body().getResultCountAll() != 0) {
                            if (pageNo == 1) {
                                // On the first page the first row is dropped.
                                adapter.addItems(response.body().getResult().subList(1, response.body().getResult().size()));
                            } else {
                                adapter.addItems(response.body().getResult());
                            }
                            // pageNo advances only after rows were added. Example: page 1 returns
                            // 11 rows, 10 are added, and pageNo becomes 2 for the next scroll
                            // request.
                            pageNo++;
                        } else {

                            // A zero count on the first page with nothing shown means there is no
                            // history at all; otherwise it marks the end and stops further scroll
                            // requests.
                            if (pageNo == 1 && adapter.getItemCount() == 0) {
                                noDataPage.setVisibility(View.VISIBLE);
                            } else {
                                noMoreData = true;
                            }
                        }
                    } else {
                        ToastUtils.show(getActivity(), response.body() != null ? response.body().getErrorDesc() : getString(R.string.pls_try_agin));
                    }
                    // Any row in the adapter hides the empty page, including one left visible by
                    // an earlier failed load.
                    if (adapter.getItemCount() != 0)
                        noDataPage.setVisibility(View.GONE);
                    if (organizationId == null) {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    } else {
                        ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try so the placeholder is hidden even if the code above
                // threw.
                if (placeholder != null) {
                    placeholder.hide();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<List<String>>>> call, Throwable t) {
                try {
                    loading = false;
                    loader.setVisibility(View.GONE);
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    // A failure with rows already shown keeps them and only shows a toast; pageNo
                    // is unchanged, so the next scroll retries the same page.
                    if (pageNo == 1 && adapter.getItemCount() == 0) {
                        noDataPage.setVisibility(View.VISIBLE);
                    }
                    if (refresh){
                        refreshLayout.setRefreshing(false);
                    }
                    if (organizationId == null) {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    } else {
                        ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.GONE);
                    }
                    if (placeholder != null) {
                        placeholder.hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
