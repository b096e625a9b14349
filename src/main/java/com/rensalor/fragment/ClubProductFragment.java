/*
 * Shows a paged, pull-to-refresh list of one organization's products, fetched from the products
 * endpoint. onCreateView sets up the list and its listeners and requests page 1 at once.
 * End-of-list scrolling, pull-to-refresh and the no-data retry button all call loadPage, which
 * filters by organizationId and requests pageNo. Its callback appends rows and advances pageNo;
 * rows are removed only when the refresh listener clears the adapter. loading and noMoreData gate
 * scroll paging as in the club list.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.R;
import com.rensalor.adapter.ProductAdapter;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.VwProductDTO;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubProductFragment extends Fragment {

    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.scroll)
    ObservableRecyclerView list;
    @BindView(R.id.loader)
    ProgressView loader;
    private NoDataPage noDataPage;
    private Integer pageNo = 1;
    /**
     * Reused for every request; loadPage puts the parameters and pageNo into it before each call.
     */
    Filter filter = new Filter();
    /**
     * This is sent as a string equality parameter; set it through setOrganizationId before the
     * view is created.
     */
    private int organizationId;
    /**
     * Never assigned in this class, so the adapter is built with a null list.
     */
    private List<VwProductDTO> products;
    private ProductAdapter adapter;
    /**
     * Starts false. The scroll trigger and refresh set it true, and both loadPage callbacks clear
     * it.
     */
    private boolean loading;
    private boolean noMoreData;

    public ClubProductFragment setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        ButterKnife.bind(this, view);
        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.setIcon(R.string.icon_buy);
        noDataPage.setText("در حال حاضر محصولی برای نمایش وجود ندارد");
        // The no-data page appears only when the adapter is empty, so here page 1 is appended to
        // an empty list.
        noDataPage.setOnBackClickListener(new NoDataPage.OnBackClickListener() {
            @Override
            public void onBackClick() {
                pageNo = 1;
                loadPage(false);
            }
        });

        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());

        adapter = new ProductAdapter(getActivity(), products, new OnItemClickListener<VwProductDTO>() {
            @Override
            public void onItemClick(VwProductDTO item, Integer actionId) {

            }

            @Override
            public void onItemClickWithStream(VwProductDTO item, Integer actionId, ByteArrayOutputStream stream) {

            }
        });

        list.setAdapter(adapter);
        FragmentActivity parentActivity = getActivity();
        // Scroll events are forwarded to the host only when it implements
        // ObservableScrollViewCallbacks.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            list.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }


        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                     @Override
                                     public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                         super.onScrollStateChanged(recyclerView, newState);
                                         int lastItemVisible = layoutManager.findLastVisibleItemPosition();
                                         // Same trigger as the club list: with 10 rows, reaching
                                         // position 9 while idle and not at the end sets loading
                                         // and loads pageNo.
                                         if (adapter != null && lastItemVisible == adapter.getItemCount() - 1 && !loading && !noMoreData) {
                                             loading = true;
                                             //Add loader to bottom of recylerview
                                             loader.setVisibility(View.VISIBLE);
                                             loader.start();
                                             loadPage(false);
                                         }
                                     }

                                     @Override
                                     public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                         super.onScrolled(recyclerView, dx, dy);
                                     }
                                 }
        );

        // Page 1 is requested as soon as the view is built, before the refresh listener is
        // attached.
        loadPage(false);
        refreshLayout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The response handler never clears rows, so refresh empties the adapter itself
                // before reloading page 1.
                loading = true;
                noMoreData = false;
                pageNo = 1;
                adapter.clear();
                loadPage(true);
            }
        });
        return view;
    }

    /**
     * Builds a fresh parameter list on each call, so the filter carries one organizationId
     * equality condition plus the current pageNo.
     */
    private void loadPage(final boolean forRefresh) {
        List<PairValue> param = new ArrayList<>();
        param.add(new PairValue("organizationId", String.valueOf(organizationId), null, PairValue.CONDITION.EQUAL));
        filter.setParams(param);
        filter.setPageNo(pageNo);
        ApiClient.getApi().getProducts(filter).enqueue(new Callback<BaseResponse<List<VwProductDTO>>>() {

            @Override
            public void onResponse(Call<BaseResponse<List<VwProductDTO>>> call, Response<BaseResponse<List<VwProductDTO>>> response) {
                // Exceptions while updating the views are printed and dropped, which skips the
                // rest of the callback.
                try {
                    loading = false;
                    loader.setVisibility(View.GONE);
                    noDataPage.setVisibility(View.GONE);
                    if (forRefresh) {
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    if (response.code() == 200 && response.body().getDone()) {
                        if (response.body().getResultCountAll() != 0) {
                            // pageNo advances only after a non-empty page; e.g. once page 1 loads,
                            // the next scroll requests page 2.
                            pageNo++;
                            adapter.addItems(response.body().getResult());
                        } else {
                            // A zero total count ends paging until a refresh resets noMoreData.
                            // The no-data page shows only if no rows are displayed.
                            noMoreData = true;
                            if (adapter == null || adapter.getItemCount() == 0)
                                noDataPage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.show(getActivity(), response.body().getErrorDesc());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<VwProductDTO>>> call, Throwable t) {
                try {
                    // A failure keeps pageNo and the rows, so the next trigger retries the same
                    // page; the no-data page is left as it was.
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    loader.setVisibility(View.GONE);
                    if (forRefresh)
                        refreshLayout.setRefreshing(false);
                    // On failure noMoreData stays as it was.
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
